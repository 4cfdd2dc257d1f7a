/*
 * Forwards each click to the static KioskSubscriptionsFragment.onSubscriptionClick, passing the
 * fragment and the ArticleList the listener was built with plus the clicked view. The private
 * constructor means instances come only from create, which returns a fresh listener for every
 * fragment and subscription pair.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.view.View;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

final class SubscriptionClickListener implements View.OnClickListener {

    private final KioskSubscriptionsFragment fragment;

    private final ArticleList subscription;

    private SubscriptionClickListener(final KioskSubscriptionsFragment fragment, final ArticleList subscription) {
        this.fragment = fragment;
        this.subscription = subscription;
    }

    public static View.OnClickListener create(final KioskSubscriptionsFragment fragment,
            final ArticleList subscription) {
        return new SubscriptionClickListener(fragment, subscription);
    }

    @Override
    public void onClick(final View view) {
        KioskSubscriptionsFragment.onSubscriptionClick(fragment, subscription, view);
    }
}
