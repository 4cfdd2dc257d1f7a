/*
 * Turns the generic hooks of AbstractWidgetController into simpler steps that subclasses override,
 * and keeps track of paused animations. The final overrides send loading to prepare, release to
 * cancelPendingMessages and then release, and layout to configureView. pause records which
 * animations it stopped so that resume restarts only those. reset drops that record.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.widget.animation.AnimationCallbacks;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Base of the widget controllers: loading is prepare, releasing is cancelPendingMessages and release,
 * layout is configureView; pausing pauses the running animations and resuming resumes them. A clickable
 * widget fires its "tap" event on a click.
 */
public abstract class WidgetController extends AbstractWidgetController<STAbstractWidget, View> {

    /**
     * Holds only the animations that were running at pause time; resume and reset empty it so that
     * none is resumed twice or after a reset.
     */
    private final List<AnimationCallbacks> pausedAnimations = new ArrayList<>();

    protected WidgetController(StorytellingEngine engine, STAbstractWidget widget,
                               @Nullable AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected final void loadContent(@Nullable StorytellingState state, WidgetStateCallback callback) {
        // Final, so subclasses load only through prepare.
        prepare(state, callback);
    }

    @Override
    protected final void releaseView() {
        // Pending work is cancelled before release runs.
        cancelPendingMessages();
        release();
    }

    @Override
    protected final void applyLayout(View createdView, ViewGroup parent) {
        configureView(createdView, parent);
    }

    protected void configureView(View view, ViewGroup parent) {
        // The base layout is applied first, and the click listener is set after it.
        super.applyLayout(view, parent);
        if (widget instanceof STClickableWidget) {
            // The first "tap" event found is enough, because the listener fires events by type,
            // not by instance.
            for (STEvent event : widget.getEvents()) {
                if ("tap".equals(event.getType())) {
                    view.setOnClickListener(v -> fireEvent("tap"));
                    break;
                }
            }
        }
    }

    /**
     * Loads the widget content from the state (may be null), then calls the callback.
     */
    protected void prepare(@Nullable StorytellingState state, WidgetStateCallback callback) {
        // The default has nothing to load and reports ready at once; an override must still call
        // onPrepared when it is done.
        callback.onPrepared();
    }

    protected void cancelPendingMessages() {
    }

    protected void release() {
    }

    /**
     * The default keeps no state; overrides write and read their own.
     */
    public void saveState(StorytellingState state) {
    }

    public void restoreState(StorytellingState state) {
    }

    @Override
    public void pause() {
        for (AnimationCallbacks animation : getAnimations()) {
            if (animation.isRunning()) {
                animation.pause();
                pausedAnimations.add(animation);
            }
        }
        super.pause();
    }

    @Override
    public void resume() {
        for (AnimationCallbacks animation : pausedAnimations) {
            animation.resume();
        }
        // Cleared after resuming, so a second resume does nothing to these animations.
        pausedAnimations.clear();
        super.resume();
    }

    @Override
    public void reset() {
        // The record is dropped before resetting, so a later resume cannot restart an animation
        // that was reset.
        pausedAnimations.clear();
        for (AnimationCallbacks animation : getAnimations()) {
            animation.reset();
        }
        super.reset();
    }
}
