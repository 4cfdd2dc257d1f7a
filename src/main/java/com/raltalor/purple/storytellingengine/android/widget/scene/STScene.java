/*
 * A scene made of an id, a name and an ordered list of widgets, parcelable so that a whole stage
 * can be written into a Parcel. StageController lays scenes out by their position in the stage's
 * list and fires the widgets' "enter" events when a scene becomes current.
 */
package com.raltalor.purple.storytellingengine.android.widget.scene;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene of a stage: one stage-sized screen of widgets. The scenes of a stage lie one below the other.
 */
public class STScene implements Parcelable {

    private String id;
    private String name;
    /**
     * Final and only changed through getWidgets, so callers add widgets to this same instance.
     */
    private final List<STAbstractWidget> widgets;

    public STScene() {
        widgets = new ArrayList<>();
    }

    protected STScene(final Parcel in) {
        id = in.readString();
        name = in.readString();
        widgets = new ArrayList<>();
        // readList rebuilds each widget as its own concrete class, finding it through
        // STAbstractWidget's class loader, and keeps the list order.
        in.readList(widgets, STAbstractWidget.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * The live list, filled by the loader.
     */
    public List<STAbstractWidget> getWidgets() {
        return widgets;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeList records each widget's class along with its data, which is what lets readList
        // restore subclasses.
        dest.writeList(widgets);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STScene> CREATOR = new Creator<STScene>() {
        @Override
        public STScene createFromParcel(final Parcel source) {
            return new STScene(source);
        }

        @Override
        public STScene[] newArray(final int size) {
            return new STScene[size];
        }
    };
}
