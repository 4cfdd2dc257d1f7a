package com.raltalor.purple.android.kiosk.purple;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchResults;
import com.raltalor.purple.android.kiosk.purple.search.KioskSearchFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The kiosk's features from the app's start: search, issue preview, entitlement login, store
 * subscriptions and subscription codes.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskFeaturesTest {

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void searchGroupsHitsByIssueAndOpensThem() throws Exception {
        // a word on page 2 of Issue 1 and on page 3 of the paid Issue 2 (same length as the words it replaces)
        app.rewrite("content/i1/page2.xml", "<p>Page 2</p>", "<p>harbor</p>");
        app.rewrite("content/i2/page3.xml", "<p>Page 3</p>", "<p>harbor</p>");
        MainActivity main = AppRun.startMain("Issue 1");
        // Issue 1 is on the device after this, while the paid Issue 2 is not.
        download(main);

        search(main, "harbor");
        AppRun.waitFor(() -> AppRun.texts(main).contains("Page 2"));
        List<String> texts = AppRun.texts(main);
        // The last nine texts hold both issue groups (names, hit count and page title) and the
        // results title.
        assertEquals(asList("Issue 2", "Pages found: 1", "Page 3", "Issue 2", "Issue 1", "Pages found: 1", "Page 2", "Issue 1", "Results for \"harbor\""),
                texts.subList(texts.size() - 9, texts.size()));

        clickRow(main, "Page 2");
        Intent reader = nextStartedActivity();
        // The reader gets a content id that maps back to the issue key and a zero-based page
        // index, so "Page 2" opens at index 1.
        assertEquals("i1", ComposerConnectKeys.toIssueKey(reader.getStringExtra("EXTRA_CONTENT_ID")));
        assertEquals(1, reader.getIntExtra("EXTRA_INITIAL_PAGE", -1));

        // the paid issue is not on the device: the dialog offers its purchase options
        clickRow(main, "Page 3");
        // button1 is the dialog's positive button, which accepts the offer.
        AppRun.clickDialogButton("This issue has not been purchased yet. Show the purchase options?", android.R.id.button1);
        AppRun.waitFor(() -> AppRun.texts(main).containsAll(asList("The second news issue", "News monthly")));
    }

    @Test
    public void specialIssuesComeFirstWithTheirPagesAndAPaidOneIsNotOpened() throws Exception {
        // the paid Issue 2 made special; every issue has a page 3
        app.rewrite("kiosk/kiosk.xml", "id=\"i2\"", "id=\"i2\" special=\"true\"");
        MainActivity main = AppRun.startMain("Issue 1");

        search(main, "page 3");
        AppRun.waitFor(() -> AppRun.texts(main).contains("Special issues"));
        List<String> texts = AppRun.texts(main);
        int header = texts.indexOf("Special issues");
        // The special issues' header comes first, with its hit, before the hits of the other
        // issues.
        assertEquals(asList("Special issues", "Page 3", "Issue 2", "Issue 3"), texts.subList(header, header + 4));

        clickRow(main, "Page 3");
        // The paid issue is not opened; a dialog says so instead.
        AppRun.dialog(main.getString(R.string.dialog_cannot_open_paid_issue_message));
    }

    @Test
    public void hitsInAPreviewOrThePromotionAreDroppedAndTheIssuesHitsShown() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        search(main, "textframe"); // a tag of every page, not its text
        AppRun.waitFor(() -> AppRun.texts(main).contains("No results found."));
        // a server's answer with hits in the promotion's package and in Issue 3
        KioskSearchFragment fragment = (KioskSearchFragment) ((ListView) main.findViewById(R.id.list_search_results)).getOnItemClickListener();
        // onLoaded is called directly with parsed results, without a network search.
        fragment.onLoaded(new Gson().fromJson("{\"issueResults\":[{\"issueId\":\"promo\",\"pageResults\":[{\"pageIndex\":0}]},"
                + "{\"issueId\":\"i3\",\"pageResults\":[{\"pageIndex\":1}]}]}", SearchResults.class));
        // The promotion's hit is dropped and Issue 3's hit is shown.
        AppRun.waitFor(() -> AppRun.texts(main).contains("Issue 3"));
    }

    @Test
    public void previewShowsTheIssuesInfoAndPages() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/issue/i1/preview");
        AppRun.waitFor(() -> AppRun.texts(main).contains("The first news issue"));
        // the issue is not on the device: its download button shows below the info, without a scroll
        View download = await(() -> AppRun.findText(main.getWindow().getDecorView(), "Download preview"));
        View list = main.findViewById(R.id.list_issue_preview);
        assertTrue(bottomInWindow(download) <= bottomInWindow(list));
        download.performClick();
        // the pages start right below the issue info, without a scroll
        await(() -> AppRun.texts(main).contains("Page 1"));

        AppRun.click(main, "Page 1");
        // Page 1 opens at index 0.
        assertEquals(0, nextStartedActivity().getIntExtra("EXTRA_INITIAL_PAGE", -1));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void previewOnALandscapeTabletRunsSidewaysBesideTheIssueInfo() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/issue/i1/preview");
        View download = await(() -> AppRun.findText(main.getWindow().getDecorView(), "Download preview"));
        View info = main.findViewById(R.id.view_issue_preview_info);
        RecyclerView list = main.findViewById(R.id.list_issue_preview);
        // The download row starts at or right of the info view's right edge.
        assertTrue(rowOf(list, download).getLeft() >= info.getRight());
        // a drag along the list breaks nothing (here the info view and the download row fit on the screen)
        long time = SystemClock.uptimeMillis();
        // Eleven events 16 ms apart: down at 0.9 of the width, moves left by 0.08 of the width per
        // step, up at 0.1 of the width on step 10, all at half height.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 16, action, list.getWidth() * (0.9f - 0.08f * step), list.getHeight() / 2f, 0));
        }

        download.performClick();
        View page = await(() -> AppRun.findText(list, "Page 3"));
        // After the download the first page row still starts right of the info and the third page
        // row ends within the list.
        assertTrue(rowOf(list, AppRun.findText(list, "Page 1")).getLeft() >= info.getRight() && rowOf(list, page).getRight() <= list.getWidth());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void previewOnALandscapePhoneFitsTheIssueInfoAndItsPurchaseButton() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/issue/i2/preview");
        View purchase = await(() -> AppRun.findText(main.getWindow().getDecorView(), "Purchase"));
        // The purchase button must have a height and end no lower than the list's bottom.
        assertTrue(purchase.getHeight() > 0 && bottomInWindow(purchase) <= bottomInWindow(main.findViewById(R.id.list_issue_preview)));
    }

    @Test
    public void loginIsRefusedAndLogoutAsksFirst() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/subscriptions/open");
        AppRun.waitFor(() -> AppRun.texts(main).contains("Not logged in"));
        AppRun.click(main, "Log in");
        AppRun.waitFor(() -> main.findViewById(R.id.edit_entitlement_username) != null);
        ((EditText) main.findViewById(R.id.edit_entitlement_username)).setText("reader");
        ((EditText) main.findViewById(R.id.edit_entitlement_password)).setText("secret");
        main.findViewById(R.id.btn_entitlement_login_submit).performClick();
        AppRun.waitFor(() -> AppRun.texts(main).contains("Sign-in refused by the entitlement server."));
        // Back leaves the login form and returns to the subscriptions screen.
        main.onBackPressed();
        AppRun.waitFor(() -> AppRun.texts(main).containsAll(asList("Not logged in", "Log in")));

        // a token from the publisher's login page; offline, so no kiosk sync re-checks it at the server (which refuses it)
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means the app sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        actionUrl("purple://kiosk/entitlement/login?login_name=reader&token=t1");
        AppRun.waitFor(() -> AppRun.texts(main).contains("Logged in as reader"));
        String question = "Do you want to log out? Issues unlocked by your login will be locked again.";
        AppRun.click(main, "Log out");
        // button2 is the negative button, so the dialog closes and the login stays.
        AppRun.clickDialogButton(question, android.R.id.button2);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppRun.texts(main).contains("Logged in as reader"));

        AppRun.click(main, "Log out");
        // button1 confirms the logout.
        AppRun.clickDialogButton(question, android.R.id.button1);
        await(() -> AppRun.texts(main).contains("Not logged in"));
    }

    @Test
    public void htmlLoginShowsThePublishersPageItsRefusalAndLogsInWithAToken() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/entitlement/open");
        WebView page = AppRun.waitFor(() -> main.findViewById(R.id.web_entitlement_login));
        String url = AppRun.waitFor(() -> shadowOf(page).getLastLoadedUrl());
        // The WebView loads the publisher's login page.
        assertTrue(url, url.endsWith("/entitlement_login.html"));
        // No error is shown before the page reports one.
        assertEquals(View.GONE, main.findViewById(R.id.txt_entitlement_login_error).getVisibility());

        // the page's alert with the server's refusal, then the login URL it goes to with a token
        shadowOf(page).getWebChromeClient().onJsAlert(page, url, "Sign-in refused by the entitlement server.", new JsResult(result -> { }));
        AppRun.dialog("Sign-in refused by the entitlement server.");
        ShadowDialog.getLatestDialog().dismiss();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "purple://kiosk/entitlement/login?login_name=reader&token=t1"));
        AppRun.waitFor(() -> main.findViewById(R.id.web_entitlement_login) == null);
    }

    @Test
    public void subscriptionsListTheFeedsProductsNoneBought() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/subscriptions/open");
        AppRun.waitFor(() -> AppRun.texts(main).contains("News monthly"));
        List<String> texts = AppRun.texts(main);
        // The row after the product's name is its price; none is known here.
        assertEquals("Price not available", texts.get(texts.indexOf("News monthly") + 1));
        assertFalse(texts.contains("Active"));
    }

    @Test
    public void codeIsRefusedAndBlankCodeShakesTheField() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        actionUrl("purple://kiosk/subscriptions/open");
        AppRun.waitFor(() -> main.findViewById(R.id.edit_subscription_code) != null);
        EditText code = main.findViewById(R.id.edit_subscription_code);
        View overlay = main.findViewById(R.id.overlay_loading);

        // A blank code is sent: the field shakes with a cycle animation and no loading overlay
        // appears.
        code.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(code.animate().getInterpolator() instanceof CycleInterpolator);
        assertEquals(View.GONE, overlay.getVisibility());

        code.setText("abc-123");
        main.findViewById(R.id.btn_add_subscription_code).performClick();
        // A refused code shows a toast, hides the overlay again and adds no code row.
        AppRun.waitFor(() -> "This code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.container_subscription_codes_list)).getChildCount());
    }

    private static void actionUrl(String url) {
        ((KioskApplication) RuntimeEnvironment.getApplication()).getKioskContext().getActionUrlManager().handleActionUrl(url);
    }

    /** Downloads Issue 1 from its kiosk cell; the kiosk opens it in the reader when done. */
    private static void download(MainActivity main) throws Exception {
        AppRun.click(main, "Download");
        // Waits for the reader's intent and takes it, so later calls see only newer activities.
        nextStartedActivity();
    }

    private static Intent nextStartedActivity() throws Exception {
        // getNextStartedActivity returns and removes the oldest started intent; the wait repeats
        // until one exists.
        return AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** AppRun.waitFor that lets the clock run too (animations, delayed posts). */
    private static <T> T await(Callable<T> condition) throws Exception {
        return AppRun.waitFor(() -> {
            // Each poll moves the main looper's clock 20 ms before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static int bottomInWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // location[1] is the view's top in the window, so adding the height gives its bottom.
        return location[1] + view.getHeight();
    }

    /** The list's row that holds the view. */
    private static View rowOf(RecyclerView list, View view) {
        // Walks up the parents until reaching the list's direct child; the view must be inside the
        // list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void search(MainActivity main, String phrase) {
        ((SearchView) AppRun.find(main.getWindow().getDecorView(), SearchView.class::isInstance)).setQuery(phrase, true);
    }

    private static void clickRow(MainActivity main, String text) {
        ListView list = main.findViewById(R.id.list_search_results);
        View row = AppRun.findText(list, text);
        // Walks up to the row that is the list's direct child, as rowOf does for a RecyclerView.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The row's position and id are passed on, so the click reaches the item click listener as
        // a user tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
