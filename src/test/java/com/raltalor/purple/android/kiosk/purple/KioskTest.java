/*
 * Drives the kiosk screen end to end through AppRun on a tablet-sized display. Each test starts
 * MainActivity on the served feed, then taps grid cells, dialog buttons and toolbar controls. It
 * checks the activities started, the toasts, the visible texts and the package files written under
 * the app's external files directory. Feed changes go through app.rewrite on kiosk/kiosk.xml
 * before a start, pull or refresh, so that the next load sees them. Asynchronous work is awaited
 * with AppRun.waitFor or by idling the main looper, and tearDown closes each test's AppRun.
 */
package com.raltalor.purple.android.kiosk.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseKind;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Promo;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.standin.UnpaidBillingService;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * The kiosk from the app's start, on the stand-in's feed: news (i1 free, i2 paid), sports (i3 free), promo.
 * On a tablet screen, where the grid shows all issues at once below the promo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KioskTest {

    /**
     * Made fresh for every test; its data directory (app.data) holds the feed and content files
     * that the tests rewrite or delete before the app loads them.
     */
    private AppRun app;

    private Application application;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        // With LazyApplication ON, this call is what creates the application. It is used for the
        // started-activity queue, the system services and the external files directory that
        // packageFile reads.
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        app.close();
    }

    @Test
    public void gridShowsTheFeedFilteredByTheSpinnerAndPullToRefreshReloads() throws Exception {
        // no promo: the grid's header row is only as tall as the toolbar over it
        app.rewrite("kiosk/kiosk.xml", "(?s)<promotion.*</promotion>", "");
        MainActivity main = AppRun.startMain("Issue 3");
        // With the spinner on its default "All publications" entry, issues from both publications
        // show on the tall grid at once.
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("All publications", "Issue 1", "Issue 2")));
        Spinner spinner = (Spinner) main.getToolbar().getMenu().findItem(R.id.action_spinner_publications).getActionView();
        // Position 0 is the user's own issues and position 1 is all issues, followed by one entry
        // per publication in feed order.
        assertEquals(Arrays.asList("My issues", "All publications", "News", "Sports"),
                Arrays.asList(spinner.getItemAtPosition(0), spinner.getItemAtPosition(1), spinner.getItemAtPosition(2), spinner.getItemAtPosition(3)));

        // Position 3 is Sports, so only i3 remains. Waiting for Issue 1 to vanish marks the filter
        // as applied.
        spinner.setSelection(3);
        AppRun.waitFor(() -> !AppRun.texts(main).contains("Issue 1"));
        assertTrue(AppRun.texts(main).contains("Issue 3"));
        // Nothing has been downloaded in this test, so "My issues" is empty and shows the
        // empty-state text.
        spinner.setSelection(0);
        AppRun.waitFor(() -> AppRun.texts(main).contains("No issues available."));
        assertFalse(AppRun.texts(main).contains("Issue 3"));
        // Back to all publications, which must bring back all three issues.
        spinner.setSelection(1);
        AppRun.waitFor(() -> AppRun.texts(main).containsAll(Arrays.asList("Issue 1", "Issue 2", "Issue 3")));

        // The feed changes after it was loaded; only the pull below makes the grid fetch it again,
        // which shows up as the revised title.
        app.rewrite("kiosk/kiosk.xml", "title=\"Issue 3\"", "title=\"Issue 3 revised\"");
        pull(main);
        AppRun.waitFor(() -> AppRun.texts(main).contains("Issue 3 revised"));
    }

    @Test
    public void freeIssueDownloadsThenOpensAndOnceDownloadedOpensAtOnce() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        AppRun.click(main, "Issue 1");
        // The first tap starts a download rather than opening the issue, so no activity has been
        // started yet.
        assertNull(shadowOf(application).getNextStartedActivity());
        // Once the download ends, the reader is started with a content id made of the publication
        // key and the issue id.
        Intent reader = AppRun.waitFor(() -> shadowOf(application).getNextStartedActivity());
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("news/i1", reader.getStringExtra("EXTRA_CONTENT_ID"));
        assertEquals("Issue 1", reader.getStringExtra("EXTRA_CONTENT_NAME"));
        // The package lands under news/i1 in its version directory 1.
        assertTrue(packageFile("news/i1", 1).isFile());

        // The cell reads "On this device" once the download is recorded; only then does a tap open
        // the issue directly.
        AppRun.waitFor(() -> AppRun.texts(main).contains("On this device"));
        AppRun.click(main, "Issue 1");
        // There is no wait here: for a downloaded issue the tap itself starts the reader.
        reader = shadowOf(application).getNextStartedActivity();
        assertEquals("news/i1", reader.getStringExtra("EXTRA_CONTENT_ID"));
    }

    @Test
    public void paidIssueAsksForPurchaseAndTheStandInLeavesItUnpaid() throws Exception {
        MainActivity main = AppRun.startMain("Issue 2");
        AppRun.click(main, "Issue 2");
        // Tapping a paid issue brings up the purchase prompt; button1 is the dialog's positive
        // button.
        Dialog dialog = AppRun.clickDialogButton("This issue has to be purchased before it can be read.", android.R.id.button1);
        // The purchase through UnpaidBillingService fails in this setup, which shows up as the
        // failure toast.
        AppRun.waitFor(() -> "The issue could not be purchased.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(application).getNextStartedActivity());
        // Nothing was downloaded or opened, and the cell still offers "Purchase".
        assertFalse(packageFile("news/i2", 1).exists());
        assertTrue(AppRun.texts(main).containsAll(Arrays.asList("Paid issue", "Purchase")));
    }

    @Test
    public void paidIssueBoughtThroughItsPurchaseButtonDownloadsAndOpens() throws Exception {
        // the content server accepts the issue's download once the store knows the purchase
        for (File code : new File(app.data, "content/i2").listFiles((dir, name) -> name.endsWith(".code"))) {
            // assertTrue on delete stops the test at once if a .code file could not be removed.
            assertTrue(code.delete());
        }
        MainActivity main = AppRun.startMain("Issue 2");
        // Uses the cell's "Purchase" button instead of the cell; it leads to the same prompt.
        AppRun.click(main, "Purchase");
        AppRun.clickDialogButton("This issue has to be purchased before it can be read.", android.R.id.button1);
        // the store reports the purchase: the issue is unlocked, and a tap downloads and opens it
        ((UnpaidBillingService) ((KioskPurchaseHandler) AppRun.kiosk(main).kioskPurchasesManager).billingService)
                .deliverPurchase("com.example.news.issue2", PurchaseKind.INAPP);
        // Idling the main looper runs whatever the delivered purchase queued there, before the tap
        // that expects the issue to be bought.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.click(main, "Issue 2");
        Intent reader = AppRun.waitFor(() -> shadowOf(application).getNextStartedActivity());
        assertEquals("news/i2", reader.getStringExtra("EXTRA_CONTENT_ID"));
        assertTrue(packageFile("news/i2", 1).isFile());
    }

    @Test
    public void downloadedIssueIsDeletedAndAnOutdatedOneIsUpdated() throws Exception {
        MainActivity main = AppRun.startMain("Issue 3");
        // Downloads Issue 3, after which the cell offers "Delete issue".
        AppRun.click(main, "Issue 3");
        AppRun.waitFor(() -> AppRun.texts(main).contains("Delete issue"));
        AppRun.click(main, "Delete issue");
        AppRun.clickDialogButton("Delete Issue 3 from this device?", android.R.id.button1);
        // The cell text and the package file go away separately, so both are awaited.
        AppRun.waitFor(() -> !AppRun.texts(main).contains("Delete issue"));
        AppRun.waitFor(() -> !packageFile("sports/i3", 1).exists());

        // Downloads version 1 again, so there is something to update.
        AppRun.click(main, "Issue 3");
        AppRun.waitFor(() -> AppRun.texts(main).contains("On this device"));
        // Raising i3's version from 1 to 2 in the feed makes the copy on the device outdated;
        // onRefresh reloads without a pull gesture.
        app.rewrite("kiosk/kiosk.xml", "subtitle=\"The first sports issue\" version=\"1\"", "subtitle=\"The first sports issue\" version=\"2\"");
        AppRun.kiosk(main).onRefresh();
        AppRun.waitFor(() -> AppRun.texts(main).contains("Update"));

        // "View old version" reads the version on the device
        shadowOf(application).clearNextStartedActivities();
        AppRun.click(main, "Issue 3");
        // button2, the negative button, reads the version already on the device.
        AppRun.clickDialogButton("A new version of this issue is available.", android.R.id.button2);
        // The reader is built from the started intent so that its pages really load.
        ActivityController<PurplePresenterActivity> reader = Robolectric.buildActivity(PurplePresenterActivity.class,
                AppRun.waitFor(() -> shadowOf(application).getNextStartedActivity())).setup().visible();
        // Waits for either the pager or the error text, so that a failure shows as the assertion
        // below rather than as a timeout.
        AppRun.waitFor(() -> reader.get().findViewById(R.id.pager_storytelling_pages) != null
                || AppRun.texts(reader.get()).contains("This issue could not be opened."));
        assertEquals("Issue 3", reader.get().getTitle().toString());
        assertFalse(AppRun.texts(reader.get()).contains("This issue could not be opened."));
        // Reading the old version did not fetch version 2.
        assertFalse(packageFile("sports/i3", 2).exists());
        // The reader is torn down before going back to the kiosk.
        reader.pause().stop().destroy();

        AppRun.click(main, "Issue 3");
        // button1 downloads the new version, which gets its own version directory 2.
        AppRun.clickDialogButton("A new version of this issue is available.", android.R.id.button1);
        AppRun.waitFor(() -> packageFile("sports/i3", 2).isFile() && AppRun.texts(main).contains("On this device"));
    }

    @Test
    public void promoHeaderShowsThePromoPackagesFirstPage() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        View promo = main.findViewById(R.id.container_promo);
        ViewGroup grid = main.findViewById(R.id.grid_issues);
        // Yields the storytelling fragment nested two levels deep (the promo fragment's child)
        // once the promo container is visible, and null before that so that waitFor keeps polling.
        StorytellingFragment page = AppRun.waitFor(() -> promo.getVisibility() == View.VISIBLE
                ? (StorytellingFragment) AppRun.kiosk(main).getChildFragmentManager().findFragmentById(R.id.container_promo)
                        .getChildFragmentManager().findFragmentById(R.id.container_promo_storytelling) : null);
        // The page's content comes from the promo package.
        assertEquals("Spring offer", page.getContent().getTitle());
        // the grid's header row takes the promo's height, so the first row starts below the promo
        AppRun.waitFor(() -> promo.getHeight() > 0 && grid.getChildAt(0).getHeight() == promo.getHeight());
        // and the promo stays over that row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The promo's translation must equal the first row's top exactly, with a tolerance of 0.
        assertEquals(grid.getChildAt(0).getTop(), promo.getTranslationY(), 0);
        assertTrue(packageFile("promo", 1).isFile());
    }

    @Test
    public void promoFragmentMadeBeforeTheListLoadsOrDestroyedOfflineLeavesDownloadsAlone() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        KioskContext kiosk = ((KioskApplication) application).getKioskContext();
        PurpleKioskManager manager = (PurpleKioskManager) kiosk.getKioskManager();
        IssueContentManager issues = kiosk.getIssueContentManager();
        FragmentManager promos = AppRun.kiosk(main).getChildFragmentManager();
        // The promotion is taken from the issue list currently loaded.
        Promo promo = manager.getCurrentIssue().getPromotion();
        // The promo must be fully downloaded before the fragments are swapped.
        AppRun.waitFor(() -> issues.getIssueState(promo) == IssueState.CURRENT);

        // made while the issue list is not loaded (as when restored): a later download reaches it
        IssueList list = manager.currentKiosk;
        // With currentKiosk cleared, the new promo fragment is created seeing no list; the list is
        // put back right after commitNow.
        manager.currentKiosk = null;
        promos.beginTransaction().replace(R.id.container_promo, KioskPromoFragment.newInstance(promo)).commitNow();
        manager.currentKiosk = list;
        // The wait below passes only if this download completes with the list-less fragment in
        // place.
        IssueBase issue = KioskIssueLookup.findIssue(list, "i1");
        issues.startDownload(issue);
        AppRun.waitFor(() -> issues.getIssueState(issue) == IssueState.CURRENT);

        // made offline with its promo gone, then destroyed: a connection afterwards downloads nothing
        issues.deleteContent(promo);
        AppRun.waitFor(() -> !packageFile("promo", 1).exists());
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast reads as offline to receivers;
        // idling delivers the broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow makes and then removes the fragment at once, both while offline and with the
        // promo deleted.
        promos.beginTransaction().replace(R.id.container_promo, KioskPromoFragment.newInstance(promo)).commitNow();
        promos.beginTransaction().remove(promos.findFragmentById(R.id.container_promo)).commitNow();
        // The saved network comes back with another broadcast. The promo stays UNAVAILABLE only if
        // nothing left by the destroyed fragment downloads it then.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IssueState.UNAVAILABLE, issues.getIssueState(promo));
    }

    @Test
    public void newContentPushPostsANotificationWhoseTapReloadsTheKiosk() throws Exception {
        // A controller keeps the activity so that a new intent can later be delivered to the same
        // instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, AppRun.launch()).setup().visible();
        AppRun.waitFor(() -> AppRun.texts(controller.get()).contains("Issue 1"));
        ((KioskApplication) application).getKioskContext().pushManager.onPushIntentReceived(new Intent().putExtra("type", "0"));
        // Returns null while no notification is posted, which keeps waitFor polling, and the full
        // list once one is.
        List<Notification> notifications = AppRun.waitFor(() -> {
            List<Notification> all = shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications();
            return all.isEmpty() ? null : all;
        });
        assertEquals("New content available", shadowOf(notifications.get(0)).getContentTitle());

        // The feed changes before the tap so that the reload shows up as the revised title.
        app.rewrite("kiosk/kiosk.xml", "title=\"Issue 1\"", "title=\"Issue 1 revised\"");
        // The saved intent behind the notification's pending intent is delivered to the running
        // activity, as a tap on the notification would do.
        controller.newIntent(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        AppRun.waitFor(() -> AppRun.texts(controller.get()).contains("Issue 1 revised"));

        // the toolbar stays over the new kiosk screen: a tap on its menu button opens the drawer
        Toolbar toolbar = controller.get().getToolbar();
        // The navigation button is the ImageButton that is a direct child of the toolbar.
        View menuButton = AppRun.find(toolbar, view -> view instanceof ImageButton && view.getParent() == toolbar);
        int[] location = new int[2];
        menuButton.getLocationInWindow(location);
        // Down and up share one timestamp and land at the button's centre in window coordinates.
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            controller.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    location[0] + menuButton.getWidth() / 2f, location[1] + menuButton.getHeight() / 2f, 0));
        }
        DrawerLayout drawer = controller.get().findViewById(R.id.drawer);
        // Each poll advances 20 ms and lets computeScroll step the drawer's slide, until the
        // drawer counts as open.
        AppRun.waitFor(() -> {
            // the drawer slides in as it is drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** A finger pulls the grid down from its top. */
    private static void pull(MainActivity main) throws Exception {
        View refresh = main.findViewById(R.id.swipeRefreshLayout);
        long time = SystemClock.uptimeMillis();
        // Seven events, 10 ms apart: down at step 0, moves at steps 1 to 5, and up at step 6 on
        // step 5's spot. y runs from 10% of the height to 10% + 5 × 16% = 90%.
        for (int step = 0; step <= 6; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, action, refresh.getWidth() / 2f,
                    refresh.getHeight() * (0.1f + 0.16f * Math.min(step, 5)), 0));
        }
        // Robolectric ends the spinner's animation without View.onAnimationEnd, from which SwipeRefreshLayout calls onRefresh
        ((Animation.AnimationListener) FieldUtils.readField(refresh, "mRefreshListener", true)).onAnimationEnd(null);
    }

    /** The bundle file of a downloaded content package version. */
    private File packageFile(String id, int version) {
        // For example, id news/i1 at version 1 maps to content/news/i1/1/bundle.json under the
        // external files directory.
        return new File(application.getExternalFilesDir(null), "content/" + id + "/" + version + "/bundle.json");
    }
}
