package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.google.common.collect.Iterables;
import com.nostra13.universalimageloader.core.d_2;
import com.raltalor.purple.android.app.purple.RawResourceIds;
import com.raltalor.purple.android.app.purple.StringResources;
import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.commons.graph.GraphHolder;
import com.raltalor.purple.android.commons.util.ImageLoaderOptions;
import com.raltalor.purple.android.presenter.BasePresenterFragment;
import com.raltalor.purple.android.presenter.ContentPresenter;

import dagger.ObjectGraph;

import de.psdev.licensesdialog.model.Notice;
import de.psdev.stabbedandroid.b;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base for storytelling presenters. Subclasses supply the mode that goes into the module
 * graph, and the class hosts its own object graph through b/j_.
 */
public abstract class StorytellingContentPresenter extends ContentPresenter implements b {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingContentPresenter.class);

    private final GraphHolder graphHolder = new GraphHolder();

    private Collection<Notice> licenses;

    protected StorytellingContentPresenter(Application application) {
        super(application);
    }

    @Override
    public void initObjectGraph() {
        // The graph is built with no parent host, from createModules(). It must exist before b()
        // or j_() is called, since both delegate to graphHolder.
        graphHolder.create(null, createModules(), this);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        initImageCache();
    }

    @Override
    public Map<String, String> getEngineVersionInfo() {
        Map<String, String> engineVersionInfo = new HashMap<>();
        String versionNumber = String.format(
            "%s (%s)",
            application.getString(StringResources.storytelling_version),
            application.getString(StringResources.storytelling_scm_version)
        );
        engineVersionInfo.put("Engine (Storytelling)", versionNumber);
        return engineVersionInfo;
    }

    @Override
    public Collection<Notice> getLicenses() {
        // The notices are built once and cached. They are ordered as presenter base, then engine,
        // then storytelling presenter.
        if (licenses == null) {
            final Resources resources = application.getResources();
            licenses = com.google.common.collect.an.a(
                Iterables.concat(
                    loadNotices(resources, RawResourceIds.licenses_presenter_base),
                    loadNotices(resources, RawResourceIds.licenses_storytelling_engine),
                    loadNotices(resources, RawResourceIds.licenses_storytelling_presenter)
                )
            );
        }
        // A read-only view of the cached collection is returned, so callers cannot alter what
        // later calls get.
        return Collections.unmodifiableCollection(licenses);
    }

    @Override
    public Class<? extends BasePresenterFragment> getFragmentClass() {
        return MultiIssueContentPresenterFragment.class;
    }

    @Override
    public void b(Object object) {
        graphHolder.inject(object);
    }

    @Override
    public ObjectGraph j_() {
        return graphHolder.getObjectGraph();
    }

    /**
     * Overrides should keep StorytellingContentPresenterModule, because it is the only place the
     * mode from getPresenterMode() is bound.
     */
    @NonNull
    protected List<Object> createModules() {
        return Arrays.asList(
            new DefaultAndroidApplicationModule(application),
            new StorytellingContentPresenterModule(getPresenterMode())
        );
    }

    /**
     * This is called while the modules are built in initObjectGraph(), so it must not rely on
     * anything injected.
     */
    protected abstract PresenterMode getPresenterMode();

    private void initImageCache() {
        d_2 options = ImageLoaderOptions.getInstance().createDisplayOptions();
        File cacheDir = application.getCacheDir();
        File cacheDirectory = new File(cacheDir, "storytellingPresenterImageCache");
        // A failure to create the directory is only logged. The disk cache is still built on that
        // directory.
        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
            logger.warn("Could not create cacheDirectory: {}", cacheDirectory);
        }
        final com.nostra13.universalimageloader.a.a.a.b cache = new com.nostra13.universalimageloader.a.a.a.b(cacheDirectory);
        com.nostra13.universalimageloader.core.h configuration = new com.nostra13.universalimageloader.core.j(application)
            .a(options)
            .a(cache)
            .a();

        // This configures the shared loader with a disk cache in "storytellingPresenterImageCache"
        // under the app cache dir, using the common display options.
        SingletonImageLoader.getInstance().a(configuration);
    }

}
