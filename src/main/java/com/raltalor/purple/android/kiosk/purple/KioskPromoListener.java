/*
 * Callback from a KioskPromoFragment to its parent.
 */
package com.raltalor.purple.android.kiosk.purple;

/**
 * Parent of a KioskPromoFragment, told when the promo page is shown.
 */
public interface KioskPromoListener {

    void onPromoReady();
}
