/*
 * Wraps script source text as the payload of a queued script-load message.
 */
package com.raltalor.purple.scriptingengine.android;

class LoadScriptCall {

    private final String source;

    public LoadScriptCall(final String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
