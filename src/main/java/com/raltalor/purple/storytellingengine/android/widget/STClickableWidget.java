/*
 * Marker base for widget models whose views WidgetController wires to fire "tap"; it adds no
 * fields, so its parcels match the base class.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.os.Parcel;

/**
 * A widget the reader can tap: its "tap" event fires on a click.
 */
public abstract class STClickableWidget extends STAbstractWidget {

    protected STClickableWidget() {
    }

    protected STClickableWidget(final Parcel in) {
        super(in);
    }
}
