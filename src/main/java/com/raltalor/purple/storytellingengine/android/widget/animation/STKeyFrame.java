/*
 * Holds the values one keyframe carries and moves them across process boundaries through Android's
 * Parcel. Values are set through plain accessors, compared field by field in equals and hashCode,
 * and written and read back in a fixed order, with the nested STTransformation and STStyle carried
 * as Parcelables resolved through their own class loaders.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

/**
 * One frame of a keyframed animation: its time, easing, alpha, transformation, pivot and style.
 * Easing, transformation and style may be null.
 */
public class STKeyFrame implements Parcelable {

    /**
     * Defaults to 0 and is not range-checked anywhere in this class.
     */
    private float time;
    private String easing;
    /**
     * Starts at full opacity, so a new frame is opaque unless alpha is set.
     */
    private float alpha = 1.0f;
    private STTransformation transformation;
    /**
     * Both pivots start at 0.5 rather than 0 on a newly built frame.
     */
    private float pivotX = 0.5f;
    private float pivotY = 0.5f;
    private STStyle style;

    public STKeyFrame() {
        super();
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public String getEasing() {
        return easing;
    }

    public void setEasing(String easing) {
        this.easing = easing;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public STTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(STTransformation transformation) {
        this.transformation = transformation;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public void setPivotY(float pivotY) {
        this.pivotY = pivotY;
    }

    public STStyle getStyle() {
        return style;
    }

    public void setStyle(STStyle style) {
        this.style = style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        STKeyFrame stKeyFrame = (STKeyFrame) o;

        // Float.compare is used instead of == so NaN equals NaN and 0.0f differs from -0.0f;
        // frames that are equal here therefore have identical float bits, and so always get the
        // same hash.
        return Float.compare(stKeyFrame.time, time) == 0 &&
                Float.compare(stKeyFrame.alpha, alpha) == 0 &&
                Float.compare(stKeyFrame.pivotX, pivotX) == 0 &&
                Float.compare(stKeyFrame.pivotY, pivotY) == 0 &&
                !(easing != null ? !easing.equals(stKeyFrame.easing) : stKeyFrame.easing != null) &&
                !(transformation != null ? !transformation.equals(stKeyFrame.transformation) : stKeyFrame.transformation != null) &&
                !(style != null ? !style.equals(stKeyFrame.style) : stKeyFrame.style != null);

    }

    @Override
    public int hashCode() {
        // A field equal to zero contributes 0; -0.0f also contributes 0 because != treats it as
        // equal to +0.0f, which can only add a collision with the +0.0f frame, never break equals.
        int result = (time != +0.0f ? Float.floatToIntBits(time) : 0);
        result = 31 * result + (easing != null ? easing.hashCode() : 0);
        result = 31 * result + (alpha != +0.0f ? Float.floatToIntBits(alpha) : 0);
        result = 31 * result + (transformation != null ? transformation.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + (pivotX != +0.0f ? Float.floatToIntBits(pivotX) : 0);
        result = 31 * result + (pivotY != +0.0f ? Float.floatToIntBits(pivotY) : 0);
        return result;
    }

    /*
     * Parcelable support
     */

    protected STKeyFrame(final Parcel source) {
        // Must read in exactly the order writeToParcel writes: time, easing, alpha,
        // transformation, style, pivotX, pivotY. A null nested Parcelable reads back as null.
        this.time = source.readFloat();
        this.easing = source.readString();
        this.alpha = source.readFloat();
        this.transformation = source.readParcelable(STTransformation.class.getClassLoader());
        this.style = source.readParcelable(STStyle.class.getClassLoader());
        this.pivotX = source.readFloat();
        this.pivotY = source.readFloat();
    }

    /**
     * Android looks this public static field up by reflection to unparcel STKeyFrame, including
     * elements of the keyFrames list in STKeyFrameAnimation.
     */
    public static final Creator<STKeyFrame> CREATOR = new STKeyFrameCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Adding a field means appending it both here and in the Parcel constructor, at the same
        // position.
        dest.writeFloat(time);
        dest.writeString(easing);
        dest.writeFloat(alpha);
        // writeParcelable records the class name before the object, so null is allowed and a
        // subclass of STTransformation or STStyle comes back as that subclass, provided the class
        // loader given on read can find it.
        dest.writeParcelable(transformation, flags);
        dest.writeParcelable(style, flags);
        dest.writeFloat(pivotX);
        dest.writeFloat(pivotY);
    }
}
