/*
 * Fragment that shows a WebFragment for one menu entry and marks that entry's action URL as
 * active. newInstance packs the URLs, an optional label and two flags into the argument bundle.
 * onCreate unpacks them and builds the WebFragment with itself as back listener. It places that
 * fragment in the child container of the layout that onCreateView inflates. onStart reports
 * actionUrl to the injected AppMenuManager, and a back request from the web content is passed on
 * to the activity.
 */
package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.menu.AppMenuManager;

import de.psdev.stabbedandroid.Injector;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicMenuContentFragment extends PurpleAppBaseFragment implements BackListener {

    private static final Logger logger = LoggerFactory.getLogger(DynamicMenuContentFragment.class);

    protected static final String ARG_TARGET_URL = "ARG_TARGET_URL";
    protected static final String ARG_ACTION_URL = "ARG_ACTION_URL";
    protected static final String ARG_LABEL = "ARG_LABEL";
    protected static final String ARG_TITLE_BAR = "ARG_TITLE_BAR";
    protected static final String ARG_CONTROLS = "ARG_CONTROLS";

    @Inject
    AppMenuManager appMenuManager;

    private String actionUrl;

    public static Fragment newInstance(final String actionUrl, final String targetUrl, @Nullable final String label,
            boolean titleBar, boolean controls) {
        final DynamicMenuContentFragment fragment = new DynamicMenuContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TARGET_URL, targetUrl);
        args.putString(ARG_ACTION_URL, actionUrl);
        args.putBoolean(ARG_TITLE_BAR, titleBar);
        args.putBoolean(ARG_CONTROLS, controls);
        // The label is stored only when given; onCreate tests containsKey, so a missing label
        // reaches WebFragment as null.
        if (label != null) {
            args.putString(ARG_LABEL, label);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();

        // Arguments exist only when the fragment came from newInstance; otherwise getArguments
        // returns null and this line throws.
        final String targetUrl = args.getString(ARG_TARGET_URL);
        this.actionUrl = args.getString(ARG_ACTION_URL);

        boolean titleBar = args.getBoolean(ARG_TITLE_BAR);
        boolean controls = args.getBoolean(ARG_CONTROLS);

        final String label = args.containsKey(ARG_LABEL) ? args.getString(ARG_LABEL) : null;
        // The last flag is false here, where InAppBrowserActivity passes its allow-open-external
        // extra.
        WebFragment webFragment = WebFragment.newInstance(targetUrl, label, titleBar, controls, false);
        webFragment.setBackListener(this);

        final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Replace rather than add, so when onCreate runs again for a recreated fragment the
        // restored child is swapped out instead of stacked; the queued commit runs later, once
        // this fragment's view holds the container.
        fragmentTransaction.replace(R.id.container_web_fragment, webFragment);
        fragmentTransaction.commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_content, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the menu marks this entry again when the user returns to it.
        this.appMenuManager.setActiveActionUrl(actionUrl);
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {

    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected Injector getInjectable() {
        final FragmentActivity activity = getActivity();
        // Returns null when the hosting activity is not an Injector.
        if (activity instanceof Injector) {
            return (Injector) activity;
        }
        return null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return null;
    }

    @Override
    public void goBack() {
        // Needs an attached activity, since getActivity is null after detach.
        getActivity().onBackPressed();
    }
}
