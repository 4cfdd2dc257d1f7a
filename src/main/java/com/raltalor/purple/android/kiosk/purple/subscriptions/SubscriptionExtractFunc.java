/*
 * Casts its input to ArticleList and returns that list's purchase product. It holds no state, so
 * create always hands out the one instance built when the class loads.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

import rx.functions.Func1;

final class SubscriptionExtractFunc implements Func1 {

    private static final SubscriptionExtractFunc INSTANCE = new SubscriptionExtractFunc();

    private SubscriptionExtractFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object subscriptionList) {
        return ((ArticleList) subscriptionList).getPurchaseProduct();
    }
}
