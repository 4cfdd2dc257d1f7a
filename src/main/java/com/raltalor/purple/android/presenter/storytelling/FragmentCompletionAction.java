package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action0;

/**
 * Completion action that passes the fragment to access$11400.
 */
final class FragmentCompletionAction implements Action0 {
    private final StorytellingFragment fragment;

    private FragmentCompletionAction(StorytellingFragment fragment) {
        this.fragment = fragment;
    }

    public static Action0 create(StorytellingFragment fragment) {
        return new FragmentCompletionAction(fragment);
    }

    @Override
    public void call() {
        // Runs once per subscription it is attached to, when the stream completes.
        StorytellingFragment.access$11400(fragment);
    }
}
