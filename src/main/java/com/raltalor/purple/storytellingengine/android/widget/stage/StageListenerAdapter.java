/*
 * Gives stage listeners empty start and end callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

/**
 * Told when a stage starts (onStart) and when it ends (onEnd); override what is needed.
 */
public class StageListenerAdapter {

    public void onStart() {
    }

    public void onEnd() {
    }
}
