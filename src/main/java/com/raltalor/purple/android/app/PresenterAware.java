/*
 * Callback through which the presenter activity forwards each new Intent.
 */
package com.raltalor.purple.android.app;

import android.content.Intent;

/**
 * Fragment that wants the new intents of its presenter activity.
 */
public interface PresenterAware {

    void onNewIntent(Intent intent);
}
