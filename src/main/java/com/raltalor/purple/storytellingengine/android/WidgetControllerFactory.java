/*
 * Picks a controller class from the widget model's runtime type and builds stages, text widgets
 * and images with the engine and an optional parent controller. A built controller is recorded
 * with the engine before it is returned: the model goes into the engine's widget map under its id,
 * and the controller is passed to registerController.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.image.ImageWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.image.STImageWidget;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.text.STTextWidget;
import com.raltalor.purple.storytellingengine.android.widget.text.TextWidgetController;

import javax.annotation.Nullable;

/**
 * Creates the controller of a widget by its model type and registers it, and its widget, with the engine.
 */
public class WidgetControllerFactory {

    /**
     * Null for a widget type the engine cannot show.
     */
    @Nullable
    public AbstractWidgetController<? extends STAbstractWidget, ? extends View> createController(
            final StorytellingEngine engine, final STAbstractWidget widget,
            @Nullable final AbstractWidgetController<? extends STAbstractWidget, ? extends View> parent) {
        final AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller;
        if (widget instanceof STStage) {
            controller = new StageController(engine, (STStage) widget, parent);
        } else if (widget instanceof STTextWidget) {
            controller = new TextWidgetController(engine, (STTextWidget) widget, parent);
        } else if (widget instanceof STImageWidget) {
            controller = new ImageWidgetController(engine, (STImageWidget) widget, parent);
        } else {
            // Returning here skips both registrations, so an unsupported widget leaves no trace in
            // the engine.
            return null;
        }
        // Registration happens only after the constructor has returned, so a constructor that
        // throws leaves the engine unchanged.
        engine.getWidgetMap().put(widget.getId(), widget);
        engine.registerController(controller);
        return controller;
    }
}
