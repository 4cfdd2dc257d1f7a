/*
 * Declares the calls the reader makes into the host that shows it. Leaving, event reporting,
 * bookmark storage and switching issues are all done by the host, and the reader only asks for
 * them.
 */
package com.raltalor.purple.android.presenter;

import android.os.Bundle;

import com.raltalor.purple.android.app.SoftBookmarkManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

import javax.annotation.Nullable;

/**
 * What the reader needs from its host: leaving, reading positions, the publication of the issue and
 * opening another issue.
 */
public interface PresenterContext {

    /**
     * Receives events the reader reports (e.g. a shown table of contents).
     */
    interface EventDispatcher {

        /**
         * Takes any object, so each receiver decides which event types it handles.
         */
        void dispatch(Object event);
    }

    void navigateUp();

    EventDispatcher getEventDispatcher();

    SoftBookmarkManager getSoftBookmarkManager();

    /**
     * A version of -1 opens the version known to the kiosk.
     */
    void openIssue(String contentId, int version, String name, @Nullable Bundle metadata, @Nullable Bookmark bookmark);

    /**
     * The publication of the open issue, null if the kiosk does not know it.
     */
    @Nullable
    ChannelList getPublication();
}
