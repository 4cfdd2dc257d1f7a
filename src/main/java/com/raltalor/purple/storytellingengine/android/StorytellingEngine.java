/*
 * Controls one page engine: load reads a page, then start, pause, resume, reset and destroy drive
 * it through the EngineState values. The engine gives access to its config, log, widget map,
 * widget controllers, stage controller, view and shared environment. ScriptAPI uses the widget
 * map, controllers, stage controller and isDestroyed to act on the page from scripts.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetMap;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.TransitionManager;

import javax.annotation.Nullable;

/**
 * Loads one page (a stage) into its view and runs it: UNLOADED, LOADING, READY, RUNNING, PAUSED,
 * DESTROYED. Created by EngineEnvironment.createEngine.
 */
public interface StorytellingEngine {

    void load(String pageName);

    /**
     * restoredState may be null.
     */
    void load(String pageName, @Nullable StorytellingState restoredState);

    void start();

    void resume();

    void pause();

    void reset();

    void destroy();

    StorytellingConfig getConfig();

    TransitionManager getTransitionManager();

    ExecutorProvider getExecutorProvider();

    @Nullable
    StageController getStageController();

    StorytellingLog getLog();

    WidgetMap getWidgetMap();

    void registerController(AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller);

    /**
     * Looks up a controller by widget id; ScriptAPI treats a null result as no such target.
     */
    AbstractWidgetController<? extends STAbstractWidget, ? extends View> getWidgetController(String widgetId);

    StorytellingState saveState();

    void restoreState(StorytellingState restoredState);

    <T> T getService(String serviceName);

    StorytellingView getView();

    EngineEnvironment getEnvironment();

    boolean isReady();

    boolean isRunning();

    boolean isPaused();

    boolean isDestroyed();
}
