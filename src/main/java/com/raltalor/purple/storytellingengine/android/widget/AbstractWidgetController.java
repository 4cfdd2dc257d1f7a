package com.raltalor.purple.storytellingengine.android.widget;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineImpl;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.WidgetActionHandler;
import com.raltalor.purple.storytellingengine.android.graphics.StyleDrawable;
import com.raltalor.purple.storytellingengine.android.util.ViewBackgrounds;
import com.raltalor.purple.storytellingengine.android.widget.action.STScriptAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationCallbacks;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.animation.WidgetAnimation;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;
import com.raltalor.purple.storytellingengine.android.widget.stage.actions.STJumpToSceneAction;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base abstract class for all widget controllers.
 *
 * Creates, loads and unloads the view of one widget and keeps track of its
 * state.
 *
 * @param <W> A Widget POJO from the Widget model
 * @param <V> The widget view instance that results from widget creation
 */
public abstract class AbstractWidgetController<W extends STAbstractWidget, V extends View> implements WidgetActionHandler {

    private static final Logger logger = LoggerFactory.getLogger(AbstractWidgetController.class);

    public enum WidgetState {
        DESTROYED, UNLOADED, LOADING, READY, RUNNING, PAUSED
    }

    /**
     * Map of animations for 'enter' and all custom events.
     */
    final Map<String, AnimationCallbacks> animations = new HashMap<String, AnimationCallbacks>();

    /**
     * Swipe events by type; filled by setupTouchHandling and never cleared, so entries from an
     * earlier call stay.
     */
    protected final Map<String, STEvent> swipeEvents = new HashMap<String, STEvent>();

    /**
     * Engine context in which the controller operates.
     */
    public final StorytellingEngine engine;

    /**
     * Widget POJO that describes the widget that the controller is managing.
     */
    public final W widget;

    /**
     * (May be null for root level controller). The parent controller that owns
     * the one attached to this instance.
     */
    @Nullable
    protected final AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController;

    /**
     * (May be null for root level controller).
     */
    @Nullable
    protected ViewGroup parentGroup;

    /**
     * Scale factor that is applied to the inner widget.
     */
    public float scale;

    /**
     * In case we need it, save the previous scale value.
     */
    protected float previousScale;

    /**
     * Measured width and height of the widget view, as returned by
     * {@link #measure(View, int, int)}.
     */
    protected int[] offsets;

    /**
     * The widget state. Keeps track of the current widget controller state for
     * states {@link #load(LoadCallback)}, {@link #start()}.
     */
    public WidgetState widgetState;

    /**
     * Widget view that is rendered to the screen. Null until the view is
     * attached and after the widget is destroyed.
     */
    @Nullable
    public V widgetView;
    /**
     * Read in attachView before applyLayout, because setupTouchHandling passes it to the swipe
     * listener at that point.
     */
    private int touchSlop;
    /**
     * Position of the last ACTION_DOWN; swipe distances in onTouchEvent are measured from it.
     */
    private float touchDownX;
    private float touchDownY;
    private boolean hasSwipeEvents;

    /**
     * @param engine
     *            Engine context of the controller.
     * @param widget
     *            Pojo widget model that describes the widget this controller is
     *            managing.
     * @param parentController
     *            (May be null for root level controller). The parent controller
     *            that instantiated and attached to this new controller.
     */
    protected AbstractWidgetController(StorytellingEngine engine, W widget,
                                       @Nullable AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController) {
        // engine and widget must be set before initAnimations, which reads both.
        this.engine = engine;
        this.widget = widget;
        this.parentController = parentController;
        // Init animations associated with the widget events if any
        this.initAnimations();

        this.offsets = new int[2];
        // A new controller starts DESTROYED; the only allowed next state is UNLOADED, which
        // attachView sets.
        this.widgetState = WidgetState.DESTROYED;
    }

    /**
     * Creates the widget view in the given parent (only once), applies its
     * layout, attaches the animations and sets the {@link #widgetState} to
     * UNLOADED.
     *
     * @param parent
     *            Parent view
     * @return The created widget view.
     */
    public final V attachView(ViewGroup parent) {
        // Only the first call creates the view; later calls return it and ignore the new parent.
        if (this.widgetView == null) {
            this.parentGroup = parent;
            this.widgetView = this.createView(parent);
            this.touchSlop = ViewConfiguration.get(this.widgetView.getContext()).getScaledTouchSlop();
            this.widgetView.setTag(this.widget.getId());
            this.applyLayout(this.widgetView, parent);
            for (AnimationCallbacks animationCallbacks : this.animations.values()) {
                animationCallbacks.attach(this.widgetView);
            }
            this.setWidgetState(WidgetState.UNLOADED);
        }
        return this.widgetView;
    }

    /**
     * Deliver the view instance of the widget that has been created for the
     * controller.
     *
     * @return The view associated with the widget that this controller is
     *         managing.
     */
    @Nullable
    public V getView() {
        return this.widgetView;
    }

    /**
     * Child controllers need to know their parent to dispatch certain actions.
     *
     * @return The parent controller in the hierarchy.
     */
    @Nullable
    public AbstractWidgetController<? extends STAbstractWidget, ? extends View> getParentController() {
        return this.parentController;
    }

    /**
     * Getter for the widget that is associated with the controller.
     *
     * @return The widget that is associated with the controller.
     */
    public W getWidget() {
        return this.widget;
    }

    /**
     * Gets the engine.
     */
    public StorytellingEngine getEngine() {
        return this.engine;
    }

    /**
     * Setter for the scale of the widget; passes it on to the animations, the
     * background and the pivot.
     *
     * @param scale
     *            The new scale.
     */
    public void setScale(float scale) {
        // Saved before overwriting, so previousScale holds the value from the prior call.
        this.previousScale = this.scale;
        this.scale = scale;
        for (AnimationCallbacks animationCallbacks : this.animations.values()) {
            animationCallbacks.setProgress(scale);
        }
        this.applyBackgroundScale(scale);
        this.applyPivot(scale);
    }

    public float getScale() {
        return this.scale;
    }

    public float getPreviousScale() {
        return this.previousScale;
    }

    /**
     * Measures the given view, scaling fixed sizes by the current scale.
     *
     * @param v
     *            The view to be laid out.
     * @param parentWidth
     *            The parent for the widget's view width.
     * @param parentHeight
     *            The parent for the widget's view height.
     *
     * @return The measured width and height of the view.
     */
    public int[] measure(View v, int parentWidth, int parentHeight) {
        // The returned array is this.offsets itself, so the next call overwrites it; copy it to
        // keep the values. Null or GONE views measure as {0, 0}. Fixed sizes are scaled and
        // truncated: width 101 at scale 1.5 gives 151. MATCH_PARENT takes the size from the parent
        // measure spec.
        this.resetOffsets();
        if (v == null || v.getVisibility() == View.GONE) {
            return this.offsets;
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        float widgetScale = this.scale;
        int measuredWidth = (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) ? View.MeasureSpec.getSize(parentWidth)
                : (int) (layoutParams.width * widgetScale);
        int measuredHeight = (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) ? View.MeasureSpec.getSize(parentHeight)
                : (int) (layoutParams.height * widgetScale);
        this.offsets[0] = measuredWidth;
        this.offsets[1] = measuredHeight;
        return this.offsets;
    }

    public void onPositionChanged(int x, int y, int width, int height) {

    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onUpdate() {

    }

    /**
     * Gets the enter animation.
     */
    @Nonnull
    public AnimationCallbacks getEnterAnimation() {
        // Never null, because initAnimations always adds an "enter" entry.
        return this.animations.get("enter");
    }

    /**
     * Gets the animation for the specified event id.
     */
    @Nullable
    public AnimationCallbacks getAnimation(String eventId) {
        return this.animations.get(eventId);
    }

    /**
     * Returns the collection of animations of this widget.
     *
     * @return Collection of widget animations for transitions between the
     *         states.
     */
    @Nonnull
    public List<AnimationCallbacks> getAnimations() {
        // Returns a read-only snapshot; later changes to the map do not show in it.
        return Collections.unmodifiableList(new ArrayList<AnimationCallbacks>(this.animations.values()));
    }

    /**
     * Loads the widget content and switches the widget to READY when done.
     *
     * @param callback
     *            Callback for the widget view successfully loaded
     */
    public void load(LoadCallback callback) {
        this.load(null, callback);
    }

    public void load(StorytellingState state, LoadCallback callback) {
        // Throws IllegalStateException unless the widget is UNLOADED.
        this.setWidgetState(WidgetState.LOADING);
        // READY is set only when loadContent calls back; until then the widget stays LOADING.
        this.loadContent(state, () -> this.onContentLoaded(callback));
    }

    private void onContentLoaded(LoadCallback callback) {
        // All animations are rewound to their start before the widget becomes READY. The callback
        // may be null.
        for (AnimationCallbacks animationCallbacks : this.animations.values()) {
            animationCallbacks.setCurrentTime(0L);
        }
        this.setWidgetState(WidgetState.READY);
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Sets the state of the controller on RUNNING. Should be overriden by
     * subclasses to implement specific behavior.
     */
    public void start() {
        this.setWidgetState(WidgetState.RUNNING);
    }

    /**
     * Pauses the state of the controller on PAUSED state. Should be overriden
     * by subclasses to implement specific behavior.
     */
    public void pause() {
        // Allowed only from READY or RUNNING.
        this.setWidgetState(WidgetState.PAUSED);
    }

    /**
     * Resumes the controller to RUNNING state. Should be overriden
     * by subclasses to implement specific behavior.
     */
    public void resume() {
        // Allowed from READY, PAUSED or RUNNING, like start.
        this.setWidgetState(WidgetState.RUNNING);
    }

    /**
     * Sets the widget state to READY state. At this point, the widget can be
     * started again. Should be overriden by subclasses to implement a specific
     * behavior.
     */
    public void reset() {
        // READY is accepted from any state except DESTROYED.
        this.setWidgetState(WidgetState.READY);
    }

    /**
     * Recycles the style background of the widget view, releases the view
     * resources and sets the state of the widget to UNLOADED.
     */
    public void unload() {
        // The background is recycled before releaseView, while the view is still reachable.
        if (this.widgetView != null && this.widgetView.getBackground() instanceof StyleDrawable) {
            ((StyleDrawable) this.widgetView.getBackground()).recycle();
        }
        this.releaseView();
        // UNLOADED is accepted from every state, DESTROYED included.
        this.setWidgetState(WidgetState.UNLOADED);
    }

    /**
     * Completely destroys widget (releases the widget view and parent group).
     */
    public void destroy() {
        // After this only UNLOADED is accepted, and attachView creates a fresh view because
        // widgetView is null.
        this.widgetView = null;
        this.parentGroup = null;
        this.setWidgetState(WidgetState.DESTROYED);
    }

    /**
     * Called when activity result from a startActivityForResult call.
     *
     * @param requestCode
     *            Request code for activityresult
     * @param resultCode
     *            Result code from activity result
     * @param data
     *            Intent with additionnal data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true if the enter animation of this controller or of one of its
     * parents is running.
     *
     * @return if the hierarchy of the controller is in a currently animating
     *         state
     */
    public boolean isAnimationRunning() {
        AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller = this;
        while (controller != null) {
            if (controller.getEnterAnimation().isRunning()) {
                return true;
            }
            controller = controller.getParentController();
        }
        return false;
    }

    public WidgetState getWidgetState() {
        return this.widgetState;
    }

    public boolean isSwipeEnabled() {
        return this.hasSwipeEvents;
    }

    public boolean isSwipeAllowed(boolean horizontal, int direction) {
        // A positive direction means the finger moved left or up, so it maps to swipe_left or
        // swipe_up; zero or negative maps to swipe_right or swipe_down.
        if (!this.hasSwipeEvents) {
            return false;
        }
        boolean forward = direction > 0;
        if (horizontal && forward) {
            return this.swipeEvents.get("swipe_left") != null;
        } else if (horizontal && !forward) {
            return this.swipeEvents.get("swipe_right") != null;
        } else if (!horizontal && forward) {
            return this.swipeEvents.get("swipe_up") != null;
        } else {
            return this.swipeEvents.get("swipe_down") != null;
        }
    }

    public boolean onTouchEvent(View v, MotionEvent event) {
        if (!this.isSwipeEnabled()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            // DOWN only records the start point and returns false, so other handlers still receive
            // the gesture.
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = x;
                this.touchDownY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Deltas are start minus current: moving from x 200 to x 150 gives 50, a
                // horizontal forward swipe. Equal deltas count as vertical.
                float deltaTmpX = this.touchDownX - x;
                float deltaTmpY = this.touchDownY - y;
                boolean horizontal = Math.abs(deltaTmpX) > Math.abs(deltaTmpY);
                int distance = (int) (horizontal ? deltaTmpX : deltaTmpY);
                // The distance is truncated to int and must exceed the touch slop before a swipe
                // is captured.
                boolean shouldCapture = Math.abs(distance) > this.touchSlop && this.isSwipeAllowed(horizontal, distance);
                if (shouldCapture) {
                    // Stops parent views from intercepting the rest of the gesture; released again
                    // on UP or CANCEL.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                return false;
        }
    }

    public boolean canSwipeHorizontally(int distance) {
        return this.isSwipeAllowed(true, distance);
    }

    public boolean canSwipeVertically(int distance) {
        return this.isSwipeAllowed(false, distance);
    }

    /**
     * Dispatches all {@link StorytellingAction}s contained in the given event.
     *
     * @param event
     *            User-defined event, generally tap, scroll, pinch, ...
     */
    public void dispatchEvent(STEvent event) {
        // A null event is ignored.
        if (event != null) {
            for (StorytellingAction action : event.getActions()) {
                this.dispatchAction(action);
            }
        }
    }

    /**
     * Fires the widget's event of the given type: restarts its animation and dispatches its actions.
     *
     * @param type
     *            Event type, e.g. "enter", "tap" or "swipe_left"
     */
    public void fireEvent(String type) {
        AnimationCallbacks animation = this.animations.get(type);
        if (animation != null && animation.hasKeyFrames()) {
            animation.reset();
            animation.start();
        }
        for (STEvent event : this.widget.getEvents()) {
            if (type.equals(event.getType())) {
                this.dispatchEvent(event);
            }
        }
    }

    /**
     * Hands an action to the engine if it is animated, otherwise to the stage
     * controller.
     *
     * @param action the action to dispatch.
     */
    public void dispatchAction(StorytellingAction action) {
        final StageController stage = this.engine.getStageController();
        // Dispatches are serialized on the stage controller. The cast requires the engine to be a
        // StorytellingEngineImpl.
        synchronized (stage) {
            if (action.isAnimated()) {
                ((StorytellingEngineImpl) this.engine).dispatchAction(action);
            } else {
                // The base dispatchToStage acts only when the action's stage id equals the receiver's
                // widget id, so a jump is addressed to the stage's id.
                if (action instanceof STJumpToSceneAction) {
                    // Jump actions are targeted at the stage itself
                    action.setStageId(stage.getWidget().getId());
                }
                stage.dispatchToStage(action);
            }
        }
    }

    /**
     * Passes the action up the controller chain until one controller handles it.
     *
     * @param action the action to handle.
     */
    public void handleAction(StorytellingAction action) {
        // Tries this controller, then each ancestor, stopping at the first that accepts; this
        // controller stays the source throughout and the outcome is not returned.
        if (!this.canHandleAction(this, action)) {
            AbstractWidgetController<? extends STAbstractWidget, ? extends View> controller = this.getParentController();
            while (controller != null) {
                if (controller.canHandleAction(this, action)) {
                    break;
                }
                controller = controller.getParentController();
            }
        }
    }

    /**
     * A widget is taking care of applying the right layoutParams, style,
     * rotation and alpha to the created view.
     *
     * @param createdView
     * @param parent
     */
    protected void applyLayout(View createdView, ViewGroup parent) {
        // A style background is set only when the widget has a style; rotations are set only in
        // ABSOLUTE mode and only when nonzero.
        createdView.setLayoutParams(this.createLayoutParams());
        createdView.setContentDescription(this.widget.getName());
        STStyle style = widget.getStyle();
        if (style != null) {
            StyleDrawable background = StyleDrawable.create(this.engine, style);
            ViewBackgrounds.setBackground(createdView, background);
        }

        if (this.widget.getLayoutMode() == LayoutMode.ABSOLUTE) {
            float rotateX = widget.getRotationX();
            if (rotateX != 0) {
                createdView.setRotationX(rotateX);
            }
            float rotateY = widget.getRotationY();
            if (rotateY != 0) {
                createdView.setRotationY(rotateY);
            }
            float rotateZ = widget.getRotation();
            if (rotateZ != 0) {
                createdView.setRotation(rotateZ);
            }
        }

        float alphaScale = widget.getAlpha();
        // Alpha is left at the view default when the value is 1.
        if (alphaScale != 1) {
            createdView.setAlpha(alphaScale);
        }

        this.setupTouchHandling(createdView);
    }

    /**
     * Creates the layout params for a widget. MATCH_PARENT widgets fill the
     * parent, all others get the widget's size and position.
     *
     * @return widget generic layout params
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        // MATCH_PARENT ignores the widget's position and size; every other mode, not only
        // ABSOLUTE, uses them.
        LayoutMode layoutMode = this.widget.getLayoutMode();
        ViewGroup.LayoutParams aLayoutParams;
        switch (layoutMode) {
            case MATCH_PARENT:
                aLayoutParams = new WidgetLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
                break;
            case ABSOLUTE:
            default:
                aLayoutParams = new WidgetLayoutParams(this.widget.getWidth(),
                        this.widget.getHeight(), this.widget.getLeft(),
                        this.widget.getTop());
                break;
        }
        return aLayoutParams;
    }

    /**
     * Resets the calculated X,Y offsets of the widget view. Should be called
     * before any call to {@link #measure(View, int, int)}.
     */
    protected void resetOffsets() {
        this.offsets[0] = 0;
        this.offsets[1] = 0;
    }

    protected void setupTouchHandling(View view) {
        // The flag is reset on each call, but swipeEvents keeps earlier entries; a later event of
        // the same type replaces the earlier one.
        this.hasSwipeEvents = false;
        List<STEvent> events = this.widget.getEvents();
        for (int i = 0; i < events.size(); ++i) {
            STEvent event = events.get(i);
            String eventName = event.getType();
            if ("swipe_down".equals(eventName)
                    || "swipe_left".equals(eventName)
                    || "swipe_right".equals(eventName)
                    || "swipe_up".equals(eventName)) {
                this.hasSwipeEvents = true;
                this.swipeEvents.put(eventName, event);
            }
        }
        // A touch listener is attached only when at least one swipe event exists.
        if (this.hasSwipeEvents) {
            this.attachTouchListener(view);
        }
    }

    protected void attachTouchListener(View view) {
        view.setOnTouchListener(new SwipeTouchListener(this, this.swipeEvents, this.touchSlop));
    }

    protected void applyBackgroundScale(float scale) {
        if (this.widgetView != null) {
            Drawable background = this.widgetView.getBackground();
            if (background instanceof StyleDrawable) {
                ((StyleDrawable) background).setScale(scale);
            }
        }
    }

    protected void applyPivot(float scale) {
        // The pivot is skipped without a view, while the enter animation runs, or outside ABSOLUTE
        // mode.
        boolean hasView = this.widgetView != null;
        boolean notAnimating = !this.getEnterAnimation().isRunning();
        boolean isAbsolute = this.widget.getLayoutMode() == LayoutMode.ABSOLUTE;

        if (hasView && notAnimating && isAbsolute) {
            // Width 200, scale 2 and anchor 0.5 give a pivot of 200.
            float scaledWidth = this.widget.getWidth() * scale;
            float scaledHeight = this.widget.getHeight() * scale;
            float percentX = this.widget.getAnchorX();
            float percentY = this.widget.getAnchorY();
            this.widgetView.setPivotX(scaledWidth * percentX);
            this.widgetView.setPivotY(scaledHeight * percentY);
        }
    }

    /**
     * Validation runs before assignment, so a rejected transition throws and leaves the state
     * unchanged. Synchronized on this controller.
     */
    public synchronized void setWidgetState(WidgetState state) {
        logger.trace("{}{}@{}\tsetWidgetState[currentState={}, newState={}]", this.getIndent(),
                this.getClass().getSimpleName(), Integer.toHexString(this.hashCode()), this.widgetState, state);
        this.validateStateTransition(state);
        this.widgetState = state;
    }

    /**
     * Hands an action that targets this widget to the nearest stage controller
     * in the hierarchy.
     *
     * @param action
     *            The StorytellingAction to dispatch.
     */
    protected boolean dispatchToStage(StorytellingAction action) {
        logger.trace("{}{}\n{}\tdispatchStorytellingAction[action={}]", this.getIndent(),
                this.getClass().getSimpleName(), this.getIndent(), action);

        // Only an action addressed to this widget's id is handled. The search starts at this
        // controller, so a stage dispatches to itself; returns false when no stage is found.
        if (this.getWidget().getId().equals(action.getStageId())) {
            AbstractWidgetController<? extends STAbstractWidget, ? extends View> root = this;
            while (root != null) {
                if (root instanceof StageController) {
                    ((StageController) root).dispatchStageAction(action, this);
                    // Reports whether the action is still enabled after the stage handled it.
                    return action.isEnabled();
                }
                root = root.getParentController();
            }
        }
        return false;

    }

    @Override
    public String toString() {
        return "AbstractWidgetController{" +
                "mWidget=" + this.widget +
                ", mWidgetState=" + this.widgetState +
                '}';
    }

    /**
     * Subclasses implement the loading of the widget content here.
     *
     * @param callback
     *            The callback should be invoked once the loading has finished.
     */
    protected abstract void loadContent(@Nullable StorytellingState state, WidgetStateCallback callback);

    protected abstract V createView(ViewGroup parent);

    /**
     * Releases the resources associated with the view returned from
     * {@link #createView(ViewGroup)}.
     */
    protected abstract void releaseView();

    protected String getIndent() {
        // One tab per ancestor, used to indent trace logs; a root controller gets an empty string.
        AbstractWidgetController root = this.parentController;
        StringBuilder builder = new StringBuilder(10);
        while (root != null) {
            builder.append("\t");
            root = root.getParentController();
        }
        return builder.toString();
    }

    private void initAnimations() {
        // Each event gets one animation built from its keyframe actions only; an event without
        // keyframes still gets an empty one. A repeated event type replaces the earlier animation.
        for (STEvent event : this.widget.getEvents()) {
            String eventId = event.getType();
            List<STKeyFrameAnimation> animationFrames = new ArrayList<STKeyFrameAnimation>();
            List<StorytellingAction> storytellingActions = event.getActions();
            int actionCount = storytellingActions.size();
            for (int i = 0; i < actionCount; ++i) {
                StorytellingAction action = storytellingActions.get(i);
                if (action instanceof STKeyFrameAnimation) {
                    animationFrames.add((STKeyFrameAnimation) action);
                }
            }
            this.animations.put(eventId,
                    WidgetAnimation.create(this.engine, this.widget, animationFrames, eventId));
        }
        // Guarantees an "enter" entry, which getEnterAnimation, applyPivot and isAnimationRunning
        // rely on.
        if (!this.animations.containsKey("enter")) {
            this.animations.put("enter",
                    WidgetAnimation.create(this.engine, this.widget, Collections.<STKeyFrameAnimation>emptyList(), "enter"));
        }
    }

    private void validateStateTransition(WidgetState newState) {
        // Validate the state of this widget
        //Only UNLOADED state is accepted once destroyed
        if (this.widgetState == WidgetState.DESTROYED && newState != WidgetState.UNLOADED) {
            throw new IllegalStateException("Cannot switch state when already destroyed. Wanted to switch to " + newState);
        }

        // States other than LOADING, RUNNING and PAUSED are unchecked here beyond the DESTROYED
        // rule.
        switch (newState) {
            case LOADING:
                if (this.widgetState != WidgetState.UNLOADED) {
                    throw new IllegalStateException("Can only load from UNLOADED state, current state " + this.widgetState);
                }
                break;
            case RUNNING:
                // RUNNING from RUNNING is allowed, so repeated start or resume calls do not throw.
                if (this.widgetState != WidgetState.RUNNING && this.widgetState != WidgetState.READY
                        && this.widgetState != WidgetState.PAUSED) {
                    throw new IllegalStateException(
                            "Can only start from READY or PAUSED or RUNNING state, current state " + this.widgetState);
                }
                break;
            case PAUSED:
                if (this.widgetState != WidgetState.RUNNING && this.widgetState != WidgetState.READY) {
                    throw new IllegalStateException(
                            "Can only pause from READY or RUNNING state, current state " + this.widgetState);
                }
                break;
            default:
                break;
        }
    }

    public boolean canAnimate() {
        return true;
    }

    public void onEnterState(StorytellingState enterState) {

    }

    public void onExitState(StorytellingState exitState) {

    }

    public void applyState(StorytellingState state) {
        // Subclasses fill enterState in onEnterState; it is stored under the widget id only when
        // non-empty, so unchanged widgets add no entry.
        if (this.canAnimate()) {
            StorytellingState enterState = new StorytellingState();
            this.onEnterState(enterState);
            if (!enterState.isEmpty()) {
                String widgetId = this.widget.getId();
                state.putState(widgetId, enterState);
            }
        }
    }

    @Override
    public void onStorytellingAction(StorytellingAction action) {
        logger.trace("{}{}\n{}\tonStorytellingAction[action={}]", this.getIndent(),
                this.getClass().getSimpleName(), this.getIndent(), action);
        // Only script actions are handled here: the script runs without arguments, then listeners
        // are notified. Other actions are ignored.
        if (action instanceof STScriptAction) {
            String script = ((STScriptAction) action).getScript();
            this.engine.getConfig().getScriptBridge().executeJsFunction(script, new Object[0]);
            action.notifyListeners();
        }
    }

    public boolean consumesAction(StorytellingAction action) {
        return false;
    }

    public void setBounds(Rect bounds) {
        this.onBoundsChanged(bounds);
    }

    public void onBoundsChanged(Rect bounds) {
    }

    /**
     * Tells whether or not this controller can handle a given action.
     *
     * @param source controller the action comes from.
     * @param action to handle.
     * @return true if this controller can handle the action, false else.
     */
    protected boolean canHandleAction(AbstractWidgetController<? extends STAbstractWidget, ? extends View> source,
                                      StorytellingAction action) {
        // The default ignores the source and defers to consumesAction, which returns false.
        return this.consumesAction(action);
    }
}
