/*
 * Immutable pair of coordinates; any int is accepted, so negative or off-screen values pass
 * through unchanged.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

/**
 * Position of the table of contents popup in the window, in pixels.
 */
public class TocPosition {

    private final int x;

    private final int y;

    public TocPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
