/*
 * Wraps the presenter's global script factory so it can be run later as a Callable.
 */
package com.raltalor.purple.android.presenter.storytelling;

import java.util.concurrent.Callable;

/**
 * Builds the global script observable lazily, only when call runs rather than at construction.
 */
final class GlobalScriptCallable implements Callable {
    private final IssuePagerPresenter presenter;

    private GlobalScriptCallable(IssuePagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object call() throws Exception {
        // Each call builds a new observable; nothing is cached between calls.
        return presenter.createGlobalScriptObservable();
    }

    public static Callable of(IssuePagerPresenter presenter) {
        return new GlobalScriptCallable(presenter);
    }
}
