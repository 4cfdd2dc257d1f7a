package com.raltalor.purple.android.kiosk.purple.subscriptions;

import rx.functions.Func0;

/**
 * Supplies the kiosk whose subscriptions the fragment lists each time call() runs, not once at creation.
 */
final class SubscriptionsSupplier implements Func0 {

    private final KioskSubscriptionsFragment fragment;

    private SubscriptionsSupplier(final KioskSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    public static Func0 create(final KioskSubscriptionsFragment fragment) {
        return new SubscriptionsSupplier(fragment);
    }

    @Override
    public Object call() {
        return KioskSubscriptionsFragment.observeKiosk(fragment);
    }
}
