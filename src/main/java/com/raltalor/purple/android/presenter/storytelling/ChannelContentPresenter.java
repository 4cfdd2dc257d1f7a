/*
 * A presenter variant that differs from its base only in the mode it reports.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

/**
 * Shows the articles of a channel; chosen by the intent extra EXTRA_CONTENT_PRESENTER.
 */
public class ChannelContentPresenter extends StorytellingContentPresenter {

    public ChannelContentPresenter(Application application) {
        super(application);
    }

    @Override
    protected PresenterMode getPresenterMode() {
        // The mode is constant, so every instance behaves as a channel reader.
        return PresenterMode.CHANNEL;
    }
}
