/*
 * Abstract fragment that ties an MVP presenter to the fragment lifecycle through a
 * PresenterHolder, with the host activity acting as PresenterHost. The host is captured in
 * onAttach, used to create or restore the presenter in onCreate and passed back in onDestroy. The
 * view is attached after onViewReady and detached before the view is destroyed, with resume, pause
 * and state saving forwarded in between. Activity results are also passed on to the fragment's
 * direct children.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raltalor.purple.android.app.PresenterAware;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.mvp.MvpPresenter;
import com.raltalor.purple.android.commons.mvp.PresenterBinding;
import com.raltalor.purple.android.commons.mvp.PresenterHolder;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.kiosk.purple.PresenterView;

import java.util.List;

public abstract class StorytellingPresenterBaseFragment<V, T extends MvpPresenter<V>> extends StabbedBaseFragment
    implements PresenterAware, PresenterView<V, T> {

    private final PresenterHolder<V, T> presenterHolder = new PresenterHolder<>();

    /**
     * Built once per fragment from this instance, and handed to the holder in onCreate.
     */
    private final PresenterBinding<T> presenterBinding = PresenterViewProvider.create(this);

    /**
     * Set in onAttach. A context that is not a PresenterHost makes onAttach throw, so later
     * callbacks can rely on it.
     */
    private PresenterHost presenterHost;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PresenterHost) {
            presenterHost = (PresenterHost) context;
        } else {
            throw new IllegalStateException(
                String.format(
                    "%s must be attached to an Activity that implements %s",
                    getClass().getSimpleName(),
                    PresenterHost.class.getSimpleName()
                )
            );
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super, when presenterHost is already set from onAttach. The saved state lets
        // the holder restore an existing presenter.
        presenterHolder.onCreate(presenterHost, savedInstanceState, presenterBinding);
    }

    /**
     * Final so subclasses hook in through onViewReady. This guarantees the presenter gets the view
     * only after the subclass has finished setting it up.
     */
    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view, savedInstanceState);
        presenterHolder.attachView(getViewInstance());
    }

    protected void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterHolder.onResume();
    }

    /**
     * We sent the onActivityResult to all child fragments of each other to have all nested fragments (one level deep)
     * informed about the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child fragment list or its entries may be null, and both are skipped. Grandchildren
        // are not reached from here.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onPause() {
        // The presenter is paused before super, mirroring onResume, where it resumes after super.
        presenterHolder.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page state goes into the bundle before the presenter writes its own state.
        putCurrentPageState(outState);
        presenterHolder.onSaveInstanceState(outState);
    }

    /**
     * Saves the page on screen, so it is shown again after a recreation.
     */
    protected void putCurrentPageState(@NonNull Bundle outState) {
    }

    @Override
    public void onDestroyView() {
        // Detaching before super means the presenter stops using the view before it is torn down.
        presenterHolder.detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenterHolder.onDestroy(presenterHost);
        super.onDestroy();
    }

    public T getPresenter() {
        return presenterHolder.getPresenter();
    }

    @SuppressWarnings("unchecked")
    public V getViewInstance() {
        // The cast is unchecked, so subclasses are expected to implement V themselves. Nothing
        // verifies this here.
        return (V) this;
    }
}
