/*
 * Adapts AsyncTask to a Callable: doInBackground runs call() and captures any exception instead of
 * letting it escape, and onPostExecute then routes the outcome. The framework overrides are final,
 * so subclasses hook in only through the no-op callbacks.
 */
package com.raltalor.purple.android.commons;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * AsyncTask whose background work is {@link #call()}. On the main thread it then reports
 * onSuccess or onException, or onCancelled when cancelled, and onFinally in every case.
 */
public abstract class CallableAsyncTask<T> extends AsyncTask<Void, Void, T> implements Callable<T> {

    private Exception exception;

    @Override
    protected final T doInBackground(Void... params) {
        try {
            return call();
        } catch (Exception e) {
            // The exception is written here on the background thread and read in onPostExecute,
            // which AsyncTask runs afterwards. A call() that returns null without throwing still
            // goes to onSuccess(null).
            exception = e;
            return null;
        }
    }

    @Override
    protected final void onPostExecute(T result) {
        try {
            if (exception != null) {
                onException(exception);
            } else {
                onSuccess(result);
            }
        } finally {
            onFinally();
        }
    }

    @Override
    protected final void onCancelled(T result) {
        try {
            onCancelled();
        } finally {
            onFinally();
        }
    }

    protected void onSuccess(T result) {
    }

    protected void onException(Exception e) throws RuntimeException {
    }

    @Override
    protected void onCancelled() throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }
}
