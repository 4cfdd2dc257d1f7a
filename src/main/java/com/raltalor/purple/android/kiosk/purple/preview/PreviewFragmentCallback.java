/*
 * Callback that forwards every request unchanged to the fragment's handleCallback, so the
 * fragment's request handling can be passed wherever a Callback is expected.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import com.raltalor.purple.android.commons.Callback;

final class PreviewFragmentCallback implements Callback {

    private final KioskIssuePreviewFragment fragment;

    private PreviewFragmentCallback(final KioskIssuePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static Callback create(final KioskIssuePreviewFragment fragment) {
        return new PreviewFragmentCallback(fragment);
    }

    @Override
    public void accept(final Object request) {
        this.fragment.handleCallback(request);
    }

}
