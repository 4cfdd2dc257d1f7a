/*
 * Builds a fixed list of content presenters and holds the configuration and tracking services the
 * reader shares. Each presenter is initialised with the Application before it is listed. Lookups
 * pick a presenter by its class's simple name, else the first one.
 */
package com.raltalor.purple.android.presenter;

import android.app.Application;

import com.raltalor.purple.android.app.config.ConfigurationManager;
import com.raltalor.purple.android.app.tracking.base.TrackingManager;
import com.raltalor.purple.android.presenter.storytelling.ChannelContentPresenter;
import com.raltalor.purple.android.presenter.storytelling.KioskContentPresenter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Holds the content presenters of the app (the first one is the default) and the app services the
 * reader uses. Created once by the Application.
 */
public class PresenterManager {

    private final List<ContentPresenter> presenters = new ArrayList<>();

    private final ConfigurationManager configurationManager;

    private final PresenterTrackingService trackingService;

    public PresenterManager(Application application, ConfigurationManager configurationManager, TrackingManager trackingManager) {
        this.configurationManager = configurationManager;
        this.trackingService = new PresenterTrackingService(trackingManager);
        // Registered first, so the kiosk presenter is what getContentPresenter returns for an
        // unknown or null name.
        register(application, new KioskContentPresenter(application));
        register(application, new ChannelContentPresenter(application));
    }

    private void register(Application application, ContentPresenter presenter) {
        presenter.init(application);
        presenters.add(presenter);
    }

    public List<ContentPresenter> getPresenterInfo() {
        // Returns the live list itself, so a caller that changes it changes what
        // getContentPresenter searches.
        return presenters;
    }

    /**
     * The presenter whose class has the given simple name, else the default one.
     */
    public ContentPresenter getContentPresenter(@Nullable String name) {
        for (ContentPresenter presenter : presenters) {
            // Matches the exact simple class name, and a null name never equals one. For example,
            // "ChannelContentPresenter" returns the channel presenter, while "channel" falls
            // through to the kiosk presenter.
            if (presenter.getClass().getSimpleName().equals(name)) {
                return presenter;
            }
        }
        return presenters.get(0);
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public PresenterTrackingService getTrackingService() {
        return trackingService;
    }
}
