/*
 * Drives the app's start under Robolectric against the server that each test's AppRun runs, and
 * checks every outcome of the launcher's status check: a normal start into MainActivity, a retry
 * dialog when the server is down, an access-denied dialog, a required-update dialog, and a saved
 * configuration whose resources are then downloaded. Each test gets a fresh AppRun in setUp and
 * closes it in tearDown, so server state and the files under app.data never carry over between
 * tests. The helpers write the status response, poll through AppRun.waitFor until a dialog is
 * showing, and read private collections by reflection to count what the start registered.
 */
package com.raltalor.purple.android.app.purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.status.AppAccessPermissionDeniedDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppStatusErrorDialogFragment;
import com.raltalor.purple.android.app.purple.status.AppUpdateDialogFragment;
import com.raltalor.purple.android.app.purple.status.PurpleAppResourcesManager;
import com.raltalor.purple.android.app.purple.status.SyncResult;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import com.raltalor.purple.android.app.purple.push.PurplePushListener;
import com.raltalor.purple.android.kiosk.KioskContext;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.reflect.FieldUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Per-test AppRun; status() writes under its data directory, and tests stop and start its
     * server to make the status request fail or succeed.
     */
    private AppRun app;

    @Before
    public void setUp() throws Exception {
        // Built before each test, so anything a test writes under app.data or changes on the
        // server starts again from AppRun's initial state.
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void launcherRunsTheChainAndOpensTheKioskWithItsMenu() throws Exception {
        // Runs the whole start chain and opens the kiosk, which must then show "Free" and a
        // six-entry menu; the drawer test names those same six entries in order.
        MainActivity main = AppRun.startMain("Issue 1");

        assertTrue(AppRun.texts(main).contains("Free"));
        ListView menu = main.findViewById(R.id.list_app_menu);
        assertEquals(6, menu.getAdapter().getCount());
    }

    @Test
    public void unreachableBackendShowsRetryAndRetryWithItBackReachesTheMainActivity() throws Exception {
        // The server is stopped before the launcher is built, so the very first status request
        // fails and the request-failed message is shown.
        app.stopServer();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog dialog = dialog(launcher, AppStatusErrorDialogFragment.TAG);
        assertEquals(launcher.getString(R.string.app_status_request_failed_android), message(dialog));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Restarting before the retry click matters: the repeated request must succeed, and
        // waitFor polls until an Intent for MainActivity has been started.
        app.startServer();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forbiddenAppShowsAccessDeniedAndOkEndsTheStart() throws Exception {
        // The code file holds 403 and the body is empty.
        status("403", "");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog dialog = dialog(launcher, AppAccessPermissionDeniedDialogFragment.TAG);
        assertEquals(launcher.getString(R.string.app_access_denied_message), message(dialog));
        // the chain stopped at the check: no later step registered the app's handler
        assertFalse(launcher.actionUrlManager.handleActionUrl(AboutFragment.ACTION_URL));

        // Confirming the denial finishes the launcher without starting any activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(launcher::isFinishing);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void requiredUpdateShowsUpdateDialogThatOpensTheUpdateUrl() throws Exception {
        // The 426 body is the update address; the test expects the dialog to open exactly that
        // string as the data of an ACTION_VIEW intent.
        status("426", "http://127.0.0.1:8765/update");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        AlertDialog dialog = dialog(launcher, AppUpdateDialogFragment.TAG);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent update = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://127.0.0.1:8765/update", update.getDataString());
        // Once the view intent is out, the launcher is finishing and nothing else, such as
        // MainActivity, follows it.
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void okStatusConfigIsSavedAndItsResourcesAreDownloaded() throws Exception {
        // With a null code no code file is written, so only the JSON body is served and the start
        // goes through to the end.
        status(null, "{\"resourcesLastModified\": 7, \"shareBaseUrl\": \"http://127.0.0.1:8765/s/\"}");
        AppRun.launch();

        Application application = RuntimeEnvironment.getApplication();
        // A new manager over a new PersistentDataService reads back what was persisted, not an
        // instance still held in memory.
        AppConfigurationManager saved = new AppConfigurationManager(application, new PersistentDataService(application));
        assertEquals("http://127.0.0.1:8765/s/", saved.getAppConfig().getShareBaseUrl());
        PurpleApplication purple = (PurpleApplication) application;
        // The resource download runs after the start, so the file is polled for instead of being
        // checked once.
        assertTrue(AppRun.waitFor(() -> purple.getKioskContext().getAppResourcesManager()
                .getResourceFile("email_feedback_config.json") != null));
    }

    @Test
    public void aResourcesUpdateLeftBeforeItsEndLetsTheNextOneRun() throws Exception {
        // The test reads the manager's private "updating" flag through FieldUtils with forced
        // access, waiting until the start's own update has finished before it begins.
        status(null, "{\"resourcesLastModified\": 7}");
        AppRun.launch();
        Application application = RuntimeEnvironment.getApplication();
        PurpleAppResourcesManager resources = (PurpleAppResourcesManager) ((PurpleApplication) application).getKioskContext().getAppResourcesManager();
        // the start's own update ends
        AppRun.waitFor(() -> resources.getResourceFile("email_feedback_config.json") != null
                && !((AtomicBoolean) FieldUtils.readField(resources, "updating", true)).get());

        // the server's resources are newer again; a caller leaves its update at once, the next one downloads them
        new PersistentDataService(application).putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", 6);
        // Storing 6 against the server's 7 makes the resources outdated again; this first update
        // is unsubscribed at once, and the test expects the second call still to run and deliver a
        // successful SyncResult.
        resources.updateResources().subscribe().unsubscribe();
        List<SyncResult> results = new ArrayList<>();
        resources.updateResources().subscribe(results::add);
        // The lambda returns null while no result has arrived, so waitFor keeps polling until the
        // first SyncResult is there.
        assertTrue(AppRun.waitFor(() -> results.isEmpty() ? null : results.get(0)).isSuccessful());
    }

    @Test
    public void drawerMenuOpensTheChosenEntryAndActionUrlsReachTheirHandlers() throws Exception {
        MainActivity main = AppRun.startMain("Issue 1");
        ListView menu = main.findViewById(R.id.list_app_menu);
        // The list holds adapter positions 0 to 5 in this order, so position 1 is Bookmarks and
        // position 5 is Composer Connect.
        assertEquals(Arrays.asList("Kiosk", "Bookmarks", "Information", "About", "Send feedback", "Composer Connect"),
                Arrays.asList(item(menu, 0), item(menu, 1), item(menu, 2), item(menu, 3), item(menu, 4), item(menu, 5)));

        // Opening Bookmarks with none saved shows the empty text and makes its action URL the
        // active one.
        menu.performItemClick(null, 1, 1);
        AppRun.waitFor(() -> AppRun.texts(main).contains(main.getString(R.string.bookmarks_empty)));
        assertEquals("purple://app/bookmarks/open", main.appMenuManager.getActiveActionUrl());

        // the activity's handler (menu), the kiosk's and the app's
        assertTrue(main.actionUrlManager.handleActionUrl("purple://app/menu/open"));
        for (int i = 0; i < 40; i++) { // no frames are drawn here: the drawer's slide is stepped by hand
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll advances the drawer's scroller; 40 steps of 20 ms give 800 ms of main
            // looper time for the slide to end.
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        // No registered handler accepts this URL, so handleActionUrl returns false.
        assertFalse(main.actionUrlManager.handleActionUrl("purple://app/web/open"));
        // The kiosk's handler brings back the issue list, which replaces the bookmarks page.
        assertTrue(main.actionUrlManager.handleActionUrl("purple://kiosk/open"));
        AppRun.waitFor(() -> AppRun.texts(main).contains("Issue 1"));
        assertFalse(AppRun.texts(main).contains(main.getString(R.string.bookmarks_empty)));
        assertTrue(main.actionUrlManager.handleActionUrl("purple://app/about/open"));
        AppRun.waitFor(() -> AboutFragment.ACTION_URL.equals(main.appMenuManager.getActiveActionUrl()));
    }

    @Test
    public void secondStartWithAnotherLocaleAndNoBackendShowsItsRetryDialogAndRegistersTheAppHandlersOnce() throws Exception {
        // A first full start runs under the default locale; the second start then runs under
        // Locale.GERMANY with no server, and must show the locale-changed message instead of the
        // request-failed one.
        AppRun.launch();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            app.stopServer();
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            AlertDialog dialog = dialog(launcher, AppStatusErrorDialogFragment.TAG);
            assertEquals(launcher.getString(R.string.app_status_locale_changed_android), message(dialog));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            app.startServer();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // The default locale is JVM-wide, so it is restored in finally even when an assertion
            // fails.
            Locale.setDefault(locale);
        }
        KioskContext kiosk = ((PurpleApplication) RuntimeEnvironment.getApplication()).getKioskContext();
        // Two starts have run, yet exactly one app handler and one push listener must be
        // registered, so a repeated start must not register them again.
        assertEquals(1, count(kiosk.getActionUrlManager(), "handlers", AppActionUrlHandler.class));
        assertEquals(1, count(kiosk.pushManager, "listeners", PurplePushListener.class));
    }

    /** How many of the owner's registered objects (in its private collection) are of the type. */
    private static long count(Object owner, String collection, Class<?> type) throws Exception {
        // getDeclaredField looks only at the owner's runtime class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(collection);
        field.setAccessible(true);
        // isInstance also counts subclasses of the type.
        return ((Collection<?>) field.get(owner)).stream().filter(type::isInstance).count();
    }

    /** Writes the stand-in's app status: the body and, unless null, the HTTP code. */
    private void status(String code, String body) throws Exception {
        // The path is relative to this test's data directory, so files from one test never reach
        // another.
        File status = new File(app.data, "app/status.json");
        Files.write(status.toPath(), body.getBytes(StandardCharsets.UTF_8));
        // A null code leaves any code file already there untouched.
        if (code != null) {
            Files.write(new File(app.data, "app/status.json.code").toPath(), code.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Returns the AlertDialog of the fragment with the tag once that fragment exists and its
     * dialog is showing; until then the lambda yields null and waitFor keeps polling.
     */
    private static AlertDialog dialog(LauncherActivity launcher, String tag) throws Exception {
        return AppRun.waitFor(() -> {
            DialogFragment fragment = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing()
                    ? (AlertDialog) fragment.getDialog() : null;
        });
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the TextView an AlertDialog shows its message in.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String item(ListView menu, int position) {
        // The entry's label is the adapter item's toString().
        return menu.getAdapter().getItem(position).toString();
    }
}
