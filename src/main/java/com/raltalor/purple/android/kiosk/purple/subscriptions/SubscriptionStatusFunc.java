package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.functions.Func1;

/**
 * Stateless, so one shared instance serves every caller. Maps an IssueList to its publications.
 */
final class SubscriptionStatusFunc implements Func1 {

    private static final SubscriptionStatusFunc INSTANCE = new SubscriptionStatusFunc();

    private SubscriptionStatusFunc() {
    }

    public static Func1 create() {
        return INSTANCE;
    }

    @Override
    public Object call(final Object issueList) {
        // The input must be an IssueList, or the cast throws.
        return KioskSubscriptionsFragment.observePublications((IssueList) issueList);
    }
}
