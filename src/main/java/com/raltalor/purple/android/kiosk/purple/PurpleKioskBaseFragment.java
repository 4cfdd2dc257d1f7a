/*
 * Keeps the injected kiosk event bus for kiosk screens and tracks whether the fragment is resumed.
 * onResume sets the flag after the superclass has run, and onPause clears it before.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.StabbedBaseFragment;

import de.psdev.asyncotto.EventBus;

import javax.inject.Inject;

/**
 * Base of the kiosk screens: the kiosk event bus, and whether the screen is active (resumed).
 */
public abstract class PurpleKioskBaseFragment extends StabbedBaseFragment {

    @Inject
    protected EventBus eventBus;

    private boolean active;

    private KioskIssueInfoView issueInfoView;

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        // Cleared before the superclass pause runs, so any check of isActive made during the pause
        // already sees the fragment as inactive.
        active = false;
        super.onPause();
    }

    /**
     * True while the fragment is resumed; work that touches child fragments waits until then.
     */
    protected boolean isActive() {
        return active;
    }

    protected void setIssueInfoView(KioskIssueInfoView issueInfoView) {
        this.issueInfoView = issueInfoView;
    }
}
