/*
 * Builds the About screen from two parts: version text from AboutTextBuilder, and one HTML page of
 * licence notices shown in a WebView. onViewCreated fetches the presenter list once and uses it
 * for both parts. onStart marks this screen's menu entry as active, so the app menu highlights it.
 * MainActivity applies the ActivityCallbacks when the fragment resumes.
 */
package com.raltalor.purple.android.app.purple;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.presenter.ContentPresenter;
import com.raltalor.purple.android.presenter.PresenterApplication;

import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The About screen: the version lines of AboutTextBuilder and the licence notices of the kiosk and
 * of every content presenter. Opened by purple://app/about/open.
 */
public class AboutFragment extends PurpleAppBaseFragment {

    /**
     * AppActionUrlHandler compiles this string as the regex of PATTERN_OPEN_ABOUT, and onStart
     * sets it as the active menu URL. Changing it therefore changes both the routing and the menu
     * highlight.
     */
    static final String ACTION_URL = "purple://app/about/open";

    @Inject
    KioskContext kioskContext;

    @Inject
    AppMenuManager appMenuManager;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the application to be a PresenterApplication. The same list feeds the version
        // text and the notices below.
        final List<ContentPresenter> presenters = ((PresenterApplication) getActivity().getApplication()).getPresenterManager()
                .getPresenterInfo();
        final TextView versionView = ViewFinder.findView(view, R.id.txt_about_version);
        versionView.setText(AboutTextBuilder.buildVersionInfo(getContext(), kioskContext, presenters));

        // The kiosk's notices are added first, then each presenter's notices in list order. The
        // rendered page follows this order.
        final Notices notices = new Notices();
        for (Notice notice : kioskContext.getLicenseNotices()) {
            notices.addNotice(notice);
        }
        for (ContentPresenter presenter : presenters) {
            for (Notice notice : presenter.getLicenses()) {
                notices.addNotice(notice);
            }
        }
        final WebView licensesView = ViewFinder.findView(view, R.id.webview_about_licenses);
        // A null base URL and history URL load the generated HTML as a standalone page, declared
        // as UTF-8 text.
        licensesView.loadDataWithBaseURL(null, NoticesHtmlBuilder.create(getContext()).setNotices(notices).build(), "text/html",
                "utf-8", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen re-marks the About entry in
        // MainActivity's menu list.
        appMenuManager.setActiveActionUrl(ACTION_URL);
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        // A fresh callbacks object is built on each call, titled with the about_title string.
        // MainActivity reads it when the fragment resumes.
        return new ActivityCallbacks(true, false, false, getString(R.string.about_title), false, false, true, false);
    }
}
