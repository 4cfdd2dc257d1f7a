/*
 * Stand-in for de.psdev.asyncotto.EventBus (the library is not served): an Otto Bus that delivers
 * every post on the main thread, whichever thread posts it.
 */
package de.psdev.asyncotto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class EventBus extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventBus() {
        super(ThreadEnforcer.ANY);
    }

    public EventBus(final String identifier) {
        super(ThreadEnforcer.ANY, identifier);
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(() -> super.post(event));
        }
    }
}
