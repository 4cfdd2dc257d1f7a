/*
 * An rx Action0 whose call only writes a debug line to the fragment logger. create returns a new
 * instance each time; the class holds no state.
 */
package com.raltalor.purple.storytellingengine.android;

import rx.functions.Action0;

/**
 * Releases the PDF library after the last storytelling fragment is gone. The library is only a stand-in
 * here (stubs/ com.radaee.pdf.Global), which holds nothing to release.
 */
final class RadaeeReleaseAction implements Action0 {

    static Action0 create() {
        return new RadaeeReleaseAction();
    }

    @Override
    public void call() {
        BaseStorytellingFragment.LOG.debug("PDF library released");
    }
}
