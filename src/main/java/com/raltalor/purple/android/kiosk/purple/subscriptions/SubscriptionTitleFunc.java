package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

import rx.functions.Func1;

/**
 * Stateless shared instance. It yields getId(), the same value as SubscriptionIdFunc.
 */
final class SubscriptionTitleFunc implements Func1 {

    private static final SubscriptionTitleFunc INSTANCE = new SubscriptionTitleFunc();

    private SubscriptionTitleFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object subscription) {
        // The input must be an ArticleList, or the cast throws.
        return ((ArticleList) subscription).getId();
    }
}
