/*
 * Drives the issue reader, PurplePresenterActivity, end to end. Each test opens an issue from the
 * kiosk grid through AppRun, then pages, follows action URLs, opens the table of contents, shares,
 * bookmarks, retries a failed download or previews a paid issue. A page counts as shown when the
 * DocumentView texts of the pager's current page are exactly that page's title, polled while
 * frames are drawn so the pager can settle. The main activity stays in main, set by the first open
 * or startMain, because actionUrl goes through its KioskContext.
 */
package com.raltalor.purple.android.presenter.storytelling;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskPurchaseListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.navigation.NavigationToIssuePreviewAction;
import com.raltalor.purple.android.presenter.storytelling.event.ContentReadyEvent;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The reader on issues downloaded from the kiosk: i1 (three pages with a table of contents and a stylesheet), i3 (its
 * first page shared, its third page hidden from the pager).
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    private AppRun app;

    /**
     * Set on first use by open or startMain; actionUrl dereferences it, so it must be set before
     * any action URL is sent.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        // the feed's issues carry their metadata (the asset alias the reader needs)
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void openIssueFromKioskShowsFirstPage() throws Exception {
        PurplePresenterActivity reader = open("Issue 1").get();

        assertShows(reader, "Page 1");
    }

    @Test
    public void pageForwardAndBackTocAndJumpUrl() throws Exception {
        PurplePresenterActivity reader = open("Issue 1").get();
        assertShows(reader, "Page 1");

        // A negative distance drags the finger left, which moves on to the next page.
        swipe(reader, -300);
        assertShows(reader, "Page 2");
        swipe(reader, 300);
        assertShows(reader, "Page 1");

        shadowOf(reader).clickMenuItem(R.id.menu_open_toc);
        // Polls until the table-of-contents popup has been shown.
        PopupWindow toc = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        RecyclerView rows = toc.getContentView().findViewById(R.id.list_toc);
        // One row per page of i1.
        AppRun.waitFor(() -> rows.getChildCount() == 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_page_title)).getText().toString());
        }
        assertEquals("[Page 1, Page 2, Page 3]", titles.toString());
        // Tapping the third row closes the popup and moves to Page 3.
        rows.getChildAt(2).performClick();
        assertTrue(!toc.isShowing());
        assertShows(reader, "Page 3");

        // The URL names the page by its id; handleActionUrl's result says whether the URL was
        // handled.
        assertTrue(actionUrl("purple://kiosk/issue/current/page/i1-p2"));
        assertShows(reader, "Page 2");
    }

    @Test
    public void leaveAndReopenRestoresReadingPosition() throws Exception {
        ActivityController<PurplePresenterActivity> reader = open("Issue 1");
        assertShows(reader.get(), "Page 1");
        // The index is zero-based, so 2 is Page 3.
        actionUrl("purple://content/page/index/2");
        assertShows(reader.get(), "Page 3");

        reader.get().onBackPressed();
        reader.pause().stop().destroy();

        // Reopening the same issue after leaving it must land on the last page read, not on Page
        // 1.
        assertShows(open("Issue 1").get(), "Page 3");
    }

    @Test
    public void readerClosedWhileReadingItsScriptLoadsItNowhere() throws Exception {
        // the script engine's read of the issue's global script waits here until the reader is gone
        List<Thread> engines = new CopyOnWriteArrayList<>();
        List<Runnable> reads = new CopyOnWriteArrayList<>();
        // RxJavaHooks is global, so the previous IO hook is kept and restored in finally.
        Func1<Scheduler, Scheduler> io = RxJavaHooks.getOnIOScheduler();
        // Only schedulers requested on the ScriptEngineThread are swapped for an executor that
        // records its thread and the task instead of running it; all other requests get the normal
        // scheduler.
        RxJavaHooks.setOnIOScheduler(scheduler -> !"ScriptEngineThread".equals(Thread.currentThread().getName()) ? scheduler
                : Schedulers.from(read -> {
                    engines.add(Thread.currentThread());
                    reads.add(read);
                }));
        try {
            ActivityController<PurplePresenterActivity> reader = open("Issue 1");
            AppRun.waitFor(() -> !reads.isEmpty());
            // The reader is destroyed while the script read is still held back.
            reader.pause().stop().destroy();
            // Waits up to 10 seconds for the engine thread to end before the held reads run.
            engines.get(0).join(10000);
            // The reads now run on the test thread, after the reader is gone; idling runs anything
            // they posted to the main looper.
            reads.forEach(Runnable::run);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaHooks.setOnIOScheduler(io);
        }
        // Android logs a message sent to a Handler on a dead thread instead of throwing, so the
        // logs are what the test checks.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("dead thread"));
        }
    }

    @Test
    public void shareAPageAndShowAHiddenPage() throws Exception {
        main = AppRun.startMain("Issue 1");
        // Finds the publications spinner by its type and selects Sports by its label rather than
        // by its position.
        Spinner publications = (Spinner) AppRun.find(main.getWindow().getDecorView(), view -> view instanceof Spinner);
        for (int i = 0; i < publications.getCount(); i++) {
            if ("Sports".equals(publications.getItemAtPosition(i))) {
                publications.setSelection(i);
            }
        }
        AppRun.waitFor(() -> AppRun.texts(main).contains("Issue 3"));
        PurplePresenterActivity reader = open("Issue 3").get();
        assertShows(reader, "Page 1");

        // "." shares the current page. The chooser that is started wraps the share intent in
        // EXTRA_INTENT.
        assertTrue(actionUrl("purple://content/share/."));
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link ends in the issue id and the page id.
        assertEquals("http://127.0.0.1:8765/share/i3/i3-p1", share.getStringExtra(Intent.EXTRA_TEXT));

        actionUrl("purple://content/page/alias/page3");
        // The hidden page shows in its own container outside the pager, and the pager still counts
        // only two pages.
        assertShows(reader.findViewById(R.id.container_excluded_page), "Page 3");
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.pager_storytelling_pages)).getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // as the app's start runs: real bitmaps, decoded from the file
    public void bookmarkAPageAfterPagingStoresItWithItsThumbnail() throws Exception {
        PurplePresenterActivity reader = open("Issue 1").get();
        assertShows(reader, "Page 1");
        swipe(reader, -300);
        assertShows(reader, "Page 2");

        await(reader, () -> bookmarkButtonShown(reader));
        // selecting a page hides the button; the page's ContentReadyEvent (StorytellingFragment.onReady) brings it back
        IssuePagerFragment pages = find(reader.getSupportFragmentManager(), IssuePagerFragment.class);
        // Replays that hide-and-show sequence directly on the pager fragment and its eventBus.
        pages.onPageSelected(1);
        pages.eventBus.post(new ContentReadyEvent(1));
        await(reader, () -> bookmarkButtonShown(reader));
        shadowOf(reader).clickMenuItem(R.id.menu_add_bookmark);
        // firstOrDefault(null) yields null until a bookmark is stored, which keeps waitFor
        // polling.
        Bookmark bookmark = AppRun.waitFor(() -> main.getKioskContext().getBookmarkManager().getBookmarks().toBlocking().firstOrDefault(null));
        // Content index 1 is the second page, where the swipe left off.
        assertEquals(1, bookmark.getContentIndex());
        assertTrue(new File(bookmark.getThumbnailPath()).length() > 0);   // from the page's thumbnail in the package
    }

    @Test
    public void linkToAnIssueNotOnTheDeviceDownloadsItRetryAfterAFailedDownload() throws Exception {
        main = AppRun.startMain("Issue 1");
        // With the server stopped, the link's download fails and the reader shows its error
        // message.
        app.stopServer();
        assertTrue(actionUrl("purple://kiosk/issue/i1"));
        PurplePresenterActivity reader = startedReader().get();
        String error = reader.getString(R.string.storytelling_error_message);
        await(reader, () -> AppRun.texts(reader).contains(error));

        app.startServer();
        // The retry button is the shown view with that id. With the server back, the retry
        // downloads the issue and shows Page 1.
        AppRun.find(reader.getWindow().getDecorView(), view -> view.getId() == R.id.btn_presenter_retry && view.isShown()).performClick();
        assertShows(reader, "Page 1");
    }

    @Test
    public void previewIssueShowsOverlayAndProceedLeadsToPurchase() throws Exception {
        // the paid issue 2 gets a free preview: issue 1's pages, marked as preview
        File bundle = new File(app.data, "content/i2p/bundle.json");
        String pages = FileUtils.readFileToString(new File(app.data, "content/i1/bundle.json"), UTF_8);
        // Every "url" key in i1's bundle gets "preview": true in front of it, so each page is
        // marked as a preview.
        FileUtils.writeStringToFile(bundle, pages.replace("\"url\"", "\"preview\": true, \"url\""), UTF_8);
        // Inserts a preview element, holding that bundle and i1's three pages, before i2's first
        // file entry in the feed.
        app.rewrite("kiosk/kiosk.xml", "<file path=\"content/i2/bundle.json\"", "<preview id=\"i2p\" version=\"1\"><file path=\"content/i2p/bundle.json\"/>"
                + "<file path=\"content/i1/page1.xml\"/><file path=\"content/i1/page2.xml\"/><file path=\"content/i1/page3.xml\"/>"
                + "</preview><file path=\"content/i2/bundle.json\"");
        main = AppRun.startMain("Issue 1");
        KioskContext kiosk = main.getKioskContext();
        // The preview is looked up by id in the loaded list and downloaded directly.
        IssueBase preview = KioskIssueLookup.findIssue(kiosk.getKioskManager().getCurrentIssue(), "i2p");
        kiosk.getIssueContentManager().startDownload(preview);
        AppRun.waitFor(() -> kiosk.getIssueContentManager().isDownloaded(preview));
        // the issue's preview screen lists the preview's pages under the issue's info
        actionUrl("purple://kiosk/issue/i2/preview");
        RecyclerView list = await(main, () -> main.findViewById(R.id.list_issue_preview));
        // Four items: the issue info and the preview's three pages.
        await(main, () -> list.getAdapter().getItemCount() == 4);
        // the issue is not bought: the info's button buys it through the purchases manager (the store stand-in refuses)
        List<String> failed = new ArrayList<>();
        kiosk.getPurchasesManager().addListener(new KioskPurchaseListenerAdapter() {
            @Override
            public void onPurchaseFailed(String productId, FailureReason reason) {
                failed.add(productId);
            }
        });
        main.findViewById(R.id.btn_issue_purchase).performClick();
        AppRun.waitFor(() -> failed.contains("com.example.news.issue2"));
        // Scrolling by one list height folds the info into its bar.
        list.scrollBy(0, list.getHeight());
        await(main, () -> AppRun.texts(main).contains("Page 1"));
        // scrolled, the info folds into a bar: its title and its button stand side by side
        TextView title = main.findViewById(R.id.txt_issue_title);
        Rect text = inWindow(title);
        // The title's rectangle is cut to its left padding plus the drawn width of the first line,
        // so only the visible text is tested against the button.
        text.right = text.left + title.getPaddingLeft() + (int) title.getLayout().getLineWidth(0);
        assertFalse(Rect.intersects(text, inWindow(main.findViewById(R.id.btn_issue_purchase))));
        AppRun.click(main, "Page 1");
        PurplePresenterActivity reader = startedReader().get();
        assertShows(reader, "Page 1");

        assertTrue(AppRun.texts(reader).contains(reader.getString(R.string.purchase_suggestion_message)));
        reader.findViewById(R.id.btn_proceed).performClick();
        // Proceed starts the kiosk screen with a preview navigation action in its fragment
        // arguments.
        Intent kioskScreen = AppRun.waitFor(ReaderTest::started);
        assertEquals(KioskFragment.class.getName(), kioskScreen.getStringExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME"));
        assertTrue(kioskScreen.getBundleExtra("EXTRA_TARGET_FRAGMENT_ARGS").get("ARG_NAVIGATION_ACTION") instanceof NavigationToIssuePreviewAction);
    }

    private boolean actionUrl(String url) {
        return main.getKioskContext().getActionUrlManager().handleActionUrl(url);
    }

    /**
     * Pops the next started activity, or null when none is queued, which keeps waitFor polling.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the issue's cell in the kiosk grid (which downloads it first) and returns the reader it opens. */
    private ActivityController<PurplePresenterActivity> open(String title) throws Exception {
        // Reuses main, so later opens tap the same kiosk.
        if (main == null) {
            main = AppRun.startMain(title);
        }
        AppRun.click(main, title);
        return startedReader();
    }

    private static ActivityController<PurplePresenterActivity> startedReader() throws Exception {
        Intent intent = AppRun.waitFor(ReaderTest::started);
        assertEquals(PurplePresenterActivity.class.getName(), intent.getComponent().getClassName());
        // Checks first that the started intent targets PurplePresenterActivity.
        return Robolectric.buildActivity(PurplePresenterActivity.class, intent).setup().visible();
    }

    private static void swipe(PurplePresenterActivity reader, int distance) throws Exception {
        ViewPager pager = reader.findViewById(R.id.pager_storytelling_pages);
        long time = SystemClock.uptimeMillis();
        float x = pager.getWidth() / 2f;
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The same seven-event drag as a pull, 10 ms apart: x moves distance / 5 per step (for
            // -300, steps of -60, ending 300 px left), while y stays at 100.
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, action, x + distance * Math.min(step, 5) / 5f, 100, 0));
        }
    }

    private static boolean bookmarkButtonShown(PurplePresenterActivity reader) {
        MenuItem button = reader.getToolbar().getMenu().findItem(R.id.menu_add_bookmark);
        // The item is null until the reader's menu has been inflated.
        return button != null && button.isVisible();
    }

    /**
     * Searches depth-first through each fragment and its child fragments, and returns the first
     * instance of the type, or null.
     */
    private static <F> F find(FragmentManager fragments, Class<F> type) {
        for (Fragment fragment : fragments.getFragments()) {
            F found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void assertShows(PurplePresenterActivity reader, String page) throws Exception {
        assertShows(reader.findViewById(R.id.container_presenter), page);
    }

    /** Waits (drawing frames, which scroll the pager) until the engine renders just this page's text there. */
    private static void assertShows(View pages, String page) throws Exception {
        try {
            // If the wait fails with an AssertionError, assertEquals reports the texts actually
            // shown instead.
            await(pages.getRootView(), () -> texts(pages).equals(Collections.singletonList(page)));
        } catch (AssertionError timedOut) {
            assertEquals("[" + page + "]", texts(pages).toString());
        }
    }

    private static Rect inWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    private static <T> T await(Activity activity, Callable<T> condition) throws Exception {
        return await(activity.getWindow().getDecorView(), condition);
    }

    /** Waits, drawing frames (as the display does: the pager finishes its scroll there), until the condition holds. */
    private static <T> T await(View screen, Callable<T> condition) throws Exception {
        // One bitmap the size of the view is reused for every frame; createBitmap rejects a zero
        // width or height, so the view must already be laid out.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        return AppRun.waitFor(() -> {
            // Each poll advances 20 ms and then draws, which runs the pager's scroll computation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(new Canvas(frame));
            return condition.call();
        });
    }

    /** The texts of the engine's text views, of the pager's current page only. */
    private static List<String> texts(View view) throws Exception {
        List<String> texts = new ArrayList<>();
        // A missing or hidden view contributes nothing.
        if (view == null || !view.isShown()) {
            return texts;
        }
        if (view instanceof DocumentView) {
            // The text is read from DocumentView's private field by reflection.
            texts.add(String.valueOf(FieldUtils.readField(view, "text", true)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Inside a ViewPager, only the child whose left edge equals the scroll offset is
                // the current page; for example, with scrollX 800 only the child at left 800
                // counts.
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    texts.addAll(texts(child));
                }
            }
        }
        return texts;
    }
}
