package com.raltalor.purple.storytellingengine.android.widget.animation.property;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationPropertyTest {

    @Test
    public void scaledWritesMoveTheViewAndReadBackUnscaled() {
        final View view = new View(RuntimeEnvironment.getApplication());
        final TranslationXProperty translationX = new TranslationXProperty();
        final PivotYProperty pivotY = new PivotYProperty();
        translationX.setScale(0.5f);
        pivotY.setScale(2f);

        translationX.set(view, 100f);
        pivotY.set(view, 10f);

        assertEquals(50f, view.getTranslationX(), 0f);
        assertEquals(20f, view.getPivotY(), 0f);
        assertEquals(100f, translationX.get(view), 0f);
        assertEquals(10f, pivotY.get(view), 0f);
    }
}
