/*
 * Lets subclasses write background work that throws. Any Exception is caught in doInBackground,
 * and onPostExecute sorts the outcome into one of three callbacks.
 */
package com.raltalor.purple.storytellingengine.android.task;

import android.os.AsyncTask;

import java.io.InterruptedIOException;

/**
 * An AsyncTask whose background work may throw: the result goes to onSuccess, a failure to onError, and an
 * interruption (the task was cancelled while working) to onInterrupted, all on the main thread.
 */
public abstract class BaseLoadTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private Exception exception;

    public abstract R runInBackground(P... params) throws Exception;

    @Override
    protected final R doInBackground(final P... params) {
        try {
            return runInBackground(params);
        } catch (Exception e) {
            exception = e;
            // This null never reaches onSuccess, since the stored exception routes the outcome to
            // onError or onInterrupted instead.
            return null;
        }
    }

    @Override
    protected final void onPostExecute(final R result) {
        // Interruption is tested first, because both exception types would otherwise be passed to
        // onError.
        if (exception instanceof InterruptedException || exception instanceof InterruptedIOException) {
            onInterrupted(exception);
        } else if (exception != null) {
            onError(exception);
        } else {
            onSuccess(result);
        }
    }

    protected abstract void onSuccess(R result);

    protected abstract void onError(Exception e);

    protected abstract void onInterrupted(Exception e);
}
