/*
 * Purchase-manager callback tied to one KioskSubscriptionsFragment. A status report for a
 * subscription id re-selects that subscription, but only while the fragment already has a
 * selection. On completion it re-adds every subscription the fragment holds and then posts a
 * PrintAboStatusEvent on the fragment's event bus.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.KioskPurchaseListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.PrintAboStatusEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;

import javax.annotation.Nullable;

class SubscriptionStatusCallback extends KioskPurchaseListenerAdapter {

    final KioskSubscriptionsFragment fragment;

    SubscriptionStatusCallback(final KioskSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscriptionStatus(final String subscriptionId, @Nullable final SubscriptionStatusResponse statusResponse) {
        // Only the id is used here and the status response is not read. If the lookup returns
        // null, nothing happens.
        ArticleList subscription = fragment.purchasesManager.getProductById(subscriptionId);
        if (fragment.selectedSubscription != null && subscription != null) {
            fragment.selectSubscription(subscription);
        }
    }

    @Override
    public void onComplete() {
        // A null list is skipped, but the event below is still posted.
        if (fragment.subscriptions != null) {
            for (ArticleList subscription : fragment.subscriptions) {
                KioskSubscriptionsFragment.addSubscription(fragment, subscription);
            }
        }
        fragment.eventBus.post(new PrintAboStatusEvent());
    }
}
