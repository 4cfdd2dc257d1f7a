/*
 * Downloads issues through the app's IssueContentManager and checks the download states, progress,
 * files on disk and the UI text that follow. Requests is installed as the JDK's default response
 * cache, so it is consulted before each HTTP request: it records every path with its Range header
 * and can block the first request for a chosen path until the test releases it. Events records
 * listener callbacks per package id. Tests prepare the served data (rewrites, ".code" files)
 * before calling start(), then drive downloads and wait on recorded states. tearDown releases any
 * held request before closing the app.
 */
package com.raltalor.purple.android.content.manager;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.InsufficientStorageException;
import com.raltalor.purple.android.content.PaymentRequiredException;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.io.File;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue downloads through the kiosk graph's issue content manager, from the backend stand-in. The
 * JDK asks the response cache before each request: the test sees the requests and can hold one.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private AppRun app;
    /**
     * Shared with the JDK through ResponseCache.setDefault, so download threads write to it while
     * the test reads it.
     */
    private final Requests requests = new Requests();
    private final Events events = new Events();
    /**
     * The next three fields are set only by start(); they are null until a test calls it.
     */
    private MainActivity main;
    private KioskContext kiosk;
    private IssueContentManager issues;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        // Installed before the app starts, so every request the app makes passes through
        // Requests.get.
        ResponseCache.setDefault(requests);
    }

    @After
    public void tearDown() {
        ResponseCache.setDefault(null);
        // Lets a request still blocked in Requests.get go on, so the download thread does not wait
        // out its 20 second limit after the test has ended.
        requests.release.countDown();
        app.close();
    }

    @Test
    public void downloadsAnIssueIntoItsPackageDirectory() throws Exception {
        start();
        IssueBase issue = issue("i1");
        issues.startDownload(issue);
        waitForState(issue, DownloadState.FINISHED);

        // The full sequence of states, in order, with no pause, failure or repeat between them.
        assertEquals(Arrays.asList(DownloadState.QUEUED, DownloadState.IN_PROGRESS, DownloadState.POST_PROCESSING, DownloadState.FINISHED), events.states(issue.getContentId()));
        assertEquals(IssueState.CURRENT, issues.getIssueState(issue));
        assertEquals(Integer.valueOf(100), events.progress.get(issue.getContentId()));
        // Each downloaded file must match the served file byte for byte.
        for (String name : new String[] {"bundle.json", "page1.xml", "page2.xml", "page3.xml"}) {
            assertWhole(issue, name);
        }
        // The issue's kiosk cell shows the downloaded state.
        AppRun.waitFor(() -> AppRun.texts(main).contains("On this device"));
    }

    @Test
    public void aPausedDownloadResumesWithARangeRequest() throws Exception {
        IssueBase issue = pausedInPage3();
        long kept = new File(issues.getIssueFile(issue), "page3.xml").length();

        issues.startDownload(issue);
        waitForState(issue, DownloadState.FINISHED);
        // The resumed request asks for an open range from the kept length; with 40000 bytes kept
        // the last recorded request would be "/content/i3/page3.xml bytes=40000-".
        assertEquals("/content/i3/page3.xml bytes=" + kept + "-", requests.seen.get(requests.seen.size() - 1));
        assertWhole(issue, "page3.xml");
    }

    @Test
    public void aResumeAnsweredWithTheWholeFileReplacesTheKeptBytes() throws Exception {
        IssueBase issue = pausedInPage3();
        // the server ignores the range and answers 200 with the whole file
        FileUtils.writeStringToFile(new File(app.data, "content/i3/page3.xml.code"), "200", UTF_8);

        issues.startDownload(issue);
        waitForState(issue, DownloadState.FINISHED);
        assertWhole(issue, "page3.xml");
        // Progress still ends at 100 although the whole file was sent again after the kept bytes
        // were counted.
        assertEquals(Integer.valueOf(100), events.progress.get(issue.getContentId()));
    }

    @Test
    public void cancelAndDeleteLeaveNeitherStateNorFiles() throws Exception {
        start();
        IssueBase issue = issue("i1");
        File dir = issues.getIssueFile(issue);
        // Held at page 2, so page 1 is already on disk when the cancel runs.
        interrupt(issue, "/content/i1/page2.xml", () -> {
            assertTrue(new File(dir, "page1.xml").exists());
            issues.cancelDownload(issue);
        });
        // A cancel deletes version 1 of the package, heard as "<id>/1" through
        // onContentVersionDeleted.
        AppRun.waitFor(() -> events.deleted.contains(issue.getContentId() + "/1"));
        assertFalse(dir.exists());
        assertEquals(ContentPackageState.NONE, kiosk.getContentManager().getPackageState(issue.getContentId(), 1));
        assertEquals(IssueState.DOWNLOAD_CANCELLED, issues.getIssueState(issue));

        issues.startDownload(issue);
        waitForState(issue, DownloadState.FINISHED);
        // deleteContent removes the whole package, heard as the bare id through onContentDeleted,
        // along with the issue directory's parent.
        assertTrue(issues.deleteContent(issue));
        AppRun.waitFor(() -> events.deleted.contains(issue.getContentId()));
        assertFalse(dir.getParentFile().exists());
        assertEquals(IssueState.UNAVAILABLE, issues.getIssueState(issue));
    }

    @Test
    public void refusedDownloadsFailWithTheirCause() throws Exception {
        // Gives i3's page 3 a size that no device has room for, so i3 is refused on storage.
        app.rewrite("kiosk/kiosk.xml", "i3/page3.xml\" size=\"204", "i3/page3.xml\" size=\"9000000000000000");
        // The ".code" file makes i1's bundle request answer 403.
        FileUtils.writeStringToFile(new File(app.data, "content/i1/bundle.json.code"), "403", UTF_8);
        start();
        Map<String, Class<?>> causes = new HashMap<>();
        causes.put("i1", ForbiddenException.class);
        causes.put("i2", PaymentRequiredException.class);
        causes.put("i3", InsufficientStorageException.class);
        // All three downloads are started before any waiting, so they are queued together.
        for (String id : causes.keySet()) {
            issues.startDownload(issue(id));
        }
        for (String id : causes.keySet()) {
            // Events keeps the cause of the FAILED state's exception, so the cause's class is what
            // is compared per issue.
            assertEquals(causes.get(id), AppRun.waitFor(() -> events.failures.get(issue(id).getContentId())).getClass());
        }
        // i3 is refused before any of its files is requested.
        assertFalse(requests.seen.toString().contains("/content/i3/"));
        AppRun.waitFor(() -> AppRun.texts(main).contains("Download failed"));
    }

    /** Starts the app on the stand-in's data as the test left it. */
    private void start() throws Exception {
        main = AppRun.startMain("Issue 1");
        kiosk = ((KioskApplication) RuntimeEnvironment.getApplication()).getKioskContext();
        issues = kiosk.getIssueContentManager();
        // The listener is added only after the app has started, so Events hears nothing from
        // before this call.
        issues.addListener(events);
    }

    /** Starts the app with i3's page 3 served as 100000 bytes and pauses i3's download within that page. */
    private IssueBase pausedInPage3() throws Exception {
        byte[] page = new byte[100000];
        // A fixed seed gives the same 100000 bytes on every run.
        new Random(1).nextBytes(page);
        FileUtils.writeByteArrayToFile(new File(app.data, "content/i3/page3.xml"), page);
        // The kiosk's declared size is changed to match the bytes now served.
        app.rewrite("kiosk/kiosk.xml", "i3/page3.xml\" size=\"204", "i3/page3.xml\" size=\"100000");
        start();
        IssueBase issue = issue("i3");
        interrupt(issue, "/content/i3/page3.xml", () -> {
            assertEquals(IssueState.DOWNLOADING, issues.getIssueState(issue));
            issues.pauseDownload(issue);
        });
        // A pause ends the download in CANCELED while keeping the partial file.
        waitForState(issue, DownloadState.CANCELED);
        long kept = new File(issues.getIssueFile(issue), "page3.xml").length();
        // Part of page 3 must be on disk, more than nothing and less than the whole page; the
        // message shows the count on failure.
        assertTrue(kept + " bytes kept", kept > 0 && kept < page.length);
        return issue;
    }

    private IssueBase issue(String id) {
        // Looks the id up within the kiosk's current issue.
        return KioskIssueLookup.findIssue(kiosk.getKioskManager().getCurrentIssue(), id);
    }

    private void waitForState(IssueBase issue, DownloadState state) throws Exception {
        // states() gives an empty list for an id not seen yet, so the check is false rather than
        // failing with null.
        AppRun.waitFor(() -> events.states(issue.getContentId()).contains(state));
    }

    /** Starts the download and runs the action while the request for the path is held. */
    private void interrupt(IssueBase issue, String path, Runnable action) throws Exception {
        // Set before the download starts, so the first request for the path is caught.
        requests.hold = path;
        issues.startDownload(issue);
        // held reaches zero once a download thread is blocked inside Requests.get.
        AppRun.waitFor(() -> requests.held.getCount() == 0);
        action.run();
        // Runs the main-thread work the action posted before the held request goes on.
        shadowOf(Looper.getMainLooper()).idle();
        // release stays at zero from here on, so any later hold in the same test would not block.
        requests.release.countDown();
    }

    private void assertWhole(IssueBase issue, String name) throws Exception {
        // The served copy lives under the issue's id, while the downloaded copy lives in the
        // issue's package directory.
        File served = new File(app.data, "content/" + issue.getId() + "/" + name);
        assertTrue(name, FileUtils.contentEquals(served, new File(issues.getIssueFile(issue), name)));
    }

    /** Events per package id, heard on the main thread. */
    private static final class Events implements ContentManagerListener {
        final Map<String, List<DownloadState>> states = new HashMap<>();
        final Map<String, Integer> progress = new HashMap<>();
        final Map<String, Throwable> failures = new HashMap<>();
        final List<String> deleted = new ArrayList<>();

        List<DownloadState> states(String id) {
            // Creates and keeps an empty list on first ask, so later events append to the same
            // list.
            return states.computeIfAbsent(id, k -> new ArrayList<>());
        }

        @Override
        public void onDownloadStateChanged(ContentPackage cp, DownloadState oldState, DownloadState newState, Object data) {
            states(cp.getId()).add(newState);
            if (newState == DownloadState.FAILED) {
                // The FAILED data is an exception wrapping the real cause; only the cause is kept,
                // one per package id.
                failures.put(cp.getId(), ((Throwable) data).getCause());
            }
        }

        @Override
        public void onDownloadProgress(ContentPackage cp, int percent, long currentSize, long finalSize) {
            progress.put(cp.getId(), percent);
        }

        @Override
        public void onContentVersionDeleted(String packageId, int version) {
            // The "id/version" key tells a version's deletion apart from the whole package's,
            // which is recorded as the bare id.
            deleted.add(packageId + "/" + version);
        }

        @Override
        public void onContentDeleted(String packageId) {
            deleted.add(packageId);
        }
    }

    /** Notes each request's path and Range header; holds the first request for the path hold. */
    private static final class Requests extends ResponseCache {
        /**
         * Thread-safe list, since download threads add to it while the test thread reads it.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        final CountDownLatch held = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Written by the test thread and read and cleared by a download thread, hence volatile.
         */
        volatile String hold;

        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            // The header is absent on a plain request; only its first value is recorded.
            List<String> range = headers.get("Range");
            seen.add(uri.getPath() + (range != null ? " " + range.get(0) : ""));
            if (uri.getPath().equals(hold)) {
                // Cleared first, so only the first matching request blocks.
                hold = null;
                held.countDown();
                try {
                    // Waits at most 20 seconds and then lets the request go on anyway.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Keeps the interrupt visible to the download thread's later code.
                    Thread.currentThread().interrupt();
                }
            }
            // No cached response, so the JDK goes on with the real request.
            return null;
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // Nothing is ever stored in the cache.
            return null;
        }
    }
}
