/*
 * One method that returns the presenter; PresenterHolder.onCreate calls it once.
 */
package com.raltalor.purple.android.commons.mvp;

/**
 * Supplies the presenter of a view to its {@link PresenterHolder}.
 */
public interface PresenterBinding<T> {

    T getMvpView();
}
