package com.raltalor.purple.storytellingengine.android.widget.animation;

import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;

/**
 * Widget animation lifecycle hooks. Each call receives the widget it concerns.
 */
public interface WidgetAnimationCallback {

    void onAttached(STAbstractWidget widget);

    void onDetached(STAbstractWidget widget);

    void onEntered(STAbstractWidget widget);

    void onExited(STAbstractWidget widget);
}
