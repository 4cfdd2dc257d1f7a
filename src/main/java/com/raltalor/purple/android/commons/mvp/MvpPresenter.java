package com.raltalor.purple.android.commons.mvp;

/**
 * A {@link Presenter} of an MVP view.
 */
public interface MvpPresenter<V> extends Presenter<V> {
}
