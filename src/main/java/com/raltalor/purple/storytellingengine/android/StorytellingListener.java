/*
 * Observes one engine: the load-start and load-failure callbacks, readiness, start, pause, stop
 * and destroy, the stage and scene shown, and each action run.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;

/**
 * Told of the engine's state changes (see StorytellingEngineImpl.transitionTo) and of the stage and scene
 * shown.
 */
public interface StorytellingListener {

    void onLoadStarted(String fileName, StorytellingEngine engine);

    /**
     * Gets only the file name and the exception, not the engine.
     */
    void onLoadFailed(String fileName, Exception e);

    void onReady(StorytellingEngine engine);

    void onStarted(StorytellingEngine engine);

    void onPaused(StorytellingEngine engine);

    void onStopped(StorytellingEngine engine);

    void onDestroyed(StorytellingEngine engine);

    void onStageChanged(STStage stage);

    void onSceneChanged(STScene scene);

    /**
     * Called with each action the page runs.
     */
    void onAction(StorytellingAction action);
}
