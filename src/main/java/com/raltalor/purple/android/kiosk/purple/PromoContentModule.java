/*
 * Dagger module for the promo page's storytelling engine. It points the engine's content provider
 * at the directory of one package, fixed by contentId and contentVersion, and gives the page a
 * named event bus of its own.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.PackageContentProvider;
import com.raltalor.purple.android.presenter.storytelling.ContentProviderAdapter;
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingConfigBuilder;

import dagger.Module;
import dagger.Provides;

import de.psdev.asyncotto.EventBus;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The promo's storytelling setup: the engine reads the files of the promo package, and its page
 * posts its actions on a bus of its own.
 */
@Module(
    injects = {
        KioskPromoFragment.class,
        StorytellingFragment.class
    },
    complete = false,
    library = true
)
public class PromoContentModule {

    // Together with contentVersion, picks the package directory that provideStorytellingConfig
    // reads.
    private final String contentId;

    private final int contentVersion;

    public PromoContentModule(String contentId, int contentVersion) {
        this.contentId = contentId;
        this.contentVersion = contentVersion;
    }

    @Provides
    @Singleton
    public StorytellingConfig provideStorytellingConfig(ContentManager contentManager) {
        // The directory is looked up when Dagger first asks for the config; since it is a
        // singleton, it is not looked up again.
        return new StorytellingConfigBuilder()
                .withContentProvider(new ContentProviderAdapter(new PackageContentProvider(contentManager.getPackageDirectory(contentId, contentVersion))))
                .build();
    }

    @Provides
    @Named("StorytellingPresenterEventBus")
    @Singleton
    public EventBus provideEventBus() {
        // A new bus per module instance. Events posted here do not reach the kiosk's main bus.
        return new EventBus("StorytellingPresenterEventBus");
    }
}
