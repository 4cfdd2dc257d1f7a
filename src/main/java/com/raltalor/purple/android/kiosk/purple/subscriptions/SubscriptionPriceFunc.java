/*
 * Casts its input to IssueBase and returns KioskSubscriptionsFragment.getSubscriptionPrice for it;
 * input of another type throws ClassCastException. create always returns one shared instance.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import rx.functions.Func1;

final class SubscriptionPriceFunc implements Func1 {

    private static final SubscriptionPriceFunc INSTANCE = new SubscriptionPriceFunc();

    private SubscriptionPriceFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object issue) {
        return KioskSubscriptionsFragment.getSubscriptionPrice((IssueBase) issue);
    }
}
