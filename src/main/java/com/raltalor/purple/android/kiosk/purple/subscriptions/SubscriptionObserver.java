/*
 * Casts each onNext value to ArticleList and routes it through handleSubscription to the static
 * KioskSubscriptionsFragment.handleSubscription of the fragment given at construction. Error and
 * completion handling are not overridden here.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.commons.SubscriberBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

class SubscriptionObserver extends SubscriberBase {

    final KioskSubscriptionsFragment fragment;

    SubscriptionObserver(final KioskSubscriptionsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onNext(final Object subscription) {
        handleSubscription((ArticleList) subscription);
    }

    /**
     * Neither class nor method is final, so a subclass can change per-item handling while onNext
     * keeps doing the cast.
     */
    public void handleSubscription(final ArticleList subscription) {
        KioskSubscriptionsFragment.handleSubscription(fragment, subscription);
    }
}
