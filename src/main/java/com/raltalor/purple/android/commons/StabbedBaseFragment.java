/*
 * A fragment base that builds its own Dagger object graph in a GraphHolder from its host and extra
 * modules, and serves as the Injector for its children. It maps the framework life cycle onto
 * simpler hooks. The graph is built first in onCreate, state is restored in onActivityCreated, and
 * views and resources are released on destroy. It also offers helpers to show a title in the host
 * and to leave the fragment.
 */
package com.raltalor.purple.android.commons;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.commons.graph.GraphHolder;

import dagger.ObjectGraph;

import de.psdev.stabbedandroid.Injector;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Base fragment with its own object graph: the graph of its host (parent fragment or activity)
 * plus {@link #getModules()}. The fragment is injected from it before super.onCreate, so restored
 * child fragments find it. Subclasses hook into the life cycle through the no-op methods below.
 */
public abstract class StabbedBaseFragment extends Fragment implements Injector {

    private final GraphHolder graphHolder = new GraphHolder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passes this fragment as the object to inject, so its @Inject fields are set before
        // onInitialize runs below.
        graphHolder.create(getInjectable(), getModules(), this);
        super.onCreate(savedInstanceState);
        onInitialize(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity's onCreate and after this fragment's view has been created, so
        // restoreState can rely on both.
        restoreOrLoad(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Skipped on first creation, so onRestoreViewState only ever sees real saved state.
        if (savedInstanceState != null) {
            onRestoreViewState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super, so subclass entries are added to the bundle the framework has
        // already filled.
        saveState(outState);
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, while the views still exist.
        releaseViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        onRelease();
        super.onDestroy();
    }

    @Override
    public void injectObject(Object object) {
        // Child fragments and dialogs, for example PurpleBaseDialogFragment in onAttach, call this
        // to be injected from this fragment's graph.
        graphHolder.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return graphHolder.getObjectGraph();
    }

    /**
     * The host whose graph this fragment's graph extends: the parent fragment, else the activity,
     * when it is an Injector.
     */
    @Nullable
    protected Injector getInjectable() {
        Fragment parentFragment = getParentFragment();
        // The parent fragment comes first, so a nested fragment extends its parent's graph and a
        // top-level fragment extends the activity's; the result is null when neither is an
        // Injector.
        if (parentFragment instanceof Injector) {
            return (Injector) parentFragment;
        }
        FragmentActivity activity = getActivity();
        return activity instanceof Injector ? (Injector) activity : null;
    }

    /**
     * The modules this fragment adds to its host's graph.
     */
    protected List<Object> getModules() {
        // Returns a new mutable list on each call, so subclasses can call super and add their own
        // modules.
        return new ArrayList<>();
    }

    /**
     * How the host activity should present its toolbar and menu for this fragment.
     */
    @Nullable
    public ActivityCallbacks getActivityCallbacks() {
        return null;
    }

    /**
     * Refreshes the views from the current data.
     */
    protected void updateView() {
    }

    /**
     * Shows the title in the host activity.
     */
    protected void setTitle(String title) {
        FragmentActivity activity = getActivity();
        // A TitleHost shows the title its own way, any other activity gets its window title set,
        // and with no activity attached nothing happens.
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).showTitle(title);
        } else if (activity != null) {
            activity.setTitle(title);
        }
    }

    /**
     * Leaves this fragment: pops the back stack, or finishes the activity when it is empty.
     */
    protected void close() {
        // Uses this fragment's FragmentManager; when the back stack has entries, only the top
        // entry is popped.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Called from onCreate, after injection.
     */
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Called from onActivityCreated; restores the saved state if there is one.
     */
    public void restoreOrLoad(@Nullable Bundle savedInstanceState) {
        // With a null bundle, as on first creation, the base method does nothing.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    protected void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Called once the saved state of the views has been restored.
     */
    protected void onRestoreViewState(Bundle savedInstanceState) {
    }

    /**
     * Called from onSaveInstanceState.
     */
    protected void saveState(Bundle outState) {
    }

    /**
     * Called from onDestroyView: drop the references to views.
     */
    protected void releaseViews() {
    }

    /**
     * Called from onDestroy.
     */
    protected void onRelease() {
    }
}
