/*
 * Carries the name of a script function to call, parcelled after the base action fields; unlike
 * the open actions it reports itself as not animated.
 */
package com.raltalor.purple.storytellingengine.android.widget.action;

import android.os.Parcel;

/**
 * Calls a global JavaScript function (by name) of the page's scripts.
 */
public class STScriptAction extends StorytellingAction {

    private String script;

    public STScriptAction() {
    }

    /**
     * Reads script after the base fields, the same order writeToParcel uses.
     */
    protected STScriptAction(final Parcel in) {
        super(in);
        script = in.readString();
    }

    /**
     * Run by the engine's script bridge, not by the host.
     */
    @Override
    public boolean isAnimated() {
        return false;
    }

    public String getScript() {
        return script;
    }

    public void setScript(final String script) {
        this.script = script;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(script);
    }

    /**
     * The platform rebuilds instances from a Parcel through this static field.
     */
    public static final Creator<STScriptAction> CREATOR = new ScriptActionCreator();
}
