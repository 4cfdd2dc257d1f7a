/*
 * Carries the transform values of one keyframe: two translations, three rotations, scale on two
 * axes, a z-index and a layer. It is a plain mutable value with field-by-field equals and hashCode
 * and a Parcel form, and STKeyFrame nests it inside its own parcel through writeParcelable and
 * readParcelable.
 */
package com.raltalor.purple.storytellingengine.android.widget.animation;

import android.os.Parcel;
import android.os.Parcelable;

public class STTransformation implements Parcelable {

    /**
     * Every field starts at 0, including scaleX and scaleY, so a new instance holds a scale of
     * zero rather than one until the setters are called.
     */
    private float translationX;
    private float translationY;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX;
    private float scaleY;
    private int zIndex;
    private int layer;

    public STTransformation() {
        super();
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        STTransformation that = (STTransformation) o;

        // Float.compare makes NaN equal to NaN and tells 0.0f from -0.0f, matching the
        // floatToIntBits values used in hashCode.
        return Float.compare(that.translationX, translationX) == 0 &&
                Float.compare(that.translationY, translationY) == 0 &&
                Float.compare(that.rotation, rotation) == 0 &&
                Float.compare(that.rotationX, rotationX) == 0 &&
                Float.compare(that.rotationY, rotationY) == 0 &&
                Float.compare(that.scaleX, scaleX) == 0 &&
                Float.compare(that.scaleY, scaleY) == 0 &&
                zIndex == that.zIndex &&
                layer == that.layer;

    }

    @Override
    public int hashCode() {
        // Each float contributes its bit pattern, or 0 when it compares equal to zero, and the
        // ints are added unchanged, each step first multiplying by 31; with only zIndex set to 2,
        // the floats give 0, zIndex makes it 2, and layer 0 gives 31 * 2 + 0 = 62.
        int result = (translationX != +0.0f ? Float.floatToIntBits(translationX) : 0);
        result = 31 * result + (translationY != +0.0f ? Float.floatToIntBits(translationY) : 0);
        result = 31 * result + (rotation != +0.0f ? Float.floatToIntBits(rotation) : 0);
        result = 31 * result + (rotationX != +0.0f ? Float.floatToIntBits(rotationX) : 0);
        result = 31 * result + (rotationY != +0.0f ? Float.floatToIntBits(rotationY) : 0);
        result = 31 * result + (scaleX != +0.0f ? Float.floatToIntBits(scaleX) : 0);
        result = 31 * result + (scaleY != +0.0f ? Float.floatToIntBits(scaleY) : 0);
        result = 31 * result + zIndex;
        result = 31 * result + layer;
        return result;
    }

    /*
     * Parcelable support
     */
    protected STTransformation(final Parcel source) {
        // The read order is not the declaration order: rotationX and rotationY come last, after
        // zIndex and layer, mirroring writeToParcel exactly, so any change must be made to both
        // methods together.
        this.translationX = source.readFloat();
        this.translationY = source.readFloat();
        this.rotation = source.readFloat();
        this.scaleX = source.readFloat();
        this.scaleY = source.readFloat();
        this.zIndex = source.readInt();
        this.layer = source.readInt();
        this.rotationX = source.readFloat();
        this.rotationY = source.readFloat();
    }

    /**
     * Found by reflection when readParcelable meets this class's name, as it does while STKeyFrame
     * is unparcelled.
     */
    public static final Creator<STTransformation> CREATOR = new STTransformationCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Layout is five floats, two ints, then two floats; a reader must consume exactly this
        // sequence or every later value in the Parcel, including those of an enclosing STKeyFrame,
        // is misread.
        dest.writeFloat(translationX);
        dest.writeFloat(translationY);
        dest.writeFloat(rotation);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeInt(zIndex);
        dest.writeInt(layer);
        dest.writeFloat(rotationX);
        dest.writeFloat(rotationY);
    }

}
