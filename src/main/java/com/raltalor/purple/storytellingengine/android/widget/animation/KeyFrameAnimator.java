/*
 * Turns a widget's keyframe list into Android property animations. buildKeyframes walks each
 * keyframe and fills one list of Keyframe objects per view property. createValuesHolders turns
 * each list with at least two entries into a PropertyValuesHolder, and createAnimators wraps them
 * in a single ObjectAnimator with the repeat and duration of the given animation. Translation and
 * pivot values go through four shared scaled property objects whose scale applyFraction sets, so
 * the value written to the view is the animated value times that fraction. Colors are animated as
 * int keyframes with an ARGB evaluator, and all other properties as floats.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.animation.ArgbEvaluator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.AnimationRepeats;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BackgroundColorProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BorderColorProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotXProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotYProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationXProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationYProperty;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * An {@link WidgetAnimation} that executes the keyframe animations that are given on its
 * construction.
 */
class KeyFrameAnimator extends WidgetAnimation {

    /**
     * Shared by every holder this animator builds, so one applyFraction call rescales all
     * translationX values written from then on; the translationY and pivot fields below work the
     * same way.
     */
    private final TranslationXProperty translationXProperty = new TranslationXProperty();

    private final TranslationYProperty translationYProperty = new TranslationYProperty();

    private final PivotXProperty pivotXProperty = new PivotXProperty();

    private final PivotYProperty pivotYProperty = new PivotYProperty();

    KeyFrameAnimator(@Nonnull final StorytellingEngine storytellingEngine, @Nonnull
    final STAbstractWidget widget, @Nonnull final List<STKeyFrameAnimation> animations, @Nonnull
    final String id) {
        super(storytellingEngine, widget, animations, id);
    }

    /**
     * Sets the same multiplier on all four scaled properties. FloatProperty multiplies each
     * animated value by it before writing to the view, so with fraction 0.5 an animated
     * translationX of 100 is written as 50; alpha, rotation, scale and color holders are not
     * affected.
     */
    @Override
    protected void applyFraction(final float fraction) {
        translationXProperty.setScale(fraction);
        translationYProperty.setScale(fraction);
        pivotXProperty.setScale(fraction);
        pivotYProperty.setScale(fraction);
    }

    @Override
    protected List<AnimatorAdapter> createAnimators(final View view,
            final STKeyFrameAnimation animation) {
        // The repeat count comes from the fill mode of the given animation, while the keyframes
        // themselves are read from getFirstAnimation inside buildKeyframes.
        final int repeat = AnimationRepeats.parseRepeatCount(animation
                .getFillMode());
        final ArrayList<PropertyValuesHolder> valuesHolders = createValuesHolders();
        // Holds at most one adapter. It stays empty when no property has two or more keyframes, so
        // an animation without usable keyframes yields no animator.
        final List<AnimatorAdapter> animators = new ArrayList<AnimatorAdapter>(1);
        if (!valuesHolders.isEmpty()) {
            // Seconds to milliseconds, truncated: a duration of 1.5 becomes 1500, and 0.0004
            // becomes 0.
            final long duration = (long) (animation.getDuration() * 1000.0);
            final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                    valuesHolders.toArray(new PropertyValuesHolder[valuesHolders.size()]));
            // A parsed count of 2 does not mean two repeats. It becomes an endless repeat in
            // reverse mode, running back and forth.
            if (repeat == 2) {
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setRepeatMode(ObjectAnimator.REVERSE);
            } else {
                animator.setRepeatCount(repeat);
            }
            // A null interpolator makes the animator run linearly over the whole duration, so
            // easing comes only from the interpolators set on individual keyframes.
            animator.setInterpolator(null);
            animator.setDuration(duration);
            animators.add(AnimatorAdapter.wrap(animator));
        }
        return animators;
    }

    /**
     * Holders are built only for properties with more than one keyframe, since a single keyframe
     * gives nothing to animate between. Iteration follows HashMap order, so the order of holders
     * inside the animator is not fixed.
     */
    private ArrayList<PropertyValuesHolder> createValuesHolders() {
        final Map<String, List<Keyframe>> propertyKeyframesMap = buildKeyframes();
        final ArrayList<PropertyValuesHolder> valuesHolderList = new ArrayList<PropertyValuesHolder>(
                16);
        for (final Map.Entry<String, List<Keyframe>> entry : propertyKeyframesMap.entrySet()) {
            final String currentProperty = entry.getKey();
            final List<Keyframe> currentKeyframes = entry.getValue();
            final int frameSize = currentKeyframes.size();
            if (frameSize > 1) {
                final LayoutMode layoutMode = widget.getLayoutMode();
                final Keyframe[] keyframeArray = toKeyframeArray(currentKeyframes);
                // The color holders get an ArgbEvaluator so that alpha, red, green and blue blend
                // separately; without it the packed int would be interpolated as one number.
                if ("backgroundColor".equals(currentProperty)) {
                    final PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(
                            new BackgroundColorProperty(), keyframeArray);
                    // set color evaluator
                    valuesHolder.setEvaluator(new ArgbEvaluator());
                    valuesHolderList.add(valuesHolder);
                } else if ("borderColor".equals(currentProperty)) {
                    final PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(
                            new BorderColorProperty(), keyframeArray);
                    // set color evaluator
                    valuesHolder.setEvaluator(new ArgbEvaluator());
                    valuesHolderList.add(valuesHolder);
                } else {
                    // Translation and pivot use the shared scaled property objects unless the
                    // widget is in MATCH_PARENT mode. In that mode they fall to the last branch
                    // and are animated by name, which bypasses the applyFraction scale.
                    if ("translationX".equals(currentProperty)
                            && layoutMode != LayoutMode.MATCH_PARENT) {
                        valuesHolderList.add(PropertyValuesHolder.ofKeyframe(translationXProperty, keyframeArray));
                    } else if ("translationY".equals(currentProperty)
                            && layoutMode != LayoutMode.MATCH_PARENT) {
                        valuesHolderList.add(PropertyValuesHolder.ofKeyframe(translationYProperty, keyframeArray));
                    } else if ("pivotX".equals(currentProperty)
                            && layoutMode != LayoutMode.MATCH_PARENT) {
                        valuesHolderList.add(PropertyValuesHolder.ofKeyframe(pivotXProperty, keyframeArray));
                    } else if ("pivotY".equals(currentProperty)
                            && layoutMode != LayoutMode.MATCH_PARENT) {
                        valuesHolderList.add(PropertyValuesHolder.ofKeyframe(pivotYProperty, keyframeArray));
                    } else {
                        // A name-based holder makes ObjectAnimator find the matching setter on the
                        // view, such as setRotationX or setAlpha, by reflection.
                        valuesHolderList.add(PropertyValuesHolder.ofKeyframe(currentProperty,
                                keyframeArray));
                    }
                }
            }
        }
        return valuesHolderList;
    }

    /**
     * Returns an empty immutable map when there is no first animation or it has no keyframe list,
     * which leaves createValuesHolders nothing to build. Otherwise every property key is present.
     * Each keyframe appends one entry to each list it covers, plus a start entry where
     * insertStartValue holds.
     */
    private Map<String, List<Keyframe>> buildKeyframes() {
        final STKeyFrameAnimation animation = getFirstAnimation();
        Map<String, List<Keyframe>> propertyKeyframesMap = Collections.emptyMap();
        if (animation != null) {
            final List<STKeyFrame> keyFrames = animation.getKeyFrames();
            if (keyFrames != null) {
                final int size = keyFrames.size();
                final long duration = (long) (animation.getDuration() * 1000.0);
                propertyKeyframesMap = createKeyframeMap(size);
                final LayoutMode layoutMode = widget.getLayoutMode();
                for (int i = 0; i < size; i++) {
                    final STKeyFrame keyFrame = keyFrames.get(i);
                    // Keyframe time is in seconds like the duration, so 0.25 becomes 250 ms;
                    // computeFraction then places that time within the duration.
                    final long keyFrameTime = (long) (keyFrame.getTime() * 1000.0F);
                    final float fraction = computeFraction(keyFrameTime, duration);
                    final STTransformation transformation = keyFrame
                            .getTransformation();
                    final boolean isFirstKeyFrame = i == 0;
                    // The second case gives a lone keyframe at time 0 a partner at fraction 0. Its
                    // list then holds two entries, so createValuesHolders keeps it.
                    final boolean insertStartValue
                    // at least one keyframe must always be at key time = 0
                            = (isFirstKeyFrame && keyFrameTime != 0) || (size == 1 && keyFrameTime == 0);
                    // A keyframe's interpolator shapes the interval from the previous keyframe to
                    // it, so the first keyframe, which has no earlier one, gets none. Later
                    // keyframes get an interpolator built from the keyframe's easing and the
                    // animation's easing.
                    final Interpolator interpolator;
                    if (isFirstKeyFrame) {
                        interpolator = null;
                    } else {
                        interpolator = createInterpolator(new String[]{keyFrame.getEasing(),
                                animation.getEasing()});
                    }
                    // Pivot, rotation, translation and scale are recorded only for ABSOLUTE
                    // widgets. In other modes those lists stay empty and createValuesHolders drops
                    // them, leaving alpha and the two colors.
                    if (layoutMode == LayoutMode.ABSOLUTE) {
                        {
                            List<Keyframe> keyframes = propertyKeyframesMap.get("pivotX");
                            // Pivot is stored as a fraction of the widget size: pivotX 0.5 on a
                            // widget 200 wide gives 100.
                            final float value = keyFrame.getPivotX()
                                    * widget.getWidth();
                            // The start entry repeats this keyframe's value at fraction 0. A first
                            // keyframe at 0.5 s therefore holds its value from the start until its
                            // own time, and the animation has a starting point.
                            if (insertStartValue) {
                                keyframes.add(createStartKeyframe(interpolator, value));
                            }
                            keyframes.add(createKeyframe(fraction, interpolator, value));
                        }
                        {
                            List<Keyframe> keyframes = propertyKeyframesMap.get("pivotY");
                            final float value = keyFrame.getPivotY() * widget.getHeight();
                            if (insertStartValue) {
                                keyframes.add(createStartKeyframe(interpolator, value));
                            }
                            keyframes.add(createKeyframe(fraction, interpolator, value));
                        }
                        // Without a transformation, this keyframe adds nothing to the rotation,
                        // translation and scale lists.
                        if (transformation != null) {
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap
                                        .get("rotationX");
                                final float rotationX = transformation.getRotationX();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, add(widget.getRotationX(), rotationX)));
                                }
                                // This value, like the start keyframe's, is passed through add
                                // together with the widget's own rotation. The same holds for
                                // rotationY and rotation below.
                                keyframes.add(createKeyframe(fraction, interpolator, add(widget.getRotationX(), rotationX)));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap
                                        .get("rotationY");
                                final float rotationY = transformation.getRotationY();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, add(widget.getRotationY(), rotationY)));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, add(widget.getRotationY(), rotationY)));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap.get("rotation");
                                final float rotation = transformation.getRotation();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, add(widget.getRotation(), rotation)));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, add(widget.getRotation(), rotation)));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap
                                        .get("translationX");
                                final float translationX = transformation.getTranslationX();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, translationX));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, translationX));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap
                                        .get("translationY");
                                final float translationY = transformation.getTranslationY();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, translationY));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, translationY));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap.get("scaleX");
                                final float scale = transformation.getScaleX();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, scale));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, scale));
                            }
                            {
                                List<Keyframe> keyframes = propertyKeyframesMap.get("scaleY");
                                final float scale = transformation.getScaleY();
                                if (insertStartValue) {
                                    keyframes.add(createStartKeyframe(interpolator, scale));
                                }
                                keyframes.add(createKeyframe(fraction, interpolator, scale));
                            }
                        }
                    }
                    {
                        // Alpha is recorded in every layout mode.
                        List<Keyframe> keyframes = propertyKeyframesMap.get("alpha");
                        final float alpha = keyFrame.getAlpha();
                        if (insertStartValue) {
                            keyframes.add(createStartKeyframe(interpolator, alpha));
                        }
                        keyframes.add(createKeyframe(fraction, interpolator, alpha));
                    }
                    final int backgroundColor;
                    final int borderColor;
                    // Colors come from the keyframe's own style, else from the widget's style,
                    // where an empty string gives 0, else 0 for both colors.
                    final STStyle style = keyFrame.getStyle();
                    if (style != null) {
                        backgroundColor = ColorParser.parseColor(style.getBackgroundColor());
                        borderColor = ColorParser.parseColor(style.getBorderColor());
                    } else if (widget.getStyle() != null) {
                        final STStyle widgetStyle = widget.getStyle();
                        String color = widgetStyle.getBackgroundColor();
                        backgroundColor = TextUtils.isEmpty(color) ? 0 : ColorParser.parseColor(color);
                        String borderColorText = widgetStyle.getBorderColor();
                        borderColor = TextUtils.isEmpty(borderColorText) ? 0 : ColorParser.parseColor(borderColorText);
                    } else {
                        backgroundColor = 0;
                        borderColor = 0;
                    }
                    {
                        List<Keyframe> keyframes = propertyKeyframesMap.get("backgroundColor");
                        if (insertStartValue) {
                            // backgroundColor is an int, so this call picks the int overload of
                            // createStartKeyframe. The list then holds only int keyframes,
                            // matching the createIntKeyframe entries beside it.
                            keyframes.add(createStartKeyframe(interpolator, backgroundColor));
                        }
                        keyframes.add(createIntKeyframe(fraction, interpolator, backgroundColor));
                    }
                    {
                        List<Keyframe> keyframes = propertyKeyframesMap.get("borderColor");
                        if (insertStartValue) {
                            keyframes.add(createStartKeyframe(interpolator, borderColor));
                        }
                        keyframes.add(createIntKeyframe(fraction, interpolator, borderColor));
                    }
                }
            }
        }
        return propertyKeyframesMap;
    }

    /**
     * Float start entry at fraction 0; the int overload below serves the two color lists.
     */
    private static Keyframe createStartKeyframe(final Interpolator interpolator,
            final float value) {
        return createKeyframe(0f, interpolator, value);
    }

    private static Keyframe createStartKeyframe(final Interpolator interpolator, final int value) {
        return createIntKeyframe(0f, interpolator, value);
    }

    /**
     * Keyframe.ofFloat ties the value to the fraction. The interpolator may be null, as it is for
     * the first keyframe.
     */
    private static Keyframe createKeyframe(final float frac, final Interpolator interpolator,
            final float value) {
        final Keyframe keyframe = Keyframe.ofFloat(frac, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    private static Keyframe createIntKeyframe(final float frac, final Interpolator interpolator,
            final int value) {
        final Keyframe keyframe = Keyframe.ofInt(frac, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    private static Keyframe[] toKeyframeArray(final List<Keyframe> keyframes) {
        return keyframes.toArray(new Keyframe[keyframes.size()]);
    }

    /**
     * Every property gets a list up front, so the lookups in buildKeyframes never return null. The
     * keys are the property names that createValuesHolders and ObjectAnimator rely on.
     */
    private static Map<String, List<Keyframe>> createKeyframeMap(final int size) {
        final Map<String, List<Keyframe>> propertyKeyframesMap = new HashMap<String, List<Keyframe>>();
        propertyKeyframesMap.put("pivotX", createKeyframeList(size));
        propertyKeyframesMap.put("pivotY", createKeyframeList(size));
        propertyKeyframesMap.put("rotationX", createKeyframeList(size));
        propertyKeyframesMap.put("rotationY", createKeyframeList(size));
        propertyKeyframesMap.put("rotation", createKeyframeList(size));
        propertyKeyframesMap.put("translationX", createKeyframeList(size));
        propertyKeyframesMap.put("translationY", createKeyframeList(size));
        propertyKeyframesMap.put("scaleX", createKeyframeList(size));
        propertyKeyframesMap.put("scaleY", createKeyframeList(size));
        propertyKeyframesMap.put("alpha", createKeyframeList(size));
        propertyKeyframesMap.put("backgroundColor", createKeyframeList(size));
        propertyKeyframesMap.put("borderColor", createKeyframeList(size));
        return propertyKeyframesMap;
    }

    /**
     * The capacity is the keyframe count; a start entry adds one more, and the ArrayList grows to
     * take it.
     */
    private static List<Keyframe> createKeyframeList(final int initialCapacity) {
        return new ArrayList<Keyframe>(initialCapacity);
    }
}
