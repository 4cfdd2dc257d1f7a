package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. Each click goes unchanged to
 * KioskEntitlementLogoutDialogFragment.onLogoutCancelled.
 */
final class KioskEntitlementLogoutCancelListener implements DialogInterface.OnClickListener {
    private static final KioskEntitlementLogoutCancelListener INSTANCE = new KioskEntitlementLogoutCancelListener();

    private KioskEntitlementLogoutCancelListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        KioskEntitlementLogoutDialogFragment.onLogoutCancelled(dialog, which);
    }
}
