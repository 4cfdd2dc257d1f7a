/*
 * Holds a function name and its argument array as one object, so ScriptEngineImpl can pass both to
 * its script thread in a single Handler message.
 */
package com.raltalor.purple.scriptingengine.android;

class JsFunctionCall {

    private final String functionName;
    private final Object[] args;

    public JsFunctionCall(final String functionName, final Object[] args) {
        this.functionName = functionName;
        this.args = args;
    }

    public String getFunctionName() {
        return functionName;
    }

    public Object[] getArgs() {
        return args;
    }
}
