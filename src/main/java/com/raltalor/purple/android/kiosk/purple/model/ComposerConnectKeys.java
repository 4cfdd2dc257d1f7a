/*
 * Builds and splits content keys; every reading method reduces to toIssueKey.
 */
package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Content keys of the form "publicationKey/issueKey". A key without a publication part is a plain
 * issue key.
 */
public final class ComposerConnectKeys {

    private static final String SEPARATOR = "/";

    private ComposerConnectKeys() {
    }

    public static String createKey(String publicationKey, String issueKey) {
        // A null part is concatenated as the text null.
        return publicationKey + SEPARATOR + issueKey;
    }

    /**
     * The part after the last separator, or the whole key when it has none.
     */
    public static String toIssueKey(String key) {
        // lastIndexOf gives -1 without a separator, so substring(0) returns the whole key; with
        // several separators only the last part is kept, e.g. "a/b/c" gives "c".
        return key.substring(key.lastIndexOf(SEPARATOR) + 1);
    }

    /**
     * The remote issue id a content package id stands for.
     */
    public static String toRemoteId(String contentId) {
        return toIssueKey(contentId);
    }

    /**
     * The plain issue key under which older content (and its bookmarks) was stored.
     */
    public static String normalizeContentId(String contentId) {
        return toIssueKey(contentId);
    }
}
