/*
 * When a reload with restored state completes, moves the engine it was made for to READY through
 * StorytellingEngineImpl.transitionTo, just as StageLoadCallback does.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.LoadCallback;

/**
 * Makes the engine READY once its stage has been reloaded with a restored state.
 */
class StateRestoreCallback implements LoadCallback {

    private final StorytellingEngineImpl engine;

    StateRestoreCallback(final StorytellingEngineImpl engine) {
        this.engine = engine;
    }

    @Override
    public void onLoaded() {
        engine.transitionTo(EngineState.READY);
    }
}
