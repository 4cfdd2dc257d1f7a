package com.raltalor.purple.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.LauncherActivity;
import com.raltalor.purple.android.app.purple.MainActivity;
import com.raltalor.purple.android.content.manager.AndroidDownloadService;
import com.raltalor.purple.standin.BackendServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the app as it runs here, against the backend stand-in serving a copy of stubs/data.
 */
public final class AppRun implements AutoCloseable {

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

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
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
        return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the app up to the main activity and waits until its screen shows the text. */
    public static MainActivity startMain(String text) throws Exception {
        Intent next = launch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        waitFor(() -> texts(main).contains(text));
        return main;
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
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
