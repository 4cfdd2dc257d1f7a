package com.raltalor.purple.android.app.purple.tracking.screen;

/**
 * User Event when Menu screen is shown.
 */
public class MenuScreenEvent extends ScreenTrackingEvent {

    /**
     * Carries only its key; no screen attributes are added.
     */
    public MenuScreenEvent() {
        super("APP_MENU");
    }
}
