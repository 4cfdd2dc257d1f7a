/*
 * Wraps the Bundle a presenter reads and writes. PresenterHolder saves that same Bundle, so
 * changes made to it persist.
 */
package com.raltalor.purple.android.commons.mvp;

import android.os.Bundle;

/**
 * State of a presenter, kept in the saved state of its view.
 */
public class PresenterState {

    private final Bundle bundle;

    public PresenterState(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
