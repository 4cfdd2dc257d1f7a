/*
 * Runs on Rhino (org.mozilla:rhino), not on J2V8: J2V8 ships a native V8 per ABI and no build of it loads
 * on both x86 and Arm here. Rhino runs interpreted (optimization level -1), since Android cannot load the
 * bytecode Rhino's compiler generates; the same code runs on the JVM.
 */
package com.raltalor.purple.scriptingengine.android;

import android.content.Context;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The JavaScript engine: one global scope, entered on the thread that creates it (the script engine
 * thread), which alone may use it.
 */
class RhinoEngine implements JsEngine {

    /**
     * Rhino context entered by the constructor; it is bound to the creating thread, so every
     * method here must run on that thread.
     */
    private final org.mozilla.javascript.Context context;

    /**
     * Global scope holding the standard JavaScript objects, every loaded script's globals and the
     * registered callbacks.
     */
    private final ScriptableObject scope;

    RhinoEngine(final Context androidContext) {
        // enter attaches the context to the current thread; destroy's exit must later run on this
        // same thread to release it.
        context = org.mozilla.javascript.Context.enter();
        context.setOptimizationLevel(-1);
        context.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
        // Creates the standard globals (Object, Array, JSON, and so on) once, so all scripts and
        // callbacks share this one scope.
        scope = context.initStandardObjects();
    }

    @Override
    public void loadScript(final String source) {
        context.evaluateString(scope, source, "script", 1, null);
    }

    @Override
    public void executeJsFunction(final String functionName, final Object[] args) throws Exception {
        // A missing global comes back as Rhino's NOT_FOUND marker, not a Function, so it takes the
        // same exception path as a global that holds a non-function value.
        final Object function = ScriptableObject.getProperty(scope, functionName);
        if (!(function instanceof Function)) {
            throw new IllegalArgumentException("No function " + functionName);
        }
        // args must not be null; pass an empty array to call with no arguments.
        final Object[] jsArgs = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            // Wraps each Java value as a JavaScript value (for example a String becomes a JS
            // string), so the script sees native values.
            jsArgs[i] = org.mozilla.javascript.Context.javaToJS(args[i], scope);
        }
        ((Function) function).call(context, scope, scope, jsArgs);
    }

    @Override
    public void registerCallbackMethod(final Object receiver, final String methodName, final String callbackName,
                                       final Class<?>[] parameterTypes) {
        final Method method;
        try {
            // getMethod finds only public methods, inherited ones included, and needs the
            // parameter types to match exactly. A missing method surfaces as
            // IllegalArgumentException at registration time, not when the script calls it.
            method = receiver.getClass().getMethod(methodName, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(e);
        }
        // A BaseFunction given the scope and Function.prototype behaves as an ordinary JS
        // function. Storing it under callbackName replaces any global of that name.
        ScriptableObject.putProperty(scope, callbackName, new BaseFunction(scope, ScriptableObject.getFunctionPrototype(scope)) {
            @Override
            public Object call(final org.mozilla.javascript.Context cx, final Scriptable callScope,
                               final Scriptable thisObj, final Object[] args) {
                // The Java argument count follows the declared parameter types, not the call.
                // Missing JS arguments become null and extra ones are ignored, so a (String,
                // String) callback called as f("w1") receives "w1" and null.
                final Object[] javaArgs = new Object[parameterTypes.length];
                for (int i = 0; i < javaArgs.length; i++) {
                    javaArgs[i] = i < args.length ? org.mozilla.javascript.Context.jsToJava(args[i], parameterTypes[i]) : null;
                }
                try {
                    // The method runs on the calling thread, which is the thread executing the
                    // script. Its result is wrapped back into a JS value; a void method yields
                    // null.
                    return org.mozilla.javascript.Context.javaToJS(method.invoke(receiver, javaArgs), scope);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // Rethrows reflection failures and exceptions thrown by the method as script
                    // errors, so they reach the calling script as a thrown error, not as Java
                    // exceptions.
                    throw org.mozilla.javascript.Context.throwAsScriptRuntimeEx(e);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Leaves the context entered in the constructor; it only affects the current thread, so it
        // must run on the creating thread.
        org.mozilla.javascript.Context.exit();
    }
}
