package com.raltalor.purple.scriptingengine.android;

import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;

/* package */ final class FireEventRunnable implements Runnable {

    private final ScriptAPI api;
    private final StorytellingAction action;
    private final String eventName;

    private FireEventRunnable(ScriptAPI api, StorytellingAction action, final String eventName) {
        this.api = api;
        this.action = action;
        this.eventName = eventName;
    }

    /**
     * Captures api, action and eventName so that ScriptAPI.runFireEvent can be posted as a
     * Runnable and run later with these values.
     */
    public static Runnable create(ScriptAPI api, StorytellingAction action, final String eventName) {
        return new FireEventRunnable(api, action, eventName);
    }

    @Override
    public void run() {
        ScriptAPI.runFireEvent(api, action, eventName);
    }
}
