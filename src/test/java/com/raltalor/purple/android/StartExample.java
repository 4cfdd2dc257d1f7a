/*
 * Runs the whole app start once, prints the main screen's texts and draws its window into a PNG
 * file.
 */
package com.raltalor.purple.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.raltalor.purple.android.app.purple.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the app in Robolectric against the backend stand-in. Prints the texts of the main
 * activity and writes its screenshot to target/start.png. Run it with
 * {@code mvn -B -o test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // The try block stops the server even when a step fails, which frees its port for the next
        // run.
        try (AppRun app = new AppRun()) {
            // launcher -> init chain -> main activity, until the kiosk shows the stand-in's first issue
            MainActivity main = AppRun.startMain("Issue 1");
            AppRun.texts(main).forEach(System.out::println);

            View view = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; with the configured 360 by 640 dp
            // at xhdpi, which has two pixels per dp, a full-screen window is 720 by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
