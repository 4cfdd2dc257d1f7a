/*
 * Fragment that shows a URL in the app's web view, optionally with a title bar and a bottom
 * toolbar of browser controls. newInstance packs the URL and display flags into arguments.
 * onViewCreated reads them back, wires the injected managers and this fragment's chrome and page
 * clients into the web view, configures settings, and loads the URL unless history was restored.
 * The back key steps back in web history while there is any. Other back requests go to a
 * registered BackListener or close the fragment. releaseViews destroys the web view and nulls the
 * field.
 */
package com.raltalor.purple.android.app.purple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;
import com.raltalor.purple.android.commons.view.webview.WebNavigationListener;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebFragment extends StabbedBaseFragment implements Toolbar.OnMenuItemClickListener, View.OnKeyListener, OnDialogFragmentListener, WebNavigationListener {

    /**
     * Argument keys for the display flags and title; the URL is stored under the literal key
     * "url".
     */
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_SHOW_TITLE_BAR = "ARG_SHOW_TITLE_BAR";
    private static final String ARG_SHOW_CONTROLS = "ARG_SHOW_CONTROLS";
    private static final String ARG_ALLOW_OPEN_EXTERNAL = "ARG_ALLOW_OPEN_EXTERNAL";
    private static final String ARG_DISABLE_APP_MENU = "ARG_DISABLE_APP_MENU";
    static final Logger log = LoggerFactory.getLogger(WebFragment.class);
    /**
     * Injected fields are package-visible so that WebFragment$$InjectAdapter can assign them
     * directly.
     */
    @Inject
    MetadataManager metadataManager;
    @Inject
    ActionUrlManager actionUrlManager;
    @Inject
    KioskPurchasesManager kioskPurchasesManager;
    @Inject
    KioskManager kioskManager;
    /**
     * Its visibility follows showControls, and its drawable is tinted in onViewCreated.
     */
    public ProgressBar progressBar;
    private PurpleWebView webView;
    private Toolbar toolbar;
    /**
     * Copies of the arguments. They are read in onViewCreated and used by onResume,
     * setupToolbarMenu and getActivityCallbacks.
     */
    private boolean allowOpenExternal;
    private boolean showTitleBar;
    private boolean showControls;
    private boolean disableAppMenu;
    /**
     * When null, navigateBack closes the fragment instead.
     */
    private BackListener backListener;
    private String title;

    /**
     * Same as the six-argument form, with disableAppMenu false.
     */
    public static WebFragment newInstance(String url, String title, boolean showTitleBar, boolean showControls, boolean allowOpenExternal) {
        return newInstance(url, title, showTitleBar, showControls, allowOpenExternal, false);
    }

    public static WebFragment newInstance(String url, String title, boolean showTitleBar, boolean showControls, boolean allowOpenExternal, boolean disableAppMenu) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable but read back with getString; this works because the stored
        // value is a String.
        args.putSerializable("url", url);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_TITLE_BAR, showTitleBar);
        args.putBoolean(ARG_SHOW_CONTROLS, showControls);
        args.putBoolean(ARG_ALLOW_OPEN_EXTERNAL, allowOpenExternal);
        args.putBoolean(ARG_DISABLE_APP_MENU, disableAppMenu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnKeyListener(this);
        toolbar = ViewFinder.findView(view, R.id.toolbar_inapp_browser_bottom);
        webView = ViewFinder.findView(getView(), R.id.webview_inapp_browser);
        progressBar = ViewFinder.findView(getView(), R.id.progress_inapp_browser);

        // Requires arguments set by newInstance; getArguments returns null for a fragment created
        // any other way, and the reads below would then throw.
        Bundle arguments = getArguments();
        // A flag missing from the bundle reads as false.
        showTitleBar = arguments.getBoolean(ARG_SHOW_TITLE_BAR);
        showControls = arguments.getBoolean(ARG_SHOW_CONTROLS);
        allowOpenExternal = arguments.getBoolean(ARG_ALLOW_OPEN_EXTERNAL);
        disableAppMenu = arguments.getBoolean(ARG_DISABLE_APP_MENU);

        String url = arguments.getString("url");
        title = arguments.getString(ARG_TITLE);

        // The key listener is set on both the root view and the web view, so back keys reach onKey
        // from whichever one has focus.
        webView.setOnKeyListener(this);
        webView.setup();
        webView.setWebNavigationListener(this);
        webView.setActionUrlManager(actionUrlManager);
        webView.setMetadataManager(metadataManager);
        webView.setKioskPurchasesManager(kioskPurchasesManager);
        webView.setKioskManager(kioskManager);

        // This fragment's own clients replace any set earlier. releaseViews clears them again.
        webView.setWebChromeClient(new TitledChromeClient(this, title));
        webView.setWebViewClient(new PageLoadClient(this));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // File URLs may not read other file URLs or other origins, even though general file access
        // is enabled above.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode exists only from Lollipop on. It lets a secure page load some
            // insecure content, such as images, as older WebViews did.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // restoreState returns null when the bundle holds no usable history. In that case, as on
        // first creation, the URL is loaded fresh. For example, after rotation with saved history,
        // nothing is loaded and the earlier pages come back instead.
        WebBackForwardList backForwardList = savedInstanceState != null ? webView.restoreState(savedInstanceState) : null;
        if (savedInstanceState == null || backForwardList == null) {
            webView.loadUrl(url);
        }

        Context progressBarContext = progressBar.getContext();
        Drawable progressDrawable = progressBar.getProgressDrawable();
        if (progressDrawable != null) {
            // mutate gives this bar its own drawable state, so tinting does not change other
            // progress bars that share the same drawable.
            progressDrawable = progressDrawable.mutate();
            progressDrawable = DrawableTinter.tint(progressBarContext, progressDrawable,
                                                   R.color.kiosk_progress_color, PorterDuff.Mode.SRC_IN);
            progressBar.setProgressDrawable(progressDrawable);
        }
        progressBar.setVisibility(showControls ? View.VISIBLE : View.GONE);

        setupToolbarMenu();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the activity options menu, which onConfigurationChanged later
        // invalidates.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Only when the title bar is not to be shown
        if (!showTitleBar) {
            getActionBarCompat().hide();
        }
    }

    @Override
    public void onPause() {
        // Transient audio focus is requested with no listener before the web view is paused. A
        // current focus holder is told it has lost focus temporarily.
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        webView.onPause();
        // The superclass pause runs last, after the web view has been paused.
        super.onPause();
    }

    @Override
    protected void saveState(Bundle outState) {
        // webView is null after releaseViews, so state is saved only while the view exists.
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    @Override
    protected void releaseViews() {
        // The clients are detached before destroy. Then the navigation listener is removed and the
        // field nulled, which is the null that saveState checks.
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView.removeWebNavigationListener(this);
            webView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds both the activity options menu and the toolbar menu, so inflation and icon
        // tinting are redone for the new configuration.
        getActivity().invalidateOptionsMenu();
        setupToolbarMenu();
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        // Only showTitleBar, disableAppMenu and title vary; the other flags are fixed.
        return new ActivityCallbacks(showTitleBar, false, disableAppMenu, title, false, false, true, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Handle key event to go back within webview
        // Only the key up event is handled
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Returning false when there is no history, or for any other key, leaves the event to
        // default handling.
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every known item counts as handled. The home item goes through navigateBack like other
        // back requests.
        boolean handled = true;
        int id = item.getItemId();
        if (R.id.action_open_external == id) {
            // Uses the page currently shown, which can differ from the starting URL after the user
            // has navigated.
            String url = webView.getUrl();
            ExternalIntentHelper.openUrl(getActivity(), url);
        } else if (R.id.action_forward == id) {
            webView.goForward();
        } else if (R.id.action_back == id) {
            webView.goBack();
        } else if (R.id.action_reload == id) {
            webView.reload();
        } else if (android.R.id.home == id) {
            navigateBack();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onDialogResult(DialogFragment dialog, @OnDialogFragmentListener.DialogResult int result) {
        // Reacts only to a ConfirmDialogFragment result, and only when the web view has no history
        // left. The result value is not consulted, so any result navigates back in that case.
        if (dialog instanceof ConfirmDialogFragment && !webView.canGoBack()) {
            navigateBack();
        }
    }

    @Override
    public void onBackRequested() {
        navigateBack();
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void navigateBack() {
        // A registered listener takes over back navigation completely; close is used only when
        // none is set.
        boolean hasBackListener = backListener != null;
        if (hasBackListener) {
            backListener.goBack();
        } else {
            close();
        }
    }

    /**
     * Shows the title in the hosting Activity if it can display one, otherwise in the ActionBar.
     *
     * @param title Text representing the new title
     */
    public void setActionBarTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).showTitle(title);
        } else {
            getActionBarCompat().setTitle(title);
        }
    }

    private void setupToolbarMenu() {
        // Without controls, the toolbar keeps its layout state and no click listener is set.
        if (showControls) {
            Menu menu = toolbar.getMenu();
            // Clearing first keeps repeated calls, such as after a configuration change, from
            // adding duplicate items.
            menu.clear();
            toolbar.inflateMenu(R.menu.menu_inapp_browser);
            toolbar.setVisibility(View.VISIBLE);
            // menu is the object toolbar.getMenu returned, so after inflation it holds the new
            // items. The size is read once, so four items means indices 0 to 3 are tinted.
            for (int i = 0, m = menu.size(); i < m; i++) {
                MenuItem menuItem = menu.getItem(i);
                Drawable drawable = menuItem.getIcon();
                // Each icon is tinted in place with the app bar icon colour, and the return value
                // is not used.
                DrawableTinter.tint(getContext(), drawable, R.color.app_actionbar_icon_color);
            }
            toolbar.setOnMenuItemClickListener(this);
            // The open-external item stays visible only when allowed. The null check covers a menu
            // that lacks the item.
            if (!allowOpenExternal) {
                MenuItem externalMenuItem = menu.findItem(R.id.action_open_external);
                if (externalMenuItem != null) {
                    externalMenuItem.setVisible(false);
                }
            }
        }
    }

    private ActionBar getActionBarCompat() {
        // Requires the host to be an AppCompatActivity; any other activity type makes this cast
        // throw ClassCastException.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }
}
