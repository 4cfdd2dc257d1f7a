package com.raltalor.purple.android.commons.mvp;

/**
 * What an {@link MvpViewProvider} hands out for a view: its presenter.
 */
public interface MvpView {
}
