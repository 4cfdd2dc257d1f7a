/*
 * On success the loaded kiosk and the manager's last sync time are written straight into the
 * fragment's fields. Then onIssuesAvailable runs with the channels and the two flags given at
 * construction. On error only a warning is logged, and the fragment keeps the kiosk it had before.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import java.util.List;

import rx.SingleSubscriber;

/**
 * Takes the loaded kiosk into the KioskFragment and shows its publications.
 */
final class ChannelsLoadedSubscriber extends SingleSubscriber<List<ChannelList>> {

    private final KioskFragment fragment;

    private final IssueList kiosk;

    private final boolean scrollToTop;

    private final boolean skipNavigation;

    ChannelsLoadedSubscriber(KioskFragment fragment, IssueList kiosk, boolean scrollToTop, boolean skipNavigation) {
        this.fragment = fragment;
        this.kiosk = kiosk;
        this.scrollToTop = scrollToTop;
        this.skipNavigation = skipNavigation;
    }

    @Override
    public void onSuccess(List<ChannelList> channels) {
        // Both fields are set before onIssuesAvailable runs, so the kiosk and its sync time are
        // already in place when the channels are shown.
        fragment.kiosk = kiosk;
        fragment.lastKioskChanged = fragment.purpleKioskManager.getLastSyncTime();
        fragment.onIssuesAvailable(channels, scrollToTop, skipNavigation);
    }

    @Override
    public void onError(Throwable error) {
        KioskFragment.logger.warn("Loading the publications failed: {}", error.getMessage());
    }
}
