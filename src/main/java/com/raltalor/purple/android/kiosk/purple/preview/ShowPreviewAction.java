/*
 * Rx action that finishes showing a preview once the content directory arrives. The fragment,
 * issue, navigation and bundle are captured at creation, and the emitted value supplies the
 * directory; all four are passed together to showPreview.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.io.File;

import rx.functions.Action1;

final class ShowPreviewAction implements Action1 {

    private final KioskIssuePreviewFragment fragment;

    private final IssueBase issue;

    private final Navigation navigation;

    private final ContentBundle bundle;

    private ShowPreviewAction(final KioskIssuePreviewFragment fragment, final IssueBase issue,
                              final Navigation navigation, final ContentBundle bundle) {
        this.fragment = fragment;
        this.issue = issue;
        this.navigation = navigation;
        this.bundle = bundle;
    }

    public static Action1 create(final KioskIssuePreviewFragment fragment,
                                 final IssueBase issue, final Navigation navigation,
                                 final ContentBundle bundle) {
        return new ShowPreviewAction(fragment, issue, navigation, bundle);
    }

    @Override
    public void call(final Object directory) {
        // The emitted value must be a File or null; anything else throws ClassCastException.
        this.fragment.showPreview(this.issue, this.navigation, this.bundle, (File) directory);
    }

}
