/*
 * Immutable event carrying the STScene that started, for subscribers on the event bus.
 */
package com.raltalor.purple.android.presenter.storytelling.event;

import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;

public class SceneStartedEvent {

    private final STScene scene;

    public SceneStartedEvent(STScene scene) {
        this.scene = scene;
    }

}
