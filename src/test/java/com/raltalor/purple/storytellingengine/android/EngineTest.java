/*
 * Runs the storytelling engine inside a real page fragment under Robolectric with native graphics,
 * so drawing, touch and timing can be checked as on a device. Setup copies the engine data into a
 * temporary folder and starts a script engine. It waits for the script engine's onReady before
 * loading global.js, then adds the Reader fragment, waits until its engine runs and points the
 * script engine at that engine. Reader takes its content, scripts and page from static fields that
 * setup fills in before the fragment exists, and records scene ids and actions. With the
 * choreographer paused, time moves only through frames(), which also paints every frame into a
 * bitmap that pixel() reads in page coordinates; touch() plays a whole gesture and then lets a
 * second pass.
 */
package com.raltalor.purple.storytellingengine.android;

import static com.raltalor.purple.android.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.bluejamesbond.text.DocumentView;
import com.raltalor.purple.android.content.PackageContentProvider;
import com.raltalor.purple.android.presenter.storytelling.ContentProviderAdapter;
import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.scriptingengine.android.ScriptEngineImpl;
import com.raltalor.purple.scriptingengine.android.ScriptEngineListener;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;
import com.raltalor.purple.storytellingengine.android.widget.action.STJumpToPageAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenWebUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/** The engine on stubs/data/engine/pages/p1.xml in a page fragment, as in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w512dp-h400dp-mdpi")
public class EngineTest {

    /** Shows the page file {@link #page} and records what reaches the reader's side. */
    public static class Reader extends BaseStorytellingFragment<StorytellingEngineArguments> {
        /**
         * Static, because the fragment is built through its no-argument constructor and reads
         * these only in getFileName and createConfig; each test's setup must set all three before
         * the fragment is added.
         */
        static ContentProvider content;
        static ScriptEngine scripts;
        static String page;
        /**
         * Scene ids in the order onSceneChanged reports them, beginning with the scene shown when
         * the page opens; kept per instance, so a recreated Reader starts with an empty list.
         */
        final List<String> scenes = new ArrayList<>();
        final List<StorytellingAction> actions = new ArrayList<>();

        @Override
        protected String getFileName() {
            return page;
        }

        @Override
        protected StorytellingConfig createConfig() {
            // A fresh config on each call, built from whatever the static fields hold at that
            // moment.
            return new StorytellingConfigBuilder().withContentProvider(content).withScriptEngine(scripts).build();
        }

        @Override
        protected void saveStateToBundle(Bundle outState) {
        }

        @Override
        protected boolean shouldShowProgress() {
            return true;
        }

        @Override
        public void onSceneChanged(STScene scene) {
            scenes.add(scene.getId());
        }

        @Override
        public void onAction(StorytellingAction action) {
            actions.add(action);
        }
    }

    /**
     * Each test works on its own copy of the engine data, so nothing written during a test reaches
     * the shared data folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private Reader reader;
    private ScriptEngineImpl scripts;
    private Bitmap screen;

    @Before
    public void openPage() throws Exception {
        File root = folder.newFolder();
        FileUtils.copyDirectory(new File("stubs/data/engine"), root);
        // as the reader: the package, its script engine with the content's global.js
        Reader.content = new ContentProviderAdapter(new PackageContentProvider(root));
        Reader.page = "pages/p1.xml";
        // The preferences the script tests read are named issue_engine, matching this second
        // argument.
        scripts = new ScriptEngineImpl(RuntimeEnvironment.getApplication(), "issue/engine");
        AtomicBoolean ready = new AtomicBoolean();
        // init() reports readiness only through this listener; waitFor then polls the flag, and no
        // script is loaded before it is set.
        scripts.addListener(new ScriptEngineListener() {
            @Override
            public void onReady(ScriptEngine scriptEngine) {
                ready.set(true);
            }

            @Override
            public void onDestroy(ScriptEngine scriptEngine) {
            }
        });
        scripts.init();
        waitFor(ready::get);
        // global.js is read from the copied package, so the scripts under test are those of the
        // page's own content.
        scripts.loadGlobalScript(IOUtils.toString(Reader.content.openStream("global.js"), "UTF-8"));
        // Set before the Reader is created, since createConfig reads it then.
        Reader.scripts = scripts;

        // setup().visible() gives the decor view its size from the qualifiers, 512 by 400 pixels
        // at mdpi, which the screen bitmap below takes over.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        // from here the clock moves only by frames(): each frame is drawn, as the display does
        ShadowChoreographer.setPaused(true);
        View decor = activity.getWindow().getDecorView();
        // ARGB_8888 keeps exact colours, so the assertions can compare whole ARGB values such as
        // 0xff336699.
        screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        reader = new Reader();
        // commitNow attaches the fragment at once, so its view exists before the wait below
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, reader).commitNow();
        // frames() always returns true, so each poll first advances and draws one 16 ms frame and
        // only then checks whether the engine is up.
        waitFor(() -> frames(16) && reader.getEngine() != null && reader.getEngine().isRunning());
        // Lets global.js call into the page's engine, which the script-callback test depends on.
        scripts.setCurrentStorytellingEngine(reader.getEngine());
    }

    @After
    public void close() {
        // Shut down after every test, since setup starts a new one each time.
        scripts.destroy();
    }

    @Test
    public void pageShowsTextImageAndStyledBoxAtTheirFrames() throws Exception {
        // The title's text is laid out only while its view is measured, so its height stays 0
        // until a layout pass has run.
        waitFor(() -> frames(16) && ((DocumentView) view("title")).getLayout().getMeasuredHeight() > 0);
        // 1000 ms lets the title's 0.5 s enter fade finish, so its text is fully opaque when its
        // pixels are counted.
        frames(1000);
        assertEquals(0xfff4f1ea, pixel(800, 700));     // stage background (#p1)
        assertEquals(0xff336699, pixel(830, 190));     // picture at 680,40 300x300
        assertEquals(0xffcc3300, pixel(320, 580));     // box at 40,400 300x200: background
        assertEquals(0xff000000, pixel(42, 402));      // and border
        // Anti-aliased glyph edges blend with the background, so only some pixels carry the exact
        // heading colour; they are counted over the heading's area of 600 by 60 page pixels, and
        // more than 100 is asked for rather than an exact figure.
        int heading = 0;
        for (int x = 40; x < 640; x++) {
            for (int y = 40; y < 100; y++) {
                heading += pixel(x, y) == 0xff222222 ? 1 : 0;  // h1 colour of text.css
            }
        }
        assertTrue("heading pixels: " + heading, heading > 100);
    }

    @Test
    public void jumpToSceneActionAndSwipesSwitchScenesAndTellTheReader() {
        // This first entry comes from opening the page, before any touch.
        assertEquals(Arrays.asList("intro"), reader.scenes);
        touch(view("picture"), -200, 0);       // swipe_left: jumpToScene "more"
        assertEquals(Arrays.asList("intro", "more"), reader.scenes);
        // 600 window pixels down, which is 1200 page pixels at the zoom of 0.5.
        touch(reader.getEngine().getStageController().getView(), 0, 600);  // the stage swiped down
        assertEquals(Arrays.asList("intro", "more", "intro"), reader.scenes);
    }

    @Test
    public void keyFrameAnimationMovesTheWidgetOverItsDuration() {
        View title = view("title");             // enter: translationX -60 -> 0, alpha 0 -> 1 in 0.5 s
        // The stage view is 512 pixels wide in this window, and 512 / 1024 gives 0.5.
        assertEquals(0.5f, zoom(), 0f);         // the page's pixels on the screen: moves are scaled
        // Right after setup about one frame has passed, so the title still sits near its scaled
        // start of -60 × 0.5 = -30.
        assertEquals(-30f, title.getTranslationX(), 3f);
        // Anchor 0.5 of the 600-wide title is 300 page pixels, which is 150 on the screen.
        assertEquals(150f, title.getPivotX(), 0.5f);  // anchor 0.5 of 600 wide
        // 250 ms of 500: both values must lie strictly between start and end, whatever the easing.
        frames(250);
        assertTrue("midway: " + title.getTranslationX(), title.getTranslationX() > -25f && title.getTranslationX() < 0f);
        assertTrue("midway: " + title.getAlpha(), title.getAlpha() > 0.1f && title.getAlpha() < 1f);
        // 250 + 300 = 550 ms, past the 500 ms end of the animation.
        frames(300);
        assertEquals(0f, title.getTranslationX(), 0.01f);
        assertEquals(1f, title.getAlpha(), 0.01f);
    }

    @Test
    public void clickActionsReachTheReader() {
        touch(view("picture"), 0, 0);
        touch(view("title"), 0, 0);
        // Scrolls the stage to the "more" element; the 500 ms that follow let it arrive, so the
        // teaser is on screen when tapped.
        reader.jumpToElement("more", JumpToElementAlignment.TOP);
        frames(500);
        touch(view("teaser"), 0, 0);

        // One action per tap, in tap order; the jump itself adds none.
        assertEquals(3, reader.actions.size());
        assertEquals("https://example.com/", ((STOpenWebUrlAction) reader.actions.get(0)).getUrl());
        assertEquals("p2", ((STJumpToPageAction) reader.actions.get(1)).getPage());
        assertEquals("purple://kiosk/issue/current/preview", ((STOpenActionUrlAction) reader.actions.get(2)).getUrl());
        for (StorytellingAction action : reader.actions) {
            assertTrue(action.isAnimated());    // what the reader's fragment posts to its presenter
        }
    }

    @Test
    public void scriptActionCallsGlobalJsWhichCallsBackIntoTheApp() throws Exception {
        touch(view("picture"), 0, 0);           // tap: pictureTapped() of global.js -> ste.setValue(...)
        SharedPreferences values = RuntimeEnvironment.getApplication().getSharedPreferences("issue_engine", 0);
        // The script runs on the script engine's thread, so waitFor polls until the preference is
        // set and hands back its value.
        assertEquals("yes", waitFor(() -> values.getString("pictureTapped", null)));
    }

    @Test
    public void swipeUpOnAWidgetInAStageTallerThanTheScreenFiresTheWidgetsEvent() {
        touch(view("picture"), 0, -80);         // swipe_up: jumpToPage p3 (the stage, two scenes high, scrolls otherwise)
        assertEquals("p3", ((STJumpToPageAction) reader.actions.get(0)).getPage());
    }

    @Test
    public void globalJsLoadErrorsWaitForThePagesEngine() throws Exception {
        // A load that fails on a syntax error; the call queued after it serves only as a marker
        // that the load has been processed.
        scripts.loadGlobalScript("function broken( {");
        scripts.executeJsFunction("pictureTapped", new Object[0]);   // runs after the load, on the script thread
        SharedPreferences values = RuntimeEnvironment.getApplication().getSharedPreferences("issue_engine", 0);
        // Once the preference is set, the broken load queued ahead of it has run, since the script
        // thread takes both in order.
        waitFor(() -> values.getString("pictureTapped", null));
        // The message must appear in the engine's log once an engine is set again, so the load
        // error is expected to be held until there is an engine to receive it.
        scripts.setCurrentStorytellingEngine(null);     // as the reader does before the page's engine exists
        scripts.setCurrentStorytellingEngine(reader.getEngine());
        assertTrue(reader.getEngine().getLog().getMessages().toString().contains("Could not load the script"));
    }

    private View view(String widgetId) {
        // Looks the widget up by its id in the page and returns the view the engine made for it.
        return reader.getEngine().getWidgetController(widgetId).getView();
    }

    /** Lets the time pass frame by frame, each frame drawn into the screen bitmap. */
    private boolean frames(long millis) {
        // Steps of 16 ms until millis is reached or passed: frames(16) runs one frame, while
        // frames(1000) runs 63 frames, 1008 ms. Returning true lets callers put it at the head of
        // a waitFor condition.
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing every frame, as the display would, keeps the screen bitmap current for
            // pixel().
            activity.getWindow().getDecorView().draw(new Canvas(screen));
        }
        return true;
    }

    /** The screen's colour at a point of the page (in page pixels). */
    private int pixel(int x, int y) {
        int[] at = new int[2];
        reader.getEngine().getStageController().getView().getLocationInWindow(at);
        // At zoom 0.5, pixel(800, 700) reads the screen 400 pixels right of and 350 below the
        // stage's top-left corner.
        return screen.getPixel(at[0] + Math.round(x * zoom()), at[1] + Math.round(y * zoom()));
    }

    private float zoom() {
        // Assumes the page is 1024 pixels wide, as its stage is declared.
        return reader.getEngine().getStageController().getView().getWidth() / 1024f;  // page width
    }

    /** A finger put on the middle of the view, moved by dx, dy and lifted. */
    private void touch(View target, float dx, float dy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The gesture starts at the view's centre in window coordinates; a 150-pixel-wide view at
        // x 340 gives 415.
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        // With the choreographer paused this is Robolectric's looper clock, so event times agree
        // with the frames.
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart reach the full offset at t + 200, so a dx of -200 moves at 1000
        // pixels per second; with dx and dy both 0 there are none, and down plus up make a tap.
        for (int i = 1; (dx != 0 || dy != 0) && i <= 10; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        // The finger is lifted 220 ms after touching down, short of the platform's long-press
        // timeout.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // The engine reacts on the main looper, so a second passes before callers check the
        // result.
        frames(1000);
    }
}
