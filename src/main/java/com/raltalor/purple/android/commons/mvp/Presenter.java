/*
 * Lifecycle callbacks of a presenter. PresenterHolder calls onCreate, attachView, onStart and
 * onResume, onPause and onStop, detachView, then destroy.
 */
package com.raltalor.purple.android.commons.mvp;

import javax.annotation.Nullable;

/**
 * Presenter of a view of type V, driven by a {@link PresenterHolder} through the life of its view.
 */
public interface Presenter<V> extends MvpView {

    void onCreate(@Nullable PresenterState state);

    void attachView(V view);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void detachView();

    void destroy();
}
