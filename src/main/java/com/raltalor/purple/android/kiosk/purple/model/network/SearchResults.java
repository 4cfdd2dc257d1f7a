/*
 * Holds the search answer as a list of issue hits. It writes itself into a parcel as a single Gson
 * JSON string, and CREATOR parses that string back into a new object graph. Transient links, such
 * as an issue hit's Issue and a page hit's owner, do not survive that trip and must be attached
 * again by the reader.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the search server: the issues with hits, each with its pages. Parcelled as that
 * JSON.
 */
public class SearchResults implements Parcelable {

    private List<IssueSearchResult> issueResults = new ArrayList<>();

    public List<IssueSearchResult> getIssueResults() {
        return issueResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<SearchResults> CREATOR = new Creator<SearchResults>() {
        @Override
        public SearchResults createFromParcel(final Parcel source) {
            return new Gson().fromJson(source.readString(), SearchResults.class);
        }

        @Override
        public SearchResults[] newArray(final int size) {
            return new SearchResults[size];
        }
    };
}
