/*
 * Loads a fetched global script into the engine, then republishes the issue's content bundle.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.scriptingengine.android.ScriptEngine;

import rx.functions.Action1;

/**
 * Binds a ScriptEngine at construction, so every script string goes to that same engine.
 */
final class GlobalScriptAction implements Action1 {
    private final IssuePagerPresenter presenter;
    private final ScriptEngine engine;

    private GlobalScriptAction(IssuePagerPresenter presenter, ScriptEngine engine) {
        this.presenter = presenter;
        this.engine = engine;
    }

    @Override
    public void call(Object script) {
        // The script is loaded first, so subscribers to bundleSubject get the bundle only after
        // the engine has the script. The bundle is read from the configuration on each call.
        engine.loadGlobalScript((String) script);
        presenter.bundleSubject.onNext(presenter.configuration.getContentBundle());
    }

    public static Action1 of(IssuePagerPresenter presenter, ScriptEngine engine) {
        return new GlobalScriptAction(presenter, engine);
    }
}
