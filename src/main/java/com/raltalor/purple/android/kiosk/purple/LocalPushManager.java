/*
 * PushManager with no push service behind it. Intents handed to onPushIntentReceived are passed
 * straight to every registered PushListener on the calling thread.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Intent;

import com.raltalor.purple.android.kiosk.PushListener;
import com.raltalor.purple.android.kiosk.PushManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Delivers push intents handed to it on this device to the registered listeners; there is no
 * push service behind it.
 */
public class LocalPushManager implements PushManager {

    /**
     * Copy-on-write, so a listener may register or unregister during delivery without breaking the
     * loop. Adding the same listener twice keeps one entry.
     */
    private final Set<PushListener> listeners = new CopyOnWriteArraySet<>();

    @Override
    public void onPushIntentReceived(Intent intent) {
        // Each listener gets the same Intent object, in registration order.
        for (PushListener listener : this.listeners) {
            listener.onIntentReceived(intent);
        }
    }

    @Override
    public void registerPushListener(PushListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void unregisterPushListener(PushListener listener) {
        this.listeners.remove(listener);
    }
}
