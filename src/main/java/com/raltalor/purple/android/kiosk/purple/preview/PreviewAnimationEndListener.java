/*
 * Finishes a preview transition. When the animation ends, it records an analytics event, loads the
 * captured issue, navigation, bundle and file into the fragment's adapter, refreshes the
 * fragment's state and resets the animated view's translation. Nothing happens if the animation
 * was cancelled or the fragment is no longer added, so a dismissed screen is left untouched.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.animation.Animator;
import android.view.View;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePreviewTocOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueTocOpenedEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.storytellingengine.android.widget.animation.CancelAwareAnimatorListener;

import java.io.File;

class PreviewAnimationEndListener extends CancelAwareAnimatorListener {

    final KioskIssuePreviewFragment fragment;
    final IssueBase issue;
    final Navigation navigation;
    final ContentBundle bundle;
    final File file;
    final View view;

    PreviewAnimationEndListener(final KioskIssuePreviewFragment fragment,
                                final IssueBase issue, final Navigation navigation,
                                final ContentBundle bundle, final File file,
                                final View view) {
        this.fragment = fragment;
        this.issue = issue;
        this.navigation = navigation;
        this.bundle = bundle;
        this.file = file;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // Cancellation is tracked by the base listener; both checks must pass before any fragment
        // field is used.
        if (this.fragment.isAdded() && !isCancelled()) {
            // The event is sent only when no selection is pending and a tracker exists; a preview
            // issue reports the issue it wraps, and other IssueBase types send nothing.
            if (this.fragment.pendingSelection == null && this.fragment.tracker != null) {
                if (this.issue instanceof PreviewIssue) {
                    this.fragment.tracker.track(new IssuePreviewTocOpenedEvent(((PreviewIssue) this.issue).getIssue()));
                } else if (this.issue instanceof Issue) {
                    this.fragment.tracker.track(new IssueTocOpenedEvent(this.issue));
                }
            }
            // Filling the adapter first switches the list to TOC rows before the fragment state is
            // refreshed.
            this.fragment.adapter.showIssue(this.issue, this.navigation, this.bundle, this.file);
            this.fragment.refreshState();
            // Zeroing the translation returns the view to its laid-out position after the
            // animation moved it.
            this.view.setTranslationX(0);
            this.view.setTranslationY(0);
        }
    }

}
