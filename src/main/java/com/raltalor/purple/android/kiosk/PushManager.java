/*
 * Takes incoming push intents and keeps registered PushListener callbacks; the constants name
 * intent extra keys and a message type value.
 */
package com.raltalor.purple.android.kiosk;

import android.content.Intent;
import android.support.annotation.Keep;

@Keep
public interface PushManager {
    String KEY_MESSAGE = "msg";
    String KEY_TYPE = "type";
    String PUSH_TYPE_MESSAGE = "1";

    void onPushIntentReceived(Intent intent);

    void registerPushListener(PushListener listener);

    void unregisterPushListener(PushListener listener);
}
