/*
 * Carries the id of a scene to jump to as a storytelling action that travels in a Parcel, with its
 * parent's fields first and the id after them.
 */
package com.raltalor.purple.storytellingengine.android.widget.stage.actions;

import android.os.Parcel;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

/**
 * Moves the stage to one of its scenes (by scene id).
 */
public class STJumpToSceneAction extends StorytellingAction {

    private final String sceneId;

    public STJumpToSceneAction(final String sceneId) {
        this.sceneId = sceneId;
    }

    protected STJumpToSceneAction(final Parcel in) {
        // The parent reads its fields first, in the order writeToParcel writes them, so the id is
        // read from the position right after them; changing one order without the other misreads
        // the parcel.
        super(in);
        sceneId = in.readString();
    }

    /**
     * Handled by the stage.
     */
    @Override
    public boolean isAnimated() {
        return false;
    }

    public String getSceneId() {
        return sceneId;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sceneId);
    }

    /**
     * Lets Android rebuild the action through the protected parcel constructor.
     */
    public static final Creator<STJumpToSceneAction> CREATOR = new Creator<STJumpToSceneAction>() {
        @Override
        public STJumpToSceneAction createFromParcel(final Parcel source) {
            return new STJumpToSceneAction(source);
        }

        @Override
        public STJumpToSceneAction[] newArray(final int size) {
            return new STJumpToSceneAction[size];
        }
    };
}
