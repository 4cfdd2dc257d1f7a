/*
 * Rx next-handler bound to one StorytellingFragment.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;

import java.util.List;

import rx.functions.Action1;

/**
 * Shows each emitted list of log messages in the fragment's missing-fonts dialog.
 */
final class FragmentItemsCallback implements Action1 {
    private final StorytellingFragment fragment;

    private FragmentItemsCallback(StorytellingFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(StorytellingFragment fragment) {
        return new FragmentItemsCallback(fragment);
    }

    @Override
    public void call(Object value) {
        // The cast is unchecked, so each emitted list is passed on without checking that its
        // elements are log messages.
        fragment.showMissingFontsDialog((List<StorytellingLog.LogMessage>) value);
    }
}
