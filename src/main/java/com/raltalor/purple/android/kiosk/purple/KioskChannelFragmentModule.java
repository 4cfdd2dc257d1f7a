/*
 * Dagger module for the channel screen that builds KioskChannelFragment's article list adapter
 * from the URL builder, event bus, resources manager and placeholder drawables the object graph
 * supplies.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.kiosk.purple.channels.ChannelArticlesAdapter;
import com.raltalor.purple.android.kiosk.purple.channels.ChannelPlaceholderDrawableManager;
import com.raltalor.purple.android.kiosk.purple.channels.KioskChannelFragment;

import dagger.Module;
import dagger.Provides;

import de.psdev.asyncotto.EventBus;

/**
 * The article list of a channel screen.
 */
@Module(
    injects = KioskChannelFragment.class
)
public class KioskChannelFragmentModule {

    @Provides
    public ChannelArticlesAdapter providesChannelArticlesAdapter(PurpleManagerRequestUrlBuilder requestUrlBuilder, EventBus eventBus, AppResourcesManager resourcesManager, ChannelPlaceholderDrawableManager placeholderDrawableManager) {
        // The method has no scope annotation, so Dagger builds a new adapter on every injection
        // and each fragment gets its own.
        return new ChannelArticlesAdapter(requestUrlBuilder, eventBus, resourcesManager, placeholderDrawableManager);
    }
}
