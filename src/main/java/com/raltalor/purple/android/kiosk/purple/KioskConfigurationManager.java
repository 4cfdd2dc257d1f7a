/*
 * Answers the kiosk's feature questions by reading booleans and the app type string from the app's
 * resources. Only the Resources object is kept; every getter reads through it again on each call.
 * Callers may therefore query in any order and at any time after construction, and no getter
 * depends on another having run first.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.content.res.Resources;

import com.raltalor.purple.android.app.purple.R;

/**
 * The kiosk's build configuration, read from resources: the app type and the kiosk features
 * switched on.
 */
public class KioskConfigurationManager {

    /**
     * Taken from the context once at construction; each getter reads through it, so a value is
     * looked up at call time rather than stored.
     */
    private final Resources resources;

    public KioskConfigurationManager(Context context) {
        this.resources = context.getResources();
    }

    public AppType getAppType() {
        // The raw app_type string goes through AppType.fromString, so the mapping of unknown or
        // empty values is decided there.
        return AppType.fromString(this.resources.getString(R.string.app_type));
    }

    public boolean isAllPublicationsEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_all_publications_enabled);
    }

    public boolean isPublicationsWithoutIssuesEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_publications_without_issues_enabled);
    }

    public boolean isMyPublicationsEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_my_publications_enabled);
    }

    public boolean isCategoryChooserEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_category_chooser_enabled);
    }

    public boolean isCategorySelectionEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_category_selection_enabled);
    }

    public boolean isChannelFeedEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_channel_feed_enabled);
    }

    public boolean isEntitlementEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_entitlement_enabled);
    }

    public boolean isEntitlementsDisabled() {
        // Always the negation of isEntitlementEnabled, so both rest on the one
        // kiosk_entitlement_enabled flag and can never disagree.
        return !isEntitlementEnabled();
    }

    public boolean isEntitlementForcedLoginEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_entitlement_forced_login_enabled);
    }

    public boolean isPurchaseEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_purchase_enabled);
    }

    public boolean isSubscriptionPurchaseDisabled() {
        // The flag is named for disabling, so true means subscriptions cannot be bought; it is
        // read separately from isPurchaseEnabled and isSubscriptionsAvailable.
        return this.resources.getBoolean(R.bool.kiosk_subscription_purchase_disabled);
    }

    public boolean isSubscriptionsAvailable() {
        return this.resources.getBoolean(R.bool.kiosk_subscriptions_available);
    }

    /**
     * Whether the subscriptions screen is offered at all.
     */
    public boolean hasSubscriptionAccess() {
        // Rests only on the availability flag; the subscription code and print subscription flags
        // do not enter into it.
        return isSubscriptionsAvailable();
    }

    public boolean isSubscriptionCodesEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_subscription_codes_enabled);
    }

    public boolean isPrintSubscriptionsEnabled() {
        return this.resources.getBoolean(R.bool.kiosk_print_subscriptions_enabled);
    }

    public boolean isShowAllSearchResults() {
        return this.resources.getBoolean(R.bool.kiosk_show_all_search_results);
    }
}
