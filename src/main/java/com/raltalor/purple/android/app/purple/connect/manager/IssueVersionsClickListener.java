/*
 * Click handler for an issue row's versions button. It keeps the row's IssueViewHolder and its
 * IssueEntry, and on click calls onIssueSelected with that entry on the holder's
 * PurpleManagerIssuesFragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;

final class IssueVersionsClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final IssueViewHolder viewHolder, final IssueEntry entry) {
        return new IssueVersionsClickListener(viewHolder, entry);
    }

    private final IssueViewHolder viewHolder;
    private final IssueEntry entry;

    private IssueVersionsClickListener(final IssueViewHolder viewHolder, final IssueEntry entry) {
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public void onClick(final View v) {
        // The entry is the one bound when the listener was created.
        viewHolder.fragment.onIssueSelected(entry);
    }
}
