/*
 * Collects configuration values through chained setters and turns them into a
 * StorytellingConfigImpl in build, which refuses to run without a content provider. Every
 * with-method except withContainerId returns the builder itself. Values that are never set keep
 * the constructor defaults. The listener and action handler are wrapped in weak references when
 * they are set, so the built config does not keep them alive. StorytellingConfigImpl.toBuilder
 * fills these same protected fields directly to go the other way.
 */
package com.raltalor.purple.storytellingengine.android;

import android.support.annotation.IdRes;

import com.raltalor.purple.scriptingengine.android.ScriptEngine;
import com.raltalor.purple.storytellingengine.android.stylesheet.CssRuleSource;
import com.raltalor.purple.storytellingengine.android.stylesheet.CssSource;
import com.raltalor.purple.storytellingengine.android.component.ComponentStore;
import com.raltalor.purple.storytellingengine.android.provider.ContentProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Builder to create the immutable {@link StorytellingConfig} object.
 */
public final class StorytellingConfigBuilder {

    protected String storytellingId;

    protected ContentProvider contentProvider;

    protected String stylesheetName;

    protected CssSource stylesheetSource;

    protected boolean debugEnabled;

    protected String endpointUrl;

    protected String mediaUrl;

    protected String baseUrl;

    protected WeakReference<StorytellingListener> listener;

    protected WeakReference<WidgetActionHandler> actionHandler;

    protected ComponentStore componentStore;

    protected WidgetControllerFactory controllerFactory;

    protected ExtensionSettings settings;

    protected Map<String, String> properties;

    @IdRes
    protected int containerId;

    protected boolean offlineMode;

    protected boolean cachingEnabled;

    protected ScriptEngine scriptEngine;

    public StorytellingConfigBuilder() {
        // A random UUID string becomes the default id, so two builders made this way almost surely
        // get different ids, and their built configs compare unequal.
        this(UUID.randomUUID().toString());
    }

    /**
     * Defaults: a new CssRuleSource, "text.css", debug off, a controller factory, empty settings and
     * properties, and android.R.id.content as the container. Without a setter, offlineMode and
     * cachingEnabled stay false unless same-package code such as toBuilder assigns them.
     */
    public StorytellingConfigBuilder(final String storytellingId) {
        super();
        this.storytellingId = storytellingId;
        this.stylesheetSource = new CssRuleSource();
        this.stylesheetName = "text.css";
        this.debugEnabled = false;
        this.controllerFactory = new WidgetControllerFactory();
        this.settings = new ExtensionSettings();
        this.properties = new HashMap<>();
        this.containerId = android.R.id.content;
    }

    public StorytellingConfigBuilder withId(final String storytellingId) {
        this.storytellingId = storytellingId;
        return this;
    }

    public StorytellingConfigBuilder withContentProvider(final ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        return this;
    }

    public StorytellingConfigBuilder withStylesheetName(final String stylesheetName) {
        this.stylesheetName = stylesheetName;
        return this;
    }

    public StorytellingConfigBuilder withStylesheetSource(final CssSource stylesheetSource) {
        this.stylesheetSource = stylesheetSource;
        return this;
    }

    public StorytellingConfigBuilder withDebugEnabled(final boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    public StorytellingConfigBuilder withEndpointUrl(final String endpointUrl) {
        this.endpointUrl = endpointUrl;
        return this;
    }

    public StorytellingConfigBuilder withMediaUrl(final String mediaUrl) {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public StorytellingConfigBuilder withBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Company name of the PDF library licence.
     */
    public StorytellingConfigBuilder withCompanyName(final String companyName) {
        // The company name is stored in the mediaUrl slot, and build moves it to the config's
        // endpointUrl, which getRadaeeLicenseKey returns. It shares the slot with withMediaUrl, so
        // whichever of the two is called last wins.
        this.mediaUrl = companyName;
        return this;
    }

    /**
     * Company e-mail of the PDF library licence.
     */
    public StorytellingConfigBuilder withCompanyEmail(final String companyEmail) {
        // The e-mail lands in endpointUrl, which build passes to setBaseUrl, so
        // getRadaeeSerialNumber returns it. It shares the slot with withEndpointUrl.
        this.endpointUrl = companyEmail;
        return this;
    }

    /**
     * Serial number of the PDF library licence.
     */
    public StorytellingConfigBuilder withSerial(final String serial) {
        // The serial lands in baseUrl, which build passes to setMediaUrl, so getRadaeeUserName
        // returns it. It shares the slot with withBaseUrl.
        this.baseUrl = serial;
        return this;
    }

    /**
     * The script engine that runs the pages' script actions.
     */
    public StorytellingConfigBuilder withScriptEngine(final ScriptEngine scriptEngine) {
        this.scriptEngine = scriptEngine;
        return this;
    }

    public StorytellingConfigBuilder withListener(final StorytellingListener listener) {
        // Each call wraps the listener in a new WeakReference. Configs compare these wrappers by
        // identity, so two builders that are each given the same listener object produce unequal
        // configs.
        this.listener = new WeakReference<>(listener);
        return this;
    }

    public StorytellingConfigBuilder withActionHandler(final WidgetActionHandler actionHandler) {
        this.actionHandler = new WeakReference<>(actionHandler);
        return this;
    }

    public StorytellingConfigBuilder withComponentStore(final ComponentStore componentStore) {
        this.componentStore = componentStore;
        return this;
    }

    public StorytellingConfigBuilder withVariable(final String key, final String value) {
        // A repeated key replaces the earlier value. The map itself is handed to the built config,
        // so variables added after build also appear in that config's properties.
        this.properties.put(key, value);
        return this;
    }

    /**
     * Specify the view resource id (similar to Activity.setContentView) in which the page should
     * be added. In case none is specificed, the android.R.id.content view is used.
     * @param containerId Identifier of view in which the page should be contained
     */
    public void withContainerId(@IdRes int containerId) {
        // Returns nothing, so it ends a chain rather than continuing one.
        this.containerId = containerId;
    }

    public StorytellingConfig build() {
        // Checked first so that no config object is created when the provider is missing; the
        // IllegalStateException reaches the caller of build.
        requireContentProvider();

        final StorytellingConfigImpl config = new StorytellingConfigImpl();
        config.setId(storytellingId);
        config.setContentProvider(contentProvider);
        config.setStylesheetName(stylesheetName);
        config.setStylesheetSource(stylesheetSource);
        config.setDebugEnabled(debugEnabled);
        // The three string slots are rotated on the way into the config: mediaUrl becomes
        // endpointUrl, baseUrl becomes mediaUrl and endpointUrl becomes baseUrl. toBuilder applies
        // the inverse rotation, so build followed by toBuilder restores each builder slot.
        config.setEndpointUrl(mediaUrl);
        config.setMediaUrl(baseUrl);
        config.setBaseUrl(endpointUrl);
        config.setListener(listener);
        config.setActionHandler(actionHandler);
        config.setComponentStore(componentStore);
        config.setControllerFactory(controllerFactory);
        config.setOfflineMode(offlineMode);
        config.setSettings(settings);
        config.setProperties(properties);
        config.setCachingEnabled(cachingEnabled);
        config.setContainerId(containerId);
        // The builder's scriptEngine is stored as the config's script bridge, and it is null when
        // withScriptEngine was never called.
        config.setScriptBridge(scriptEngine);
        return config;
    }

    private void requireContentProvider() {
        if (contentProvider == null) {
            throw new IllegalStateException("No content provider specified");
        }
    }
}
