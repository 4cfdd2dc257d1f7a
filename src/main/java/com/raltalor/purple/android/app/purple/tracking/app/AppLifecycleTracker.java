/*
 * Two counters track how many activities exist and how many are visible, and an event fires only
 * when a counter moves between 0 and 1. The changingConfigurations flag is taken from the activity
 * that stops or is destroyed. It suppresses those edge events until the next onActivityResumed
 * clears it.
 */
package com.raltalor.purple.android.app.purple.tracking.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.raltalor.purple.android.app.tracking.base.TrackingManager;

/**
 * Tracks the app's life from its activities: APP_START with the first activity created, APP_STOP
 * when the last one is destroyed, APP_FOREGROUND when the first one becomes visible and
 * APP_BACKGROUND when the last one is hidden. An activity re-created for a configuration change
 * counts as staying. Registered with Application.registerActivityLifecycleCallbacks.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final TrackingManager trackingManager;

    private int createdActivities;

    private int startedActivities;

    private boolean changingConfigurations;

    public AppLifecycleTracker(TrackingManager trackingManager) {
        this.trackingManager = trackingManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Example, rotating the only activity: destroy drops createdActivities to 0 with the flag
        // true, so no stop is sent; the new instance's create brings it back to 1 with the flag
        // still true, so no start is sent.
        if (++createdActivities == 1 && !changingConfigurations) {
            trackingManager.track(new AppStartEvent());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedActivities == 1 && !changingConfigurations) {
            trackingManager.track(new AppForegroundEvent());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Clearing the flag here, after the re-created activity's create and start, ends the
        // suppression window for later transitions.
        changingConfigurations = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The flag is read before the decrement, so the check below uses the state of the activity
        // that is stopping.
        changingConfigurations = activity.isChangingConfigurations();
        if (--startedActivities == 0 && !changingConfigurations) {
            trackingManager.track(new AppBackgroundEvent());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        if (--createdActivities == 0 && !changingConfigurations) {
            trackingManager.track(new AppStopEvent());
        }
    }
}
