/*
 * Handles each emitted value by casting it to a raw List and passing it to the static
 * addSubscriptions on the fragment the action was created for. A value that is not a List throws
 * ClassCastException.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import java.util.List;

import rx.functions.Action1;

final class SubscriptionListAction implements Action1 {

    private final KioskSubscriptionsFragment fragment;

    private SubscriptionListAction(final KioskSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final KioskSubscriptionsFragment fragment) {
        return new SubscriptionListAction(fragment);
    }

    @Override
    public void call(final Object subscriptions) {
        KioskSubscriptionsFragment.addSubscriptions(fragment, (List) subscriptions);
    }
}
