/*
 * Forwarding PreviewListener with a swappable target, so holders keep one fixed listener while the
 * real one changes.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import javax.annotation.Nullable;

public class PreviewListenerProxy implements PreviewListener {

    /**
     * While null, every event is dropped without error.
     */
    @Nullable
    private PreviewListener listener;

    @Override
    public void onIssueSelected(final IssueBase issue) {
        if (this.listener != null) {
            this.listener.onIssueSelected(issue);
        }
    }

    @Override
    public void onNodeSelected(final NavigationNode node) {
        if (this.listener != null) {
            this.listener.onNodeSelected(node);
        }
    }

    @Override
    public void onDismiss() {
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }

    /**
     * Passing null detaches the target without touching the holders that hold this proxy.
     */
    public void setListener(@Nullable final PreviewListener listener) {
        this.listener = listener;
    }
}
