/*
 * Hosts one issue's pages. A ViewPager fed by ContentPagerAdapter shows regular pages, while
 * content flagged as excluded is placed as a StorytellingFragment in the container_excluded_page
 * child container through the child fragment back stack. The presenter obtained from the injected
 * provider drives this class through the IssuePagerView callbacks (loadBundle, loadContent,
 * setTocConfiguration, the bookmark menu setters), and loadBundle chooses the start page from
 * intent extras, a soft bookmark, the rotation bundle or the first page. saveState serialises the
 * reading position into a StorytellingState, which is stored per contentId in the
 * SoftBookmarkManager on stop and before switching to another issue. Page selection and back-stack
 * changes keep the ScriptEngine pointed at the visible page's engine, pause or resume engines,
 * refresh the TOC and bookmark menu items, and send tracking events.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.common.base.Preconditions;
import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.SoftBookmarkManager;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.WebFragment;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.android.commons.mvp.Presenter;
import com.raltalor.purple.android.commons.util.DeviceUtils;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.commons.util.FragmentUtils;
import com.raltalor.purple.android.commons.util.MenuItemHelper;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;
import com.raltalor.purple.android.presenter.FragmentHost;
import com.raltalor.purple.android.presenter.PresenterContext;
import com.raltalor.purple.android.presenter.PresenterTrackingService;
import com.raltalor.purple.android.presenter.storytelling.tracking.events.issue.ContentShareEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.events.issue.IssueOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.events.issue.TocShownEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentPageOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentPreviewTocOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.tracking.analytics.event.ContentTocOpenedEvent;
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration;
import com.raltalor.purple.android.presenter.storytelling.toc.TocPopupWindow;
import com.raltalor.purple.android.presenter.storytelling.toc.TocPosition;
import com.raltalor.purple.android.presenter.storytelling.toc.TocSize;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;
import com.raltalor.purple.storytellingengine.android.util.UriUtils;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import de.psdev.asyncotto.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.subscriptions.CompositeSubscription;

/**
 * Registers itself as the pager's page listener and the child back stack listener, and is the view
 * and FragmentConsumer that the presenter and page fragments call back into.
 */
public class IssuePagerFragment extends StorytellingPresenterBaseFragment implements FragmentManager.OnBackStackChangedListener, ViewPager.OnPageChangeListener, IssuePagerView, FragmentConsumer {

    private static final Logger logger = LoggerFactory.getLogger(IssuePagerFragment.class);

    /**
     * The named presenter bus, passed on to every TocPopupWindow this fragment opens.
     */
    @Inject
    @Named("StorytellingPresenterEventBus")
    EventBus eventBus;

    @Inject
    ScriptEngine scriptEngine;

    @Inject
    StorytellingFragmentFactory fragmentFactory;

    @Inject
    PresenterContext presenterContext;

    @Inject
    ContentProvider storytellingContentProvider;

    @Inject
    com.raltalor.purple.android.content.ContentProvider contentProvider;

    @Inject
    PresenterTrackingService trackingService;

    @Inject
    IssuePagerConfiguration configuration;

    /**
     * A provider rather than an instance: each createPresenter call asks it for a presenter.
     */
    @Inject
    Provider<IssuePagerPresenter> presenterProvider;

    /**
     * Selects the TOC menu item behaviour in updateTocMenuItem: KIOSK shows it depending on state,
     * CHANNEL always hides it.
     */
    @Inject
    PresenterMode presenterMode;

    /**
     * Null until onCreateOptionsMenu runs, so updateTocMenuItem checks it before use.
     */
    @Nullable
    protected MenuItem openTocMenuItem;

    protected ViewPager pager;

    /**
     * Taken from the arguments in onCreate and replaced by whatever bundle the presenter passes to
     * loadBundle.
     */
    @NonNull
    protected ContentBundle contentBundle;

    @NonNull
    protected String contentId;

    @NonNull
    protected String contentName;

    /**
     * Looked up in onViewReady and cleared again in releaseViews, like pager and progressBar.
     */
    protected ViewGroup excludedPageContainer;

    protected ProgressBar progressBar;

    private ContentPagerAdapter pagerAdapter;

    @Nullable
    private MenuItem bookmarkMenuItem;

    /**
     * The bundle given to onCreate; non-null means the fragment was recreated, which makes
     * loadBundle skip soft-bookmark restore and use this bundle's STATE_CURRENT_PAGE instead.
     */
    private Bundle savedState;

    /**
     * Non-null only while a popup is showing; the dismiss listener set in openToc and releaseViews
     * both reset it.
     */
    @Nullable
    TocPopupWindow tocPopup;

    /**
     * Stays false until setTocConfiguration runs, so the TOC item is hidden or inactive before
     * then.
     */
    private boolean tocEnabled;

    @Nullable
    private TocConfiguration tocConfiguration;

    /**
     * Cleared in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Packs every value into the argument bundle so it survives recreation. The TOC style is
     * stored as its ordinal, so reading it back depends on TocStyle's declaration order. Content
     * id, name and bundle must be non-null, or onCreate throws.
     */
    public static IssuePagerFragment newInstance(final String contentId, int contentVersion, String contentAlias,
                                                 String contentName, ContentBundle contentBundle, boolean disableTocButton,
                                                 TocStyle tocStyle, boolean pageLabelsEnabled) {
        final IssuePagerFragment issuePagerFragment = new IssuePagerFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("ARG_CONTENT_ID", contentId);
        arguments.putInt("ARG_CONTENT_VERSION", contentVersion);
        arguments.putString("ARG_CONTENT_ALIAS", contentAlias);
        arguments.putString("ARG_CONTENT_NAME", contentName);
        arguments.putParcelable("ARG_CONTENT_BUNDLE", contentBundle);
        arguments.putBoolean("ARG_DISABLE_TOC_BUTTON", disableTocButton);
        arguments.putInt("ARG_TOC_STYLE", tocStyle.ordinal());
        arguments.putBoolean("ARG_TOC_PAGE_LABELS_ENABLED", pageLabelsEnabled);
        issuePagerFragment.setArguments(arguments);
        return issuePagerFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Reads the arguments before super.onCreate so the fields are already set while the base
        // class's create steps run; a missing id, name or bundle throws NullPointerException from
        // checkNotNull.
        Bundle arguments = getArguments();
        this.contentBundle = Preconditions.checkNotNull((ContentBundle) arguments.getParcelable("ARG_CONTENT_BUNDLE"));
        this.contentId = Preconditions.checkNotNull(arguments.getString("ARG_CONTENT_ID"));
        this.contentName = Preconditions.checkNotNull(arguments.getString("ARG_CONTENT_NAME"));

        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        this.setHasOptionsMenu(true);

        // Built once per fragment instance, so the same adapter, with its child fragment manager
        // and contents, is reattached every time the view is recreated in onViewReady.
        pagerAdapter = new ContentPagerAdapter(getContext(), getChildFragmentManager(), fragmentFactory, this);
    }

    /**
     * Each call asks the provider for a presenter.
     */
    @NonNull
    public IssuePagerPresenter providePresenter() {
        return presenterProvider.get();
    }

    @Override
    @NonNull
    public Presenter createPresenter() {
        return providePresenter();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_storytelling_magazine_presenter, container, false);
    }

    @Override
    public void onViewReady(final View view, final Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);

        this.pager = ViewFinder.findView(view, R.id.pager_storytelling_pages);
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.pager.setAnimationCacheEnabled(false);
        // This fragment receives page selections, which drive page tracking and reset the bookmark
        // item.
        this.pager.addOnPageChangeListener(this);
        this.excludedPageContainer = ViewFinder.findView(view, R.id.container_excluded_page);
        this.progressBar = ViewFinder.findView(view, R.id.progress_pages_loading);
        ViewFinder.tintProgress(this.progressBar, R.color.presenter_progress_color);

        final FragmentManager fragmentManager = getChildFragmentManager();
        // Lets onBackStackChanged pause or resume engines; the listener is removed again in
        // onDestroy.
        fragmentManager.addOnBackStackChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks a share event for whichever page is visible on every resume, excluded page
        // included.
        Content content = getCurrentContent();
        if (content != null) {
            ((IssuePagerPresenter) getPresenter()).trackContentShare(contentId, contentName, content);
        }
        // Undoes the setKeepFragmentState(true) from onSaveInstanceState once the fragment is
        // active again.
        pagerAdapter.setKeepFragmentState(false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The bookmark item exists only when bookmarks are enabled and this is not a preview. It
        // starts inactive until setBookmarkMenuItemVisible(true) is called.
        if (this.configuration.isBookmarksEnabled() && !isPreview()) {
            inflater.inflate(R.menu.fragment_storytelling_magazine_presenter_bookmarks, menu);
            this.bookmarkMenuItem = menu.findItem(R.id.menu_add_bookmark);
            MenuItemHelper.setActive(this.bookmarkMenuItem, false);
        }
        inflater.inflate(R.menu.fragment_storytelling_magazine_presenter, menu);
        this.openTocMenuItem = menu.findItem(R.id.menu_open_toc);
        // A resource switch picks a custom TOC icon used as is; otherwise the default icon is
        // tinted to the action bar colour.
        if (getResources().getBoolean(R.bool.presenter_toc_custom_icon_enabled)) {
            this.openTocMenuItem.setIcon(R.drawable.btn_presenter_toc_custom);
        } else {
            Drawable icon = DrawableTinter.tint(getContext(), this.openTocMenuItem.getIcon(), R.color.app_actionbar_icon_color);
            this.openTocMenuItem.setIcon(icon);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        ((IssuePagerPresenter) getPresenter()).refreshBookmarkMenuItem();
        updateTocMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.presenterContext.navigateUp();
            handled = true;
        } else if (itemId == R.id.menu_add_bookmark) {
            // May be null when bookmark images are not configured as screenshots; createBookmark
            // receives it either way.
            Bitmap bitmap = getBookmarkImage();
            ((IssuePagerPresenter) getPresenter()).createBookmark(bitmap);
            handled = true;
        } else if (itemId == R.id.menu_open_toc) {
            // The TOC menu item opens the TOC popup through openToc().
            openToc();
            handled = true;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or negative "index" extra loads nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.hasExtra("index")) {
            int index = data.getIntExtra("index", -1);
            // The index refers to the bundle's Index, so an out-of-range value yields null content
            // and nothing is loaded.
            Content content = index > -1 ? this.contentBundle.getIndex().getContent(index) : null;
            if (content != null) {
                loadContent(content);
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup's size and position depend on orientation and screen size, so both are
        // recomputed for a popup that is already showing.
        if (this.tocPopup != null) {
            final TocSize tocSize = calculateTocSize();
            TocPosition position = calculateTocPosition(tocSize);
            this.tocPopup.updatePosition(position, tocSize);
        }
    }

    /**
     * Keeps the reading position as the soft bookmark of the issue, restored by loadBundle on the
     * next open.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            final SoftBookmarkManager softBookmarkManager = this.presenterContext.getSoftBookmarkManager();
            // getState records the current page and, if present, the current pager page's engine
            // state. The persist observable is only subscribed, so the write starts without being
            // awaited.
            softBookmarkManager.putState(this.contentId, getState().toBytes());
            softBookmarkManager.persist(this.contentId).subscribe();
        } catch (IOException e) {
            logger.warn("Could not save soft bookmark for issue: {}", this.contentId, e);
        }
    }

    @Override
    public void onPause() {
        // Only the overlay action bar setup clears the decor view's system UI visibility listener,
        // and it does so before the base class pauses.
        if (getResources().getBoolean(R.bool.app_overlay_actionbar)) {
            getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        }
        super.onPause();
    }

    @Override
    protected void putCurrentPageState(@NonNull final Bundle arguments) {
        // Stores the content's own index, not the pager position, because loadBundle reads it back
        // with Index.getContent.
        int currentItem = this.pager.getCurrentItem();
        List<Content> contents = this.pagerAdapter.getContents();
        if (!contents.isEmpty()) {
            final Content content = contents.get(currentItem);
            if (content != null) {
                arguments.putLong("STATE_CURRENT_PAGE", content.getIndex());
            }
        }
    }

    @Override
    protected void releaseViews() {
        // The popup is dismissed first because it is shown over this activity's content view,
        // which is going away with the fragment's views.
        if (this.tocPopup != null) {
            this.tocPopup.dismiss();
            this.tocPopup = null;
        }
        this.pager = null;
        this.excludedPageContainer = null;
        this.progressBar = null;
    }

    @Override
    public void onSaveInstanceState(@Nonnull final Bundle outState) {
        // Set before the base class saves state; onResume sets it back to false.
        pagerAdapter.setKeepFragmentState(true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        this.subscriptions.clear();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected List<Object> getModules() {
        // Adds an IssuePagerModule built from this fragment's arguments to the modules the base
        // class supplies.
        return DeviceUtils.concat(super.getModules(), new Object[]{new IssuePagerModule(getArguments())});
    }

    @Override
    public void openToc() {
        // Only one popup exists at a time: reopening dismisses the old one and builds a fresh one.
        if (this.tocPopup != null) {
            this.tocPopup.dismiss();
            this.tocPopup = null;
        }
        this.presenterContext.getEventDispatcher().dispatch(new TocShownEvent(this.contentId, this.contentName));
        FragmentActivity activity = getActivity();
        // calculateTocSize requires tocConfiguration, which setTocConfiguration sets. Opening the TOC before
        // that throws.
        final TocSize tocSize = calculateTocSize();
        final TocPosition position = calculateTocPosition(tocSize);

        TocPopupWindow tocPopup = new TocPopupWindow(
                getContext(),
                contentBundle,
                contentProvider,
                eventBus,
                tocConfiguration,
                getCurrentContent(),
                tocSize
        );
        // With Gravity.NO_GRAVITY, x and y are absolute offsets within the window.
        tocPopup.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.NO_GRAVITY, position.getX(), position.getY());
        this.tocPopup = tocPopup;
        // Clearing the field on dismiss stops onConfigurationChanged and releaseViews from
        // touching a closed popup.
        this.tocPopup.setOnDismissListener(() -> this.tocPopup = null);

        // These events take the id and name from the activity intent extras, not from this
        // fragment's contentId and contentName, and the preview extra picks which event type is
        // sent.
        if (trackingService != null) {
            Intent intent = activity.getIntent();
            String contentId = intent.getStringExtra("EXTRA_CONTENT_ID");
            String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");
            if (intent.getBooleanExtra("EXTRA_PREVIEW_CONTENT", false)) {
                this.trackingService.track(
                        new ContentPreviewTocOpenedEvent(contentId, contentName)
                );
            } else {
                this.trackingService.track(new ContentTocOpenedEvent(contentId, contentName));
            }
        }
    }

    @Override
    @Nullable
    public Content getCurrentContent() {
        // An excluded page in its container takes precedence over the pager's current item.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_excluded_page);
        if (fragment instanceof StorytellingFragment) {
            return ((StorytellingFragment) fragment).getContent();
        } else {
            int currentItem = this.pager.getCurrentItem();
            List<Content> contents = this.pagerAdapter.getContents();
            // The bounds check returns null when the adapter has no contents yet, for example
            // before loadBundle has set the index.
            if (currentItem >= 0 && currentItem < contents.size()) {
                return contents.get(currentItem);
            } else {
                return null;
            }
        }
    }

    @Override
    public void shareText(final String text, final String url) {
        // Opens the system share chooser with text as plain text.
        Intent intent = ShareCompat.IntentBuilder.from(getActivity()).setText(text).setType("text/plain").createChooserIntent();
        getActivity().startActivity(intent);
    }

    @Override
    public void jumpToElement(final String text, final JumpToElementAlignment alignment) {
        // Same precedence as getCurrentContent: the excluded page, if any, receives the jump;
        // otherwise the adapter's current page does, if it has one.
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_excluded_page);
        if (fragment instanceof StorytellingFragment) {
            ((StorytellingFragment) fragment).jumpToElement(text, alignment);
        } else {
            final Pair<StorytellingFragment, Integer> currentPage = this.pagerAdapter.getCurrentPage();
            if ((currentPage != null) && (currentPage.first != null)) {
                currentPage.first.jumpToElement(text, alignment);
            }
        }
    }

    @Override
    public void showError() {
        View view = getView();
        if (view != null) {
            // The message stays until OK is pressed, which finishes the activity.
            Snackbar snackbar = Snackbar.make(view, R.string.storytelling_error_message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(android.R.string.ok, v -> getActivity().finish());
            snackbar.show();
        }
    }

    @Override
    public void setTocConfiguration(TocConfiguration tocConfiguration) {
        // Stored for calculateTocSize and the TOC popup; a null argument throws on the next line.
        this.tocConfiguration = tocConfiguration;
        // The TOC menu item's visibility is driven by isTocEnabled.
        this.tocEnabled = tocConfiguration.isTocEnabled();
        updateTocMenuItem();
    }

    @Override
    public boolean isLoaded() {
        // Loaded means active and with no child fragment in container_fragment; in KIOSK mode
        // updateTocMenuItem offers the TOC only then.
        return FragmentUtils.isActive(this) && getChildFragmentManager().findFragmentById(R.id.container_fragment) == null;
    }

    @Override
    public void setBookmarkMenuItemVisible(final boolean visible) {
        logger.debug("setBookmarkMenuItemVisibility[visible={}]", visible);
        // The item is null when bookmarks are disabled or in preview, so this setter and the two
        // that follow do nothing then.
        if (this.bookmarkMenuItem != null) {
            MenuItemHelper.setActive(this.bookmarkMenuItem, visible);
        }
    }

    @Override
    public void setBookmarkMenuItemAdd() {
        if (this.bookmarkMenuItem != null) {
            Context context = getContext();
            Drawable icon = DrawableTinter.tint(context, ContextCompat.getDrawable(context, R.drawable.ic_action_bookmark), R.color.app_actionbar_icon_color);
            this.bookmarkMenuItem.setIcon(icon);
            this.bookmarkMenuItem.setTitle(R.string.bookmarks_add_tooltip_android);
        }
    }

    @Override
    public void setBookmarkMenuItemDelete() {
        if (this.bookmarkMenuItem != null) {
            Context context = getContext();
            Drawable icon = DrawableTinter.tint(context, ContextCompat.getDrawable(context, R.drawable.ic_action_bookmark_active), R.color.app_actionbar_icon_color);
            this.bookmarkMenuItem.setIcon(icon);
            this.bookmarkMenuItem.setTitle(R.string.bookmarks_delete_tooltip_android);
        }
    }

    @Override
    public StorytellingState getState() {
        // Builds a new state on every call, so callers never share or mutate a previous snapshot.
        StorytellingState state = new StorytellingState();
        saveState(state);
        return state;
    }

    /**
     * URIs without a scheme are resolved to a content id through the storytelling content
     * provider; URIs with a scheme are passed through only if UriUtils supports them. Both need a
     * TitleHost activity, and addToHistory is passed inverted for both trailing flags. Returns
     * false when nothing was opened, for example a scheme-less URI that resolves to an empty id.
     */
    @Override
    public boolean handleUri(Uri uri, boolean allowNavigationAnimation, boolean addToHistory) {
        boolean result = true;
        final FragmentActivity activity = getActivity();
        if (TextUtils.isEmpty(uri.getScheme())) {
            final String contentId = UriUtils.resolve(this.storytellingContentProvider, uri, true);
            if (!TextUtils.isEmpty(contentId) && (activity instanceof TitleHost)) {
                ((TitleHost) activity).openInAppBrowser(contentId, allowNavigationAnimation, !addToHistory, !addToHistory);
            } else {
                result = false;
            }
        } else {
            if (UriUtils.isSupported(uri) && (activity instanceof TitleHost)) {
                ((TitleHost) activity).openInAppBrowser(uri.toString(), allowNavigationAnimation, !addToHistory, !addToHistory);
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void openExternalUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ExternalIntentHelper.openUrl(getActivity(), url);
        }
    }

    @Override
    public void openWebUrl(String pageUrl, boolean showInFragment, boolean showTitleBar, boolean showControls, boolean disableAppMenu) {
        final Uri uri = Uri.parse(pageUrl);
        final FragmentActivity activity = getActivity();
        String mappedUrl;
        // Short-circuiting means the resolve call runs only for scheme-less URLs: a relative
        // "page" that resolves to an id uses that id, while a URL with a scheme, or one that
        // resolves to nothing, keeps pageUrl unchanged.
        if (!TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(mappedUrl = UriUtils.resolve(storytellingContentProvider, uri, true))) {
            mappedUrl = pageUrl;
        }
        // If the activity is neither a FragmentHost (fragment case) nor a TitleHost (browser
        // case), nothing opens.
        if (showInFragment) {
            if (activity instanceof FragmentHost) {
                ((FragmentHost) activity).showFragment(
                        WebFragment.newInstance(mappedUrl, null, showTitleBar, showControls, false, disableAppMenu)
                );
            }
        } else if (activity instanceof TitleHost) {
            ((TitleHost) activity).openInAppBrowser(mappedUrl, false, showTitleBar, showControls);
        }
    }

    @Override
    public void loadContent(@Nonnull Content content) {
        // isExternalLink is false here, so an excluded page gets a back stack entry and Back
        // returns to the pager.
        showContentAt(content, false);
    }

    @Override
    public void loadContentAt(@Nonnull Content content, @Nullable JumpTarget jumpTarget) {
        showContentAt(content, false, jumpTarget);
    }

    @Override
    public void loadBundle(@Nonnull final ContentBundle contentBundle) {
        this.contentBundle = contentBundle;
        FragmentActivity activity = getActivity();

        Intent intent = activity.getIntent();
        // Either extra overrides soft-bookmark restore and decides the start page below.
        boolean useDirectIntentContent = intent.hasExtra("EXTRA_INITIAL_PAGE");
        boolean useDirectIntentAction = intent.hasExtra("EXTRA_JUMP_TO_ELEMENT");

        showPager();

        StorytellingState state = null;
        // Soft bookmarks apply only on a fresh, non-preview open without direct intent targets;
        // after recreation savedState decides instead.
        if (!useDirectIntentContent && !useDirectIntentAction && this.savedState == null && !intent.getBooleanExtra("EXTRA_PREVIEW_CONTENT", false)) {
            byte[] softBookmarkData = null;
            // A bookmark passed in the intent wins over the stored soft bookmark for this
            // contentId.
            if (intent.hasExtra("EXTRA_BOOKMARK")) {
                // restore initial page from soft bookmark
                final Bookmark bookmark = intent.getParcelableExtra("EXTRA_BOOKMARK");
                softBookmarkData = bookmark.getStateData();
            } else {
                // restore current page from soft bookmark
                final SoftBookmarkManager softBookmarkManager = this.presenterContext.getSoftBookmarkManager();
                softBookmarkData = softBookmarkManager.getState(this.contentId);
            }

            if (softBookmarkData != null) {
                try {
                    state = StorytellingState.fromBytes(softBookmarkData);
                    // The restored state is handed to the adapter and also kept locally to choose
                    // the start page below.
                    pagerAdapter.state = state;
                } catch (IOException e) {
                    logger.warn("Could not deserialize softbookmark");
                }
            }
        }

        final Index index = contentBundle.getIndex();
        // The index must be set before any navigation, because the positions used by showContentAt
        // and onPageSelected come from the adapter's contents.
        pagerAdapter.setIndex(index);

        final List<Content> contents = index.getContents();
        final boolean hasPages = !contents.isEmpty();

        // Start page priority: the initial-page extra, then the jump URL, then the soft-bookmark
        // page, then the rotation page, then an excluded first page, then pager page 0.
        if (useDirectIntentContent) {
            // A missing-value default of 0 is unreachable here, since the branch requires the
            // extra to be present.
            final Content content = index.getContent(intent.getIntExtra("EXTRA_INITIAL_PAGE", 0));
            if (content != null) {
                // isStandalone is passed as isExternalLink, so in a standalone index an excluded
                // start page is shown without a back stack entry.
                showContentAt(content, index.isStandalone());
            }

        } else if (useDirectIntentAction) {
            final String jumpToElementUrlExtra = intent.getStringExtra("EXTRA_JUMP_TO_ELEMENT");
            final IssuePagerPresenter presenter = (IssuePagerPresenter) getPresenter();
            presenter.handleJumpToElementUrl(Uri.parse(jumpToElementUrlExtra));

        } else if (state != null && state.containsKey("STATE_CURRENT_PAGE")) {
            // The stored value is the content index written by saveState or putCurrentPageState,
            // narrowed back to int; -1 finds no content.
            final int pageOrdinal = (int) state.getLong("STATE_CURRENT_PAGE", -1L);
            final Content content = index.getContent(pageOrdinal);
            if (content != null) {
                showContentAt(content, index.isStandalone());
                if (!content.isExcluded()) {
                    // not a content page but "pager page"
                    if (pagerAdapter.getContents().indexOf(content) == 0) {
                        // the fragment has to be loaded manually since it won't be called from the pager
                        onPageSelected(0);
                    }
                }
            }

        } else if (savedState != null && savedState.containsKey("STATE_CURRENT_PAGE")) {
            // if we just rotated then use our last stored index
            final int pageOrdinal = (int) savedState.getLong("STATE_CURRENT_PAGE", -1L);
            final Content content = index.getContent(pageOrdinal);
            if (content != null) {
                showContentAt(content, index.isStandalone());
            }

        } else if (hasPages && contents.get(0).isExcluded()) {
            // true keeps the excluded first page off the back stack, so there is no entry
            // underneath it to pop back to.
            showContentAt(contents.get(0), true);

        } else if (hasPages) {
            // The pager already shows item 0 and does not report a selection for it, so tracking
            // and the bookmark reset are triggered by hand.
            onPageSelected(0);
        }

        Bundle publicationProperties = intent.getBundleExtra("PUBLICATION_PROPERTIES");
        Bundle issueProperties = intent.getBundleExtra("ISSUE_PROPERTIES");

        // Issue properties are copied after publication properties, so on a duplicate key the
        // issue value wins; a non-string value is stored as null by getString.
        Map<String, String> properties = new HashMap<>();
        if (publicationProperties != null) {
            for (String key : publicationProperties.keySet()) {
                String value = publicationProperties.getString(key);
                properties.put(key, value);
            }
        }
        if (issueProperties != null) {
            for (String key : issueProperties.keySet()) {
                String value = issueProperties.getString(key);
                properties.put(key, value);
            }
        }
        if (this.trackingService != null) {
            this.trackingService.track(
                    new IssueOpenedEvent(
                            this.contentId,
                            this.contentName,
                            properties
                    )
            );
        }

        // Rebuilds the options menu so the bookmark and TOC items reflect the loaded bundle.
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    @Nullable
    public ActivityCallbacks getActivityCallbacks() {
        // Always null.
        return null;
    }

    // OnPageChangeListener implementation

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        // Each scroll callback hands every child StorytellingFragment a new empty Rect as its
        // stage bounds.
        final List<Fragment> fragments = getChildFragmentManager().getFragments();
        final Rect stageBounds = new Rect();
        if (fragments != null) {
            for (final Fragment fragment : fragments) {
                if (fragment instanceof StorytellingFragment) {
                    ((StorytellingFragment) fragment).setStageBounds(stageBounds);
                }
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // Each selection first deactivates the bookmark item; it stays inactive until
        // setBookmarkMenuItemVisible(true) is called again.
        setBookmarkMenuItemVisible(false);
        List<Content> contents = this.pagerAdapter.getContents();
        // Positions at or beyond the adapter's contents send no events.
        if (contents.size() > position) {
            Content content = contents.get(position);
            if (this.trackingService != null) {
                this.trackingService.track(new ContentPageOpenedEvent(this.contentId, this.contentName, content));
                this.trackingService.track(new ContentShareEvent(this.contentId, this.contentName, content));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Only intents carrying a bookmark are handled; any other new intent is ignored.
        if (intent.hasExtra("EXTRA_BOOKMARK")) {
            Bookmark bookmark = intent.getParcelableExtra("EXTRA_BOOKMARK");
            // Removed from the intent so the same intent does not carry the bookmark into a second
            // restore.
            intent.removeExtra("EXTRA_BOOKMARK");
            String contentId = bookmark.getContentId();
            String contentName = bookmark.getContentName();
            // A bookmark for the issue already open is restored in place instead of reopening the
            // issue.
            if (this.contentId.equals(contentId)) {
                try {
                    // The EXTERNAL_FRAGMENT entry and everything above it are popped before
                    // restoring in place.
                    getChildFragmentManager().popBackStackImmediate("EXTERNAL_FRAGMENT", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    StorytellingState state = StorytellingState.fromBytes(bookmark.getStateData());
                    restoreState(state);
                    return;
                } catch (IOException e) {
                    logger.warn("Error restoring storytelling state: {}", e, e);
                    return;
                }
            }

            // A bookmark for another issue: the current position is first saved as this issue's
            // soft bookmark, so returning to this issue resumes where reading stopped.
            final StorytellingState state = new StorytellingState();
            saveState(state);

            try {
                final SoftBookmarkManager softBookmarkManager = this.presenterContext.getSoftBookmarkManager();
                softBookmarkManager.putState(this.contentId, state.toBytes());
                softBookmarkManager.persist(this.contentId).subscribe();
            } catch (IOException e) {
                logger.warn("Could not save soft bookmark for issue: {}", contentId, e);
            }

            // The bookmark itself travels with the request so the other issue can restore from it.
            this.presenterContext.openIssue(contentId, -1, contentName, bookmark.getMetadata(), bookmark);
        }
    }

    @Override
    public void onFragmentReady(final StorytellingFragment fragment) {
        // Only the adapter's current page or the fragment in the excluded container becomes the
        // script engine's target; any other ready fragment leaves the engine unchanged.
        final Pair<StorytellingFragment, Integer> currentPage = this.pagerAdapter.getCurrentPage();
        if (currentPage != null && currentPage.first == fragment) {
            // registers current pager fragment
            this.scriptEngine.setCurrentStorytellingEngine(fragment.getEngine());
        } else if (getChildFragmentManager().findFragmentById(R.id.container_excluded_page) == fragment) {
            // registers current excluded fragment
            this.scriptEngine.setCurrentStorytellingEngine(fragment.getEngine());
        }
    }

    /**
     * Called when a page fragment resumes; it is not an override, so the caller lives outside this
     * class.
     */
    public void onStorytellingFragmentResumed(final StorytellingFragment fragment) {
        // registers current pager fragment
        final Pair<StorytellingFragment, Integer> currentPage = this.pagerAdapter.getCurrentPage();
        if (null != currentPage && currentPage.first == fragment) {
            this.scriptEngine.setCurrentStorytellingEngine(fragment.getEngine());
        }
        // update options menu
        if ((currentPage != null) && (currentPage.second == this.pager.getCurrentItem())) {
            updateOptionsMenu();
        }
    }

    @Override
    public void onBackStackChanged() {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        // The excluded page is preferred over the pager page, so a back stack change affects
        // whichever engine is visible.
        StorytellingFragment fragment = getActiveStorytellingFragment();
        if (null != fragment && fragment.getEngine() != null) {
            StorytellingEngine engine = fragment.getEngine();
            // No child entries left, for example after popping the excluded page, resumes the
            // engine; any remaining entry pauses it.
            if (childFragmentManager.getBackStackEntryCount() == 0) {
                engine.resume();
            } else {
                engine.pause();
            }
        }
        updateOptionsMenu();
    }

    public Map<String, String> getPageProperties() {
        // Reads the page at the pager position from the adapter contents. An out-of-range position
        // gives an empty map.
        Map<String, String> map = new HashMap<>(1);
        final List<Content> contents = this.pagerAdapter.getContents();
        int currentPageIndex = this.pager.getCurrentItem();
        if (currentPageIndex < contents.size()) {
            Content content = contents.get(currentPageIndex);
            if (content != null) {
                map.put("CONTENT_PAGE_TITLE", BundleUtils.getString(content.getTitle()));
            }
        }
        return map;
    }

    /**
     * STATE_CURRENT_PAGE comes from the excluded page if one is shown, otherwise from the pager
     * item. The engine state is always taken from the adapter's current page, even when an
     * excluded page was the one recorded.
     */
    protected void saveState(StorytellingState state) {
        state.putString("STATE_CONTENT_ID", contentId);
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_excluded_page);
        if (fragment instanceof StorytellingFragment) {
            state.putLong("STATE_CURRENT_PAGE", ((StorytellingFragment)fragment).getContent().getIndex());
        } else {
            int currentPage = this.pager.getCurrentItem();
            // When the pager has no contents yet, no page is recorded, and loadBundle's
            // soft-bookmark branch then has no STATE_CURRENT_PAGE to use.
            if (pagerAdapter.getContents().size() > currentPage) {
                state.putLong("STATE_CURRENT_PAGE", pagerAdapter.getContents().get(this.pager.getCurrentItem()).getIndex());
            }
        }

        if (pagerAdapter.getCurrentPage() != null) {
            final StorytellingFragment frag = pagerAdapter.getCurrentPage().first;
            if (frag != null) {
                StorytellingState engineState = frag.getEngineState();
                if (engineState != null) {
                    state.putState("STATE_ENGINE", engineState);
                }
            }
        }
    }

    /**
     * Excluded pages reload through loadContent and get a back stack entry. If the pager already
     * shows the page, the engine state goes straight to the live fragment; otherwise the whole
     * state is handed to the adapter and the pager moves, e.g. from item 3 to item 7.
     */
    protected void restoreState(StorytellingState state) {
        if (state.containsKey("STATE_CURRENT_PAGE")) {
            int pageOrdinal = (int) state.getLong("STATE_CURRENT_PAGE", -1L);
            Index index = contentBundle.getIndex();
            Content content = index.getContent(pageOrdinal);
            if (content != null) {

                if (content.isExcluded()) {
                    loadContent(content);
                } else {
                    int position = pagerAdapter.getContents().indexOf(content);
                    if (this.pager.getCurrentItem() == position) {
                        StorytellingState engineState = state.getState("STATE_ENGINE");
                        Pair<StorytellingFragment, Integer> currentPage = pagerAdapter.getCurrentPage();
                        if (currentPage != null && engineState != null) {
                            final StorytellingFragment frag = currentPage.first;
                            if (frag != null) {
                                frag.setEngineState(engineState);
                            }
                        }
                    } else {
                        // do not call fragment's onResume -> restore state in fragment now!
                        pagerAdapter.state = state;
                        this.pager.setCurrentItem(position);
                    }
                }
            }
        }
    }

    /**
     * Reads the flag from the activity intent on each call, so it is only valid while the fragment
     * is attached.
     */
    protected boolean isPreview() {
        return getActivity().getIntent().getBooleanExtra("EXTRA_PREVIEW_CONTENT", false);
    }

    /**
     * Updates the TOC item first, then asks the activity to rebuild the menu, which also runs
     * onPrepareOptionsMenu.
     */
    private void updateOptionsMenu() {
        updateTocMenuItem();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Does nothing once the views have been released or before they exist.
     */
    private void showPager() {
        if (this.progressBar != null && this.pager != null) {
            this.progressBar.setVisibility(View.GONE);
            this.pager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bitmap matches the visible rect, at 4 bytes per pixel for ARGB_8888; a 1080x1920 view
     * takes 1080*1920*4 = 8,294,400 bytes.
     */
    private Bitmap captureScreenshot() {
        Rect boundaries = new Rect();
        View view = getView();
        view.getLocalVisibleRect(boundaries);
        Bitmap bitmap = Bitmap.createBitmap(boundaries.width(), boundaries.height(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    @Nonnull
    public TocPosition calculateTocPosition(TocSize tocSize) {
        FragmentActivity activity = getActivity();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        TocPosition position;

        if (DeviceUtils.isToolbarVisible(activity)) {
            int toolbarHeight = 0;
            Toolbar toolbar = ((TitleHost) activity).getToolbar();
            int[] coords = new int[]{0, 0};
            if (toolbar != null) {
                toolbar.getLocationInWindow(coords);
                toolbarHeight = toolbar.getHeight();
            }
            position = new TocPosition(screenWidth - tocSize.getWidth(), coords[1] + toolbarHeight);
        } else {
            position = new TocPosition(screenWidth - tocSize.getWidth(), 0);
        }

        return position;
    }

    @NonNull
    private TocSize calculateTocSize() {
        // Throws if setTocConfiguration has not supplied a configuration yet.
        Preconditions.checkNotNull(this.tocConfiguration);

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int toolbarTop = 0;
        int toolbarHeight = 0;
        if ((getActivity() instanceof TitleHost)) {
            Toolbar toolbar = ((TitleHost) getActivity()).getToolbar();
            if (toolbar != null) {
                int[] coords = new int[2];
                toolbar.getLocationOnScreen(coords);
                toolbarTop = coords[1];
                toolbarHeight = toolbar.getHeight();
            }
        }

        final int orientation = resources.getConfiguration().orientation;

        TocStyle tocStyle = this.tocConfiguration.getStyle();
        boolean tocContainsNoThumbnails = !this.tocConfiguration.isShowThumbnails();
        boolean tocContainsNoTitles = !this.tocConfiguration.isShowTitles();

        // && binds tighter than ||, so the style counts as small when it is SMALL, or when it is
        // LARGE without thumbnails.
        boolean isSmallTocStyle = tocStyle == TocStyle.SMALL || tocStyle == TocStyle.LARGE && tocContainsNoThumbnails;
        // The narrow width applies only when the style is small and titles are hidden too.
        final boolean useSmallPopup = isSmallTocStyle && tocContainsNoTitles;

        int preferredWidth;
        if (useSmallPopup) {
            preferredWidth = resources.getDimensionPixelSize(R.dimen.presenter_toc_width_small);
        } else {
            preferredWidth = resources.getDimensionPixelSize(R.dimen.presenter_toc_width_large);
        }
        // Width is clamped to the screen, e.g. a preferred 800 px on a 720 px screen gives 720.
        int tocWidth = Math.min(screenWidth, preferredWidth);

        final TocSize tocSize;
        // On small screens the height runs from the toolbar top to the screen bottom; portrait
        // also uses the full screen width.
        if (DeviceUtils.isSmallScreen(getContext())) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                tocSize = new TocSize(screenWidth, screenHeight - toolbarTop);
            } else {
                tocSize = new TocSize(tocWidth, screenHeight - toolbarTop);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Larger portrait screens cap the height at 65% of the screen: with height 2000,
            // toolbar top 50 and toolbar height 112, min(2000*65/100, 2000-50-112) = min(1300,
            // 1838) = 1300.
            tocSize = new TocSize(tocWidth,  Math.min(screenHeight * 65 / 100, screenHeight - toolbarTop - toolbarHeight));
        } else {
            tocSize = new TocSize(tocWidth, screenHeight - toolbarTop - toolbarHeight);
        }

        return tocSize;
    }

    private void showContentAt(@Nonnull final Content content, final boolean isExternalLink) {
        showContentAt(content, isExternalLink, null);
    }

    /**
     * Excluded content is shown in the excluded-page container, reusing the fragment already there
     * if it has the same id. Pager content clears any child back stack, then either jumps on the
     * live page or moves the pager.
     */
    private void showContentAt(@Nonnull final Content content, final boolean isExternalLink, @Nullable final JumpTarget jumpTarget) {
        final FragmentManager childFragmentManager = getChildFragmentManager();
        final Fragment fragment = childFragmentManager.findFragmentById(R.id.container_excluded_page);
        if (content.isExcluded()) {
            // Same content already shown: only the jump is applied, with no new transaction and no
            // tracking event.
            if (fragment instanceof StorytellingFragment && ((StorytellingFragment) fragment).getContent().getId().equals(content.getId())) {
                if (jumpTarget != null) {
                    ((StorytellingFragment) fragment).jumpToElement(jumpTarget.getText(), jumpTarget.getAlignment());
                }
                return;
            }
            final StorytellingArguments storytellingArguments = new StorytellingArguments();
            storytellingArguments.setContent(content);
            storytellingArguments.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.presenter_background_color));
            final StorytellingFragment newFragment = this.fragmentFactory.createStorytellingFragment(storytellingArguments);
            // The jump is requested on the new fragment before the transaction commits.
            if (jumpTarget != null) {
                newFragment.jumpToElement(jumpTarget.getText(), jumpTarget.getAlignment());
            }
            final FragmentTransaction transaction = childFragmentManager.beginTransaction().replace(R.id.container_excluded_page, newFragment);
            if (!isExternalLink) {
                // Only non-external loads get an entry, which is what lets Back pop the excluded
                // page and resume the pager's engine in onBackStackChanged.
                transaction.addToBackStack("EXCLUDED_PAGE");
            }
            transaction.commit();

            // Excluded pages are tracked here because they never pass through onPageSelected.
            if (this.trackingService != null) {
                this.trackingService.track(new ContentPageOpenedEvent(this.contentId, this.contentName, content));
            }
        } else {
            final int position = this.pagerAdapter.getContents().indexOf(content);
            if (fragment != null) {
                // Any fragment in the excluded container triggers clearing the child back stack
                // before the pager page is selected.
                FragmentUtils.clearBackStack(childFragmentManager);
            }
            if (this.pager.getCurrentItem() == position) {
                if (jumpTarget != null) {
                    Pair<StorytellingFragment, Integer> currentPage = pagerAdapter.getCurrentPage();
                    if (currentPage != null) {
                        final StorytellingFragment frag = currentPage.first;
                        if (frag != null) {
                            frag.jumpToElement(jumpTarget.getText(), jumpTarget.getAlignment());
                        }
                    }
                }
            } else {
                if (jumpTarget != null) {
                    // The pager page is not current yet, so the jump is stored in the adapter for
                    // that position.
                    pagerAdapter.setPendingJump(position, jumpTarget);
                }
                this.pager.setCurrentItem(position);
            }
        }
    }

    /**
     * Returns the excluded page if one is shown; otherwise the adapter's current page only if its
     * position is the pager's current item, else null.
     */
    private StorytellingFragment getActiveStorytellingFragment() {
        final Fragment fragment = getChildFragmentManager().findFragmentById(R.id.container_excluded_page);
        if (fragment instanceof StorytellingFragment) {
            return (StorytellingFragment) fragment;
        } else {
            final Pair<StorytellingFragment, Integer> currentPage = this.pagerAdapter.getCurrentPage();
            if ((currentPage != null) && (currentPage.second == this.pager.getCurrentItem())) {
                return currentPage.first;
            }
        }
        return null;
    }

    @Nullable
    private Bitmap getBookmarkImage() {
        // A screenshot is taken only when the bookmark image type resource equals "screenshot",
        // ignoring case; otherwise no image is attached.
        return getResources().getString(R.string.bookmarks_image_type).equalsIgnoreCase("screenshot") ? captureScreenshot() : null;
    }

    /**
     * Does nothing before the menu exists. In KIOSK mode with an overlay action bar the item stays
     * visible and only its active state follows tocEnabled and isLoaded; without the overlay it is
     * hidden and disabled instead. CHANNEL mode always hides it.
     */
    private void updateTocMenuItem() {
        if (this.openTocMenuItem != null) {
            Resources resources = getResources();
            switch (this.presenterMode) {
                case KIOSK:
                    boolean overlayActionBar = resources.getBoolean(R.bool.app_overlay_actionbar);
                    boolean isVisible = this.tocEnabled && isLoaded();
                    if (overlayActionBar) {
                        this.openTocMenuItem.setVisible(true);
                        MenuItemHelper.setActive(this.openTocMenuItem, isVisible);
                    } else {
                        this.openTocMenuItem.setVisible(isVisible);
                        this.openTocMenuItem.setEnabled(isVisible);
                    }
                    break;
                case CHANNEL:
                    this.openTocMenuItem.setVisible(false);
                    this.openTocMenuItem.setEnabled(false);
                    break;
            }
        }
    }

}
