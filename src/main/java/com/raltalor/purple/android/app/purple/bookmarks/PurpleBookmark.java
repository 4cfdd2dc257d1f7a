/*
 * Stores a bookmark in the bookmarks table through ORMLite and carries it between components as a
 * Parcelable. The persisted fields and the parcel hold the same ten values. The in-memory
 * thumbnail bitmap belongs to neither and is set only through setThumbnail or setThumbnailFile.
 * The setters named after issues write the content fields, so the issue id and name are what
 * getContentId and getSection return.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.raltalor.purple.android.app.bookmarks.Bookmark;

import java.io.File;

import javax.annotation.Nullable;

/**
 * A bookmark row: a page (column {@code page}) of an issue (column {@code content_id}) with the
 * titles shown in the bookmark list, the reader state and the path of the stored thumbnail. The
 * thumbnail bitmap itself is not stored here; PurpleBookmarkManager writes it to a file. The
 * bookmark is listed under the name of its issue.
 */
@DatabaseTable(tableName = "bookmarks")
public class PurpleBookmark implements Bookmark {

    /**
     * Lets Android rebuild bookmarks from a parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<PurpleBookmark> CREATOR = new Parcelable.Creator<PurpleBookmark>() {
        @Override
        public PurpleBookmark createFromParcel(Parcel in) {
            return new PurpleBookmark(in);
        }

        @Override
        public PurpleBookmark[] newArray(int size) {
            return new PurpleBookmark[size];
        }
    };

    /**
     * Generated by the database on insert; null for a bookmark that has not been stored yet.
     */
    @DatabaseField(generatedId = true)
    Long id;

    @DatabaseField(columnName = "content_id")
    String contentId;

    @DatabaseField(columnName = "publication_id")
    String publicationId;

    @DatabaseField(columnName = "content_name")
    String contentName;

    @DatabaseField
    String title;

    @DatabaseField
    String subtitle;

    /**
     * Page number within the issue; BookmarkComparator sorts by it after section and issue.
     */
    @DatabaseField(columnName = "page")
    int contentIndex;

    @DatabaseField(columnName = "content_title")
    String contentTitle;

    @DatabaseField(columnName = "thumbnail_path")
    String thumbnailPath;

    /**
     * Reader state stored as a byte array column and handed back exactly as it was given.
     */
    @DatabaseField(columnName = "state", dataType = DataType.BYTE_ARRAY)
    byte[] stateData;

    /**
     * Neither stored nor parcelled, so a bookmark loaded from the database or from a parcel has no
     * bitmap until one is set.
     */
    @Nullable
    private Bitmap thumbnail;

    public PurpleBookmark() {
        // for ORMLite
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every following field.
     */
    PurpleBookmark(Parcel in) {
        // readValue restores a null id, which readLong could not do.
        id = (Long) in.readValue(Long.class.getClassLoader());
        contentId = in.readString();
        publicationId = in.readString();
        contentName = in.readString();
        title = in.readString();
        subtitle = in.readString();
        contentIndex = in.readInt();
        contentTitle = in.readString();
        thumbnailPath = in.readString();
        // createByteArray gives null when null was written, so a bookmark without state stays
        // without it.
        stateData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(contentId);
        dest.writeString(publicationId);
        dest.writeString(contentName);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(contentIndex);
        dest.writeString(contentTitle);
        dest.writeString(thumbnailPath);
        dest.writeByteArray(stateData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getContentId() {
        return contentId;
    }

    @Override
    public String getContentName() {
        return contentName;
    }

    @Override
    public String getSection() {
        // The issue name doubles as the section, so the list groups bookmarks by issue.
        return contentName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getContentIndex() {
        return contentIndex;
    }

    @Override
    public String getContentTitle() {
        return contentTitle;
    }

    @Nullable
    @Override
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Nullable
    @Override
    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Nullable
    @Override
    public byte[] getStateData() {
        return stateData;
    }

    /**
     * No metadata is stored with a bookmark.
     */
    @Nullable
    @Override
    public Bundle getMetadata() {
        return null;
    }

    @Override
    public void setPublicationId(String publicationId) {
        this.publicationId = publicationId;
    }

    @Override
    public void setIssueId(String issueId) {
        // The issue id is stored as the content id, which BookmarkComparator sorts by after the
        // section.
        this.contentId = issueId;
    }

    @Override
    public void setIssueName(String issueName) {
        this.contentName = issueName;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    @Override
    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    @Override
    public void setState(byte[] state) {
        this.stateData = state;
    }

    /**
     * Takes the image of the file as thumbnail, so the stored copy outlives the content's file.
     */
    @Override
    public void setThumbnailFile(File thumbnailFile) {
        // BitmapFactory returns null for a file it cannot decode, which leaves the bookmark with
        // no thumbnail; the path field is not changed here.
        this.thumbnail = BitmapFactory.decodeFile(thumbnailFile.getAbsolutePath());
    }

    @Override
    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Only this setter changes thumbnailPath; setThumbnail and setThumbnailFile leave it alone.
     */
    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
