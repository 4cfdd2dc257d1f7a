/*
 * Defines a single-scope JavaScript interpreter. Scripts are loaded into the global scope, their
 * global functions are then called by name, and Java methods can be exposed as global functions;
 * destroy ends its use.
 */
package com.raltalor.purple.scriptingengine.android;

/**
 * A JavaScript interpreter with one global scope; used from one thread only.
 */
public interface JsEngine {

    void loadScript(String source);

    /**
     * Calls a global function that an earlier loadScript or registration defined.
     */
    void executeJsFunction(String functionName, Object[] args) throws Exception;

    /**
     * Exposes receiver.methodName(parameterTypes) as the global function callbackName.
     */
    void registerCallbackMethod(Object receiver, String methodName, String callbackName, Class<?>[] parameterTypes);

    void destroy();
}
