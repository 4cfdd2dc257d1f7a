/*
 * Gives presenters a no-op lifecycle and keeps only the attached view, in a field that subclasses
 * read.
 */
package com.raltalor.purple.android.commons.mvp;

import javax.annotation.Nullable;

/**
 * Presenter that keeps the attached view in {@link #view}; the other steps do nothing.
 */
public abstract class BasePresenter<V> implements MvpPresenter<V> {

    /**
     * The attached view, null while none is attached.
     */
    @Nullable
    protected V view;

    @Override
    public void onCreate(@Nullable PresenterState state) {
    }

    @Override
    public void attachView(V view) {
        // Replaces any earlier view without calling detachView.
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void detachView() {
        // Subclasses must check view for null, since work that finishes after this point has no
        // view to update.
        this.view = null;
    }

    @Override
    public void destroy() {
    }
}
