/*
 * Callback that PushManager.registerPushListener takes to receive push intents.
 */
package com.raltalor.purple.android.kiosk;

import android.content.Intent;

public interface PushListener {
    void onIntentReceived(Intent intent);
}
