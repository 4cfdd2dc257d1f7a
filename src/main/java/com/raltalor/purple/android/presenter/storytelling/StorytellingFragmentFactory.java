/*
 * Contract for building storytelling fragments: a content fragment from content identifiers and
 * display options, a content loader fragment for an issue, and a StorytellingFragment from engine
 * arguments. The storytelling module binds it as a singleton to
 * DefaultStorytellingFragmentFactory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.app.Fragment;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineArguments;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

public interface StorytellingFragmentFactory {

    Fragment createFragment(
        String contentId,
        int contentVersion,
        String contentAlias,
        String contentName,
        ContentBundle contentBundle,
        boolean disableTocButton,
        TocStyle tocStyle,
        boolean pageLabelsEnabled
    );

    @CheckReturnValue
    BaseContentLoaderFragment<?, ?> createContentLoaderFragment(@Nonnull IssueBase issue);

    @CheckReturnValue
    StorytellingFragment createStorytellingFragment(@Nonnull StorytellingEngineArguments args);

}
