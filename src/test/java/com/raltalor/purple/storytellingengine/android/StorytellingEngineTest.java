/*
 * Drives the Reader page fragment through fragment lifecycle changes and its widgets' animations,
 * with no script engine. Setup copies the engine data into a temporary folder and adds a page,
 * turn.xml, whose rotated box has an enter keyframe animation. It sets the static fields Reader
 * reads, builds a visible activity and pauses the choreographer, so time advances only through
 * idle(). Helpers add the reader under the tag "reader", poll frame by frame until the engine of
 * whichever Reader holds that tag runs, recreate the activity from saved state and detach the
 * reader onto the back stack. They also build or pause animations as on an older API level by
 * rewriting Build.VERSION.SDK_INT for the length of one call.
 */
package com.raltalor.purple.storytellingengine.android;

import static com.raltalor.purple.android.AppRun.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.raltalor.purple.android.content.PackageContentProvider;
import com.raltalor.purple.android.presenter.storytelling.ContentProviderAdapter;
import com.raltalor.purple.storytellingengine.android.EngineTest.Reader;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.STEvent;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.animation.STKeyFrameAnimation;
import com.raltalor.purple.storytellingengine.android.widget.animation.WidgetAnimation;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The engine's page fragment on the pages of stubs/data/engine, kept on the back stack, recreated, animated. */
@RunWith(RobolectricTestRunner.class)
public class StorytellingEngineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The controller rather than only the activity, so recreate() can drive the old activity to
     * destruction and put a new one in its place.
     */
    private ActivityController<FragmentActivity> activity;

    @Before
    public void setUp() throws Exception {
        File root = folder.newFolder();
        FileUtils.copyDirectory(new File("stubs/data/engine"), root);
        // a box turned by 30 degrees: its enter animation holds it still for 0.5 s, then turns it by 60 more
        FileUtils.writeStringToFile(new File(root, "pages/turn.xml"), "<stage id=\"turn\" name=\"Turn\" version=\"1.2.0\" width=\"1024\" height=\"768\">"
                + "<scene id=\"s\" name=\"S\"><textFrame id=\"box\" name=\"Box\" left=\"100\" top=\"100\" width=\"300\" height=\"200\" rotation=\"30\">"
                + "<text><![CDATA[<p>Box</p>]]></text><event type=\"enter\"><keyFrameAnimation duration=\"1\">"
                + "<keyFrame time=\"0.5\"><transformation rotation=\"0\"/></keyFrame><keyFrame time=\"1\"><transformation rotation=\"60\"/></keyFrame>"
                + "</keyFrameAnimation></event></textFrame></scene></stage>", UTF_8);
        // Reader's static fields are shared with EngineTest, so all of them are set again here.
        Reader.content = new ContentProviderAdapter(new PackageContentProvider(root));
        // Cleared so that no script engine left by another test reaches the config.
        Reader.scripts = null;
        Reader.page = "pages/p1.xml";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible();
        // from here the clock moves only by idle(): animations run frame by frame
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void readingPositionSurvivesTheBackStackAndRecreation() throws Exception {
        Reader reader = show();
        // back from the back stack, the reader goes to the second scene; then the activity is recreated
        toBackStack();
        // Popping reattaches the view, which makes a new engine; running() waits until it runs.
        activity.get().getSupportFragmentManager().popBackStackImmediate();
        running();
        reader.jumpToElement("more", JumpToElementAlignment.TOP);
        until(() -> reader.scenes.contains("more"));
        recreate();
        // A new Reader instance, found by its tag, whose scene list starts empty, so "more" in it
        // can only come from the restored reading position.
        Reader restored = running();
        until(() -> restored.scenes.contains("more"));

        // on the back stack when the activity is recreated, the reader comes back at its scene
        toBackStack();
        // Recreated while detached, the fragment has no view and no engine; its engine starts only
        // when the pop on the next line reattaches it.
        recreate();
        activity.get().getSupportFragmentManager().popBackStackImmediate();
        Reader back = running();
        until(() -> back.scenes.contains("more"));
    }

    @Test
    public void aReaderLeavingBeforeItsLibraryInitKeepsTheLibraryForTheOthers() throws Exception {
        show();
        // The reference count before the second reader comes and goes.
        int count = BaseStorytellingFragment.fragmentCount.get();
        // a second page whose background init has not run yet when its view goes
        RxJavaHooks.setOnIOScheduler(scheduler -> new TestScheduler());
        try {
            Reader second = new Reader();
            activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, second).commitNow();
            activity.get().getSupportFragmentManager().beginTransaction().remove(second).commitNow();
        } finally {
            // Restored even if a commit throws, so later tests get the real IO scheduler.
            RxJavaHooks.setOnIOScheduler(null);
        }
        // Leaving before init must give back exactly what adding took, and must not reset the
        // library flag the first reader relies on.
        assertEquals(count, BaseStorytellingFragment.fragmentCount.get());
        assertTrue(BaseStorytellingFragment.radaeeInitialized.get());
    }

    @Test
    public void aTurnedWidgetsAnimationStartsFromItsOwnRotation() throws Exception {
        Reader.page = "pages/turn.xml";
        StorytellingEngine engine = show().getEngine();
        // At the start the box keeps its own 30 degrees instead of jumping to the 0 of the first
        // keyframe.
        assertEquals(30f, engine.getWidgetController("box").getView().getRotation(), 0.5f);

        // the same animation on platforms before API 23
        View view = new View(activity.get());
        WidgetAnimation legacy = legacy(engine);
        legacy.attach(view);
        legacy.start();
        assertEquals(30f, view.getRotation(), 0.5f);
    }

    @Test
    public void aPausedAnimationResumesWhereItStopped() throws Exception {
        Reader.page = "pages/turn.xml";
        StorytellingEngine engine = show().getEngine();
        STAbstractWidget box = engine.getWidgetController("box").getWidget();
        // platforms before API 23, and the platform's animator before API 19
        WidgetAnimation[] animations = {legacy(engine), WidgetAnimation.create(engine, box, enter(box), "enter")};
        int[] sdks = {Build.VERSION.SDK_INT, 18};
        for (int i = 0; i < animations.length; i++) {
            WidgetAnimation animation = animations[i];
            View view = new View(activity.get());
            animation.attach(view);
            animation.start();
            // 750 ms is 0.25 s into the 0.5 s turn: 30 + 60 × 0.5 = 60.
            animation.setCurrentTime(750);      // 60 degrees
            // One more frame adds about 60 × 16 / 500 ≈ 1.9 degrees, so about 62, inside the 61 ±
            // 2 checked below.
            idle(16);                           // playing on from there
            onSdk(sdks[i], () -> {
                animation.pause();
                animation.resume();
                return null;
            });
            // An animation that started over on resume would stand at its held start of 30 degrees
            // here, not at about 61.
            assertEquals(i + " resumed", 61f, view.getRotation(), 2f);
        }
    }

    /** Adds the reader and waits until its engine runs. */
    private Reader show() throws Exception {
        // The tag is how running() and toBackStack() find the fragment again, also after
        // recreation replaces the instance.
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Reader(), "reader").commitNow();
        return running();
    }

    private Reader running() throws Exception {
        // Null keeps waitFor polling; the fragment is looked up afresh on each poll because
        // recreation replaces it.
        return until(() -> {
            Reader reader = (Reader) activity.get().getSupportFragmentManager().findFragmentByTag("reader");
            return reader != null && reader.getEngine() != null && reader.getEngine().isRunning() ? reader : null;
        });
    }

    /** Lets the time pass, frame by frame, until the condition holds. */
    private static <T> T until(Callable<T> condition) throws Exception {
        // idle() always returns true, so every poll first advances 16 ms before the condition is
        // checked.
        return waitFor(() -> idle(16) ? condition.call() : null);
    }

    /** The activity saves its state and goes; a new one starts from that state. */
    private void recreate() {
        Bundle state = new Bundle();
        // The platform's order: state is saved after stop and before destroy, and the bundle
        // carries the fragment manager's fragments.
        activity.pause().stop().saveInstanceState(state).destroy();
        // setup(state) recreates Reader from the bundle through its no-argument constructor, which
        // is why Reader reads its inputs from static fields.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup(state).visible();
    }

    /** The reader's view goes while the reader stays, on the back stack. */
    private void toBackStack() {
        Fragment reader = activity.get().getSupportFragmentManager().findFragmentByTag("reader");
        // detach destroys the view but keeps the fragment; commit() only queues the transaction,
        // so the next line applies it at once.
        activity.get().getSupportFragmentManager().beginTransaction().detach(reader).addToBackStack(null).commit();
        activity.get().getSupportFragmentManager().executePendingTransactions();
    }

    /** The box's enter animation as a device before API 23 makes it. */
    private static WidgetAnimation legacy(StorytellingEngine engine) throws Exception {
        STAbstractWidget box = engine.getWidgetController("box").getWidget();
        // The level is faked only during create; the test relies on the kind of animation chosen
        // then being kept after the real level is back.
        return onSdk(22, () -> WidgetAnimation.create(engine, box, enter(box), "enter"));
    }

    /** The call made as on a device of that API level. */
    private static <T> T onSdk(int sdk, Callable<T> call) throws Exception {
        int actual = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field; ReflectionHelpers overwrites it for the call, and the
        // finally block puts the real value back even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            return call.call();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", actual);
        }
    }

    /**
     * The widget's keyframe animations on its enter events, in event and action order; empty when
     * it has none.
     */
    private static List<STKeyFrameAnimation> enter(STAbstractWidget widget) {
        List<STKeyFrameAnimation> animations = new ArrayList<>();
        for (STEvent event : widget.getEvents()) {
            for (StorytellingAction action : event.getActions()) {
                if ("enter".equals(event.getType()) && action instanceof STKeyFrameAnimation) {
                    animations.add((STKeyFrameAnimation) action);
                }
            }
        }
        return animations;
    }

    private static boolean idle(long millis) {
        // Runs the main looper's due tasks while moving its clock on by millis; returning true
        // lets it lead a waitFor condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return true;
    }
}
