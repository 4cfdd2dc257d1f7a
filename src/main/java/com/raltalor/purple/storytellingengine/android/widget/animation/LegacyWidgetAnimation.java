/*
 * Builds the property animation for a widget with the nineoldandroids animator library, for
 * platforms where the factory in WidgetAnimation does not choose KeyFrameAnimator. buildKeyframes
 * walks the keyframes of the first key frame animation and fills one keyframe list per property
 * name. createValuesHolders turns each list with more than one entry into a PropertyValuesHolder,
 * and createAnimators packs those holders into a single ObjectAnimator. That animator takes its
 * repeat count and duration from the key frame animation passed in. The translation and pivot
 * holders share four property objects kept in fields, and applyFraction pushes a progress fraction
 * into them through setScale.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.util.AnimationRepeats;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BackgroundColorCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.BorderColorCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotXCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.PivotYCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationXCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.animation.property.TranslationYCompatProperty;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

class LegacyWidgetAnimation extends WidgetAnimation {

    /**
     * Kept as fields rather than created per holder, so that applyFraction reaches the same
     * instances that createValuesHolders hands to the translation and pivot holders.
     */
    private final TranslationXCompatProperty translationXProperty = new TranslationXCompatProperty();

    private final TranslationYCompatProperty translationYProperty = new TranslationYCompatProperty();

    private final PivotXCompatProperty pivotXProperty = new PivotXCompatProperty();

    private final PivotYCompatProperty pivotYProperty = new PivotYCompatProperty();

    LegacyWidgetAnimation(@Nonnull StorytellingEngine storytellingEngine, @Nonnull STAbstractWidget storyTellingWidget, @Nonnull List<STKeyFrameAnimation> keyFrameAnimations, @Nonnull String animationMode) {
        super(storytellingEngine, storyTellingWidget, keyFrameAnimations, animationMode);
    }

    /**
     * Called by setProgress before applyProgress re-seeks the animators, so the new scale is
     * already set when values are next computed.
     */
    @Override
    protected void applyFraction(float fraction) {
        translationXProperty.setScale(fraction);
        translationYProperty.setScale(fraction);
        pivotXProperty.setScale(fraction);
        pivotYProperty.setScale(fraction);
    }

    /**
     * Returns at most one animator: an empty list when no property has enough keyframes, otherwise
     * one ObjectAnimator carrying every holder. The keyframe values come from the first animation
     * in the list through buildKeyframes, while the repeat count and duration come from the
     * keyFrameAnimation passed in.
     */
    @Override
    protected List<AnimatorAdapter> createAnimators(View target, STKeyFrameAnimation keyFrameAnimation) {
        // AnimationRepeats derives the repeat count from the fill mode string, and the branch
        // below treats the value 2 apart from the others.
        int animationRepeatCount = AnimationRepeats.parseRepeatCount(keyFrameAnimation.getFillMode());

        List<AnimatorAdapter> animators = new ArrayList<AnimatorAdapter>(1);
        ArrayList<PropertyValuesHolder> valuesHolders = createValuesHolders();
        if (!valuesHolders.isEmpty()) {
            PropertyValuesHolder[] holderArray = valuesHolders.toArray(new PropertyValuesHolder[valuesHolders.size()]);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, holderArray);
            // 2 requests endless back-and-forth repetition
            if (animationRepeatCount == 2) {
                objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            } else {
                objectAnimator.setRepeatCount(animationRepeatCount);
            }
            // A null interpolator makes the animator interpolate linearly, so easing comes only
            // from the interpolators set on the individual keyframes.
            objectAnimator.setInterpolator(null);
            // Durations are given in seconds, so 1.5 becomes 1500 milliseconds; the cast drops any
            // fraction of a millisecond.
            objectAnimator.setDuration((long) (keyFrameAnimation.getDuration() * 1000.0));
            animators.add(AnimatorAdapter.wrap(objectAnimator));
        }
        return animators;
    }

    /**
     * A property gets a holder only when its list has two or more keyframes; lists with zero or
     * one entry are dropped. buildKeyframes adds a start keyframe whenever there is a single
     * keyframe, so a property it fills once still ends up with two entries. Holder order follows
     * HashMap iteration and is unspecified.
     */
    private ArrayList<PropertyValuesHolder> createValuesHolders() {
        ArrayList<PropertyValuesHolder> valuesHolders = new ArrayList<PropertyValuesHolder>(16);
        Map<String, List<Keyframe>> keyframesMap = buildKeyframes();
        for (Map.Entry<String, List<Keyframe>> entry : keyframesMap.entrySet()) {
            String propertyName = entry.getKey();
            List<Keyframe> keyframes = entry.getValue();
            if (keyframes.size() > 1) {
                LayoutMode layoutMode = widget.getLayoutMode();
                Keyframe[] keyframeArray = toKeyframeArray(keyframes);
                // Colors are int keyframes, so they need ArgbEvaluator to blend channel by channel
                // instead of as plain integers.
                if ("backgroundColor".equals(propertyName)) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(new BackgroundColorCompatProperty(), keyframeArray);
                    valuesHolder.setEvaluator(new ArgbEvaluator());
                    valuesHolders.add(valuesHolder);
                } else if ("borderColor".equals(propertyName)) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(new BorderColorCompatProperty(), keyframeArray);
                    valuesHolder.setEvaluator(new ArgbEvaluator());
                    valuesHolders.add(valuesHolder);
                } else if ("translationX".equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(translationXProperty, keyframeArray);
                    valuesHolders.add(valuesHolder);
                } else if ("translationY".equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(translationYProperty, keyframeArray);
                    valuesHolders.add(valuesHolder);
                } else if ("pivotX".equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(pivotXProperty, keyframeArray);
                    valuesHolders.add(valuesHolder);
                } else if ("pivotY".equals(propertyName) && layoutMode != LayoutMode.MATCH_PARENT) {
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(pivotYProperty, keyframeArray);
                    valuesHolders.add(valuesHolder);
                } else {
                    // Rotation, scale, alpha and any other remaining names are set on the target
                    // by property name instead of through a property object.
                    PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe(propertyName, keyframeArray);
                    valuesHolders.add(valuesHolder);
                }
            }
        }
        return valuesHolders;
    }

    /**
     * Returns a map of twelve property lists, or an empty map when there is no key frame animation
     * or it has no keyframe list. Each keyframe time becomes a fraction of the animation duration.
     * For example, with a 2 s duration, keyframes at 0.5 s and 2 s get fractions 0.25 and 1.0.
     */
    private Map<String, List<Keyframe>> buildKeyframes() {
        STKeyFrameAnimation keyFrameAnimation = getFirstAnimation();
        if (keyFrameAnimation == null) {
            return Collections.emptyMap();
        }
        List<STKeyFrame> keyFrames = keyFrameAnimation.getKeyFrames();
        if (keyFrames == null) {
            return Collections.emptyMap();
        }
        int keyFramesCount = keyFrames.size();
        long totalTime = (long) (keyFrameAnimation.getDuration() * 1000.0);
        Map<String, List<Keyframe>> keyframesMap = createKeyframeMap(keyFramesCount);
        LayoutMode layoutMode = widget.getLayoutMode();
        for (int i = 0; i < keyFramesCount; i++) {
            STKeyFrame keyFrame = keyFrames.get(i);
            long passedTime = (long) (keyFrame.getTime() * 1000);
            float fraction = computeFraction(passedTime, totalTime);

            STTransformation transformation = keyFrame.getTransformation();
            boolean firstKeyFrame = i == 0;
            // A start keyframe at fraction 0 repeats the first value, so the property holds that
            // value until the first keyframe's time. In the example above, a copy at 0 is added
            // before the entry at 0.25. A lone keyframe at time 0 also gets a copy, so its lists
            // reach the two entries that createValuesHolders requires.
            boolean createStartKeyframe = (firstKeyFrame && passedTime != 0) || (keyFramesCount == 1 && passedTime == 0);
            // The first keyframe has no interpolator. Later ones use their easing, or the
            // animation's easing when the easing is null, since createInterpolator takes the first
            // non-null name.
            Interpolator interpolator = firstKeyFrame ? null : createInterpolator(keyFrame.getEasing(), keyFrameAnimation.getEasing());

            // The pivot, rotation, translation and scale lists are filled only in ABSOLUTE layout.
            // In other modes they stay empty and get no holder.
            if (layoutMode == LayoutMode.ABSOLUTE) {
                // Pivot points
                List<Keyframe> pivotXKeyframeList = keyframesMap.get("pivotX");
                // The keyframe pivot is a fraction of the widget size; for example, pivotX 0.5 on
                // a widget 200 wide gives 100.
                float pivotWidth = keyFrame.getPivotX() * widget.getWidth();
                if (createStartKeyframe) {
                    pivotXKeyframeList.add(createKeyframe(interpolator, pivotWidth));
                }
                pivotXKeyframeList.add(createKeyframe(fraction, interpolator, pivotWidth));
                List<Keyframe> pivotYKeyframeList = keyframesMap.get("pivotY");
                float pivotHeight = keyFrame.getPivotY() * widget.getHeight();
                if (createStartKeyframe) {
                    pivotYKeyframeList.add(createKeyframe(interpolator, pivotHeight));
                }
                pivotYKeyframeList.add(createKeyframe(fraction, interpolator, pivotHeight));
                // Transformation
                if (transformation != null) {
                    // Rotation around X
                    List<Keyframe> rotationXKeyframeList = keyframesMap.get("rotationX");
                    // Rotations are offsets added to the widget's own rotation: a widget at 10
                    // with a keyframe rotationX of 30 gives 40. A keyframe without a
                    // transformation adds nothing to these seven lists, so they can end up with
                    // fewer entries than there are keyframes.
                    float rotationX = transformation.getRotationX();
                    if (createStartKeyframe) {
                        rotationXKeyframeList.add(createKeyframe(interpolator, add(widget.getRotationX(), rotationX)));
                    }
                    float finalRotationsX = add(widget.getRotationX(), rotationX);
                    rotationXKeyframeList.add(createKeyframe(fraction, interpolator, finalRotationsX));

                    // Rotation around Y
                    List<Keyframe> rotationYKeyframeList = keyframesMap.get("rotationY");
                    float rotationY = transformation.getRotationY();
                    if (createStartKeyframe) {
                        rotationYKeyframeList.add(createKeyframe(interpolator, add(widget.getRotationY(), rotationY)));
                    }
                    float finalRotationY = add(widget.getRotationY(), rotationY);
                    rotationYKeyframeList.add(createKeyframe(fraction, interpolator, finalRotationY));

                    // Rotation around Z
                    List<Keyframe> rotationKeyframeList = keyframesMap.get("rotation");
                    float z = transformation.getRotation();
                    if (createStartKeyframe) {
                        rotationKeyframeList.add(createKeyframe(interpolator, add(widget.getRotation(), z)));
                    }
                    float finalZ = add(widget.getRotation(), z);
                    rotationKeyframeList.add(createKeyframe(fraction, interpolator, finalZ));

                    // XY Translation
                    List<Keyframe> translationXKeyframeList = keyframesMap.get("translationX");
                    // Translation and scale are taken from the transformation as they are, without
                    // adding any widget value.
                    float xTranslation = transformation.getTranslationX();
                    if (createStartKeyframe) {
                        translationXKeyframeList.add(createKeyframe(interpolator, xTranslation));
                    }
                    translationXKeyframeList.add(createKeyframe(fraction, interpolator, xTranslation));

                    List<Keyframe> translationYKeyframeList = keyframesMap.get("translationY");
                    float yTranslation = transformation.getTranslationY();
                    if (createStartKeyframe) {
                        translationYKeyframeList.add(createKeyframe(interpolator, yTranslation));
                    }
                    translationYKeyframeList.add(createKeyframe(fraction, interpolator, yTranslation));

                    // XY Scale
                    List<Keyframe> scaleXKeyframeList = keyframesMap.get("scaleX");
                    float scaleX = transformation.getScaleX();
                    if (createStartKeyframe) {
                        scaleXKeyframeList.add(createKeyframe(interpolator, scaleX));
                    }
                    scaleXKeyframeList.add(createKeyframe(fraction, interpolator, scaleX));

                    List<Keyframe> scaleYKeyframeList = keyframesMap.get("scaleY");
                    float scaleY = transformation.getScaleY();
                    if (createStartKeyframe) {
                        scaleYKeyframeList.add(createKeyframe(interpolator, scaleY));
                    }
                    scaleYKeyframeList.add(createKeyframe(fraction, interpolator, scaleY));
                }
            }

            // Alpha
            List<Keyframe> alphaKeyframeList = keyframesMap.get("alpha");
            // Alpha is added for every keyframe in every layout mode, so its list always matches
            // the keyframe count plus any start keyframe.
            float alpha = keyFrame.getAlpha();
            if (createStartKeyframe) {
                alphaKeyframeList.add(createKeyframe(interpolator, alpha));
            }
            alphaKeyframeList.add(createKeyframe(fraction, interpolator, alpha));

            // Background and border color
            int backgroundColor = 0;
            // Both colors stay 0 when neither the keyframe nor the widget has a style.
            int borderColor = 0;
            STStyle keyFrameStyle = keyFrame.getStyle();
            // A keyframe style takes precedence, and its colors are parsed without an emptiness
            // check. The widget style's colors are parsed only when non-empty; otherwise that
            // color stays 0.
            if (keyFrameStyle != null) {
                backgroundColor = ColorParser.parseColor(keyFrameStyle.getBackgroundColor());
                borderColor = ColorParser.parseColor(keyFrameStyle.getBorderColor());
            } else if (widget.getStyle() != null) {
                STStyle style = widget.getStyle();
                String backgroundColorString = style.getBackgroundColor();
                if (!TextUtils.isEmpty(backgroundColorString)) {
                    backgroundColor = ColorParser.parseColor(backgroundColorString);
                }
                String borderColorString = style.getBorderColor();
                if (!TextUtils.isEmpty(borderColorString)) {
                    borderColor = ColorParser.parseColor(borderColorString);
                }
            }
            // Background color
            List<Keyframe> backgroundColorKeyFrames = keyframesMap.get("backgroundColor");
            if (createStartKeyframe) {
                // The int overloads of createKeyframe are chosen here, giving int keyframes that
                // ArgbEvaluator can blend.
                backgroundColorKeyFrames.add(createKeyframe(interpolator, backgroundColor));
            }
            backgroundColorKeyFrames.add(createKeyframe(fraction, interpolator, backgroundColor));
            // Border color
            List<Keyframe> borderColorKeyFrames = keyframesMap.get("borderColor");
            if (createStartKeyframe) {
                borderColorKeyFrames.add(createKeyframe(interpolator, borderColor));
            }
            borderColorKeyFrames.add(createKeyframe(fraction, interpolator, borderColor));
        }

        return keyframesMap;
    }

    /**
     * Start keyframe at fraction 0 with the given value; the int overload below does the same for
     * colors.
     */
    private static Keyframe createKeyframe(Interpolator interpolator, float value) {
        return createKeyframe(0, interpolator, value);
    }

    private static Keyframe createKeyframe(Interpolator interpolator, int value) {
        return createKeyframe(0, interpolator, value);
    }

    /**
     * The interpolator is stored on the keyframe itself, which lets each keyframe ease differently
     * within the single animator.
     */
    private static Keyframe createKeyframe(float fraction, Interpolator interpolator, float value) {
        Keyframe keyframe = Keyframe.ofFloat(fraction, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    private static Keyframe createKeyframe(float fraction, Interpolator interpolator, int value) {
        Keyframe keyframe = Keyframe.ofInt(fraction, value);
        keyframe.setInterpolator(interpolator);
        return keyframe;
    }

    private static Keyframe[] toKeyframeArray(List<Keyframe> keyframes) {
        return keyframes.toArray(new Keyframe[keyframes.size()]);
    }

    /**
     * All twelve names are created up front, so the get calls in buildKeyframes never return null.
     * The capacity is the keyframe count; a start keyframe adds one more entry, which the list
     * absorbs by growing.
     */
    private static Map<String, List<Keyframe>> createKeyframeMap(int keyFramesCount) {
        Map<String, List<Keyframe>> map = new HashMap<String, List<Keyframe>>();
        map.put("pivotX", createKeyframeList(keyFramesCount));
        map.put("pivotY", createKeyframeList(keyFramesCount));
        map.put("rotationX", createKeyframeList(keyFramesCount));
        map.put("rotationY", createKeyframeList(keyFramesCount));
        map.put("rotation", createKeyframeList(keyFramesCount));
        map.put("translationX", createKeyframeList(keyFramesCount));
        map.put("translationY", createKeyframeList(keyFramesCount));
        map.put("scaleX", createKeyframeList(keyFramesCount));
        map.put("scaleY", createKeyframeList(keyFramesCount));
        map.put("alpha", createKeyframeList(keyFramesCount));
        map.put("backgroundColor", createKeyframeList(keyFramesCount));
        map.put("borderColor", createKeyframeList(keyFramesCount));
        return map;
    }

    private static List<Keyframe> createKeyframeList(int keyFramesCount) {
        return new ArrayList<Keyframe>(keyFramesCount);
    }
}
