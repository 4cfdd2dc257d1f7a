/*
 * Otto posts a DeadEvent for an event that had no subscriber. The @Subscribe method passes that
 * wrapper, unchanged, to PurpleKioskContext.onBusEvent.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

/**
 * Hands events that no one on the kiosk bus took to the kiosk context.
 */
final class BusSubscriber {

    private final PurpleKioskContext kioskContext;

    BusSubscriber(PurpleKioskContext kioskContext) {
        this.kioskContext = kioskContext;
    }

    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        this.kioskContext.onBusEvent(event);
    }
}
