/*
 * Click handler for an issue row's workspace button. It keeps the row's IssueViewHolder and
 * IssueEntry, and on click calls onWorkspaceSelected with that entry on the holder's
 * PurpleManagerIssuesFragment. IssueViewHolder attaches it only to issues that have a workspace.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;

final class OpenWorkspaceClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final IssueViewHolder viewHolder, final IssueEntry entry) {
        return new OpenWorkspaceClickListener(viewHolder, entry);
    }

    private final IssueViewHolder viewHolder;
    private final IssueEntry entry;

    private OpenWorkspaceClickListener(final IssueViewHolder viewHolder, final IssueEntry entry) {
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public void onClick(final View v) {
        viewHolder.fragment.onWorkspaceSelected(entry);
    }
}
