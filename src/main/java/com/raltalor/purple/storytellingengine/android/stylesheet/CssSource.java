/*
 * Applies styles to a stage's widgets by changing the stage model in place; nothing is returned.
 */
package com.raltalor.purple.storytellingengine.android.stylesheet;

import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;

/**
 * Styles the widgets of a loaded stage before their views are built.
 */
public interface CssSource {

    void applyTo(STStage stage);
}
