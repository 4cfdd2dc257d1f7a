/*
 * A data holder for one page of a content bundle, filled by Gson from JSON and read only through
 * getters. It is parcelled by writing itself as one JSON string and read back by parsing that
 * string. Every non-transient field travels this way, and the field names serve as the JSON keys.
 */
package com.raltalor.purple.android.commons.bundle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import javax.annotation.Nullable;

/**
 * One content (page) of a bundle. Its url and thumbnailPath are paths inside the package.
 */
public class Content implements Parcelable {

    /**
     * Field names are the JSON keys for both the bundle JSON and the parcel, so renaming a field
     * stops it from being read from that JSON.
     */
    private String id;

    private String alias;

    private String label;

    private String title;

    private String section;

    private String issueTitle;

    private String issueSubtitle;

    private String url;

    private String thumbnailPath;

    private String storytellingId;

    private int number;

    /**
     * The ordinal of the content in the bundle.
     */
    private int index;

    /**
     * Stays null when the JSON has no entry for it, because Gson leaves absent fields at their
     * defaults.
     */
    @Nullable
    private SharingProperties sharingProperties;

    /**
     * Shown outside the pager, over it.
     */
    private boolean excluded;

    /**
     * Not shown as a pager page.
     */
    private boolean hidden;

    private boolean preview;

    public String getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getIssueTitle() {
        return issueTitle;
    }

    public String getIssueSubtitle() {
        return issueSubtitle;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getStorytellingId() {
        return storytellingId;
    }

    public int getNumber() {
        return number;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public SharingProperties getSharingProperties() {
        return sharingProperties;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPreview() {
        return preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the fields by reflection into a single string; flags are ignored.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            // Must mirror writeToParcel with one readString holding the JSON; fields missing from
            // it keep Java defaults (null, 0, false).
            return new Gson().fromJson(source.readString(), Content.class);
        }

        @Override
        public Content[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Content[size];
        }
    };
}
