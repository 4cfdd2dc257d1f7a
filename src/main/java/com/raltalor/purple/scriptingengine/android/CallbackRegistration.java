/*
 * Holds one callback registration (Java method name, global JavaScript name, parameter types) for
 * sending to the script engine thread inside a Message. The fields are final, but the parameter
 * type array is kept as given, not copied, so the sender must not change it afterwards.
 */
package com.raltalor.purple.scriptingengine.android;

/**
 * Carries one callback registration to the engine thread as Message.obj.
 */
class CallbackRegistration {

    private final String methodName;
    private final String callbackName;
    /**
     * Matched exactly against the Java method's parameter list when the callback is bound, and
     * used to convert each JavaScript argument.
     */
    private final Class<?>[] parameterTypes;

    CallbackRegistration(final String methodName, final String callbackName, final Class<?>[] parameterTypes) {
        this.methodName = methodName;
        this.callbackName = callbackName;
        this.parameterTypes = parameterTypes;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes;
    }
}
