package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.functions.Func1;

/**
 * Maps an IssueList to the publications whose subscriptions the fragment it was created for offers.
 */
final class SubscriptionInfoFunc implements Func1 {

    private final KioskSubscriptionsFragment fragment;

    private SubscriptionInfoFunc(final KioskSubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    public static Func1 create(final KioskSubscriptionsFragment fragment) {
        return new SubscriptionInfoFunc(fragment);
    }

    @Override
    public Object call(final Object issueList) {
        // The input must be an IssueList, or the cast throws.
        return KioskSubscriptionsFragment.getPublications(fragment, (IssueList) issueList);
    }
}
