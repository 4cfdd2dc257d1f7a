/*
 * Immutable event carrying the STStage that started, for subscribers on the event bus.
 */
package com.raltalor.purple.android.presenter.storytelling.event;

import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;

public class StageStartedEvent {

    private final STStage stage;

    public StageStartedEvent(STStage stage) {
        this.stage = stage;
    }

}
