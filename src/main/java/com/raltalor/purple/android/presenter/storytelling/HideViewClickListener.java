/*
 * Hides one fixed view when any view it is attached to is clicked.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.view.View;

/**
 * Click listener that hides the view captured at creation (the preview overlay on cancel).
 */
final class HideViewClickListener implements View.OnClickListener {
    private final View view;

    private HideViewClickListener(View view) {
        this.view = view;
    }

    /**
     * Each call makes a new listener. Hiding sets GONE, so the view also gives up its layout
     * space.
     */
    public static View.OnClickListener create(View view) {
        return new HideViewClickListener(view);
    }

    @Override
    public void onClick(View clickedView) {
        // The captured view may differ from the view that was clicked; the captured one is hidden.
        view.setVisibility(View.GONE);
    }
}
