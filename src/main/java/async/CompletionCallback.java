/*
 * Receives a background task's outcome as either an error or a result.
 */
package async;

public interface CompletionCallback<T> {
    /**
     * error is null when the task succeeded.
     */
    void onComplete(Exception error, T result);
}
