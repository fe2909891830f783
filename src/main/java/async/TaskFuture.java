/*
 * Runs a string-returning Callable on a shared cached thread pool and posts its outcome to a
 * callback through a main-looper Handler. enqueue starts the work and stores its Future. cancel
 * sets a flag that keeps the outcome from being posted and passes the cancel on to that Future.
 */
package async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A task run off the main thread; its outcome comes back on the main thread.
 */
public class TaskFuture {
    /**
     * One pool serves every TaskFuture; it creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Callable<String> task;
    /**
     * Volatile because cancel runs on the caller's thread while the worker thread reads the flag
     * after the task ends.
     */
    private volatile boolean cancelled;
    private Future<?> future;

    public TaskFuture(Callable<String> task) {
        this.task = task;
    }

    /**
     * Runs the task; callback, which may be null, gets (null, result) or (error, null) unless the
     * task was cancelled.
     */
    public void enqueue(CompletionCallback<String> callback) {
        future = EXECUTOR.submit(() -> {
            String result = null;
            Exception error = null;
            try {
                result = task.call();
            } catch (Exception e) {
                error = e;
            }
            // Copied into effectively final locals so that the posted lambda can capture them.
            Exception finalError = error;
            String finalResult = result;
            // The cancel flag is checked once, after the task returns, so a cancel that comes
            // later does not stop a post that has already been made.
            if (callback != null && !cancelled) {
                mainHandler.post(() -> callback.onComplete(finalError, finalResult));
            }
        });
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // Called before enqueue, future is still null, so this returns false, yet the flag still
        // keeps the outcome from the callback.
        return future != null && future.cancel(mayInterruptIfRunning);
    }
}
