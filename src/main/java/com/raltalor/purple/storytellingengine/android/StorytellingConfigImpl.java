/*
 * Holds the values gathered by StorytellingConfigBuilder and serves them through the
 * StorytellingConfig getters. The package-private setters are filled by the builder's build
 * method, while setStylesheetSource is also public and chainable. The weakly held listener and
 * action handler are resolved on each get. equals and hashCode cover every field except the script
 * bridge, and toBuilder copies the state back into a builder.
 */
package com.raltalor.purple.storytellingengine.android;

import android.support.annotation.IdRes;

import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.stylesheet.CssSource;
import com.raltalor.purple.storytellingengine.android.component.ComponentStore;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Concrete inmplementation for the inmutable {@link StorytellingConfig}.
 */
class StorytellingConfigImpl extends StorytellingConfig {

    private String storytellingId;

    /**
     * A content provider to load resources from.
     */
    private ContentProvider contentProvider;

    /**
     * Filename of a stylesheet to load.
     */
    private String stylesheetName;

    private CssSource stylesheetSource;

    /**
     * Flag to enable/disable debug mode.
     */
    private boolean debugEnabled;

    /**
     * Holds the value the builder kept as mediaUrl, from withCompanyName or withMediaUrl;
     * getRadaeeLicenseKey returns it.
     */
    private String endpointUrl;

    /**
     * Holds the builder's baseUrl, from withSerial or withBaseUrl; getRadaeeUserName reads it.
     */
    private String mediaUrl;

    /**
     * Holds the builder's endpointUrl, from withCompanyEmail or withEndpointUrl;
     * getRadaeeSerialNumber reads it.
     */
    private String baseUrl;

    private WeakReference<StorytellingListener> listener;

    private WeakReference<WidgetActionHandler> actionHandler;

    private ComponentStore componentStore;

    private WidgetControllerFactory controllerFactory;

    private boolean offlineMode;

    private ExtensionSettings settings;

    /**
     * This is the builder's own map instance, not a copy; readers see it only through an
     * unmodifiable view.
     */
    private Map<String,String> properties;

    private boolean cachingEnabled;

    private ScriptEngine scriptBridge;

    /**
     * The view id in which the page should be inflated
     */
    @IdRes
    private int containerId;


    void setScriptBridge(ScriptEngine scriptBridge) {
        this.scriptBridge = scriptBridge;
    }

    void setContainerId(@IdRes int containerId) {
        this.containerId = containerId;
    }

    void setControllerFactory(WidgetControllerFactory controllerFactory) {
        this.controllerFactory = controllerFactory;
    }

    void setComponentStore(ComponentStore componentStore) {
        this.componentStore = componentStore;
    }

    void setSettings(ExtensionSettings settings) {
        this.settings = settings;
    }

    void setContentProvider(ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    void setId(String storytellingId) {
        this.storytellingId = storytellingId;
    }

    void setListener(WeakReference<StorytellingListener> listener) {
        this.listener = listener;
    }

    void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    void setCachingEnabled(boolean cachingEnabled) {
        this.cachingEnabled = cachingEnabled;
    }

    void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    void setStylesheetName(String stylesheetName) {
        this.stylesheetName = stylesheetName;
    }

    void setEndpointUrl(String endpointUrl) {
        this.endpointUrl = endpointUrl;
    }

    void setActionHandler(WeakReference<WidgetActionHandler> actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Unlike the other setters it is public and returns this, so code outside the package can
     * replace the stylesheet source of a built config. The new source then takes part in equals
     * and hashCode.
     */
    public StorytellingConfigImpl setStylesheetSource(CssSource source) {
        this.stylesheetSource = source;
        return this;
    }

    final void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public String getId() {
        return storytellingId;
    }

    @Override
    public ContentProvider getContentProvider() {
        return contentProvider;
    }

    @Override
    public String getStylesheetName() {
        return stylesheetName;
    }

    @Override
    public CssSource getStylesheetSource() {
        return stylesheetSource;
    }

    @Override
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    @Override
    public String getRadaeeLicenseKey() {
        return endpointUrl;
    }

    @Override
    public String getRadaeeUserName() {
        return mediaUrl;
    }

    @Override
    public String getRadaeeSerialNumber() {
        return baseUrl;
    }

    @Override
    public StorytellingListener getListener() {
        // Returns null both when no listener was set and when the referent has already been
        // collected, so callers must check the result on every call.
        return listener != null ? listener.get() : null;
    }

    @Override
    public WidgetActionHandler getActionHandler() {
        // Follows the same rule as getListener: it returns null when the handler is unset or has
        // been collected.
        return actionHandler != null ? actionHandler.get() : null;
    }

    @Override
    public ComponentStore getComponentStore() {
        return componentStore;
    }

    @Override
    public WidgetControllerFactory getControllerFactory() {
        return controllerFactory;
    }

    @Override
    public boolean isOfflineMode() {
        return offlineMode;
    }

    @Override
    public ExtensionSettings getSettings() {
        return settings;
    }

    @Override
    public Map<String, String> getProperties() {
        // Wraps the map anew on each call. The view reflects later changes to the underlying map,
        // and its mutators throw UnsupportedOperationException.
        return Collections.unmodifiableMap(properties);
    }

    @Override
    public boolean isCachingEnabled() {
        return cachingEnabled;
    }

    @Override
    public ScriptEngine getScriptBridge() {
        return scriptBridge;
    }

    @IdRes
    @Override
    public int getContainerId() {
        return containerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // StorytellingConfigImpl.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StorytellingConfigImpl that = (StorytellingConfigImpl) o;

        if (debugEnabled != that.debugEnabled) {
            return false;
        }
        if (offlineMode != that.offlineMode) {
            return false;
        }
        if (cachingEnabled != that.cachingEnabled) {
            return false;
        }
        if (containerId != that.containerId) {
            return false;
        }
        if (storytellingId != null ? !storytellingId.equals(that.storytellingId) : that.storytellingId != null) {
            return false;
        }
        if (contentProvider != null ? !contentProvider.equals(that.contentProvider) : that.contentProvider != null) {
            return false;
        }
        if (stylesheetName != null ? !stylesheetName.equals(that.stylesheetName) : that.stylesheetName != null) {
            return false;
        }
        if (stylesheetSource != null ? !stylesheetSource.equals(that.stylesheetSource) : that.stylesheetSource != null) {
            return false;
        }
        if (endpointUrl != null ? !endpointUrl.equals(that.endpointUrl) : that.endpointUrl != null) {
            return false;
        }
        if (mediaUrl != null ? !mediaUrl.equals(that.mediaUrl) : that.mediaUrl != null) {
            return false;
        }
        if (baseUrl != null ? !baseUrl.equals(that.baseUrl) : that.baseUrl != null) {
            return false;
        }
        // WeakReference keeps identity equality, so two configs match here only when they hold the
        // very same wrapper, as a toBuilder().build() copy does. Holding the same listener is not
        // enough.
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
            return false;
        }
        if (actionHandler != null ? !actionHandler.equals(that.actionHandler) : that.actionHandler != null) {
            return false;
        }
        if (componentStore != null ? !componentStore.equals(that.componentStore) : that.componentStore != null) {
            return false;
        }
        if (controllerFactory != null ? !controllerFactory.equals(that.controllerFactory) : that.controllerFactory != null) {
            return false;
        }
        if (settings != null ? !settings.equals(that.settings) : that.settings != null) {
            return false;
        }
        // The script bridge is not compared, so two configs that differ only in their script
        // engine are equal. hashCode leaves it out as well, which keeps the two methods
        // consistent.
        return properties != null ? properties.equals(that.properties) : that.properties == null;

    }

    @Override
    public int hashCode() {
        // Each step computes result = 31 * result + fieldHash, with null as 0 and booleans as 1 or
        // 0, and overflow wraps silently. For example, with every reference null, every flag false
        // and containerId 5, each step multiplies 0 by 31, and the last line adds 5, giving 5.
        int result = storytellingId != null ? storytellingId.hashCode() : 0;
        result = 31 * result + (contentProvider != null ? contentProvider.hashCode() : 0);
        result = 31 * result + (stylesheetName != null ? stylesheetName.hashCode() : 0);
        result = 31 * result + (stylesheetSource != null ? stylesheetSource.hashCode() : 0);
        result = 31 * result + (debugEnabled ? 1 : 0);
        result = 31 * result + (endpointUrl != null ? endpointUrl.hashCode() : 0);
        result = 31 * result + (mediaUrl != null ? mediaUrl.hashCode() : 0);
        result = 31 * result + (baseUrl != null ? baseUrl.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        result = 31 * result + (actionHandler != null ? actionHandler.hashCode() : 0);
        result = 31 * result + (componentStore != null ? componentStore.hashCode() : 0);
        result = 31 * result + (controllerFactory != null ? controllerFactory.hashCode() : 0);
        result = 31 * result + (offlineMode ? 1 : 0);
        result = 31 * result + (settings != null ? settings.hashCode() : 0);
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        result = 31 * result + (cachingEnabled ? 1 : 0);
        result = 31 * result + containerId;
        return result;
    }

    @Override
    public StorytellingConfigBuilder toBuilder() {

        // The constructor's defaults (a new CssRuleSource, a new controller factory, empty
        // settings and an empty map) are all overwritten below, and the id is assigned twice with
        // the same value.
        StorytellingConfigBuilder builder = new StorytellingConfigBuilder(this.storytellingId);
        builder.storytellingId = this.storytellingId;
        builder.contentProvider = this.contentProvider;
        builder.stylesheetName = this.stylesheetName;
        builder.stylesheetSource = this.stylesheetSource;
        builder.debugEnabled= this.debugEnabled;
        // This is the inverse of the rotation in build: endpointUrl returns to the builder's
        // mediaUrl slot, mediaUrl to baseUrl and baseUrl to endpointUrl. Calling build on the
        // result therefore reproduces the same three getters.
        builder.mediaUrl= this.endpointUrl;
        builder.baseUrl= this.mediaUrl;
        builder.endpointUrl = this.baseUrl;
        builder.listener= this.listener;
        builder.actionHandler= this.actionHandler;
        builder.componentStore = this.componentStore;
        // Controller factory, settings, component store and the weak references are shared with this
        // config, not copied.
        builder.controllerFactory = controllerFactory;
        builder.offlineMode = offlineMode;
        builder.settings = settings;
        // Properties are copied, so withVariable on the returned builder does not alter this
        // config's map.
        builder.properties = new HashMap<>(this.properties);
        builder.cachingEnabled = cachingEnabled;
        builder.containerId = containerId;
        // Unlike equals, toBuilder carries the script bridge over, so the rebuilt config keeps the
        // same engine.
        builder.scriptEngine = scriptBridge;
        return builder;

    }
}
