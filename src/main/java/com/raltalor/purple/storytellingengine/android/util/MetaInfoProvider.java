/*
 * Builds a fresh StorytellingMetaInfo from a widget's page version on every call; nothing is
 * cached.
 */
package com.raltalor.purple.storytellingengine.android.util;

import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.StorytellingMetaInfo;

public final class MetaInfoProvider {

    private MetaInfoProvider() {
    }

    /**
     * The meta info of the page the widget was loaded from (its format version).
     */
    public static StorytellingMetaInfo getMetaInfo(final STAbstractWidget widget) {
        // A null version becomes "0" in the StorytellingMetaInfo constructor, so comparisons still
        // work.
        return new StorytellingMetaInfo(widget.getVersion());
    }
}
