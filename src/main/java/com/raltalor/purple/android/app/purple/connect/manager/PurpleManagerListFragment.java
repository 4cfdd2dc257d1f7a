/*
 * Gives each manager list screen the shared layout, view lookup, request handling and error
 * display. onViewCreated finds the progress, list and error views and then calls the subclass's
 * load(), which should go through subscribe() so results arrive on the main thread and land in one
 * CompositeSubscription. releaseViews clears that set and drops the views.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.net.HttpURLConnection;

import javax.inject.Inject;

import retrofit2.adapter.rxjava.HttpException;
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

    TextView errorView;

    ManagerListAdapter<T> adapter;

    /**
     * releaseViews uses clear(), not unsubscribe(), which keeps this set usable, so a view created
     * again can still add requests.
     */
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
        errorView = ViewFinder.findView(view, R.id.txt_manager_list_error);
        // Called last, after the views are found, because the subscribers touch progressView,
        // listView and errorView.
        load();
    }

    @Override
    protected void releaseViews() {
        // Unsubscribing first stops pending results before the views below are nulled.
        subscriptions.clear();
        progressView = null;
        listView = null;
        errorView = null;
    }

    abstract void load();

    /**
     * Delivers the stream to the subscriber on the main thread until the view is destroyed.
     */
    <V> void subscribe(Observable<V> observable, Subscriber<? super V> subscriber) {
        // observeOn only moves delivery; the request runs on whatever scheduler the observable
        // already uses.
        subscriptions.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
    }

    /**
     * A 401 means the server no longer knows the stored session: it is dropped and the login shown.
     * Any other error hides the progress and shows its message.
     */
    void showLoadError(Throwable e) {
        // Example: an HttpException with code 401 leads to logout(), while a 500 or an IOException
        // shows its message, which may be null.
        if (e instanceof HttpException && ((HttpException) e).code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            getConnectActivity().logout();
        } else {
            progressView.setVisibility(View.GONE);
            errorView.setText(e.getMessage());
            errorView.setVisibility(View.VISIBLE);
        }
    }

    PurpleManagerConnectActivity getConnectActivity() {
        // Throws ClassCastException under any other activity.
        return (PurpleManagerConnectActivity) getActivity();
    }
}
