/*
 * Turns kiosk navigation requests into new fragment instances. createFragment picks between an
 * issue's purchase screen and the general payment options, depending on whether a purchase target
 * is given. Several entry points resolve to the same screen type, so callers name what they want
 * and the factory decides which fragment to build.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.raltalor.purple.android.kiosk.entitlement.LoginMode;
import com.raltalor.purple.android.kiosk.purple.entitlement.KioskHtmlEntitlementLoginFragment;

/**
 * Creates the kiosk's screens: an issue's purchase screen, the payment options (subscriptions,
 * subscription codes, entitlement) and the entitlement login.
 */
public class KioskFragmentFactory {

    /**
     * The purchase screen of one issue; hidePurchaseButton leaves only the subscription options.
     */
    public Fragment createPurchaseFragment(String issueId, boolean hidePurchaseButton) {
        return KioskPurchaseIssueFragment.newInstance(issueId, hidePurchaseButton);
    }

    public Fragment createPurchaseFragment() {
        // The no-argument purchase screen and the subscriptions screen both resolve to the same
        // payment options fragment.
        return KioskPaymentOptionsFragment.create();
    }

    public Fragment createSubscriptionsFragment() {
        return KioskPaymentOptionsFragment.create();
    }

    public Fragment createLoginFragment(LoginMode loginMode) {
        return KioskHtmlEntitlementLoginFragment.newInstance(loginMode);
    }

    /**
     * The screen for a purchase target: the purchase screen of the issue it names, or the payment
     * options when it names none.
     */
    public Fragment createFragment(String purchaseTarget, boolean hidePurchaseButton) {
        // TextUtils.isEmpty treats null and empty alike, so either one yields the payment options.
        // Any other value is passed on as an issue id together with hidePurchaseButton.
        return TextUtils.isEmpty(purchaseTarget) ? createPurchaseFragment() : createPurchaseFragment(purchaseTarget, hidePurchaseButton);
    }

    public Fragment createIssueDetailFragment(String issueId, boolean hidePurchaseButton) {
        // The issue detail screen is the purchase screen itself, with the same arguments.
        return createPurchaseFragment(issueId, hidePurchaseButton);
    }
}
