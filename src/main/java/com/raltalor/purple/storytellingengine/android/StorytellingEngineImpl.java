/*
 * Drives one storytelling page through the EngineState values UNLOADED, LOADING, READY, RUNNING,
 * PAUSED and DESTROYED, and reports each change to the config's listener. load starts a
 * PageLoadTask on the engine's own executor. The task calls initServices and then either showStage
 * or failLoad, and showStage builds a StageController, attaches its view and starts loading the
 * stage. start, pause, resume, reset, saveState and restoreState all go through that controller.
 * destroy tears down the task, controller, views, executors and services.
 */
package com.raltalor.purple.storytellingengine.android;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.graphics.BitmapService;
import com.raltalor.purple.storytellingengine.android.provider.StylesheetProvider;
import com.raltalor.purple.storytellingengine.android.provider.TypefaceProvider;
import com.raltalor.purple.storytellingengine.android.view.StorytellingView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetMap;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.transition.TransitionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StorytellingEngineImpl implements StorytellingEngine {

    static final Logger LOGGER = LoggerFactory.getLogger(StorytellingEngineImpl.class);

    private final StorytellingConfig config;

    private EngineState engineState;

    /**
     * A concurrent map, because the load task's executor thread fills it through initServices.
     */
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final Map<String, AbstractWidgetController<? extends STAbstractWidget, ? extends View>>
            widgetControllers;

    @Nullable
    private PageLoadTask loadTask;

    @Nullable
    private String storytellingFilename;

    @Nullable
    private StorytellingState storytellingState;

    private final StorytellingView view;

    @Nullable
    private StageController stageController;

    private final TransitionManager transitionManager;

    private final EngineEnvironment environment;

    private final StorytellingLog log;

    private WidgetMap widgetMap;

    StorytellingEngineImpl(EngineEnvironment environment, StorytellingConfig config) {
        this.engineState = EngineState.UNLOADED;

        this.environment = environment;
        this.config = config;

        this.transitionManager = new TransitionManager();
        this.log = new StorytellingLog();
        this.view = new StorytellingView(this.environment.getContext(), this);
        widgetControllers = new HashMap<>();
    }

    @Override
    public void load(final String pageName) {
        this.load(pageName, null);
    }

    @Override
    public void load(final String pageName, @Nullable StorytellingState restoredState) {

        // The filename is set before the LOADING transition because the listener's onLoadStarted
        // reads it. The restored state is kept for showStage, which uses it to choose between a
        // restoring load and a fresh one.
        this.storytellingFilename = pageName;
        this.storytellingState = restoredState;
        transitionTo(EngineState.LOADING);
        loadTask = new PageLoadTask(this, pageName);
        // The executor comes from the per-engine provider under the name LoadPageExecutorThread;
        // destroy releases the engine's executors by config id.
        loadTask.executeOnExecutor(getExecutorProvider().getExecutor("LoadPageExecutorThread"));
    }

    @Override
    public void start() {
        // Only READY can start. Calls in any other state are ignored, as are pause outside RUNNING
        // and resume outside PAUSED.
        if (engineState == EngineState.READY) {
            if (stageController != null) {
                stageController.start();
            }
            transitionTo(EngineState.RUNNING);
        }
    }

    @Override
    public void resume() {
        if (engineState == EngineState.PAUSED) {
            if (stageController != null) {
                stageController.resume();
            }
            transitionTo(EngineState.RUNNING);
        }
    }

    @Override
    public void pause() {
        if (engineState == EngineState.RUNNING) {
            if (stageController != null) {
                stageController.pause();
            }
            transitionTo(EngineState.PAUSED);
        }
    }

    @Override
    public void reset() {
        if (stageController != null) {
            stageController.stop();
        }
        // Moves to READY from any state. The listener hears onReady when the engine was LOADING,
        // onStopped when it was RUNNING, and nothing when it was PAUSED or already READY.
        transitionTo(EngineState.READY);
    }

    @Override
    public void destroy() {
        // The transition comes first so the listener is told before teardown, including onPaused
        // and onStopped when the engine was RUNNING.
        transitionTo(EngineState.DESTROYED);

        if (environment != null) {
            environment.getExecutorProvider().releaseExecutors(getConfig().getId());
        }

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (stageController != null) {
            stageController.stop();
            stageController.unload();
            stageController.destroy();
        }

        if (view != null) {
            view.removeAllViews();
        }

        if (config != null) {
            final String id = config.getId();
            if (environment != null) {
                environment.releaseEngine(id);
            }
        }

        // Clearing services lets initServices rebuild the whole set if a load runs again, since it
        // only fills an empty map.
        services.clear();
    }

    @Override
    public StorytellingConfig getConfig() {
        return config;
    }

    @Override
    public TransitionManager getTransitionManager() {
        return this.transitionManager;
    }

    @Override
    public ExecutorProvider getExecutorProvider() {
        // Builds a per-engine view of the shared provider, keyed by the config id, on every call;
        // nothing is cached in this class.
        return environment.getExecutorProvider().forEngine(config.getId());
    }

    @Nullable
    @Override
    public StageController getStageController() {
        return stageController;
    }

    @Override
    public StorytellingLog getLog() {
        return this.log;
    }

    @Override
    public WidgetMap getWidgetMap() {
        return this.widgetMap;
    }

    @Override
    public void registerController(
            final AbstractWidgetController<? extends STAbstractWidget, ? extends View>
                    controller
    ) {
        // A second controller registered for the same widget id replaces the first.
        widgetControllers.put(controller.getWidget().getId(), controller);
    }

    @Override
    public AbstractWidgetController<? extends STAbstractWidget, ? extends View> getWidgetController(final String widgetId) {
        return widgetControllers.get(widgetId);
    }

    @Override
    public StorytellingState saveState() {

        StorytellingState state = null;
        // Returns null when no stage has been shown yet; otherwise the controller writes into a
        // new state object.
        if (stageController != null) {
            state = new StorytellingState();
            stageController.saveState(state);
        }

        return state;
    }

    @Override
    public void restoreState(final StorytellingState restoredState) {
        // Without a controller the call is ignored. Otherwise the stage is unloaded and the engine
        // returns to LOADING, firing onLoadStarted with the current filename, before the
        // controller reloads from the given state.
        if (stageController != null) {
            stageController.unload();
            transitionTo(EngineState.LOADING);
            stageController.load(restoredState, new StateRestoreCallback(this));
        }
    }

    @Override
    public <T> T getService(final String serviceName) {
        // An unknown name gives null. A known name cast to the wrong type fails with
        // ClassCastException at the caller's assignment, not here, because the cast is unchecked.
        if (!services.containsKey(serviceName)) {
            return null;
        }
        final Object service = services.get(serviceName);
        @SuppressWarnings("unchecked") final T typedService = (T) service;
        return typedService;
    }

    @Override
    public StorytellingView getView() {
        return view;
    }

    @Override
    public EngineEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public boolean isReady() {
        return engineState == EngineState.READY;
    }

    @Override
    public boolean isRunning() {
        return engineState == EngineState.RUNNING;
    }

    @Override
    public boolean isPaused() {
        return engineState == EngineState.PAUSED;
    }

    @Override
    public boolean isDestroyed() {
        return engineState == EngineState.DESTROYED;
    }

    @Override
    public String toString() {
        return "StorytellingEngineImpl{" +
                "mStorytellingFilename='" + storytellingFilename + '\'' +
                '}';
    }

    public boolean dispatchAction(final StorytellingAction action) {
        final WidgetActionHandler handler = config.getActionHandler();
        // Returns true only when a handler is still reachable through the config's weak reference;
        // otherwise the action is dropped and false is returned.
        if (handler != null) {
            handler.handleAction(action);
            return true;
        }
        return false;
    }

    /**
     * Called by the {@link PageLoadTask} when the {@link STStage}
     * has been loaded successfully.
     *
     * @param stage the loaded {@link STStage}.
     */
    void showStage(final STStage stage) {
        // A new WidgetMap is created for each shown stage, so getWidgetMap returns null until the
        // first stage arrives.
        widgetMap = new WidgetMap();
        final StageController newController =
                (StageController) config.getControllerFactory().createController(this, stage, null);
        // If the factory yields no controller, the stage is not attached and the state stays
        // LOADING, but the task reference is still cleared below.
        if (newController != null) {
            // Styles are applied to the stage before attachView builds its view and the view is
            // added under the StorytellingView.
            config.getStylesheetSource().applyTo(stage);
            final View stageView = newController.attachView(view);
            view.addView(stageView);
            stageController = newController;
            StageLoadCallback callback = new StageLoadCallback(this);
            // A state passed to load(pageName, state) restores the stage; without one the stage
            // loads fresh.
            if (storytellingState != null) {
                stageController.load(storytellingState, callback);
            } else {
                stageController.load(callback);
            }
        }
        loadTask = null;
    }

    void transitionTo(final EngineState newState) {

        final EngineState oldState = engineState;
        engineState = newState;

        final StorytellingListener listener = config.getListener();

        // notify listeners about state change

        if (listener != null) {
            // UNLOADED has no case, so failLoad's transition notifies nobody here; failLoad
            // reports through onLoadFailed instead.
            switch (newState) {
                case LOADING:
                    listener.onLoadStarted(storytellingFilename, this);
                    break;

                case READY:
                    // READY arriving from LOADING is the first ready signal, and from RUNNING it
                    // is a stop; from any other state no callback fires.
                    if (oldState == EngineState.LOADING) {
                        listener.onReady(this);
                    } else if (oldState == EngineState.RUNNING) {
                        listener.onStopped(this);
                    }
                    break;

                case RUNNING:
                    listener.onStarted(this);
                    break;

                case PAUSED:
                    listener.onPaused(this);
                    break;

                case DESTROYED:
                    if (oldState == EngineState.RUNNING) {
                        listener.onPaused(this);
                        listener.onStopped(this);
                    }
                    listener.onDestroyed(this);
                    break;
            }
        }
    }

    /**
     * Registers the pre-defined services for the engine.
     */
    void initServices() {

        // Runs only while the map is empty, so every load task can call it, and the four services
        // are built once until destroy clears them.
        if (services.isEmpty()) {
            services.put("bitmapLoadingService", new BitmapService(this.environment.getBitmapCache(), this));
            services.put("storytellingLoader", new StorytellingLoader(this));
            services.put("stylesheetRuleService", new StylesheetProvider(this));
            services.put("resourceProvider",
                    new TypefaceProvider(this, this.environment.getTypefaceCache())
            );
        }
    }

    void failLoad(final String pageName, final Exception e) {

        // The filename is cleared before the UNLOADED transition, so the failed name is reported
        // from the parameter rather than from the field.
        storytellingFilename = null;
        loadTask = null;
        transitionTo(EngineState.UNLOADED);

        final StorytellingListener listener = config.getListener();
        if (listener != null) {
            listener.onLoadFailed(pageName, e);
        }
    }
}
