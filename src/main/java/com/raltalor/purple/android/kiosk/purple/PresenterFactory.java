/*
 * PresenterProvider that hands the MVP framework whatever presenter the wrapped PresenterView
 * creates.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.mvp.PresenterProvider;

/**
 * Makes the provider that asks a {@link PresenterView} for its presenter each time.
 */
final class PresenterFactory implements PresenterProvider {

    private final PresenterView view;

    private PresenterFactory(PresenterView view) {
        this.view = view;
    }

    public static PresenterProvider create(Object view) {
        // The view must implement PresenterView; anything else throws ClassCastException here.
        return new PresenterFactory((PresenterView) view);
    }

    @Override
    public Object getMvpView() {
        // Delegates on every call, so each call yields the presenter createPresenter returns at
        // that moment.
        return view.createPresenter();
    }
}
