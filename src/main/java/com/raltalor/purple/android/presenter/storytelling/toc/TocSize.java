/*
 * Immutable width and height; the constructor accepts any int, including zero or negative values,
 * and stores it unchanged.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

/**
 * Size of the table of contents popup in pixels.
 */
public class TocSize {

    private final int width;

    private final int height;

    public TocSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
