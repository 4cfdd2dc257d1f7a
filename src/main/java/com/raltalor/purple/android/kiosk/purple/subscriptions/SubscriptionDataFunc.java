package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

import rx.functions.Func1;

/**
 * Maps one ArticleList to its status text in the fragment. Each instance holds the fragment it
 * was created for.
 */
final class SubscriptionDataFunc implements Func1 {

    private final KioskSubscriptionsFragment fragment;

    private SubscriptionDataFunc(final KioskSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(final KioskSubscriptionsFragment fragment) {
        return new SubscriptionDataFunc(fragment);
    }

    @Override
    public Object call(final Object subscription) {
        // Any item that is not an ArticleList fails here with a ClassCastException.
        return KioskSubscriptionsFragment.getStatusText(fragment, (ArticleList) subscription);
    }
}
