/*
 * Runnable that requests a new layout of the given view, for posting that request to run later.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

final class RequestLayoutRunnable implements Runnable {

    private final View view;

    private RequestLayoutRunnable(final View view) {
        this.view = view;
    }

    public static Runnable create(final View view) {
        return new RequestLayoutRunnable(view);
    }

    @Override
    public void run() {
        this.view.requestLayout();
    }

}
