/*
 * Listener for the end of initialization work: either plain completion or an exception.
 */
package com.raltalor.purple.android.app.purple.initialization;

/**
 * Result of one initialization step, or of the whole chain run by InitializationRunner.
 */
public interface InitializationCallback {

    void onComplete();

    void onError(Exception e);
}
