package com.raltalor.purple.android.presenter.storytelling;

import android.view.View;

/**
 * Click listener that captures a view at creation and forwards both it and the clicked view.
 */
final class ViewClickListener implements View.OnClickListener {
    private final View view;

    private ViewClickListener(View view) {
        this.view = view;
    }

    public static View.OnClickListener create(View view) {
        return new ViewClickListener(view);
    }

    @Override
    public void onClick(View clickedView) {
        // The captured view may differ from the view that was clicked, so both are passed on.
        StorytellingFragment.access$11500(view, clickedView);
    }
}
