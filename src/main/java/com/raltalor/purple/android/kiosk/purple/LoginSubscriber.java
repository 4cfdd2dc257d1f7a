/*
 * RxJava subscriber for the sync that follows an entitlement login. It opens the success URL when
 * that sync completes.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.SubscriberBase;

/**
 * After the kiosk sync that follows an entitlement login, opens the login's success URL.
 */
final class LoginSubscriber extends SubscriberBase {

    private final PurpleKioskManager kioskManager;

    private final String successUrl;

    LoginSubscriber(PurpleKioskManager kioskManager, String successUrl) {
        this.kioskManager = kioskManager;
        this.successUrl = successUrl;
    }

    @Override
    public void onCompleted() {
        // Runs only on completion, so a sync that errors never opens the URL.
        this.kioskManager.actionUrlManager.handleActionUrl(this.successUrl);
    }
}
