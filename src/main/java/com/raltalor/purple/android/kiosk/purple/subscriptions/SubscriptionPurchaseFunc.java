/*
 * Casts each incoming value to ChannelList and returns, unchanged, whatever the static
 * KioskSubscriptionsFragment.observeSubscriptions yields for it. create always returns the
 * instance built at class load.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

import rx.functions.Func1;

/**
 * Stateless shared instance that maps a ChannelList to its subscriptions.
 */
final class SubscriptionPurchaseFunc implements Func1 {

    private static final SubscriptionPurchaseFunc INSTANCE = new SubscriptionPurchaseFunc();

    private SubscriptionPurchaseFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object channelList) {
        return KioskSubscriptionsFragment.observeSubscriptions((ChannelList) channelList);
    }
}
