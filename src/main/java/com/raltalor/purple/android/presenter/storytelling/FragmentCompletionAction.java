/*
 * Rx completion callback that sets the fragment's logSubscription field to null once the stream
 * completes, so the fragment no longer keeps a reference to the ended subscription.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action0;

/**
 * Completion action that clears the fragment's finished log subscription.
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
        fragment.logSubscription = null;
    }
}
