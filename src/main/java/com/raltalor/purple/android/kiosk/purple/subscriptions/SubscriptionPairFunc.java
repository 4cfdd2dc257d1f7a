/*
 * Casts both arguments to ArticleList and returns whatever
 * KioskSubscriptionsFragment.compareSubscriptions yields for them, keeping the argument order.
 * Being stateless, it is shared through one instance.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

import rx.functions.Func2;

final class SubscriptionPairFunc implements Func2 {

    private static final SubscriptionPairFunc INSTANCE = new SubscriptionPairFunc();

    private SubscriptionPairFunc() {
    }

    public static Func2 create() {
        return INSTANCE;
    }

    @Override
    public Object call(Object first, Object second) {
        return KioskSubscriptionsFragment.compareSubscriptions((ArticleList) first, (ArticleList) second);
    }
}
