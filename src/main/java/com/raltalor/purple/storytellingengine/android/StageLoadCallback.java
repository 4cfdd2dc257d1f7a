/*
 * When the stage load completes, moves the engine it was made for to READY through
 * StorytellingEngineImpl.transitionTo.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.LoadCallback;

/**
 * Makes the engine READY once its stage has loaded.
 */
class StageLoadCallback implements LoadCallback {

    private final StorytellingEngineImpl engine;

    StageLoadCallback(final StorytellingEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onLoaded() {
        engine.transitionTo(EngineState.READY);
    }
}
