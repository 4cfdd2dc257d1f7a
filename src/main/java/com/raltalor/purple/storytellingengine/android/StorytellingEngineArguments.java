/*
 * Base for fragment arguments with no values of its own. The bundle constructor reads nothing, and
 * toBundle always returns a new empty Bundle, so subclasses add theirs.
 */
package com.raltalor.purple.storytellingengine.android;

import android.os.Bundle;

/**
 * Arguments of a BaseStorytellingFragment; subclasses add their values to the bundle.
 */
public class StorytellingEngineArguments {

    public StorytellingEngineArguments() {
    }

    public StorytellingEngineArguments(final Bundle bundle) {
    }

    public Bundle toBundle() {
        return new Bundle();
    }
}
