/*
 * Spinner adapter whose entries and count come from KioskFragment. Positions before
 * getMyIssuesIndex are reserved for the "my issues" and "all publications" entries; the rest map
 * to publication titles shifted by that index.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;

/**
 * Entries of the publication spinner, in the order KioskFragment reads the positions: "my issues"
 * (all publications mode), then "all publications" (the combined list), then one entry per
 * publication.
 */
public class PublicationSpinnerAdapter extends BaseAdapter {

    private final KioskFragment fragment;

    private final boolean showAllPublications;

    private final boolean showPublicationsWithoutIssues;

    private final boolean showMyPublications;

    /**
     * MIN_VALUE stands for "nothing selected yet", since no position is negative.
     */
    private int selectedIndex = Integer.MIN_VALUE;

    public PublicationSpinnerAdapter(KioskFragment fragment, boolean showAllPublications, boolean showPublicationsWithoutIssues, boolean showMyPublications) {
        this.fragment = fragment;
        this.showAllPublications = showAllPublications;
        this.showPublicationsWithoutIssues = showPublicationsWithoutIssues;
        this.showMyPublications = showMyPublications;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The fragment's my-issues index gives the number of leading fixed entries. Publication
        // entries are added only when showMyPublications is set; for example, index 2 and 5 issues
        // give 7.
        int count = fragment.getMyIssuesIndex();
        if (showMyPublications) {
            count += fragment.getIssueCount();
        }
        return count;
    }

    @Override
    public String getItem(int position) {
        // The first fixed entry appears only when all publications are shown.
        if (showAllPublications && position == 0) {
            return fragment.getString(R.string.kiosk_my_issues);
        }
        // Checked after the my-issues case, so when both apply at position 0 the my-issues label
        // wins.
        if (showPublicationsWithoutIssues && position == fragment.getFirstPublicationIndex()) {
            return fragment.getString(R.string.kiosk_all_publications);
        }
        // The position is shifted by the leading entries; for example, with a my-issues index of
        // 2, position 4 asks for title 2.
        return fragment.getIssueTitle(position - fragment.getMyIssuesIndex());
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable when the entries change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View bindView(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as a TextView without checking which layout it came from.
        final TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
