/*
 * Logs at debug level that the global script has loaded.
 */
package com.raltalor.purple.android.presenter.storytelling;

import rx.functions.Action0;

/**
 * Stateless shared no-argument callback, so one instance is reused everywhere.
 */
final class GlobalScriptLoadedAction implements Action0 {
    private static final GlobalScriptLoadedAction instance = new GlobalScriptLoadedAction();

    private GlobalScriptLoadedAction() {
    }

    @Override
    public void call() {
        // Uses the presenter's shared logger, so the message appears under that logger's name.
        IssuePagerPresenter.log.debug("Global js loaded");
    }

    public static Action0 getInstance() {
        return instance;
    }
}
