package com.raltalor.purple.android.presenter.storytelling;

import android.view.View;

/**
 * Click listener that forwards clicks to the fragment together with the clicked view.
 */
final class FragmentClickListener implements View.OnClickListener {
    private final StorytellingFragment fragment;

    private FragmentClickListener(StorytellingFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(StorytellingFragment fragment) {
        return new FragmentClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Only the fragment and the clicked view are passed on. No other state is captured here.
        StorytellingFragment.access$11600(fragment, view);
    }
}
