/*
 * Runs a JavaScript engine on one dedicated HandlerThread: the public methods only post messages,
 * and handleMessage does init, script loading, function calls, callback registration and teardown
 * on that thread, in posting order. init must be handled before any other message, since the other
 * cases use the JS engine it creates. Init loads a bundled base script and then queues a
 * registration message for each exposed ScriptAPI method, so these registrations land behind
 * anything the caller posted earlier. Failed script loads are collected and replayed through
 * ScriptAPI.error once a storytelling engine is set, while failed function calls are reported at
 * once.
 */
package com.raltalor.purple.scriptingengine.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

public class ScriptEngineImpl implements ScriptEngine, Handler.Callback {

    private static final Logger LOG = org.slf4j.LoggerFactory.getLogger(ScriptEngineImpl.class);

    private static final String COULD_NOT_LOAD_SCRIPT = "Could not load the script: {}, {}";

    private static final String COULD_NOT_EXECUTE_FUNCTION = "Could not execute the function: {}, {}";

    private static final String NOT_FIND_RESOURCE_FILE = "Not find resource file: {}, {}";

    private static final String SCRIPT_ENGINE_THREAD = "ScriptEngineThread";

    /**
     * Listeners may be added or removed from any thread while the script thread notifies them.
     */
    private final Set<ScriptEngineListener> mScriptEngineListeners;

    private final Context mAndroidContext;

    private final ScriptAPI mScriptAPI;

    private final HandlerThread mScriptEngineThread;

    private final Handler mHandler;
    private final SharedPreferences mSharedPreference;
    private JsEngine mJsEngine;

    private StorytellingEngine mCurrentStorytellingEngine;
    /**
     * Script-load errors waiting for the next non-null storytelling engine. They are written on
     * the script thread and drained by whichever thread calls setCurrentStorytellingEngine, hence
     * the concurrent set.
     */
    private Set<String> mErrorList;

    public ScriptEngineImpl(final Context context, final String identifier) {

        this.mAndroidContext = context;

        // Each identifier gets its own preferences file; for example "books/a" becomes "books_a".
        // Identifiers differing only by '/' versus '_' therefore share one file.
        this.mSharedPreference = mAndroidContext.getSharedPreferences(identifier.replace("/", "_"), Context.MODE_PRIVATE);
        this.mScriptAPI = new ScriptAPI(mAndroidContext, mSharedPreference);
        this.mScriptEngineListeners = new CopyOnWriteArraySet<>();
        this.mErrorList = new CopyOnWriteArraySet<>();
        // The thread must be started before getLooper, which waits for the looper to be prepared
        // and gives null for a thread that was never started.
        this.mScriptEngineThread = new HandlerThread(SCRIPT_ENGINE_THREAD);
        this.mScriptEngineThread.start();

        this.mHandler = new Handler(this.mScriptEngineThread.getLooper(), this);
    }

    @Override
    public void init() {
        // Only posts; the JS engine is created later on the script thread, so callers learn that
        // it is ready through onReady.
        this.mHandler.sendMessage(this.mHandler.obtainMessage(EngineMessageType.INIT_ENGINE.ordinal()));
    }

    @Override
    public void addListener(final ScriptEngineListener scriptEngineListener) {
        mScriptEngineListeners.add(scriptEngineListener);
    }

    @Override
    public void removeListener(final ScriptEngineListener scriptEngineListener) {
        mScriptEngineListeners.remove(scriptEngineListener);
    }

    @Override
    public void notifyOnReady() {
        // Iterates over a HashSet copy, so a listener added or removed inside a callback counts
        // only for the next notification. The order of the calls is not defined.
        for (final ScriptEngineListener scriptEngineListener : Collections.synchronizedSet(new HashSet<ScriptEngineListener>(mScriptEngineListeners))) {
            scriptEngineListener.onReady(this);
        }
    }

    @Override
    public void notifyOnDestroy() {
        for (final ScriptEngineListener scriptEngineListener : Collections.synchronizedSet(new HashSet<ScriptEngineListener>(mScriptEngineListeners))) {
            scriptEngineListener.onDestroy(this);
        }
    }

    @Override
    public void setCurrentStorytellingEngine(final StorytellingEngine storytellingEngine) {
        this.mCurrentStorytellingEngine = storytellingEngine;
        mScriptAPI.setCurrentStorytellingEngine(mCurrentStorytellingEngine);
        // Without an engine the collected errors wait for the next one.
        if (storytellingEngine == null) {
            return;
        }
        // Replays the errors collected while loading scripts, removing each one as it is reported,
        // so an error added meanwhile waits for the next engine. The set keeps each distinct text
        // only once.
        for (String error : mErrorList) {
            mScriptAPI.error(error);
            mErrorList.remove(error);
        }
    }

    @Override
    public void loadGlobalScript(final String source) {
        // Loads run in the order of the calls. A failure does not reach the caller; it is stored
        // in mErrorList.
        this.mHandler.sendMessage(this.mHandler.obtainMessage(EngineMessageType.LOAD_SCRIPT.ordinal(), new LoadScriptCall(source)));
    }

    @Override
    public void executeJsFunction(final String functionName, final Object[] args) {
        // Runs later on the script thread, so the caller gets no result. The args array is passed
        // on as the same reference.
        this.mHandler.sendMessage(this.mHandler.obtainMessage(EngineMessageType.EXECUTE_JS_FUNCTION.ordinal(), new JsFunctionCall(functionName, args)));
    }

    @Override
    public void destroy() {
        // Queued like everything else, so messages posted earlier still run first. Quitting the
        // looper then discards whatever is still queued behind this message.
        this.mHandler.sendMessage(this.mHandler.obtainMessage(EngineMessageType.TERMINATE_ENGINE.ordinal()));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // msg.what carries the enum ordinal set by the senders in this class, and values() maps it
        // back to the constant.
        switch (EngineMessageType.values()[msg.what]) {
            case INIT_ENGINE:
                //Init Engine
                mJsEngine = new RhinoEngine(mAndroidContext);
                // The base script is loaded before any callback is registered. If its resource
                // cannot be read, getSteObject yields an empty string.
                mJsEngine.loadScript(getSteObject());
                registerCallbackClass(ScriptAPI.class);

                //Notify the listeners that the Engine is initiated
                notifyOnReady();

                return true;
            case EXECUTE_JS_FUNCTION:
                final JsFunctionCall jsFunctionCall = (JsFunctionCall) msg.obj;
                final String functionName = jsFunctionCall.getFunctionName();
                try {
                    mJsEngine.executeJsFunction(functionName, jsFunctionCall.getArgs());
                } catch (Exception e) {
                    // Function errors are logged and also reported at once through ScriptAPI,
                    // rather than collected.
                    LOG.warn(COULD_NOT_EXECUTE_FUNCTION, functionName, e);
                    mScriptAPI.error(MessageFormatter.format(COULD_NOT_EXECUTE_FUNCTION, functionName, e).getMessage());
                }
                return true;
            case LOAD_SCRIPT:
                final LoadScriptCall loadScriptCall = (LoadScriptCall) msg.obj;
                final String source = loadScriptCall.getSource();
                try {
                    mJsEngine.loadScript(source);
                } catch (Exception e) {
                    LOG.warn(COULD_NOT_LOAD_SCRIPT, source, e);
                    // MessageFormatter fills both placeholders with source and exception. The same
                    // text produced twice is kept only once in the set.
                    mErrorList.add(MessageFormatter.format(COULD_NOT_LOAD_SCRIPT, source, e).getMessage());
                }
                return true;
            case REGISTER_CALLBACK:
                final CallbackRegistration callbackRegistration = (CallbackRegistration) msg.obj;
                // Every callback targets the single mScriptAPI instance. registerCallbackClass
                // passes the Java method name as the JS name too.
                mJsEngine.registerCallbackMethod(mScriptAPI, callbackRegistration.getMethodName(), callbackRegistration.getCallbackName(), callbackRegistration.getParameterTypes());
                return true;
            case TERMINATE_ENGINE:
                // Order matters: the JS engine is destroyed first, the looper then stops taking
                // messages, and listeners are told last, still on the script thread.
                mJsEngine.destroy();
                mScriptEngineThread.quit();
                notifyOnDestroy();
                return true;
            default:
                return false;
        }
    }

    private void registerCallbackClass(final Class<?> callbackObject) {
        for (final Method method : callbackObject.getDeclaredMethods()) {
            // getDeclaredMethods leaves out inherited methods, so only public methods declared on
            // the class itself are exposed, minus compiler-made ones and the engine setter.
            // Overloads each get their own registration under the same name.
            boolean methodIsJSNativeCallback = !method.isBridge() && !method.isSynthetic() && Modifier.isPublic(method.getModifiers()) && !method.getName().equals("setCurrentStorytellingEngine");
            if (methodIsJSNativeCallback) {
                registerCallbackMethod(method.getName(), method.getName(), method.getParameterTypes());
            }
        }
    }

    private void registerCallbackMethod(final String methodName, final String callbackName, final Class<?>[] parameterTypes) {
        this.mHandler.sendMessage(this.mHandler.obtainMessage(EngineMessageType.REGISTER_CALLBACK.ordinal(), new CallbackRegistration(methodName, callbackName, parameterTypes)));
    }

    private String getSteObject() {
        return getJsContent(R.raw.ste);
    }


    private String getJsContent(int sourceId) {
        InputStream inputStream = null;
        // Stays empty when reading fails, so the caller then loads an empty script.
        String fileContent = "";
        try {
            inputStream = getSourceFileInput(sourceId);
            fileContent = org.apache.commons.io.IOUtils.toString(inputStream);
        } catch (IOException e) {
            LOG.warn(NOT_FIND_RESOURCE_FILE, sourceId, e);
            mScriptAPI.error(MessageFormatter.format(NOT_FIND_RESOURCE_FILE, sourceId, e).getMessage());
        } finally {
            // closeQuietly accepts null, which covers a stream that was never opened.
            org.apache.commons.io.IOUtils.closeQuietly(inputStream);
        }
        return fileContent;
    }

    private InputStream getSourceFileInput(int sourceId) {
        return mAndroidContext.getResources().openRawResource(sourceId);
    }
}
