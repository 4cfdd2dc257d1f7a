/*
 * Lets a controller drive one event's animation: attach it to a view, start, pause, resume or
 * reset it, or seek it by time, as StageController does for scrollytelling.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.view.View;

/**
 * The animation of one widget event, played on the widget's view.
 */
public interface AnimationCallbacks {

    void attach(View view);

    void start();

    void pause();

    void resume();

    void reset();

    void setCurrentTime(long millis);

    /**
     * Rescales the size-dependent values (translation, pivot) to the widget's scale.
     */
    void setProgress(float fraction);

    boolean hasKeyFrames();

    boolean isRunning();
}
