package com.raltalor.purple.android.kiosk.purple.entitlement;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog. Each click goes unchanged to
 * KioskEntitlementLogoutDialogFragment.onLogoutConfirmed.
 */
final class KioskEntitlementLogoutConfirmListener implements DialogInterface.OnClickListener {
    private static final KioskEntitlementLogoutConfirmListener INSTANCE = new KioskEntitlementLogoutConfirmListener();

    private KioskEntitlementLogoutConfirmListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        KioskEntitlementLogoutDialogFragment.onLogoutConfirmed(dialog, which);
    }
}
