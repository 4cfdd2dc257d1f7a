/*
 * Contract for the Application object, so other code can fetch the shared kiosk context.
 */
package com.raltalor.purple.android.app.purple.kiosk;

import com.raltalor.purple.android.kiosk.KioskContext;

/**
 * Implemented by the Application: gives access to the app-wide kiosk context.
 */
public interface KioskApplication {

    KioskContext getKioskContext();
}
