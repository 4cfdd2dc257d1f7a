/*
 * Binds one IssueEntry to a row in the issues list. It alternates the row background, shows the
 * issue name, shows a check icon for active issues, and wires the versions and workspace buttons
 * to listeners. The holder keeps its PurpleManagerIssuesFragment so those listeners can reach it
 * when clicked.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;
import com.raltalor.purple.android.commons.adapter.BaseViewHolder;
import com.raltalor.purple.android.commons.view.ViewFinder;

class IssueViewHolder extends BaseViewHolder<IssueEntry> {

    /**
     * Package-visible so IssueVersionsClickListener and OpenWorkspaceClickListener can call
     * methods on the fragment.
     */
    final PurpleManagerIssuesFragment fragment;

    private final TextView titleText;
    private final ImageView activeIcon;
    private final ImageButton versionsButton;
    private final ImageButton workspaceButton;

    protected IssueViewHolder(final View itemView, final PurpleManagerIssuesFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        titleText = ViewFinder.findView(itemView, R.id.txt_issue_versions);
        activeIcon = ViewFinder.findView(itemView, R.id.img_is_issue_active);
        versionsButton = ViewFinder.findView(itemView, R.id.btn_view_versions);
        workspaceButton = ViewFinder.findView(itemView, R.id.btn_open_workspace);
    }

    @Override
    public void bind(final IssueEntry entry, final int position) {
        // set the row color, depending on it's position
        if (position % 2 == 0) {
            // Even positions get gray_80 and odd ones white, so rows 0 and 1 always differ.
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.gray_80));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        }

        titleText.setText(entry.getName());

        // Clearing the icon for inactive issues stops a recycled row from showing the previous
        // entry's check mark.
        if (entry.isActive()) {
            activeIcon.setImageResource(R.drawable.ic_action_checked);
        } else {
            activeIcon.setImageDrawable(null);
        }

        // Every row gets a versions listener, rebuilt on each bind so it carries the current
        // entry.
        versionsButton.setOnClickListener(IssueVersionsClickListener.create(this, entry));

        // Only issues with a workspace give the button an image and a listener. Other rows get
        // neither, also when the row is recycled.
        if (entry.hasWorkspace()) {
            workspaceButton.setImageResource(R.drawable.btn_open_workspace);
            workspaceButton.setOnClickListener(OpenWorkspaceClickListener.create(this, entry));
        } else {
            workspaceButton.setImageDrawable(null);
            workspaceButton.setOnClickListener(null);
        }
    }
}
