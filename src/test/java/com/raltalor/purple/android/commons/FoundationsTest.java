/*
 * Tests loading a content bundle from a package directory, with a proxy ContentManager that
 * answers every call with the given directory. A LoadContentBundleTask reads the bundle file found
 * there. Its callback stores either the bundle or the failure in a one-slot array. The private
 * loader waits by sleeping and advancing the Robolectric main looper, so callbacks posted to the
 * main thread can run before the tests inspect the result.
 */
package com.raltalor.purple.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.LoadContentBundleTask;
import com.raltalor.purple.android.commons.loader.ContentBundleLoader;
import com.raltalor.purple.android.content.ContentManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoundationsTest {

    /**
     * Holds the callback's outcome, a ContentBundle or an Exception; null means nothing has
     * arrived yet.
     */
    private final Object[] result = new Object[1];

    private void load(File packageDir) throws Exception {
        // The handler ignores the method and arguments and returns packageDir for every call, so
        // every ContentManager lookup points at the test's directory.
        ContentManager contentManager = (ContentManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ContentManager.class}, (proxy, method, args) -> packageDir);
        new LoadContentBundleTask(new ContentBundleLoader(contentManager, "news/i1", 1), new LoadCallback<ContentBundle>() {
            @Override
            public void onLoaded(ContentBundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onLoadFailed(Exception e) {
                result[0] = e;
            }
        }).start();
        // Stops as soon as a result arrives, and otherwise after 100 rounds of 20 ms sleep plus 20
        // ms of looper time (about 2 seconds of real time); if nothing arrived, result stays null
        // and the test's checks fail.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void bundleIndexIsReadFromThePackageAndItsPagesFound() throws Exception {
        File dir = Files.createTempDirectory("bundle").toFile();
        // Two contents at indexes 0 and 1 and one navigation node, so getContent(1) must return c2
        // and the node's title is "Story".
        Files.write(new File(dir, ContentBundleLoader.BUNDLE_FILE).toPath(), ("{\"index\":{\"contents\":["
                + "{\"id\":\"c1\",\"alias\":\"cover\",\"title\":\"Cover\",\"index\":0},"
                + "{\"id\":\"c2\",\"alias\":\"story\",\"title\":\"Story\",\"index\":1}]},"
                + "\"navigation\":{\"nodes\":[{\"title\":\"Story\",\"contentId\":\"c2\",\"pageIndex\":1}]}}").getBytes(StandardCharsets.UTF_8));

        load(dir);

        ContentBundle bundle = (ContentBundle) result[0];
        assertEquals("Story", bundle.getIndex().getContentByAlias("story").getTitle());
        assertEquals("c2", bundle.getIndex().getContent(1).getId());
        assertEquals("Cover", bundle.getIndex().getContentById("c1").getTitle());
        // An unknown id gives null rather than an exception.
        assertNull(bundle.getIndex().getContentById("missing"));
        assertEquals("Story", bundle.getNavigation().getNodes().get(0).getTitle());
    }

    @Test
    public void aPackageWithoutBundleFailsTheLoad() throws Exception {
        load(Files.createTempDirectory("empty").toFile());

        // The empty directory has no bundle file, so the failure arrives through onLoadFailed.
        assertTrue(result[0] instanceof FileNotFoundException);
    }
}
