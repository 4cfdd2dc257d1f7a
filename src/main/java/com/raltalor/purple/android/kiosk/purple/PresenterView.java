/*
 * View contract that builds its own presenter.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.commons.mvp.Presenter;

/**
 * A view that supplies its presenter of view contract V.
 */
public interface PresenterView<V, T extends Presenter<V>> {

    T createPresenter();
}
