/*
 * Binds one WorkspaceVersionEntry to a list row. It alternates the row background, shows the
 * version name and a date built from its timestamp, and wires the open button to
 * WorkspaceVersionClickListener, which reaches the held PurpleManagerWorkspaceFragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.WorkspaceVersionEntry;
import com.raltalor.purple.android.commons.adapter.BaseViewHolder;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class WorkspaceVersionViewHolder extends BaseViewHolder<WorkspaceVersionEntry> {

    final PurpleManagerWorkspaceFragment fragment;

    private final TextView nameText;
    private final TextView dateText;
    private final ImageButton openButton;

    protected WorkspaceVersionViewHolder(final View itemView, final PurpleManagerWorkspaceFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        nameText = ViewFinder.findView(itemView, R.id.txt_workspace_version_name);
        dateText = ViewFinder.findView(itemView, R.id.txt_workspace_version_date);
        openButton = ViewFinder.findView(itemView, R.id.btn_view_workspace_version);
    }

    @Override
    public void bind(final WorkspaceVersionEntry entry, final int position) {
        // set the row color, depending on it's position
        if (position % 2 == 0) {
            // The colors are the reverse of the issue lists: even positions are white and odd ones
            // gray_80, so row 0 is white.
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.gray_80));
        }

        nameText.setText(entry.getName());

        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        // The timestamp is treated as milliseconds since the epoch, as Date expects, and shown as
        // dd.MM.yyyy, for example 05.03.2017.
        dateText.setText(dateFormat.format(new Date(entry.getTimestamp())));

        // Each bind replaces the button's listener with one for the current entry.
        openButton.setOnClickListener(WorkspaceVersionClickListener.create(this, entry));
    }
}
