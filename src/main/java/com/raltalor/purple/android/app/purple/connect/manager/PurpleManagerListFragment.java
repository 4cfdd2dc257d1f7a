package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.view.ViewFinder;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the manager's list screens: a list with a progress view, filled by {@link #load()}
 * each time the view is created. Requests end with the view.
 */
abstract class PurpleManagerListFragment<T> extends StabbedBaseFragment {

    @Inject
    PurpleManagerApiClient apiClient;

    View progressView;

    ListView listView;

    ManagerListAdapter<T> adapter;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressView = ViewFinder.findView(view, R.id.progress_manager);
        listView = ViewFinder.findView(view, R.id.list_manager);
        load();
    }

    @Override
    protected void releaseViews() {
        subscriptions.clear();
        progressView = null;
        listView = null;
    }

    abstract void load();

    /**
     * Delivers the stream to the subscriber on the main thread until the view is destroyed.
     */
    <V> void subscribe(Observable<V> observable, Subscriber<? super V> subscriber) {
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    PurpleManagerConnectActivity getConnectActivity() {
        return (PurpleManagerConnectActivity) getActivity();
    }
}
