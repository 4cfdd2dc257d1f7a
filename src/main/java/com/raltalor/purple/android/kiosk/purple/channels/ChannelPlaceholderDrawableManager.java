/*
 * Builds the thumbnail placeholder as a plain colour drawable from a resource colour, using the
 * injected Application as the context rather than an activity.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.raltalor.purple.android.app.purple.R;

import javax.inject.Inject;

/**
 * The image shown for an article that has no image of its own.
 */
public class ChannelPlaceholderDrawableManager {

    private final Application application;

    @Inject
    public ChannelPlaceholderDrawableManager(Application application) {
        this.application = application;
    }

    /**
     * Returns a new drawable on every call, so rows never share one drawable instance.
     */
    public Drawable getPlaceholder() {
        return new ColorDrawable(ContextCompat.getColor(application, R.color.kiosk_channel_placeholder_color));
    }
}
