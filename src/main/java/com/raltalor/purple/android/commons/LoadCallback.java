/*
 * A pair of callbacks for a load: the result on success, or the exception on failure.
 */
package com.raltalor.purple.android.commons;

/**
 * Outcome of a background load, delivered on the main thread.
 */
public interface LoadCallback<T> {

    void onLoaded(T result);

    void onLoadFailed(Exception e);
}
