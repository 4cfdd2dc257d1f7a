/*
 * Events a preview row reports: a TOC node picked, an issue picked, or the preview dismissed.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

public interface PreviewListener {

    void onNodeSelected(final NavigationNode node);

    void onIssueSelected(final IssueBase issue);

    void onDismiss();

}
