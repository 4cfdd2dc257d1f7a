/*
 * Navigation step that opens the preview of one issue. Only the issue id is kept and parcelled,
 * and the preview fragment looks the issue up again from that id. perform swaps the preview
 * fragment into the container and records the transaction on the back stack.
 */
package com.raltalor.purple.android.kiosk.purple.navigation;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.preview.KioskIssuePreviewFragment;

/**
 * Shows the preview of an issue over the kiosk screen that performs it; Back returns to the kiosk.
 */
public class NavigationToIssuePreviewAction implements NavigateAction {

    private final String issueId;

    public NavigationToIssuePreviewAction(final Issue issue) {
        this.issueId = issue.getId();
    }

    private NavigationToIssuePreviewAction(final Parcel in) {
        this.issueId = in.readString();
    }

    /**
     * Casts the target to a Fragment, so any NavigationTarget that is not one fails with a
     * ClassCastException.
     */
    @Override
    public void perform(final NavigationTarget target) {
        ((Fragment) target).getFragmentManager().beginTransaction()
                .replace(R.id.container_fragment, KioskIssuePreviewFragment.newInstance(issueId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the id; the private Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(issueId);
    }

    public static final Parcelable.Creator<NavigationToIssuePreviewAction> CREATOR = new Parcelable.Creator<NavigationToIssuePreviewAction>() {
        @Override
        public NavigationToIssuePreviewAction createFromParcel(final Parcel source) {
            return new NavigationToIssuePreviewAction(source);
        }

        @Override
        public NavigationToIssuePreviewAction[] newArray(final int size) {
            return new NavigationToIssuePreviewAction[size];
        }
    };
}
