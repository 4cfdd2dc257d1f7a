/*
 * Supplies KIOSK as the presenter mode; all other behaviour comes from
 * StorytellingContentPresenter.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

/**
 * Shows the issues of the kiosk. The default content presenter.
 */
public class KioskContentPresenter extends StorytellingContentPresenter {

    public KioskContentPresenter(Application application) {
        super(application);
    }

    @Override
    protected PresenterMode getPresenterMode() {
        return PresenterMode.KIOSK;
    }
}
