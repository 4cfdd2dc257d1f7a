/*
 * Casts its input to ArticleList and returns its id. The function is stateless, so create always
 * returns the single shared instance built when the class loads.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

import rx.functions.Func1;

final class SubscriptionIdFunc implements Func1 {

    private static final SubscriptionIdFunc INSTANCE = new SubscriptionIdFunc();

    private SubscriptionIdFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object subscriptionList) {
        return ((ArticleList) subscriptionList).getId();
    }
}
