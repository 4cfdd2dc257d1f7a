/*
 * Module that supplies the storytelling presenter's singletons: the presenter mode passed to its
 * constructor, a connectivity service, the fragment factory and a named event bus. It includes the
 * default Android application module, and the Application and ConnectivityManager parameters must
 * resolve from the graph.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.net.ConnectivityManager;

import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;

import dagger.Module;
import dagger.Provides;

import de.psdev.asyncotto.EventBus;

import javax.inject.Named;
import javax.inject.Singleton;

@Module(
    includes = {
        DefaultAndroidApplicationModule.class
    },
    injects = {
        KioskContentPresenter.class,
        ChannelContentPresenter.class
    },
    library = true
)
public class StorytellingContentPresenterModule {

    // Fixed at construction. Each presenter subclass passes its own mode through createModules.
    private final PresenterMode presenterMode;

    public StorytellingContentPresenterModule(PresenterMode presenterMode) {
        this.presenterMode = presenterMode;
    }

    @Provides
    @Singleton
    public PresenterMode providePresenterMode() {
        return presenterMode;
    }

    @Provides
    @Singleton
    public ConnectivityService provideConnectivityService(Application application, ConnectivityManager connectivityManager) {
        return new ConnectivityServiceImpl(application, connectivityManager);
    }

    @Provides
    @Singleton
    public StorytellingFragmentFactory provideFragmentFactory() {
        return new DefaultStorytellingFragmentFactory();
    }

    // The name must match the @Named qualifier on StorytellingFragment.eventBus and the key its
    // inject adapter requests, or the binding is not found.
    @Provides
    @Named("StorytellingPresenterEventBus")
    @Singleton
    public EventBus provideEventBus() {
        return new EventBus("StorytellingPresenterEventBus");
    }

}
