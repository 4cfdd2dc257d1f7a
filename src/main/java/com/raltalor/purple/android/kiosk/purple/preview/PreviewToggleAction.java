/*
 * Command that, when executed, calls the fragment's togglePreview with the enabled flag fixed at
 * creation, so the toggle can be queued and run later without further arguments.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.kiosk.purple.Command;

final class PreviewToggleAction implements Command {

    private final KioskIssuePreviewFragment fragment;

    private final boolean enabled;

    private PreviewToggleAction(final KioskIssuePreviewFragment fragment,
                                         final boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    public static Command create(final KioskIssuePreviewFragment fragment,
                                             final boolean enabled) {
        return new PreviewToggleAction(fragment, enabled);
    }

    @Override
    public void execute() {
        this.fragment.togglePreview(enabled);
    }

}
