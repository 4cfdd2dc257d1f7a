/*
 * Drives a stage and all of its widget controllers as one unit. createView must run first, because
 * it fills the children, the per-scene lists and the layouts that every lifecycle call and every
 * zoom and scroll handler walks. Lifecycle calls fan out to each child, and on pause, resume,
 * unload and destroy the children go before the stage. Scroll callbacks from the view feed two
 * paths: seeking scrollytelling animations by fraction, and picking the current scene, which fires
 * "enter" only when the scene changes.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.WidgetControllerFactory;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingListener;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.view.WidgetLayout;
import com.raltalor.purple.storytellingengine.android.view.ZoomablePagingScrollView;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.STEvent;
import com.raltalor.purple.storytellingengine.android.widget.WidgetLayoutParams;
import com.raltalor.purple.storytellingengine.android.widget.WidgetStateCallback;
import com.raltalor.purple.storytellingengine.android.widget.WidgetStateWriter;
import com.raltalor.purple.storytellingengine.android.widget.WidgetController;
import com.raltalor.purple.storytellingengine.android.widget.action.STScriptAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationCallbacks;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.actions.STJumpToSceneAction;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Controls a stage: builds its zoom/scroll view with one layout per scene (one below the other) and the
 * controllers of all widgets, loads, starts, pauses and saves them together. The scene at the middle of
 * the view is the current one; entering it fires the "enter" event of its widgets. Scrolling the stage,
 * or a text widget's scrolling output, sets the "scrollytelling" animations to the scrolled fraction.
 */
public class StageController extends WidgetController implements ZoomablePagingScrollView.Listener, WidgetStateWriter {

    /**
     * Every child controller of every scene, in scene order; the per-scene lists below hold the
     * same controllers split by scene.
     */
    private final List<WidgetController> children = new ArrayList<>();

    /**
     * Index i holds the controllers of scene i, which enterScene uses to fire "enter" on only that
     * scene's widgets.
     */
    private final List<List<WidgetController>> sceneChildren = new ArrayList<>();

    /**
     * The outer content layout comes first, then one layout per scene; all of them are rescaled on
     * zoom.
     */
    private final List<WidgetLayout> layouts = new ArrayList<>();

    @Nullable
    private ZoomablePagingScrollView scrollView;

    /**
     * -1 means no scene has been entered, so the next updateScene always enters whatever scene is
     * at the middle of the view.
     */
    private int currentScene = -1;

    public StageController(StorytellingEngine engine, STStage stage,
                           @Nullable AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController) {
        super(engine, stage, parentController);
    }

    private STStage getStage() {
        return (STStage) widget;
    }

    @Override
    protected View createView(ViewGroup parent) {
        final Context context = parent.getContext();
        final STStage stage = getStage();
        final WidgetControllerFactory factory = engine.getConfig().getControllerFactory();
        final ZoomablePagingScrollView view = new ZoomablePagingScrollView(context, stage.getWidth(), this);
        final WidgetLayout content = new WidgetLayout(context);
        layouts.add(content);
        for (int index = 0; index < stage.getScenes().size(); index++) {
            final WidgetLayout sceneView = new WidgetLayout(context);
            // Scene i is one stage height tall and placed at top i times that height; with a
            // height of 1000, the third scene starts at 2000.
            sceneView.setLayoutParams(new WidgetLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, stage.getHeight(), 0,
                    index * stage.getHeight()));
            content.addView(sceneView);
            layouts.add(sceneView);
            final List<WidgetController> sceneWidgets = new ArrayList<>();
            for (STAbstractWidget child : stage.getScenes().get(index).getWidgets()) {
                final WidgetController controller = (WidgetController) factory.createController(engine, child, this);
                // Widgets for which the factory returns no controller are left out of the view and
                // out of all the lists.
                if (controller != null) {
                    sceneWidgets.add(controller);
                    sceneView.addView(controller.attachView(sceneView));
                }
            }
            sceneChildren.add(sceneWidgets);
            children.addAll(sceneWidgets);
        }
        view.setContent(content);
        scrollView = view;
        return view;
    }

    @Override
    protected void prepare(@Nullable StorytellingState state, final WidgetStateCallback callback) {
        // The saved scroll position is scheduled before the children load, using the same scroll
        // call as jumpToElement with a zero-height target.
        if (state != null && state.containsKey("STAGE_SCROLL_Y") && scrollView != null) {
            scrollView.scheduleScroll(state.getFloat("STAGE_SCROLL_Y", 0f), 0, 0f, false);
        }
        // A one-element array serves as a mutable counter that the callbacks can decrement, and
        // the last child to report prepared completes the stage. With no children the stage
        // completes at once.
        final int[] remaining = {children.size()};
        if (remaining[0] == 0) {
            callback.onPrepared();
        }
        for (WidgetController child : children) {
            child.load(state, () -> {
                if (--remaining[0] == 0) {
                    callback.onPrepared();
                }
            });
        }
    }

    @Override
    public void start() {
        super.start();
        for (WidgetController child : children) {
            child.start();
        }
        final StorytellingListener listener = engine.getConfig().getListener();
        if (listener != null) {
            listener.onStageChanged(getStage());
        }
        fireEvent("enter");
        // Reset so that after every start updateScene enters the visible scene afresh, firing its
        // widgets' "enter" events even when the index is unchanged.
        currentScene = -1;
        if (scrollView != null) {
            updateScene(scrollView.getScrollY());
        }
    }

    @Override
    public void pause() {
        for (WidgetController child : children) {
            child.pause();
        }
        super.pause();
    }

    @Override
    public void resume() {
        for (WidgetController child : children) {
            child.resume();
        }
        super.resume();
    }

    /**
     * Rewinds all widgets and makes the stage READY to start again.
     */
    public void stop() {
        for (WidgetController child : children) {
            child.reset();
        }
        reset();
    }

    @Override
    public void unload() {
        for (WidgetController child : children) {
            child.unload();
        }
        super.unload();
    }

    @Override
    public void destroy() {
        for (WidgetController child : children) {
            child.destroy();
        }
        super.destroy();
    }

    /**
     * Saves the scroll position and, under each widget's id, the widget states that are not empty.
     */
    @Override
    public void saveState(StorytellingState state) {
        super.saveState(state);
        if (scrollView != null) {
            // Stored from getPageScrollY and restored by prepare under the same key.
            state.putFloat("STAGE_SCROLL_Y", scrollView.getPageScrollY());
        }
        for (WidgetController child : children) {
            final StorytellingState childState = new StorytellingState();
            child.saveState(childState);
            if (!childState.isEmpty()) {
                state.putState(child.getWidget().getId(), childState);
            }
        }
    }

    @Override
    public void onBoundsChanged(Rect bounds) {
        for (WidgetController child : children) {
            child.setBounds(bounds);
        }
    }

    /**
     * Handles the actions addressed to the stage: jumps to a scene and runs scripts (through the widget
     * that dispatched them).
     */
    public void dispatchStageAction(StorytellingAction action,
                                    AbstractWidgetController<? extends STAbstractWidget, ? extends View> source) {
        // Every scene whose id equals the requested one triggers a transition to its top, at index
        // times the stage height; the loop does not stop at the first match.
        if (action instanceof STJumpToSceneAction) {
            final List<STScene> scenes = getStage().getScenes();
            for (int index = 0; index < scenes.size(); index++) {
                if (scenes.get(index).getId().equals(((STJumpToSceneAction) action).getSceneId()) && scrollView != null) {
                    engine.getTransitionManager().transitionTo(scrollView, index * getStage().getHeight(), getStage().getHeight());
                }
            }
        } else if (action instanceof STScriptAction) {
            // Scripts are handed back to the controller that dispatched them rather than run here.
            source.onStorytellingAction(action);
        }
    }

    /**
     * Scrolls to the scene or widget with the id (a widget also by its name).
     */
    public void jumpToElement(String id, JumpToElementAlignment alignment) {
        // Maps the alignment to a fraction of the target: TOP 0, CENTER 0.5, BOTTOM 1.
        final float position = alignment == JumpToElementAlignment.CENTER ? 0.5f
                : alignment == JumpToElementAlignment.BOTTOM ? 1f : 0f;
        final int sceneHeight = getStage().getHeight();
        final List<STScene> scenes = getStage().getScenes();
        // Scenes are searched in order, and each scene's own id is checked before its widgets, so
        // the first match wins. An id that matches nothing, or a missing view, scrolls nowhere.
        for (int index = 0; index < scenes.size() && scrollView != null; index++) {
            if (id.equals(scenes.get(index).getId())) {
                scrollView.scheduleScroll(index * sceneHeight, sceneHeight, position, false);
                return;
            }
            for (STAbstractWidget child : scenes.get(index).getWidgets()) {
                if (id.equals(child.getId()) || id.equals(child.getName())) {
                    // A widget that is not MATCH_PARENT is targeted by its own top and height
                    // within the scene; a MATCH_PARENT widget is targeted as the whole scene. For
                    // example, scene index 2, height 1000, widget top 300, widget height 200 and
                    // CENTER give scheduleScroll(2300, 200, 0.5, false).
                    final boolean absolute = child.getLayoutMode() != LayoutMode.MATCH_PARENT;
                    scrollView.scheduleScroll(index * sceneHeight + (absolute ? child.getTop() : 0),
                            absolute ? child.getHeight() : sceneHeight, position, false);
                    return;
                }
            }
        }
    }

    @Override
    public void onZoomChanged(float zoom) {
        // The stage, every child and every layout get the same zoom, so their sizes stay in
        // proportion.
        setScale(zoom);
        for (WidgetController child : children) {
            child.setScale(zoom);
        }
        for (WidgetLayout layout : layouts) {
            layout.setScale(zoom);
        }
    }

    @Override
    public void onStageScrolled(int scrollY, int maxScrollY) {
        // The fraction is the scroll position over the scroll range, so 600 of 2400 gives 0.25. A
        // zero range gives 0 instead of dividing by zero.
        seekScrollytelling(maxScrollY > 0 ? scrollY / (float) maxScrollY : 0f);
        updateScene(scrollY);
    }

    /**
     * Receives the outputs of the widgets (a text's "contentOffsetRel" moves the scrollytelling).
     */
    @Override
    public void putFloat(String key, float value) {
        // Other keys are ignored, and NaN or infinite values are dropped so they never reach the
        // time computation.
        if ("contentOffsetRel".equals(key) && !Float.isNaN(value) && !Float.isInfinite(value)) {
            seekScrollytelling(value);
        }
    }

    private void seekScrollytelling(float fraction) {
        for (WidgetController child : children) {
            final AnimationCallbacks animation = child.getAnimation("scrollytelling");
            if (animation != null && animation.hasKeyFrames()) {
                // The seek time is the fraction times the event's duration in milliseconds, so
                // 0.25 of a 4-second animation seeks to 1000 ms. Widgets with no keyframed
                // scrollytelling animation are skipped.
                animation.setCurrentTime((long) (fraction * getDurationMillis(child.getWidget(), "scrollytelling")));
            }
        }
    }

    private static long getDurationMillis(STAbstractWidget widget, String eventType) {
        for (STEvent event : widget.getEvents()) {
            if (eventType.equals(event.getType())) {
                for (StorytellingAction action : event.getActions()) {
                    if (action instanceof STKeyFrameAnimation) {
                        // Converts seconds to milliseconds, so 2.5 gives 2500. The first keyframe
                        // animation of the first matching event is used; with none the duration is
                        // 0, which seeks every fraction to 0.
                        return (long) (((STKeyFrameAnimation) action).getDuration() * 1000);
                    }
                }
            }
        }
        return 0;
    }

    private void updateScene(int scrollY) {
        // The scene only changes while the stage is RUNNING, its view exists and it has scenes.
        if (widgetState != WidgetState.RUNNING || scrollView == null || sceneChildren.isEmpty()) {
            return;
        }
        // Scene height in view pixels at the current zoom; the current scene is the one under the
        // middle of the view. For example, a height of 1000 at zoom 0.5 gives 500, and scrollY
        // 1200 with a view 800 high gives (1200 + 400) / 500 = 3.2, which is scene 3, capped at
        // the last scene.
        final float sceneHeight = getStage().getHeight() * getScale();
        final int index = sceneHeight <= 0 ? 0
                : Math.min(sceneChildren.size() - 1, (int) ((scrollY + scrollView.getHeight() / 2f) / sceneHeight));
        if (index != currentScene) {
            enterScene(index);
        }
    }

    private void enterScene(int index) {
        currentScene = index;
        for (WidgetController child : sceneChildren.get(index)) {
            child.fireEvent("enter");
        }
        final StorytellingListener listener = engine.getConfig().getListener();
        if (listener != null) {
            listener.onSceneChanged(getStage().getScenes().get(index));
        }
    }
}
