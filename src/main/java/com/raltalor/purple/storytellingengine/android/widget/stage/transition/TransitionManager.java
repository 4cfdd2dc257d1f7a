/*
 * Turns a scene change into one scheduled, animated scroll of the stage view to the scene's top
 * and height.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.transition;

import com.raltalor.purple.storytellingengine.android.view.ZoomablePagingScrollView;

/**
 * Moves a stage to another scene: scrolls smoothly to the scene's top.
 */
public class TransitionManager {

    public void transitionTo(final ZoomablePagingScrollView stageView, final int sceneTop, final int sceneHeight) {
        stageView.scheduleScroll(sceneTop, sceneHeight, 0f, true);
    }
}
