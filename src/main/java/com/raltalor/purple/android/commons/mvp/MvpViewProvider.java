/*
 * A binding whose getMvpView is narrowed to return an MvpView; it extends the raw
 * PresenterBinding.
 */
package com.raltalor.purple.android.commons.mvp;

/**
 * A {@link PresenterBinding} that fetches the presenter from its view.
 */
@SuppressWarnings("rawtypes")
public interface MvpViewProvider extends PresenterBinding {

    @Override
    MvpView getMvpView();
}
