/*
 * Sends HTTP requests off the main thread and returns the response body as text. A Request
 * collects a method, URL, timeout, parameters and files. build wraps its send method in a
 * TaskFuture, so the network work runs on the pool and the outcome comes back on the main thread.
 * send uses a URL-encoded form body when no files were added and a multipart body otherwise, and
 * it turns status 400 and above into an IOException. Upload progress, counted in body bytes, is
 * posted to the main thread while files stream.
 */
package httpcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import async.TaskFuture;

/**
 * HTTP requests off the main thread: form posts and multipart file uploads.
 */
public class HttpClient {
    /**
     * A single shared instance, created lazily under the class lock by getInstance.
     */
    private static HttpClient instance;

    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * A POST request, to which files can be added.
     */
    public static Request create(Context context) {
        // The URL starts null and must be set with url() before the task runs, because send passes
        // it to new URL.
        return getInstance(context).request("POST", null);
    }

    public Request request(String method, String url) {
        return new Request(method).url(url);
    }

    public static class Request {
        private final String method;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Insertion-ordered, so fields go out in the order they were added; a repeated key keeps
         * its first position and its last value.
         */
        private final Map<String, Object> params = new LinkedHashMap<>();
        /**
         * Each entry is {field name, MIME type, File}, read back by index 0, 1 and 2 in
         * sendMultipart.
         */
        private final List<Object[]> files = new ArrayList<>();
        private String url;
        /**
         * Milliseconds, used for both the connect timeout and the read timeout.
         */
        private int timeout = 30000;
        private UploadProgressListener progressListener;

        Request(String method) {
            this.method = method;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request timeout(int millis) {
            timeout = millis;
            return this;
        }

        public Request params(Map<String, ?> params) {
            this.params.putAll(params);
            return this;
        }

        public Request uploadProgress(UploadProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public Request addFile(String name, String mimeType, File file) {
            files.add(new Object[]{name, mimeType, file});
            return this;
        }

        public TaskFuture build() {
            // Nothing is sent until the returned TaskFuture is enqueued, and each enqueue sends
            // the request again.
            return new TaskFuture(this::send);
        }

        /**
         * Sends the request and leaves its answer unread by the caller.
         */
        public void execute() {
            // With a null callback the outcome, including any error, is dropped.
            build().enqueue(null);
        }

        private String send() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                // Adding any file switches the whole body to multipart, which then carries the
                // params as text parts.
                if (files.isEmpty()) {
                    sendForm(connection);
                } else {
                    sendMultipart(connection);
                }
                int status = connection.getResponseCode();
                // Error statuses are read from the error stream, which can be null; a missing body
                // reads as an empty string.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : readAll(in);
                if (status >= 400) {
                    // A 404 with body "not found" becomes IOException "HTTP 404 not found", which
                    // TaskFuture hands to the callback as the error.
                    throw new IOException("HTTP " + status + " " + body);
                }
                return body;
            } finally {
                // Disconnecting in finally frees the connection even when sending or reading
                // throws.
                connection.disconnect();
            }
        }

        private void sendForm(HttpURLConnection connection) throws IOException {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Keys and values are encoded as UTF-8 and joined with &, so q = "a b" and n = 1
                // give q=a+b&n=1; a null value is sent as the text null.
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is built in full first, so its exact length can be declared before
            // streaming.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }

        private void sendMultipart(HttpURLConnection connection) throws IOException {
            // A time-based suffix makes the boundary vary from request to request; the same
            // boundary opens every part and the closing line.
            String boundary = "----plugin" + System.nanoTime();
            StringBuilder fields = new StringBuilder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // Each text part is the boundary line, a Content-Disposition header, a blank line,
                // and then the value followed by CRLF.
                fields.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
                        .append(param.getKey()).append("\"\r\n\r\n").append(param.getValue()).append("\r\n");
            }
            byte[] fieldBytes = fields.toString().getBytes(StandardCharsets.UTF_8);
            List<byte[]> heads = new ArrayList<>();
            // The size is counted before anything is written because fixed-length streaming needs
            // it up front, and it must equal the bytes written below.
            long total = fieldBytes.length;
            for (Object[] file : files) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0]
                        + "\"; filename=\"" + ((File) file[2]).getName() + "\"\r\nContent-Type: " + file[1] + "\r\n\r\n";
                heads.add(head.getBytes(StandardCharsets.UTF_8));
                // Each file adds its header bytes, its length on disk and 2 for the CRLF after its
                // content; a 120-byte header and a 1000-byte file add 1122.
                total += heads.get(heads.size() - 1).length + ((File) file[2]).length() + 2;
            }
            byte[] end = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
            // As an example, 50 bytes of fields, one such file adding 1122 and a 30-byte closing
            // line give a total of 1202.
            total += end.length;

            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setFixedLengthStreamingMode(total);
            // Counts every byte written so far, headers included, so progress starts at the text
            // fields and ends at total.
            long sent = 0;
            try (OutputStream out = connection.getOutputStream()) {
                out.write(fieldBytes);
                sent += fieldBytes.length;
                for (int i = 0; i < files.size(); i++) {
                    out.write(heads.get(i));
                    sent += heads.get(i).length;
                    try (InputStream in = new FileInputStream((File) files.get(i)[2])) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            // TaskFuture.cancel(true) interrupts the worker thread, and this check
                            // turns that into an InterruptedIOException between chunks, which ends
                            // the upload.
                            if (Thread.currentThread().isInterrupted()) {
                                throw new InterruptedIOException("cancelled");
                            }
                            out.write(buffer, 0, read);
                            sent += read;
                            // Reports after every chunk of up to 8192 bytes, so a large file posts
                            // many updates to the main thread.
                            reportProgress(sent, total);
                        }
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                    sent += 2;
                }
                out.write(end);
                // When no write fails, the last report after the closing boundary is always total
                // of total.
                reportProgress(total, total);
            }
        }

        private void reportProgress(long sent, long total) {
            if (progressListener != null) {
                // Posted to the main looper, so the listener runs on the main thread, possibly
                // after the upload has moved on.
                mainHandler.post(() -> progressListener.onProgress(sent, total));
            }
        }

        private static String readAll(InputStream in) throws IOException {
            // The try-with-resources closes the given stream once it has been read to the end.
            try (InputStream input = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return buffer.toString("UTF-8");
            }
        }
    }
}
