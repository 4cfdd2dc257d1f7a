/*
 * Tests the two connect screens under Robolectric. For Composer Connect, it binds
 * BonjourAndroidServiceImpl to the app, checks the offline retry page, hands the service a
 * resolved ComposerHostStandIn, and follows the download into PurplePresenterActivity. For Purple
 * Manager, it logs in, browses publications, issues and versions against the files under app.data,
 * opens releases, other versions and workspaces, and checks load errors and an expired session.
 * Helpers find list rows by their visible text, click them and wait for the page to change, then
 * check the intent that opens the presenter.
 */
package com.raltalor.purple.android.app.purple.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.purple.android.AppRun;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectFragment;
import com.raltalor.purple.android.app.purple.connect.composer.bonjour.BonjourAndroidServiceImpl;
import com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerConnectActivity;
import com.raltalor.purple.android.app.purple.connect.manager.PurpleManagerEmptyContentDialogFragment;
import com.raltalor.purple.android.app.purple.presenter.PurplePresenterActivity;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.manager.AndroidContentManager;
import com.raltalor.purple.standin.ComposerHostStandIn;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.ServiceInfo;
import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    private AppRun app;

    private Application application;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        // Robolectric's application, used for the shadows that record started activities, service
        // bindings and connectivity.
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void composerRetriesWithoutNetworkListsTheHostAndOpensItsPreview() throws Exception {
        // The service is created by hand because its binder is registered below; the activity then
        // binds to this same instance, so serviceResolved can be called on it directly.
        ServiceController<BonjourAndroidServiceImpl> bonjour = Robolectric.buildService(BonjourAndroidServiceImpl.class).create();
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(BonjourAndroidServiceImpl.createIntent(application),
                new ComponentName(application, BonjourAndroidServiceImpl.class), bonjour.get().onBind(null));
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();

        MainActivity main = AppRun.startMain("Issue 1");
        ListView menu = main.findViewById(R.id.list_app_menu);
        // Position 5 is Composer Connect, which starts its own activity instead of switching a
        // fragment.
        menu.performItemClick(null, 5, 5);
        Intent start = AppRun.waitFor(() -> shadowOf(application).getNextStartedActivity());
        assertEquals(ComposerConnectActivity.class.getName(), start.getComponent().getClassName());
        // The network is removed before the activity is built, so its first check already finds no
        // connection and shows the retry page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ComposerConnectActivity> controller = Robolectric.buildActivity(ComposerConnectActivity.class, start).setup().visible();
        ComposerConnectActivity activity = controller.get();
        String retry = activity.getString(R.string.retry);
        AppRun.waitFor(() -> AppRun.texts(activity).contains(retry));
        activity.findViewById(R.id.try_again_button).performClick();
        AppRun.waitFor(() -> AppRun.texts(activity).contains(retry)); // still offline: the page stays

        // With the network back, a retry replaces the retry page with the host list.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        activity.findViewById(R.id.try_again_button).performClick();
        ListView list = AppRun.waitFor(() -> (ListView) activity.findViewById(R.id.list_composer));
        assertFalse(AppRun.texts(activity).contains(retry));

        try (ComposerHostStandIn host = new ComposerHostStandIn(new File(app.data, "composer"), 0, "Desk host")) {
            // No multicast on loopback here: the service's jmDNS listener is handed the resolved host as jmDNS would.
            ServiceInfo info = ServiceInfo.create(ComposerHostStandIn.SERVICE_TYPE, "Desk host", host.getPort(), "");
            Method addAddress = info.getClass().getDeclaredMethod("addAddress", Inet4Address.class);
            addAddress.setAccessible(true);
            addAddress.invoke(info, (Inet4Address) InetAddress.getByName("127.0.0.1"));
            bonjour.get().serviceResolved(event(info));
            AppRun.waitFor(() -> AppRun.texts(activity).contains("Desk host"));

            // Choosing the host shows a progress dialog in the container fragment's child manager,
            // then starts the presenter in preview mode for content already in the READY state.
            list.performItemClick(list.getChildAt(0), 0, 0);
            Fragment connect = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(AppRun.waitFor(() -> connect.getChildFragmentManager().findFragmentByTag(DownloadProgressDialogFragment.TAG)));
            Intent reader = AppRun.waitFor(() -> shadowOf(application).getNextStartedActivity());
            assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
            assertTrue(reader.getBooleanExtra("EXTRA_PREVIEW_CONTENT", false));
            assertEquals("Composer Connect Preview", reader.getStringExtra("EXTRA_CONTENT_NAME"));
            assertEquals(ComposerConnectFragment.COMPOSER_CONNECT_KEY, reader.getStringExtra("EXTRA_CONTENT_ID"));
            assertEquals(ContentPackageState.READY, AndroidContentManager.getInstance(application)
                    .getPackageState(ComposerConnectFragment.COMPOSER_CONNECT_KEY, reader.getIntExtra("EXTRA_CONTENT_VERSION", -1)));
        }
        // the host is gone and its failure comes while the screen is paused: the dialog still tells of it
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The try block has closed the host, so this download fails; pausing first checks that the
        // error still reaches a dialog when it arrives while the screen is paused.
        controller.pause();
        AppRun.dialog(activity.getString(R.string.composer_connect_error));
    }

    @Test
    public void managerLogsInBrowsesAndOpensVersionsAndTheWorkspace() throws Exception {
        // isPurpleManagerApp() is a resource (false here): after the start chain the activity is started directly
        AppRun.launch();
        PurpleManagerConnectActivity activity = Robolectric.buildActivity(PurpleManagerConnectActivity.class).setup().visible().get();
        // A wrong password must make the login error view visible, and a later login with the
        // right password must still work.
        login(activity, "wrong");
        View error = activity.findViewById(R.id.txt_manager_login_error);
        AppRun.waitFor(() -> error.getVisibility() == View.VISIBLE);

        login(activity, "secret");
        click(activity, "City Magazine");
        click(activity, "Spring issue");
        // The versions page is loaded once its text appears.
        AppRun.waitFor(() -> AppRun.texts(activity).contains("20.11.2026"));

        // version 2 is a published release: downloaded first, then opened without a download
        ContentManager content = AndroidContentManager.getInstance(application);
        assertNotEquals(ContentPackageState.READY, content.getPackageState("m1", 2));
        // Version rows are picked by their place among the visible rows, so row 0 is version 2
        // here and row 1 is version 1.
        version(activity, 0);
        assertOpened(activity, "m1", 2);
        assertEquals(ContentPackageState.READY, content.getPackageState("m1", 2));
        // Opening the same release again must not show the download dialog, since its package is
        // already READY.
        version(activity, 0);
        assertOpened(activity, "m1", 2);
        assertNull(child(activity, DownloadProgressDialogFragment.TAG));
        // version 1 is not a release: downloaded, then opened
        assertNotEquals(ContentPackageState.READY, content.getPackageState("m1", 1));
        version(activity, 1);
        assertOpened(activity, "m1", 1);
        assertEquals(ContentPackageState.READY, content.getPackageState("m1", 1));

        // Back to the issue list, where the issue's workspace button lists its workspace versions.
        activity.getSupportFragmentManager().popBackStackImmediate();
        View issueRow = AppRun.waitFor(() -> row(activity, "Spring issue"));
        issueRow.findViewById(R.id.btn_open_workspace).performClick();
        View draft = AppRun.waitFor(() -> row(activity, "draft"));
        draft.findViewById(R.id.btn_view_workspace_version).performClick();
        // The workspace is opened under its own content id with version 0, and downloaded like any
        // other version.
        assertOpened(activity, "m1-workspace", 0);
        assertEquals(ContentPackageState.READY, content.getPackageState("m1-workspace", 0));

        activity.getSupportFragmentManager().popBackStackImmediate();
        // This issue's version leads to the empty-content dialog instead of the presenter.
        click(activity, "Summer issue");
        AppRun.waitFor(() -> AppRun.texts(activity).contains("01.12.2026"));
        version(activity, 0);
        AppRun.waitFor(() -> child(activity, PurpleManagerEmptyContentDialogFragment.TAG));
    }

    @Test
    public void managerShowsLoadErrorsAndTheLoginForASessionTheServerNoLongerKnows() throws Exception {
        AppRun.launch();
        PurpleManagerConnectActivity first = Robolectric.buildActivity(PurpleManagerConnectActivity.class).setup().visible().get();
        login(first, "secret");
        // the versions of an issue, then the issues of a publication fail
        new File(app.data, "manager/api/issues/m1/versions.json").delete();
        click(first, "City Magazine");
        click(first, "Spring issue");
        assertLoadError(first);
        // Two pops lead back from the versions page to the publication list.
        first.getSupportFragmentManager().popBackStackImmediate();
        first.getSupportFragmentManager().popBackStackImmediate();
        new File(app.data, "manager/api/publications/magazine/issues.json").delete();
        click(first, "City Magazine");
        assertLoadError(first);

        // the stored session opens the publications, which fail
        new File(app.data, "manager/api/publications.json").delete();
        // A new activity reuses the stored session and goes straight to the publications, whose
        // failure shows the same load error.
        assertLoadError(Robolectric.buildActivity(PurpleManagerConnectActivity.class).setup().visible().get());

        // a restarted server knows no session
        app.stopServer();
        app.startServer();
        // The stored session is unknown to the restarted server, so the activity falls back to its
        // login form.
        PurpleManagerConnectActivity activity = Robolectric.buildActivity(PurpleManagerConnectActivity.class).setup().visible().get();
        AppRun.waitFor(() -> activity.findViewById(R.id.edit_manager_email) != null);
    }

    private static void assertLoadError(Activity activity) throws Exception {
        // A failed load shows the 404 status text and hides the progress view.
        AppRun.waitFor(() -> AppRun.texts(activity).contains("HTTP 404 Not Found"));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_manager).getVisibility());
    }

    private static ServiceEvent event(ServiceInfo info) {
        // Only the info accessors are filled in; getDNS returns null, so code under test must not
        // rely on it.
        return new ServiceEvent(info) {
            @Override public JmDNS getDNS() { return null; }
            @Override public String getType() { return info.getType(); }
            @Override public String getName() { return info.getName(); }
            @Override public ServiceInfo getInfo() { return info; }
        };
    }

    private static void login(PurpleManagerConnectActivity activity, String password) {
        ((TextView) activity.findViewById(R.id.edit_manager_email)).setText("editor@example.com");
        ((TextView) activity.findViewById(R.id.edit_manager_password)).setText(password);
        activity.findViewById(R.id.btn_manager_login).performClick();
    }

    /**
     * Waits for a row with the text, opens it through its versions button when it has one and
     * otherwise by an item click, then waits until no row shows the text, so the next page must
     * differ from this one.
     */
    private static void click(Activity activity, String text) throws Exception {
        View row = AppRun.waitFor(() -> row(activity, text));
        ListView list = activity.findViewById(R.id.list_manager);
        int position = list.getPositionForView(row);
        if (row.findViewById(R.id.btn_view_versions) != null) {
            row.findViewById(R.id.btn_view_versions).performClick();
        } else {
            list.performItemClick(row, position, position);
        }
        AppRun.waitFor(() -> row(activity, text) == null);
    }

    private static void version(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list_manager);
        // getChildAt counts visible rows, not adapter positions, so this matches the version's
        // place only while the list shows it from its first row.
        list.getChildAt(position).findViewById(R.id.btn_view_version).performClick();
    }

    private static void assertOpened(Activity activity, String contentId, int version) throws Exception {
        // Waits for the next started activity and checks that it is the presenter, with the given
        // content id and version.
        Intent reader = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PurplePresenterActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(contentId, reader.getStringExtra("EXTRA_CONTENT_ID"));
        assertEquals(version, reader.getIntExtra("EXTRA_CONTENT_VERSION", -1));
    }

    private static DialogFragment child(FragmentActivity activity, String tag) {
        // The dialog is looked up in the child manager of the fragment in the container, where the
        // list pages show it.
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return (DialogFragment) list.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static View row(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.list_manager);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches a case-insensitive substring and the loop stops at the first
        // matching row; a missing list or no match returns null.
        for (int i = 0; list != null && i < list.getChildCount() && found.isEmpty(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
