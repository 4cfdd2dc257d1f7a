/*
 * FrameLayout bound to one engine for its whole lifetime; in this code the engine is read only by
 * toString.
 */
package com.raltalor.purple.storytellingengine.android.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

/**
 * The view of an engine; holds the view of the stage it shows.
 */
public class StorytellingView extends FrameLayout {

    private final StorytellingEngine engine;

    public StorytellingView(final Context context, final StorytellingEngine engine) {
        super(context);
        this.engine = engine;
    }

    @Override
    public String toString() {
        // Prints the engine's own toString, so the output depends on that class.
        return "StorytellingView{" + engine + '}';
    }
}
