/*
 * Forwards SafeAsyncTask outcomes to a LoadCallback. detach() only stops delivery, while the
 * background call() keeps running. An interruption also reaches onLoadFailed, because
 * SafeAsyncTask.onInterrupted calls onException.
 */
package com.raltalor.purple.android.commons;

/**
 * SafeAsyncTask that reports to a LoadCallback on the main thread, unless it was detached before.
 */
public abstract class DetachableSafeAsyncTask<T> extends SafeAsyncTask<T> {

    /**
     * The field is volatile so that a detach from any thread is seen by the callbacks running on
     * the main thread.
     */
    private volatile LoadCallback<T> callback;

    protected DetachableSafeAsyncTask(LoadCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Drops the callback, so nothing is reported any more.
     */
    public void detach() {
        callback = null;
    }

    @Override
    protected void onSuccess(T result) throws Exception {
        // Copied to a local so that a detach between the null check and the call cannot cause a
        // NullPointerException.
        LoadCallback<T> target = callback;
        if (target != null) {
            target.onLoaded(result);
        }
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Uses the same local copy as onSuccess; once the task is detached, the failure is dropped
        // and SafeAsyncTask's default error logging is not run either.
        LoadCallback<T> target = callback;
        if (target != null) {
            target.onLoadFailed(e);
        }
    }
}
