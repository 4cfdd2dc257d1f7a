package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.mvp.PresenterHolder;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.commons.mvp.PresenterProvider;

/**
 * Basic Fragment with ability to hold a presenter.
 */
public abstract class BasePresenterFragment<V, T extends Presenter<V>> extends StabbedBaseFragment implements PresenterView<V, T> {

    /**
     * Handles the creation and holding of the presenter.
     */
    private final PresenterHolder<V, T> presenterHolder = new PresenterHolder<>();
    /**
     * The hosting Activity {@link PresenterHost}.
     */
    private PresenterHost host;
    /**
     * Provides the {@link #presenterHolder} with a {@link Presenter} instance.
     */
    @SuppressWarnings("unchecked")
    private final PresenterProvider<T> presenterProvider = PresenterFactory.create(this);

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // The host is needed in onCreate and onDestroy to create and destroy the presenter, so a
        // wrong host fails here, naming the interface it lacks.
        if (!(context instanceof PresenterHost)) {
            throw new IllegalStateException(String.format("%s must be attached to an Activity that implements %s",
                    this.getClass().getSimpleName(),
                    PresenterHost.class.getSimpleName()));
        }
        this.host = (PresenterHost) context;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // host is already set, because onAttach always runs before onCreate.
        presenterHolder.onCreate(host, savedInstanceState, presenterProvider);
    }

    /**
     * Final so subclasses hook in through initView instead. Views are set up before the presenter
     * is attached, so the presenter never sees a half-built view.
     */
    @Override
    public final void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view, savedInstanceState);

        presenterHolder.attachView(getViewContract());
    }

    /**
     * Initialize the fragments view. Called from {@link #onViewCreated(View, Bundle)}.
     *
     * @param view               The view for the fragment.
     * @param savedInstanceState The bundle.
     */
    @SuppressWarnings("UnusedParameters")
    protected void initView(final View view, @Nullable final Bundle savedInstanceState) {
        // intentionally left empty
    }

    @Override
    public void onResume() {
        super.onResume();

        presenterHolder.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        presenterHolder.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is only detached here and is kept until onDestroy, since the fragment can
        // outlive its view.
        presenterHolder.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenterHolder.onDestroy(host);
    }

    /**
     * Returns the {@link Presenter} of this view contract.
     *
     * @return The {@link Presenter} instance.
     */
    public T getPresenter() {
        return presenterHolder.getPresenter();
    }

    /**
     * Returns the view contract of the fragment.
     *
     * @return The view contract.
     */
    public V getViewContract() {
        // This cast is unchecked. A subclass must itself implement V, otherwise the wrong type
        // only shows up when the presenter calls into the view.
        return (V) this;
    }
}
