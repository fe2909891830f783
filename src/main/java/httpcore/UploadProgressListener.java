/*
 * Receives upload progress as bytes sent so far and the total body size.
 */
package httpcore;

public interface UploadProgressListener {
    void onProgress(long uploaded, long total);
}
