/*
 * Turns a List into an Observable that emits each element in the list's iteration order. The
 * function holds no state, so create always returns the same shared instance.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class SubscriptionListToObservable implements Func1 {

    private static final SubscriptionListToObservable INSTANCE = new SubscriptionListToObservable();

    private SubscriptionListToObservable() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object subscriptions) {
        return Observable.from((List) subscriptions);
    }
}
