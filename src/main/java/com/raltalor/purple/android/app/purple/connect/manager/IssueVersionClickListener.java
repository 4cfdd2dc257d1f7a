/*
 * Click handler for a version row's view button. It holds the row's view holder and the bound
 * IssueVersionEntry, and on click passes that entry to onVersionSelected on the holder's
 * PurpleManagerIssueVersionsFragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;

final class IssueVersionClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final IssueVersionViewHolder viewHolder, final IssueVersionEntry entry) {
        return new IssueVersionClickListener(viewHolder, entry);
    }

    private final IssueVersionViewHolder viewHolder;
    private final IssueVersionEntry entry;

    private IssueVersionClickListener(final IssueVersionViewHolder viewHolder, final IssueVersionEntry entry) {
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public void onClick(final View v) {
        // The fragment is read from the holder at click time.
        viewHolder.fragment.onVersionSelected(entry);
    }
}
