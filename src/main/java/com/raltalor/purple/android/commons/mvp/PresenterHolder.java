/*
 * Owns one presenter and its state Bundle for a fragment's lifetime, passing each fragment
 * callback on to the presenter.
 */
package com.raltalor.purple.android.commons.mvp;

import android.os.Bundle;

import javax.annotation.Nullable;

/**
 * Creates the presenter of a fragment and drives it along the fragment's life: created with the
 * fragment, started and resumed with it, and destroyed with it. Presenters are not kept across
 * configuration changes; their state goes into the fragment's saved state.
 */
public class PresenterHolder<V, T extends Presenter<V>> {

    private static final String STATE_PRESENTER = "STATE_PRESENTER";

    private T presenter;

    private PresenterState state;

    public void onCreate(PresenterHost host, @Nullable Bundle savedInstanceState, PresenterBinding<T> binding) {
        // The presenter's state lives in its own Bundle nested under STATE_PRESENTER. With no
        // saved state a new empty Bundle is used, so the presenter never receives null state.
        Bundle saved = savedInstanceState != null ? savedInstanceState.getBundle(STATE_PRESENTER) : null;
        state = new PresenterState(saved != null ? saved : new Bundle());
        // A new presenter is fetched on every onCreate, and it reads back what the previous one
        // wrote to the saved Bundle.
        presenter = binding.getMvpView();
        presenter.onCreate(state);
    }

    public void attachView(V view) {
        presenter.attachView(view);
    }

    public void onResume() {
        presenter.onStart();
        presenter.onResume();
    }

    public void onPause() {
        presenter.onPause();
        presenter.onStop();
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves the very Bundle handed to the presenter, so whatever the presenter wrote there
        // since onCreate is kept.
        outState.putBundle(STATE_PRESENTER, state.getBundle());
    }

    public void detachView() {
        presenter.detachView();
    }

    public void onDestroy(PresenterHost host) {
        presenter.destroy();
        // Cleared so that getPresenter returns null afterwards; every other call except onCreate
        // then throws NullPointerException.
        presenter = null;
    }

    public T getPresenter() {
        return presenter;
    }
}
