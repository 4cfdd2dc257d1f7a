/*
 * Every scroll callback calls updateRefreshAndPromo with false, whatever dx and dy are.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.v7.widget.RecyclerView;

/**
 * Lets the promo and the pull-to-refresh follow the grid's scrolling.
 */
final class IssuesScrollListener extends RecyclerView.OnScrollListener {

    private final KioskFragment fragment;

    IssuesScrollListener(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        fragment.updateRefreshAndPromo(false);
    }
}
