/*
 * Starts the backend server on a fixed port over a fresh temporary copy of stubs/data, and
 * registers the download service so Robolectric can bind it. It also offers static helpers that
 * drive the main looper until a condition holds, find and click views by their shown text, and
 * wait for dialogs. Tests may rewrite its data files before starting the app, and they must close
 * it so the port is released.
 */
package com.raltalor.purple.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.LauncherActivity;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.android.kiosk.purple.KioskFragment;
import com.raltalor.purple.standin.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: the app as it runs here, against the backend stand-in serving a copy of stubs/data.
 */
public final class AppRun implements AutoCloseable {

    /**
     * Edits made through rewrite or made directly land in this copy, and stubs/data itself stays
     * unchanged.
     */
    public final File data;
    private BackendServer server;

    public AppRun() throws IOException {
        data = java.nio.file.Files.createTempDirectory("backend").toFile();
        org.apache.commons.io.FileUtils.copyDirectory(new File("stubs/data"), data);
        startServer();
        // Robolectric binds a service only when it knows it: the content manager binds the download service at its
        // first download
        android.app.Application application = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ServiceController<AndroidDownloadService> service =
                Robolectric.buildService(AndroidDownloadService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(application, AndroidDownloadService.class), service.get().onBind(null));
        service.create();
    }

    public void startServer() throws IOException {
        // the port of @string/backend_url; other test runs on this machine may hold it for a while
        for (int i = 0; ; i++) {
            try {
                server = new BackendServer(data, 8765);
                return;
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException interrupted) {
                    // An interrupt during the wait ends the retries with an IOException, the
                    // failure the constructor declares.
                    throw new IOException(interrupted);
                }
            }
        }
    }

    public void stopServer() {
        server.close();
    }

    @Override
    public void close() {
        stopServer();
    }

    /** Rewrites a file of the stand-in's data: each match of the regular expression is replaced. */
    public void rewrite(String path, String regex, String replacement) throws IOException {
        File file = new File(data, path);
        // The whole file is read and written as UTF-8; in the replacement, $ and backslash keep
        // their replaceAll meaning, so a literal dollar sign must be escaped.
        FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, StandardCharsets.UTF_8).replaceAll(regex, replacement),
                StandardCharsets.UTF_8);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // Runs at most 500 rounds with 10 ms sleeps, so it sleeps at least five seconds in all
        // before it gives up with "timed out".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Null and false mean not yet; any other value, including true or a view, ends the
            // wait and is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The launcher's chain run to its end; returns the intent it started. */
    public static Intent launch() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // getNextStartedActivity gives null until the launcher has started something, which keeps
        // the wait going.
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the app up to the main activity and waits until its screen shows the text. */
    public static MainActivity startMain(String text) throws Exception {
        Intent next = launch();
        // visible() makes the window visible, so views report isShown and the text search can find
        // them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitFor(() -> texts(main).contains(text));
        return main;
    }

    /** The kiosk grid's fragment in the main activity. */
    public static KioskFragment kiosk(MainActivity main) {
        return (KioskFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_content)
                .getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** The first view of the tree that matches, depth first. */
    public static View find(View view, Predicate<View> match) {
        // The view itself is tested before its children, and the loop stops at the first subtree
        // that returns a match.
        View found = match.test(view) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), match);
        }
        return found;
    }

    /** The shown text view of the tree with the text. */
    public static View findText(View view, String text) {
        // contentEquals compares only the characters, so styled text still matches a plain string.
        return find(view, found -> found instanceof TextView && found.isShown() && text.contentEquals(((TextView) found).getText()));
    }

    /** Clicks the text shown in the activity, or the first of its parents that takes clicks. */
    public static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // The text must be shown: with no match, view is null and this throws
        // NullPointerException; otherwise it climbs until a view takes clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits (letting the clock run) until the latest dialog shows the text. */
    public static Dialog dialog(String text) throws Exception {
        return waitFor(() -> {
            // Each round also moves the clock on by 20 ms, so dialogs shown after a delay can
            // appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null ? dialog : null;
        });
    }

    /** Clicks a button (android.R.id.button1, 2 or 3) of the dialog that shows the text. */
    public static Dialog clickDialogButton(String text, int button) throws Exception {
        Dialog dialog = dialog(text);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Any view that is not VISIBLE is left out, together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, and texts come out in depth-first tree order, which tests
        // compare as lists.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
