/*
 * Shows the stored bookmarks in a sticky-header list, loaded from BookmarkManager, sorted with
 * BookmarkComparator and handed to BookmarksAdapter. Loading runs on an io thread and delivers on
 * the main thread. The modification stamp read with each load is kept in lastModified, and
 * onResume compares it with the manager's current stamp so the list reloads only after a change.
 * Deleting goes through DeleteBookmarkDialogFragment, whose OK result triggers a fresh load, while
 * tapping a row hands the bookmark to the host activity. releaseViews cancels any pending load
 * before dropping the list view, so a pending result is not delivered to a released view.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment;
import com.raltalor.purple.android.app.purple.tracking.screen.BookmarksScreenEvent;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.view.ViewFinder;

import de.psdev.stabbedandroid.Injector;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BookmarksFragment extends PurpleAppBaseFragment implements AdapterView.OnItemClickListener, OnDialogFragmentListener {

    static final Logger LOG = LoggerFactory.getLogger(BookmarksFragment.class);

    @Inject
    BookmarkManager bookmarkManager;

    @Inject
    AppMenuManager appMenuManager;

    @Nullable
    StickyListHeadersListView bookmarkList;

    BookmarksAdapter adapter;

    @Nullable
    Subscription loadSubscription;

    /**
     * Stamp of the data currently shown. -1 means no load has completed yet, and refreshIfChanged
     * then has nothing to compare against.
     */
    Long lastModified = -1L;

    public static BookmarksFragment newInstance() {
        BookmarksFragment fragment = new BookmarksFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Re-applies padding after a configuration change. Every child except the wrapped ListView
        // gets padding from the header margin dimensions, re-read here so the values for the new
        // configuration take effect.
        final int childCount = bookmarkList.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View view = bookmarkList.getChildAt(i);
            if (view instanceof ListView) {
                continue;
            }
            final Resources res = view.getContext().getResources();
            final int marginLeft = res.getDimensionPixelSize(R.dimen.header_bookmark_margin_left);
            final int marginTop = res.getDimensionPixelSize(R.dimen.header_bookmark_margin_top);
            final int marginRight = res.getDimensionPixelSize(R.dimen.header_bookmark_margin_right);
            final int marginBottom = res.getDimensionPixelSize(R.dimen.header_bookmark_margin_bottom);
            view.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmarks, container, false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bookmarkList = ViewFinder.findView(view, R.id.bookmarks_list);
        bookmarkList.setOnItemClickListener(this);
        bookmarkList.setEmptyView(ViewFinder.findView(view, R.id.txt_no_bookmarks));
        // Nested scrolling exists only on API 21 and later, hence the version check around the
        // wrapped list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bookmarkList.getWrappedList().setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the adapter built in onInitialize. The empty view set in onViewCreated shows
        // the no-bookmarks text while the adapter has no rows.
        bookmarkList.setAdapter(adapter);
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        adapter = new BookmarksAdapter(getActivity(), appMenuManager);
        // Delete taps open a confirmation dialog in the child fragment manager. The list is
        // refreshed from onDialogResult, not here.
        adapter.setOnDeleteClickListener(bookmark -> DeleteBookmarkDialogFragment.newInstance(bookmark)
            .show(getChildFragmentManager(), DeleteBookmarkDialogFragment.TAG));
        loadBookmarks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the bookmarks entry as active in the app menu and tracks a screen view on every
        // start.
        appMenuManager.setActiveActionUrl("purple://app/bookmarks/open");
        trackingManager.track(new BookmarksScreenEvent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to this screen reloads only if the bookmarks changed in the meantime.
        refreshIfChanged();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        // Cancelling first keeps the load callback from touching bookmarkList after it is set to
        // null.
        cancelLoading();
        if (bookmarkList != null) {
            bookmarkList.setOnItemClickListener(null);
            bookmarkList = null;
        }
    }

    @Override
    protected Injector getInjectable() {
        FragmentActivity activity = getActivity();
        // Null when the host activity does not implement Injector.
        return (activity instanceof Injector) ? (Injector) activity : null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        return new ActivityCallbacks(true, false, false, getString(R.string.bookmarks), false, false, true, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bookmark bookmark = adapter.getBookmark(position);
        openBookmark(bookmark);
    }

    @Override
    public void onDialogResult(DialogFragment fragment, @OnDialogFragmentListener.DialogResult int result) {
        // Only a confirmed delete reloads. A cancelled dialog leaves the list as it is.
        if (fragment instanceof DeleteBookmarkDialogFragment && result == Activity.RESULT_OK) {
            loadBookmarks();
        }
    }

    /**
     * Reads the last-modified stamp and the sorted bookmarks together, so the stored stamp matches
     * the list shown. zipWith pairs the single stamp with the single sorted list, giving exactly
     * one Pair, which toSingle needs. Any earlier load is cancelled first, so overlapping calls
     * leave only the newest subscription.
     */
    final void loadBookmarks() {
        Observable<? extends List<? extends Bookmark>> sortedBookmarks = bookmarkManager.getBookmarks()
            .toSortedList(BookmarkComparator.INSTANCE::compare);

        cancelLoading();
        loadSubscription = bookmarkManager
            .getLastModified()
            .zipWith(sortedBookmarks, (modified, bookmarks) -> Pair.create(modified, bookmarks))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .toSingle()
            .subscribe(pair -> {
                lastModified = pair.first;
                // The adapter receives a new ArrayList copy of the loaded list.
                adapter.setBookmarks(new ArrayList<>(pair.second));
                bookmarkList.setAreHeadersSticky(true);
                // Clearing the reference marks the load as finished.
                loadSubscription = null;
            }, e -> LOG.warn("Error loading bookmarks: {}", e.getMessage()));
    }

    private void cancelLoading() {
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
            loadSubscription = null;
        }
    }

    private void refreshIfChanged() {
        // Example: the list was loaded with stamp 1000 and a save elsewhere writes 1500. Since
        // 1500 > 1000, the list reloads; an unchanged 1000 emits nothing.
        if (lastModified != -1) {
            bookmarkManager
                .getLastModified()
                .flatMap(modified -> {
                    if (modified > lastModified) {
                        LOG.debug("Bookmarks have changed, refreshing list");
                        // loadBookmarks does its own io and main-thread scheduling, so this only
                        // starts it.
                        return Completable.fromAction(this::loadBookmarks).toObservable();
                    }
                    return Observable.empty();
                })
                .subscribe();
        }
    }

    private void openBookmark(Bookmark bookmark) {
        // A host activity that is not a TitleHost ignores the tap.
        if (getActivity() instanceof TitleHost) {
            ((TitleHost) getActivity()).openBookmark(bookmark);
        }
    }
}
