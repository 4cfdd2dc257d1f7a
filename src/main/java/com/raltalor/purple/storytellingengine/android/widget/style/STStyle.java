/*
 * Holds the colours, border width and text shadow of a style, with getters, one setter for all
 * shadow values at once, value equality and Parcel support. No value is checked, so null colours
 * and any float pass through unchanged.
 */
package com.raltalor.purple.storytellingengine.android.widget.style;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Box style of a widget or keyframe: background and border colour (colour strings as ColorParser reads
 * them), border width in page pixels, and the text shadow of text widgets.
 */
public class STStyle implements Parcelable {

    private String backgroundColor;
    private String borderColor;
    private float borderWidth;
    private boolean textShadow;
    private String shadowColor;
    private float shadowRadius;
    private float shadowOffsetX;
    private float shadowOffsetY;
    /**
     * Starts at full opacity, so a style whose shadow is never set keeps 1 here.
     */
    private float shadowOpacity = 1f;

    public STStyle() {
    }

    protected STStyle(final Parcel in) {
        backgroundColor = in.readString();
        borderColor = in.readString();
        borderWidth = in.readFloat();
        // The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        textShadow = in.readByte() != 0;
        shadowColor = in.readString();
        shadowRadius = in.readFloat();
        shadowOffsetX = in.readFloat();
        shadowOffsetY = in.readFloat();
        shadowOpacity = in.readFloat();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(final String borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(final float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public boolean hasTextShadow() {
        return textShadow;
    }

    /**
     * Sets the text shadow: offsets and blur radius in page pixels, colour string and opacity 0..1.
     */
    public void setTextShadow(final float offsetX, final float offsetY, final float radius, final String color,
                              final float opacity) {
        // Turns the shadow on for good, since no method here sets the flag back to false, and
        // every call replaces all five shadow values together.
        textShadow = true;
        shadowOffsetX = offsetX;
        shadowOffsetY = offsetY;
        shadowRadius = radius;
        shadowColor = color;
        shadowOpacity = opacity;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public float getShadowOpacity() {
        return shadowOpacity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final STStyle that = (STStyle) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0; colour strings
        // compare by content, and two nulls count as equal.
        return Float.compare(that.borderWidth, borderWidth) == 0 && textShadow == that.textShadow
                && Float.compare(that.shadowRadius, shadowRadius) == 0
                && Float.compare(that.shadowOffsetX, shadowOffsetX) == 0
                && Float.compare(that.shadowOffsetY, shadowOffsetY) == 0
                && Float.compare(that.shadowOpacity, shadowOpacity) == 0
                && (backgroundColor != null ? backgroundColor.equals(that.backgroundColor) : that.backgroundColor == null)
                && (borderColor != null ? borderColor.equals(that.borderColor) : that.borderColor == null)
                && (shadowColor != null ? shadowColor.equals(that.shadowColor) : that.shadowColor == null);
    }

    @Override
    public int hashCode() {
        // Mixes only the background colour, border colour, border width, flag and shadow colour,
        // so styles that differ only in shadow radius, offsets or opacity share a hash; equal
        // styles still always hash alike, because every mixed field is also compared in equals.
        int result = backgroundColor != null ? backgroundColor.hashCode() : 0;
        result = 31 * result + (borderColor != null ? borderColor.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(borderWidth);
        result = 31 * result + (textShadow ? 1 : 0);
        result = 31 * result + (shadowColor != null ? shadowColor.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Any change to this order must be made in the parcel constructor as well, or every later
        // field reads the wrong bytes.
        dest.writeString(backgroundColor);
        dest.writeString(borderColor);
        dest.writeFloat(borderWidth);
        dest.writeByte((byte) (textShadow ? 1 : 0));
        dest.writeString(shadowColor);
        dest.writeFloat(shadowRadius);
        dest.writeFloat(shadowOffsetX);
        dest.writeFloat(shadowOffsetY);
        dest.writeFloat(shadowOpacity);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public static final Creator<STStyle> CREATOR = new Creator<STStyle>() {
        @Override
        public STStyle createFromParcel(final Parcel source) {
            return new STStyle(source);
        }

        @Override
        public STStyle[] newArray(final int size) {
            return new STStyle[size];
        }
    };
}
