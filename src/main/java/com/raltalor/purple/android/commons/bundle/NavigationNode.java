/*
 * Plain data for one table-of-contents entry: display texts, a thumbnail path and two ways to find
 * the target content.
 */
package com.raltalor.purple.android.commons.bundle;

/**
 * An entry of the table of contents, pointing at a content.
 */
public class NavigationNode {

    private String title;

    private String subtitle;

    private String description;

    private String section;

    /**
     * Path of the thumbnail inside the package.
     */
    private String thumbnail;

    /**
     * Page number as printed, e.g. "12".
     */
    private String pageNumber;

    /**
     * The id form of the target, as searched by Index.getContentById(String); pageIndex gives the
     * ordinal form.
     */
    private String contentId;

    /**
     * Ordinal of the content the entry points at.
     */
    private int pageIndex;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getSection() {
        return section;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Matches the ordinal that Index.getContent(int) looks up, which is neither a list position
     * nor the printed pageNumber text.
     */
    public int getPageIndex() {
        return pageIndex;
    }
}
