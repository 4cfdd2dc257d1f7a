/*
 * Receives storytelling actions raised by widgets, through two methods that each take one action.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

public interface WidgetActionHandler {

    void handleAction(StorytellingAction action);

    void onStorytellingAction(StorytellingAction action);
}
