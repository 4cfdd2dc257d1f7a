/*
 * Runs the app against a fresh server per test and checks features reached from the drawer menu:
 * bookmarks listed, opened and deleted, the in-app browser and its controls, the feedback mail
 * built from downloaded templates, the drawer's mark on the shown screen, the about screen, and
 * how resource files are chosen by locale. Helpers click drawer entries by title, wait until an
 * entry shows as active, and store bookmarks directly through the manager.
 */
package com.raltalor.purple.android.app.purple;

import static com.raltalor.purple.android.AppRun.texts;
import static com.raltalor.purple.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.commons.view.webview.PurpleWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class AppExtrasTest {

    /**
     * The server listens on port 8765, the port AppRun binds.
     */
    private static final String INFO_URL = "http://127.0.0.1:8765/web/info.html";

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        // A new run per test gives each test its own data copy, so edits made before the app
        // starts stay with that test.
        app = new AppRun();
    }

    @After
    public void tearDown() {
        // Closing stops the server and frees the fixed port for the next test's run.
        app.close();
    }

    @Test
    public void bookmarksAreListedBySectionOpenedAndDeleted() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        // as the reader's add-bookmark action (IssuePagerPresenter.createBookmark) stores them
        addBookmark(main.getKioskContext().getBookmarkManager(), "i3", "Issue 3", 0, "Sports page");
        // Page 1 of Issue 1: clicking its row must put content index 1 into the reader's intent.
        addBookmark(main.getKioskContext().getBookmarkManager(), "i1", "Issue 1", 1, "News page");

        clickMenu(main, "Bookmarks");
        StickyListHeadersListView list = waitFor(() -> {
            StickyListHeadersListView view = main.findViewById(R.id.bookmarks_list);
            // The wait ends once the list has an adapter that holds both stored bookmarks.
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() == 2 ? view : null;
        });
        // each row and, at a section's first row, its header (the issue)
        waitFor(() -> texts(main).equals(Arrays.asList("News page", "Issue 1", "Sports page", "Issue 3", "Bookmarks")));

        // Rows are clicked on the plain ListView that the sticky-header list wraps.
        ListView rows = list.getWrappedList();
        // Position 0 is the News page row of Issue 1, the first row in the order checked above.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent reader = shadowOf(app()).getNextStartedActivity();
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(1, ((Bookmark) reader.getParcelableExtra("EXTRA_BOOKMARK")).getContentIndex());

        // Child 1 is the Issue 3 row, as the remaining i1 bookmark below confirms; its delete
        // button opens a dialog that must be confirmed.
        rows.getChildAt(1).findViewById(R.id.btn_bookmark_delete).performClick();
        AlertDialog dialog = waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("i1", ((Bookmark) list.getAdapter().getItem(0)).getContentId());
        // Counting through the manager checks the stored bookmarks, not just the list's adapter.
        assertEquals(1, main.getKioskContext().getBookmarkManager().getBookmarks().count().toBlocking().single().intValue());
    }

    @Test
    public void webPagesLoadFromTheStandInAndNavigate() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        clickMenu(main, "Information");
        PurpleWebView web = waitFor(() -> main.findViewById(R.id.webview_inapp_browser));
        ShadowWebView shadow = shadowOf(web);
        // Opening Information loads the server's info page into the web view of the drawer screen.
        assertEquals(INFO_URL, shadow.getLastLoadedUrl());

        // a link of the page loads in place (the shadow keeps no history of its own: it is recorded here)
        String storeUrl = "http://127.0.0.1:8765/web/store.html";
        // False means the web view loads the link itself instead of handing it elsewhere.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, storeUrl));
        shadow.pushEntryToHistory(INFO_URL);
        shadow.performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(storeUrl);
        shadow.pushEntryToHistory(storeUrl);
        ProgressBar progress = main.findViewById(R.id.progress_inapp_browser);
        // The bar reaching its maximum shows the page load has finished before the controls are
        // used.
        waitFor(() -> progress.getProgress() == progress.getMax());
        Toolbar controls = main.findViewById(R.id.toolbar_inapp_browser_bottom);
        controls.getMenu().performIdentifierAction(R.id.action_back, 0);
        // With the two entries pushed above, back returns to the info page and forward to the
        // store page.
        assertEquals(INFO_URL, web.getUrl());
        controls.getMenu().performIdentifierAction(R.id.action_forward, 0);
        assertEquals(storeUrl, web.getUrl());
        controls.getMenu().performIdentifierAction(R.id.action_reload, 0);
        // Each control reached the web view exactly once.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());
        // The entry for opening pages outside the app stays hidden in the drawer's browser.
        assertFalse(controls.getMenu().findItem(R.id.action_open_external).isVisible());

        // the in-app browser may open the page outside the app
        main.openInAppBrowser(INFO_URL, true, true, true);
        // The intent started by openInAppBrowser builds the browser activity, which loads the same
        // URL.
        InAppBrowserActivity browser = Robolectric.buildActivity(InAppBrowserActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        PurpleWebView browserWeb = waitFor(() -> browser.findViewById(R.id.webview_inapp_browser));
        assertEquals(INFO_URL, shadowOf(browserWeb).getLastLoadedUrl());
        ((Toolbar) browser.findViewById(R.id.toolbar_inapp_browser_bottom)).getMenu()
                .performIdentifierAction(R.id.action_open_external, 0);
        Intent external = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The page leaves the app as a plain VIEW intent for its URL.
        assertEquals(INFO_URL, external.getDataString());
    }

    @Test
    public void feedbackMailIsRenderedFromTheTemplates() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        // Waits until the templates are in place; the subject then comes from the downloaded
        // template {{appName}} {{appVersion}} feedback, which gives Purple 1.0.0 feedback.
        waitFor(() -> main.getKioskContext().getAppResourcesManager().hasResource("email_feedback_body.mustache"));

        clickMenu(main, "Send feedback");
        Intent mail = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Purple 1.0.0 feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("App version: 1.0.0 (Android)"));
        assertTrue(body, body.contains("Device ID: " + main.getKioskContext().getDeviceIdManager().getDeviceId()));
        assertTrue(body, body.contains(Build.MODEL));
    }

    @Test
    public void feedbackTemplatesWithAnUnknownNameStillSendTheMail() throws Exception {
        // The zip in the server's data is changed before the app starts, and the zip file system
        // writes its entries back when it is closed at the end of the block.
        try (FileSystem zip = FileSystems.newFileSystem(new File(app.data, "app/resources.zip").toPath())) {
            // The names have a letter dropped or added, and the test expects them to render as
            // nothing.
            Files.write(zip.getPath("en_US/email_feedback_subject.mustache"), "{{appName}} {{appVersio}}feedback".getBytes(StandardCharsets.UTF_8));
            Files.write(zip.getPath("default/email_feedback_body.mustache"), "Model: {{deviceModell}}.".getBytes(StandardCharsets.UTF_8));
        }
        MainActivity main = AppRun.startMain("Issue 1");
        waitFor(() -> main.getKioskContext().getAppResourcesManager().hasResource("email_feedback_body.mustache"));

        clickMenu(main, "Send feedback");
        Intent mail = waitFor(() -> shadowOf(app()).getNextStartedActivity());
        // Unknown names render empty: Purple, a space, nothing for appVersio, then feedback with
        // no space before it, which gives Purple feedback.
        assertEquals("Purple feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Likewise deviceModell renders empty, which leaves Model: and the period.
        assertEquals("Model: .", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void drawerMarksTheEntryOfTheShownScreen() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        ListView menu = main.findViewById(R.id.list_app_menu);
        assertActive(menu, "Kiosk");
        clickMenu(main, "Bookmarks");
        assertActive(menu, "Bookmarks");
        clickMenu(main, "Information");
        assertActive(menu, "Information");
        // screens opened by their action URLs, not from the drawer
        main.actionUrlManager.handleActionUrl("purple://app/about/open");
        assertActive(menu, "About");
        // entries that open no screen here (the mail app, another activity) leave the mark where it is
        clickMenu(main, "Send feedback");
        assertActive(menu, "About");
        clickMenu(main, "Composer Connect");
        assertActive(menu, "About");
        // The kiosk's action URL moves the mark back to Kiosk.
        main.actionUrlManager.handleActionUrl("purple://kiosk/open");
        assertActive(menu, "Kiosk");
    }

    @Test
    public void aboutScreenShowsVersionAndLicences() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        clickMenu(main, "About");
        // The version text starts with a fixed line, then Base: and a value that the test does not
        // pin.
        waitFor(() -> texts(main).stream().anyMatch(text -> text.startsWith("App version: 1.0.0\nBase: ")));
        // The licences page is loaded as data with a base URL, and the shadow keeps that as the
        // last such load.
        String licences = shadowOf((WebView) main.findViewById(R.id.webview_about_licenses))
                .getLastLoadDataWithBaseURL().data;
        assertTrue(licences, licences.contains("Gson") && licences.contains("Apache License, Version 2.0"));
    }

    @Test
    public void newerResourcesAreDownloadedAndServedByLocale() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        PurpleAppResourcesManager resources = (PurpleAppResourcesManager) main.getKioskContext().getAppResourcesManager();
        // The wait ends once the resource file exists; null means not yet.
        File subject = waitFor(() -> resources.getResourceFile("email_feedback_subject.mustache"));
        assertEquals("{{appName}} {{appVersion}} feedback", FileUtils.readFileToString(subject, StandardCharsets.UTF_8));
        Locale locale = Locale.getDefault();
        // The default locale is shared by the whole process, so it is restored in finally even
        // when an assertion fails.
        try {
            Locale.setDefault(Locale.GERMANY);
            // A German locale picks the de folder, and a French one falls back to default.
            assertEquals("de", resources.getResourceFile("email_feedback_subject.mustache").getParentFile().getName());
            Locale.setDefault(Locale.FRANCE);
            assertEquals("default", resources.getResourceFile("email_feedback_subject.mustache").getParentFile().getName());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void shippedResourcesAreUsedWithoutANewerZip() throws Exception {
        // status.json is replaced before the app starts, so it reports resources last modified at
        // 0, and the file then holds the shipped subject template.
        FileUtils.writeStringToFile(new File(app.data, "app/status.json"), "{\"resourcesLastModified\": 0}", StandardCharsets.UTF_8);
        MainActivity main = AppRun.startMain("Issue 1");
        File subject = waitFor(() -> main.getKioskContext().getAppResourcesManager().getResourceFile("email_feedback_subject.mustache"));
        assertEquals("Feedback on {{appName}}", FileUtils.readFileToString(subject, StandardCharsets.UTF_8));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void clickMenu(MainActivity main, String title) {
        ListView menu = main.findViewById(R.id.list_app_menu);
        // Entries are matched by comparing the title with each adapter item, and a missing title
        // fails the test.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i))) {
                // No row view is passed, and the position and id are both the entry's index.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Waits until the entry is the checked one of the drawer's list and its row is activated (its background shows it). */
    private static void assertActive(ListView menu, String title) throws Exception {
        waitFor(() -> {
            int checked = menu.getCheckedItemPosition();
            // Children exist only for rows on screen, so the checked row's child index is its
            // position minus the first visible one: with position 3 checked and row 1 at the top,
            // that is child 2. When nothing is checked, the position is -1, the item is null and
            // the wait goes on.
            View row = menu.getChildAt(checked - menu.getFirstVisiblePosition());
            // Requiring no pending layout means the row is read only after the list has laid out
            // the new check.
            return !menu.isLayoutRequested() && title.equals(menu.getItemAtPosition(checked)) && row != null && row.isActivated()
                    && row.getBackground() != null;
        });
    }

    private static void addBookmark(BookmarkManager manager, String issueId, String issueName, int page, String pageTitle) {
        // The bookmark's title is the issue name, its content index is the page, and its content
        // title is the page title, which is the text shown in its row.
        Bookmark bookmark = manager.createBookmark();
        bookmark.setIssueId(issueId);
        bookmark.setIssueName(issueName);
        bookmark.setTitle(issueName);
        bookmark.setContentIndex(page);
        bookmark.setContentTitle(pageTitle);
        manager.saveBookmark(bookmark);
    }
}
