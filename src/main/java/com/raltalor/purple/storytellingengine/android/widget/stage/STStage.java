/*
 * A stage made of the base widget fields plus a stylesheet string and an ordered list of scenes.
 * StageController places scene i at i times the stage height, so the list order is the vertical
 * order of the scenes.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;

import java.util.ArrayList;
import java.util.List;

/**
 * The root widget of a page. Its width and height are the page size of each scene; its stylesheet holds
 * the CSS rules that style its widgets (see CssRuleSource).
 */
public class STStage extends STAbstractWidget {

    private String stylesheet;

    /**
     * Final; the loader adds scenes through getScenes.
     */
    private final List<STScene> scenes;

    public STStage() {
        scenes = new ArrayList<>();
    }

    protected STStage(final Parcel in) {
        super(in);
        stylesheet = in.readString();
        // Typed lists carry no class names, so every entry is read back through STScene.CREATOR.
        // The read order (stylesheet, then scenes) must match writeToParcel.
        scenes = in.createTypedArrayList(STScene.CREATOR);
    }

    @Override
    public String getWidgetType() {
        return "stage";
    }

    public String getStylesheet() {
        return stylesheet;
    }

    public void setStylesheet(final String stylesheet) {
        this.stylesheet = stylesheet;
    }

    /**
     * The live list, filled by the loader.
     */
    public List<STScene> getScenes() {
        return scenes;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(stylesheet);
        // Each scene writes its own widgets nested inside this list.
        dest.writeTypedList(scenes);
    }

    public static final Parcelable.Creator<STStage> CREATOR = new Parcelable.Creator<STStage>() {
        @Override
        public STStage createFromParcel(final Parcel source) {
            return new STStage(source);
        }

        @Override
        public STStage[] newArray(final int size) {
            return new STStage[size];
        }
    };
}
