/*
 * Drawer toggle of the app menu that reports a menu screen event to tracking each time the drawer
 * finishes opening. Closing the drawer is not tracked.
 */
package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

import com.raltalor.purple.android.app.purple.tracking.screen.MenuScreenEvent;
import com.raltalor.purple.android.app.tracking.base.TrackingManager;

import javax.inject.Inject;

/**
 * Drawer toggle of the app menu: tracks the menu screen each time the menu is opened.
 */
class DrawerToggle extends ActionBarDrawerToggle {

    /**
     * Filled by the host's object graph in the constructor.
     */
    @Inject
    TrackingManager trackingManager;

    DrawerToggle(Activity activity, PurpleAppMenuBaseActivity host, DrawerLayout drawerLayout, int openDrawerContentDescRes,
            int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        // Injecting in the constructor means trackingManager is set before any drawer callback can
        // arrive.
        host.injectObject(this);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // Runs on every open, so opening the drawer twice sends two events.
        trackingManager.track(new MenuScreenEvent());
    }
}
