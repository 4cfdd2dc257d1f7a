/*
 * Callback through which a host forwards each Intent it receives.
 */
package com.raltalor.purple.android.app;

import android.content.Intent;

/**
 * Fragment that wants the intents its host receives.
 */
public interface IntentReceiver {

    void onIntentReceived(Intent intent);
}
