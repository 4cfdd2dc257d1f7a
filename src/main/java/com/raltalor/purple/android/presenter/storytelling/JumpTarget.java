/*
 * Holds a piece of text and an optional alignment. Instances come only from the static factory,
 * which returns null for null or empty text, so callers can treat a missing target as absent.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import javax.annotation.Nullable;

public class JumpTarget {

    @Nullable
    public static JumpTarget of(@Nullable String text, @Nullable JumpToElementAlignment alignment) {
        return TextUtils.isEmpty(text) ? null : new JumpTarget(text, alignment);
    }

    private final String text;

    private final JumpToElementAlignment alignment;

    private JumpTarget(String text, JumpToElementAlignment alignment) {
        this.text = text;
        this.alignment = alignment;
    }

    public String getText() {
        return text;
    }

    public JumpToElementAlignment getAlignment() {
        return alignment;
    }
}
