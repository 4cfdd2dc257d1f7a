/*
 * Binds one IssueVersionEntry to a list row. It alternates the row background, shows the version
 * number and its date, and marks release and review publishing with a check icon. It also wires
 * the view button to IssueVersionClickListener. The holder keeps its
 * PurpleManagerIssueVersionsFragment so that listener can reach the fragment when clicked.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;
import com.raltalor.purple.android.commons.adapter.BaseViewHolder;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class IssueVersionViewHolder extends BaseViewHolder<IssueVersionEntry> {

    /**
     * Package-visible so IssueVersionClickListener can call onVersionSelected on it.
     */
    final PurpleManagerIssueVersionsFragment fragment;

    private final TextView versionNumberText;
    private final TextView dateText;
    private final ImageView releaseIcon;
    private final ImageView reviewIcon;
    private final ImageButton viewButton;

    protected IssueVersionViewHolder(final View itemView, final PurpleManagerIssueVersionsFragment fragment) {
        super(itemView);

        this.fragment = fragment;

        versionNumberText = ViewFinder.findView(itemView, R.id.txt_version_number);
        dateText = ViewFinder.findView(itemView, R.id.txt_version_date);
        releaseIcon = ViewFinder.findView(itemView, R.id.img_is_version_published_release);
        reviewIcon = ViewFinder.findView(itemView, R.id.img_is_version_published_review);
        viewButton = ViewFinder.findView(itemView, R.id.btn_view_version);
    }

    @Override
    public void bind(final IssueVersionEntry entry, final int position) {
        // set the row color, depending on it's position
        if (position % 2 == 0) {
            // Even positions get gray_80 and odd ones white, so rows 0, 2 and 4 are gray.
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.gray_80));
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(rootView.getContext(), R.color.white));
        }

        versionNumberText.setText(String.valueOf(entry.getVersion()));

        // Dates show as day.month.year, so 5 March 2017 appears as 05.03.2017. A new formatter is
        // created on each bind.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
        dateText.setText(dateFormat.format(entry.getDate()));

        // Both icons are cleared when their flag is false, so a recycled row never keeps the
        // previous entry's check mark.
        if (entry.isPublishedRelease()) {
            releaseIcon.setImageResource(R.drawable.ic_action_checked);
        } else {
            releaseIcon.setImageDrawable(null);
        }

        if (entry.isPublishedReview()) {
            reviewIcon.setImageResource(R.drawable.ic_action_checked);
        } else {
            reviewIcon.setImageDrawable(null);
        }

        // A new listener is set on every bind, replacing the one for any earlier entry shown in
        // this row.
        viewButton.setOnClickListener(IssueVersionClickListener.create(this, entry));
    }
}
