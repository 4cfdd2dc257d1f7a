package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import rx.functions.Action1;

/**
 * Delivers each emitted list of text lines to the fragment through access$11700.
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
        // The cast to a list of CharSequence is unchecked. Wrong elements fail only when they are
        // read.
        StorytellingFragment.access$11700(fragment, (List<CharSequence>) value);
    }
}
