/*
 * Click handler for a workspace version row's open button. It holds the row's
 * WorkspaceVersionViewHolder and WorkspaceVersionEntry, and on click passes that entry to
 * onVersionSelected on the holder's PurpleManagerWorkspaceFragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.view.View;

import com.raltalor.purple.android.app.purple.connect.manager.model.WorkspaceVersionEntry;

final class WorkspaceVersionClickListener implements View.OnClickListener {

    public static View.OnClickListener create(final WorkspaceVersionViewHolder viewHolder, final WorkspaceVersionEntry entry) {
        return new WorkspaceVersionClickListener(viewHolder, entry);
    }

    private final WorkspaceVersionViewHolder viewHolder;
    private final WorkspaceVersionEntry entry;

    private WorkspaceVersionClickListener(final WorkspaceVersionViewHolder viewHolder, final WorkspaceVersionEntry entry) {
        this.viewHolder = viewHolder;
        this.entry = entry;
    }

    @Override
    public void onClick(final View v) {
        // The entry is the one bound when the listener was created, not read from the row at click
        // time.
        viewHolder.fragment.onVersionSelected(entry);
    }
}
