/*
 * Names the three places a jumped-to element can land in the visible area and parses them from
 * text.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import javax.annotation.Nullable;

/**
 * Where a jumped-to element ends up in the visible area.
 */
public enum JumpToElementAlignment {
    TOP, CENTER, BOTTOM;

    /**
     * "top", "center" or "bottom" in any case; null and unknown values give TOP.
     */
    public static JumpToElementAlignment parse(@Nullable final String value) {
        // equalsIgnoreCase returns false for null, so a null value falls through to TOP; "Center"
        // matches CENTER.
        for (JumpToElementAlignment alignment : values()) {
            if (alignment.name().equalsIgnoreCase(value)) {
                return alignment;
            }
        }
        return TOP;
    }
}
