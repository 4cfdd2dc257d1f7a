/*
 * Forwards each Pair of content bundle and TOC configuration to the view in one step.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.v4.util.Pair;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration;

import rx.functions.Action1;

/**
 * Bound to one IssuePagerView, which receives the bundle and the TOC configuration of every Pair.
 */
final class BundleAndTocAction implements Action1 {
    private final IssuePagerView owner;

    private BundleAndTocAction(IssuePagerView owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object pair) {
        // The bundle is handed over before the TOC configuration, so the view already has content
        // when its table of contents is configured.
        owner.loadBundle((ContentBundle) ((Pair) pair).first);
        owner.setTocConfiguration((TocConfiguration) ((Pair) pair).second);
    }

    public static Action1 of(IssuePagerView owner) {
        return new BundleAndTocAction(owner);
    }
}
