/*
 * Holds the public URL and the accompanying text for sharing a content. Either can be null on its
 * own, and the getters return them as held.
 */
package com.raltalor.purple.android.commons.bundle;

import javax.annotation.Nullable;

/**
 * How a content is shared: its public URL and a text to go with it.
 */
public class SharingProperties {

    @Nullable
    private String url;

    @Nullable
    private String text;

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public String getText() {
        return text;
    }
}
