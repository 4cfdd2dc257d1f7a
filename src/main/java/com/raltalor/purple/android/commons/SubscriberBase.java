/*
 * An RxJava Subscriber of Object with empty onNext, onError and onCompleted; errors are swallowed
 * unless a subclass overrides onError.
 */
package com.raltalor.purple.android.commons;

import rx.Subscriber;

/**
 * Subscriber whose callbacks do nothing, so subclasses override only what they need.
 */
public abstract class SubscriberBase extends Subscriber<Object> {

    @Override
    public void onNext(Object value) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onCompleted() {
    }
}
