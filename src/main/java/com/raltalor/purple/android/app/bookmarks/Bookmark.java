/*
 * Parcelable reading position, created by BookmarkManager.createBookmark and filled through the
 * setters. The getters read it back; the content id and name come from the issue setters, and the
 * state data comes from setState.
 */
package com.raltalor.purple.android.app.bookmarks;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;

import javax.annotation.Nullable;

/**
 * A stored reading position: an issue (content id) and one of its pages (content index).
 */
public interface Bookmark extends Parcelable {

    /** The issue id, set by setIssueId. */
    String getContentId();

    /** The issue name, set by setIssueName. */
    String getContentName();

    /** The header the bookmark is listed under. */
    String getSection();

    String getTitle();

    int getContentIndex();

    String getContentTitle();

    /**
     * The thumbnail is available as a Bitmap or as a file path, and either may be null.
     */
    @Nullable
    Bitmap getThumbnail();

    @Nullable
    String getThumbnailPath();

    /** The reader state, set by setState. */
    @Nullable
    byte[] getStateData();

    @Nullable
    Bundle getMetadata();

    void setPublicationId(String publicationId);

    void setIssueId(String issueId);

    void setIssueName(String issueName);

    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setContentIndex(int contentIndex);

    void setContentTitle(String contentTitle);

    void setState(byte[] state);

    void setThumbnailFile(File thumbnailFile);

    void setThumbnail(Bitmap thumbnail);
}
