/*
 * Abstract Parcelable model that holds the fields every widget shares; subclasses add their own
 * fields and the widget type name. Values come in through the setters, the live events list or the
 * parcel constructor. They go out through the getters, writeToParcel, equals and hashCode. Every
 * field is mutable, including the ones hashCode reads.
 */
package com.raltalor.purple.storytellingengine.android.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a widget of a page: identity, position and size in page pixels, rotation, anchor (the pivot
 * as a fraction of the size), alpha, style and events. The parcel constructor reads the fields in the
 * order writeToParcel writes them.
 */
public abstract class STAbstractWidget implements Parcelable {

    private String id;
    private String name;
    private String version;
    private STStyle style;
    /**
     * ABSOLUTE unless set. It must not be null, because writeToParcel calls name() on it and
     * hashCode calls hashCode() on it.
     */
    private LayoutMode layoutMode = LayoutMode.ABSOLUTE;
    private int left;
    private int top;
    private int width;
    private int height;
    private float rotationX;
    private float rotationY;
    private float rotation;
    /**
     * The pivot fractions default to 0.5, the centre of the widget, and alpha defaults to fully
     * opaque.
     */
    private float anchorX = 0.5f;
    private float anchorY = 0.5f;
    private float alpha = 1f;
    /**
     * Starts empty for the no-argument constructor; the parcel constructor replaces it with a new
     * list.
     */
    private List<STEvent> events = new ArrayList<>();

    protected STAbstractWidget() {
    }

    /**
     * Subclasses call this first and then read their own fields, in the order their writeToParcel
     * writes them after calling super.writeToParcel.
     */
    protected STAbstractWidget(final Parcel in) {
        id = in.readString();
        name = in.readString();
        version = in.readString();
        // The style is nested as a Parcelable and recreated with STStyle's class loader.
        style = in.readParcelable(STStyle.class.getClassLoader());
        // Stored by name, so valueOf rebuilds the same constant; an unknown name throws
        // IllegalArgumentException.
        layoutMode = LayoutMode.valueOf(in.readString());
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rotationX = in.readFloat();
        rotationY = in.readFloat();
        rotation = in.readFloat();
        anchorX = in.readFloat();
        anchorY = in.readFloat();
        alpha = in.readFloat();
        // Each entry is rebuilt through STEvent.CREATOR into a new list.
        events = in.createTypedArrayList(STEvent.CREATOR);
    }

    /**
     * The element name of the widget in the page file, e.g. "textFrame".
     */
    public abstract String getWidgetType();

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * The format version of the page the widget comes from.
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public STStyle getStyle() {
        return style;
    }

    public void setStyle(final STStyle style) {
        this.style = style;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(final LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(final int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(final int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public float getRotationX() {
        return rotationX;
    }

    public void setRotationX(final float rotationX) {
        this.rotationX = rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public void setRotationY(final float rotationY) {
        this.rotationY = rotationY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(final float rotation) {
        this.rotation = rotation;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public void setAnchorX(final float anchorX) {
        this.anchorX = anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchorY(final float anchorY) {
        this.anchorY = anchorY;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(final float alpha) {
        this.alpha = alpha;
    }

    /**
     * The live list, filled by the loader.
     */
    public List<STEvent> getEvents() {
        return events;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so two different widget subclasses are never equal, even
        // with equal fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final STAbstractWidget that = (STAbstractWidget) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==. The
        // events are compared element by element, in order.
        return left == that.left && top == that.top && width == that.width && height == that.height
                && Float.compare(that.rotationX, rotationX) == 0 && Float.compare(that.rotationY, rotationY) == 0
                && Float.compare(that.rotation, rotation) == 0 && Float.compare(that.anchorX, anchorX) == 0
                && Float.compare(that.anchorY, anchorY) == 0 && Float.compare(that.alpha, alpha) == 0
                && layoutMode == that.layoutMode
                && (id != null ? id.equals(that.id) : that.id == null)
                && (name != null ? name.equals(that.name) : that.name == null)
                && (version != null ? version.equals(that.version) : that.version == null)
                && (style != null ? style.equals(that.style) : that.style == null)
                && events.equals(that.events);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal widgets always get equal
        // hashes. Changing any of these fields while the widget is a key in a hash set or map
        // makes it unfindable there.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (style != null ? style.hashCode() : 0);
        result = 31 * result + layoutMode.hashCode();
        result = 31 * result + left;
        result = 31 * result + top;
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + events.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id='" + id + "', name='" + name + "'}";
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order below is the wire format; the parcel constructor must read the fields in
        // exactly this order.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(version);
        dest.writeParcelable(style, flags);
        dest.writeString(layoutMode.name());
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(rotationX);
        dest.writeFloat(rotationY);
        dest.writeFloat(rotation);
        dest.writeFloat(anchorX);
        dest.writeFloat(anchorY);
        dest.writeFloat(alpha);
        dest.writeTypedList(events);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
}
