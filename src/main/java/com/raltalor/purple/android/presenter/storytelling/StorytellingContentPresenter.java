/*
 * Abstract presenter that owns an object graph and hands it out through the Injector methods. The
 * graph is built from an Android application module plus a storytelling module that carries the
 * subclass's presenter mode. Initialisation also points the process-wide image loader at an
 * unbounded disk cache under the app cache directory. The presenter reports the engine version as
 * metadata and assembles license notices from three raw resources the first time they are asked
 * for.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.DefaultAndroidApplicationModule;
import com.raltalor.purple.android.commons.graph.GraphHolder;
import com.raltalor.purple.android.commons.util.ImageLoaderOptions;
import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;
import com.raltalor.purple.android.presenter.ContentPresenter;

import dagger.ObjectGraph;

import de.psdev.licensesdialog.model.Notice;
import de.psdev.stabbedandroid.Injector;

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
 * graph, and the class hosts its own object graph through injectObject/getObjectGraph.
 */
public abstract class StorytellingContentPresenter extends ContentPresenter implements Injector {

    private static final Logger logger = LoggerFactory.getLogger(StorytellingContentPresenter.class);

    private final GraphHolder graphHolder = new GraphHolder();

    private Collection<Notice> licenses;

    protected StorytellingContentPresenter(Application application) {
        super(application);
    }

    @Override
    public void initObjectGraph() {
        // The graph is built with no parent host, from createModules(). It must exist before
        // injectObject() or getObjectGraph() is called, since both delegate to graphHolder.
        graphHolder.create(null, createModules(), this);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        // super.init runs first, so the image cache is configured only after the base presenter
        // has set up the application field it reads.
        initImageCache();
    }

    @Override
    public Map<String, String> getMetadata() {
        // The map has a single entry whose value is "version (scm)". For example, the strings "X"
        // and "Y" give "X (Y)".
        Map<String, String> engineVersionInfo = new HashMap<>();
        String versionNumber = String.format(
            "%s (%s)",
            application.getString(R.string.storytelling_version),
            application.getString(R.string.storytelling_scm_version)
        );
        engineVersionInfo.put("Engine (Storytelling)", versionNumber);
        return engineVersionInfo;
    }

    @Override
    public Collection<Notice> getLicenses() {
        // Notices are read only on the first call and reused afterwards. Their order is base
        // presenter, storytelling engine, then storytelling presenter.
        if (licenses == null) {
            final Resources resources = application.getResources();
            licenses = ImmutableList.copyOf(
                Iterables.concat(
                    loadNotices(resources, R.raw.licenses_presenter_base),
                    loadNotices(resources, R.raw.licenses_storytelling_engine),
                    loadNotices(resources, R.raw.licenses_storytelling_presenter)
                )
            );
        }
        return Collections.unmodifiableCollection(licenses);
    }

    @Override
    public Class<? extends BasePresenterFragment> getFragmentClass() {
        return MultiIssueContentPresenterFragment.class;
    }

    @Override
    public void injectObject(Object object) {
        graphHolder.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return graphHolder.getObjectGraph();
    }

    @NonNull
    protected List<Object> createModules() {
        return Arrays.asList(
            new DefaultAndroidApplicationModule(application),
            new StorytellingContentPresenterModule(getPresenterMode())
        );
    }

    protected abstract PresenterMode getPresenterMode();

    private void initImageCache() {
        DisplayImageOptions options = ImageLoaderOptions.builder().build();
        File cacheDir = application.getCacheDir();
        File cacheDirectory = new File(cacheDir, "storytellingPresenterImageCache");
        // If the directory is missing and mkdirs fails, only a warning is logged. The disk cache
        // is still created on that path.
        if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
            logger.warn("Could not create cacheDirectory: {}", cacheDirectory);
        }
        final UnlimitedDiskCache cache = new UnlimitedDiskCache(cacheDirectory);
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(application)
            .defaultDisplayImageOptions(options)
            .diskCache(cache)
            .build();

        // The same configuration object carries both the default display options and the disk
        // cache to the shared loader instance.
        SingletonImageLoader.getInstance().init(configuration);
    }

}
