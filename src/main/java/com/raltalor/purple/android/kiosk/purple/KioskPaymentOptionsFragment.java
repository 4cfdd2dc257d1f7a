/*
 * Hosts up to three child fragments, for entitlement, subscriptions and subscription codes, each
 * in its own container of the layout. Which children are added, and whether the entitlement
 * container is shown, depends on the injected `KioskConfigurationManager`. `onViewCreated` caches
 * the entitlement container. `onActivityCreated` then adds any missing children in one transaction
 * and reveals the container in purchase mode. Children reach back through `setFragmentVisible` to
 * hide or show the container that holds them.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EmbeddedEntitlementFragment;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.subscriptions.KioskSubscriptionsFragment;
import com.raltalor.purple.android.kiosk.purple.subscriptions.print.KioskSubscriptionCodesFragment;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class KioskPaymentOptionsFragment extends StabbedBaseFragment implements FragmentVisibilityListener {

    @Inject
    KioskConfigurationManager kioskConfigurationManager;

    @Inject
    KioskManager kioskManager;

    private ViewGroup container;

    /**
     * Creates the fragment without an issue, so no `ARG_ISSUE_ID` is stored and
     * `onActivityCreated` later reads a null id.
     */
    public static KioskPaymentOptionsFragment create() {
        return KioskPaymentOptionsFragment.newInstance(null);
    }

    /**
     * A Bundle is always set, even with no issue, so `getArguments()` in `onActivityCreated` is
     * never null for instances made here; only the issue id is kept, not the `Issue` object.
     */
    public static KioskPaymentOptionsFragment newInstance(@Nullable Issue issue) {
        KioskPaymentOptionsFragment kioskPaymentOptionsFragment = new KioskPaymentOptionsFragment();
        Bundle args = new Bundle();
        if (issue != null) {
            args.putString("ARG_ISSUE_ID", issue.getId());
        }
        kioskPaymentOptionsFragment.setArguments(args);
        return kioskPaymentOptionsFragment;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return new ActivityCallbacks(true, false, false, getString(R.string.kiosk_subscriptions_title), false, false, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // `attachToRoot` is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_kiosk_payment_options, container, false);
    }

    @Override
    public void onViewCreated(final View view, final @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached so `onActivityCreated` can make the entitlement area visible when purchase mode
        // is active.
        container = ViewFinder.findView(view, R.id.container_entitlement_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Children are looked up by container id first; after a recreation the child manager
        // restores them, and the check below keeps them from being added a second time.
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment entitlementFragment = childFragmentManager.findFragmentById(R.id.container_entitlement_fragment);
        Fragment subscriptionsFragment = childFragmentManager.findFragmentById(R.id.container_subscriptions_fragment);
        Fragment subscriptionCodesFragment = childFragmentManager
                .findFragmentById(R.id.container_subscription_codes_fragment);
        boolean subscriptionsAvailable = kioskConfigurationManager.isSubscriptionsAvailable();
        boolean entitlementsAvailable = !kioskConfigurationManager.isEntitlementsDisabled();
        // Purchase mode needs both conditions: subscriptions must be available and entitlements
        // must not be disabled.
        boolean isPurchaseModeActive = subscriptionsAvailable && entitlementsAvailable;
        // `&&` binds tighter than `||`, so the transaction runs when the codes child is missing,
        // or the subscriptions child is missing, or the entitlement child is missing while
        // purchase mode is on. For example, with all three present nothing is added; with only the
        // entitlement child missing and purchase mode off, nothing is added either.
        if (subscriptionCodesFragment == null || subscriptionsFragment == null || entitlementFragment == null && isPurchaseModeActive) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // The issue id is null when the fragment came from `create()`; the looked-up issue is
            // passed on to both subscription children.
            Issue issue = (Issue) KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), getArguments().getString("ARG_ISSUE_ID"));
            if (isPurchaseModeActive) {
                transaction.add(R.id.container_entitlement_fragment, EmbeddedEntitlementFragment.newInstance());
            }
            transaction.add(R.id.container_subscriptions_fragment, KioskSubscriptionsFragment.newInstance(issue));
            transaction.add(R.id.container_subscription_codes_fragment, KioskSubscriptionCodesFragment.newInstance(issue));
            transaction.commit();
        }
        // This runs on every call, outside the transaction branch, because a recreated view needs
        // the container made visible again even when the children were restored.
        if (isPurchaseModeActive) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {

    }

    @Override
    protected void onRelease() {

    }

    @Override
    public void setFragmentVisible(Fragment fragment, boolean isVisible) {
        // Toggles the parent container of the child's view, not the view itself, so `GONE`
        // collapses the whole slot; if the child has no view yet, nothing changes.
        View view = fragment.getView();
        if (view != null) {
            View parent = (View) view.getParent();
            parent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
