/*
 * Lets a listener follow a widget's animation through start, resume, pause and finish, with the
 * affected STAbstractWidget passed to each event.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;

public interface WidgetAnimationCallback {

    void onStarted(STAbstractWidget widget);

    void onResumed(STAbstractWidget widget);

    void onPaused(STAbstractWidget widget);

    void onFinished(STAbstractWidget widget);
}
