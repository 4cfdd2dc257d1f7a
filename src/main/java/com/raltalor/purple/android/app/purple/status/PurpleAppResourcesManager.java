/*
 * Keeps the extracted app resources under the files directory in step with the newest available
 * set, and serves files and fonts from them. updateResources compares three timestamps: the
 * bundled one from a string resource, the local one from PersistentDataService and the remote one
 * from the app config. It then downloads, extracts the zipped asset, extracts the defaults or does
 * nothing. An AtomicBoolean lets only one update run at a time; each path clears it when it ends
 * and notifies ResourcesListener instances of success or error. File lookups walk locale folders,
 * and typefaces loaded from assets are cached.
 */
package com.raltalor.purple.android.app.purple.status;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.SimpleCache;
import com.raltalor.purple.android.app.config.AppConfig;
import com.raltalor.purple.android.app.purple.PurpleManagerRequestUrlBuilder;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PurpleAppResourcesManager implements AppResourcesManager {

    static final Logger logger = LoggerFactory.getLogger(PurpleAppResourcesManager.class);

    final Context context;

    final PersistentDataService persistentData;

    final PurpleManagerRequestUrlBuilder requestUrlBuilder;

    final ConnectivityService connectivityService;

    private final AssetManager assets;

    private final Resources resources;

    /**
     * True while an update is running. It is set by compareAndSet in updateResources and cleared
     * by each update path when it terminates, or on unsubscribe.
     */
    final AtomicBoolean updating = new AtomicBoolean();

    private final SimpleCache<Typeface> typefaceCache;

    /**
     * Holds fonts that failed to load as both .ttf and .otf, so their asset lookup is not
     * repeated.
     */
    private final Set<String> missingFonts = new HashSet<>();

    private final Set<ResourcesListener> listeners;

    final AppConfigurationManager configManager;

    public PurpleAppResourcesManager(final Context context, final PersistentDataService persistentData, final AppConfigurationManager configManager, final PurpleManagerRequestUrlBuilder requestUrlBuilder, final ConnectivityService connectivityService) {
        this.context = context;
        this.persistentData = persistentData;
        this.configManager = configManager;
        this.requestUrlBuilder = requestUrlBuilder;
        this.connectivityService = connectivityService;
        resources = context.getResources();
        listeners = new CopyOnWriteArraySet<>();
        typefaceCache = new SimpleCache<>();
        assets = context.getAssets();
    }

    /**
     * Decide between downloading, extracting the shipped or the default resources, depending on connectivity and
     * the last modification timestamps.
     */
    @CheckReturnValue
    public Observable<SyncResult> updateResources() {
        // Deferred so that the flag and the timestamps are read at subscription time, not when the
        // Observable is built.
        return Observable.defer(() -> {
            logger.debug("update -> start");
            Observable<SyncResult> observable;
            // Only the caller that flips the flag from false to true runs an update. A concurrent
            // caller gets an empty Observable.
            if (updating.compareAndSet(false, true)) {
                final long shippedLastModified = getDynamicResourcesLastModified();
                // -1 means no resources were recorded locally, so any positive shipped or remote
                // timestamp counts as newer.
                final long localLastModified = persistentData.getLong("DYNAMIC_RESOURCES_LAST_MODIFIED", -1L);
                final boolean hasShipped = hasShippedResources();
                if (connectivityService.isConnected()) {
                    final AppConfig appConfig = configManager.getAppConfig();
                    if (appConfig != null) {
                        final long remoteLastModified = appConfig.getResourcesLastModified();
                        // Example with shipped 100: local -1 and remote 200 download. Remote 50
                        // with a shipped zip extracts it, since 100 > -1. Remote 0 with local
                        // already 100 extracts the defaults. Remote 100 with local 100 is up to
                        // date. The remote == 0 branch is reached only after the shipped check
                        // fails.
                        if (remoteLastModified > localLastModified && remoteLastModified > shippedLastModified) {
                            logger.debug("update -> online and remote newer than local (shipped + extracted), {} vs {}",
                                    remoteLastModified, shippedLastModified);
                            observable = downloadLatestResources();
                        } else if (hasShipped && shippedLastModified > localLastModified) {
                            logger.debug("update -> online and shipped is newer than local, {} vs {}",
                                    shippedLastModified, localLastModified);
                            observable = extractShippedResources();
                        } else if (remoteLastModified == 0L) {
                            logger.debug("update -> online and no resources online -> delete local");
                            observable = extractDefaultResources();
                        } else {
                            logger.debug("update -> online and up-to-date");
                            // The unchanged paths have no worker, so they clear the flag and
                            // notify listeners themselves when their single value ends.
                            observable = Observable.just(SyncResult.unchanged())
                                    .observeOn(AndroidSchedulers.mainThread()).doOnTerminate(() -> {
                                        updating.set(false);
                                        notifyUpdated();
                                    });
                        }
                    } else if (hasShipped && shippedLastModified > localLastModified) {
                        logger.debug("update -> online, no app config but not up-to-date");
                        observable = extractShippedResources();
                    } else {
                        logger.debug("update -> online, no app config and up-to-date");
                        observable = Observable.just(SyncResult.unchanged()).doOnTerminate(() -> {
                            logger.debug("update -> finished update");
                            updating.set(false);
                            notifyUpdated();
                        });
                    }
                } else if (hasShipped && shippedLastModified > localLastModified) {
                    logger.debug("update -> offline and updates");
                    observable = extractShippedResources();
                } else {
                    logger.debug("update -> offline and no updates");
                    observable = Observable.just(SyncResult.unchanged())
                            .observeOn(AndroidSchedulers.mainThread()).doOnTerminate(() -> {
                                logger.debug("update -> finished update");
                                updating.set(false);
                                notifyUpdated();
                            });
                }
                // A caller that unsubscribes before the end (e.g. its screen closed) ends the update as well.
                observable = observable.doOnUnsubscribe(() -> updating.set(false));
            } else {
                logger.debug("update -> already updating");
                // Empty rather than an error, so a second subscriber gets neither a SyncResult nor
                // an error while the first update runs.
                observable = Observable.empty();
            }
            return observable;
        });
    }

    /**
     * Return the root directory for extracted resources.
     */
    public File getResourcesDir() {
        return new File(context.getFilesDir(), "resources");
    }

    /**
     * Return the file for the resource with the matching name.
     * <p/>
     * The retrieval is done in order of best match until found starting by most specific to least specific:
     * <ol>
     *     <li><code>/resources/${Locale.getDefault().toString()}/${resourceName}</code></li>
     *     <li><code>/resources/${Locale.getDefault().getLanguage()}/${resourceName}</code></li>
     *     <li><code>/resources/default/${resourceName}</code></li>
     * </ol>
     */
    @Override
    @Nullable
    public File getResourceFile(@Nullable final String resourceName) {
        File result = null;
        // A null name skips the lookup and returns null, just like a miss in all three folders.
        if (resourceName != null) {
            final File resourcesDir = getResourcesDir();
            final Locale locale = Locale.getDefault();
            final String localePath = locale.toString();
            File file = new File(new File(resourcesDir, localePath), resourceName);
            if (file.exists()) {
                result = file;
            } else {
                final String localeLanguagePath = locale.getLanguage();
                file = new File(new File(resourcesDir, localeLanguagePath), resourceName);
                if (file.exists()) {
                    result = file;
                } else {
                    final String defaultLanguagePath = "default";
                    file = new File(new File(resourcesDir, defaultLanguagePath), resourceName);
                    if (file.exists()) {
                        result = file;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public Observable<File> getResourceFileAsync(@Nullable final String resourceName) {
        // A missing file is filtered out, so subscribers get completion with no value instead of a
        // null item.
        return Observable.fromCallable(() -> getResourceFile(resourceName)).filter(file -> file != null);
    }

    @Override
    public boolean hasResource(@Nullable final String resourcePath) {
        return getResourceFile(resourcePath) != null;
    }

    @Override
    public Typeface getTypeface(final String fontName) {
        // Both sets are checked first, so a font is loaded from assets at most once, and a missing
        // one is not retried for the life of this instance.
        if (!typefaceCache.contains(fontName) && !missingFonts.contains(fontName)) {
            // Example: fontName "Title" tries fonts/Title.ttf and then fonts/Title.otf in the
            // assets.
            final String fontPath = "fonts".concat(File.separator).concat(fontName);
            Typeface typeface = loadTypeface(fontPath.concat(".ttf"));
            if (typeface == null) {
                typeface = loadTypeface(fontPath.concat(".otf"));
            }
            if (typeface == null) {
                missingFonts.add(fontName);
                logger.warn("Font '{}' is unavailable", fontName);
                // A missing font returns null, so callers must handle a null Typeface.
                return null;
            }
            typefaceCache.put(fontName, typeface);
        }
        return typefaceCache.get(fontName);
    }

    /**
     * Add a listener to be notified about resource updates and errors.
     */
    public void addListener(final ResourcesListener listener) {
        listeners.add(listener);
    }

    final Observable<SyncResult> downloadLatestResources() {
        logger.debug("Downloading latest resources");
        // The config is read at subscription time. Without one, no download starts and a single
        // unchanged() result is returned.
        return Observable.defer(() -> {
            logger.debug("downloadLatestResources");
            final AppConfig appConfig = configManager.getAppConfig();
            return appConfig != null
                    ? Observable.<SyncResult>create(emitter -> {
                        final ProgressEmitter progressEmitter = new ProgressEmitter(emitter);
                        final ResourcesDownloader downloader = new ResourcesDownloader(context, requestUrlBuilder,
                                appConfig, progressEmitter);
                        // Unsubscribing cancels the downloader; this is how the doOnUnsubscribe in
                        // updateResources stops a running download.
                        emitter.setCancellation(() -> downloader.cancel(false));
                        downloader.start();
                    }, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(syncResult -> {
                        logger.debug("downloadLatestResources -> finished, success: {}, error: {}",
                                syncResult.isSuccessful(), syncResult.getError());
                        if (syncResult.isSuccessful()) {
                            // The remote timestamp is recorded only on success, so a failed
                            // download is tried again on the next update.
                            persistentData.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED",
                                    appConfig.getResourcesLastModified());
                            notifyUpdated();
                        } else {
                            notifyError(syncResult.getError());
                        }
                    }).doOnTerminate(() -> {
                        updating.set(false);
                    })
                    : Observable.just(SyncResult.unchanged());
        });
    }

    final Observable<SyncResult> extractShippedResources() {
        return Observable.<SyncResult>create(emitter -> {
            logger.debug("extractShippedResources");
            final ProgressEmitter progressEmitter = new ProgressEmitter(emitter);
            final ShippedResourceExtractor extractor = new ShippedResourceExtractor(context, progressEmitter);
            emitter.setCancellation(() -> extractor.cancel(false));
            extractor.start();
        }, Emitter.BackpressureMode.BUFFER).doOnNext(syncResult -> {
            if (syncResult.isSuccessful()) {
                // Storing the shipped timestamp makes local equal to shipped, so the same zip is
                // not extracted again.
                persistentData.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", getDynamicResourcesLastModified());
                notifyUpdated();
            } else {
                notifyError(syncResult.getError());
            }
        }).doOnTerminate(() -> {
            updating.set(false);
        });
    }

    final Observable<SyncResult> extractDefaultResources() {
        // No subscribeOn or observeOn is applied here, so the create block runs on whichever
        // thread subscribes.
        return Observable.<SyncResult>create(emitter -> {
            logger.debug("extractDefaultResources");
            final ProgressEmitter progressEmitter = new ProgressEmitter(emitter);
            final DefaultResourceExtractor extractor = new DefaultResourceExtractor(context, progressEmitter);
            emitter.setCancellation(() -> extractor.cancel(false));
            extractor.start();
        }, Emitter.BackpressureMode.BUFFER).doOnNext(syncResult -> {
            if (syncResult.isSuccessful()) {
                // The defaults also record the shipped timestamp. With remote 0 and local equal to
                // shipped, the next run reaches the remote == 0 branch again.
                persistentData.putLong("DYNAMIC_RESOURCES_LAST_MODIFIED", getDynamicResourcesLastModified());
                notifyUpdated();
            } else {
                notifyError(syncResult.getError());
            }
        }).doOnTerminate(() -> {
            updating.set(false);
        });
    }

    final long getDynamicResourcesLastModified() {
        // The string resource must parse as a long; otherwise NumberFormatException is thrown.
        return Long.parseLong(resources.getString(R.string.dynamic_resources_last_modified));
    }

    final boolean hasShippedResources() {
        boolean result = false;
        try {
            // Only the asset root is listed, so a resources.zip inside a subfolder is not found.
            result = ArrayUtils.contains(context.getAssets().list(""), "resources.zip");
        } catch (IOException e) {
            // assets not readable, treat as no shipped resources
        }
        return result;
    }

    /**
     * Notify all listeners that the local resources have been updated.
     */
    final void notifyUpdated() {
        // Copies the listeners, so a listener may add or remove listeners during its callback.
        for (final ResourcesListener l : new HashSet<>(listeners)) {
            l.onResourcesUpdated();
        }
    }

    /**
     * Notify all listeners that an error occurred.
     */
    private void notifyError(final Exception ex) {
        for (final ResourcesListener l : new HashSet<>(listeners)) {
            l.onResourcesError(ex);
        }
    }

    /**
     * Load a Typeface from the app assets
     */
    private Typeface loadTypeface(final String fontPath) {
        Typeface result = null;
        try {
            // Any exception from createFromAsset, such as a missing asset, is logged and turned
            // into null, so getTypeface can try the next extension.
            result = Typeface.createFromAsset(assets, fontPath);
        } catch (Exception e) {
            logger.warn("getTypeface error ({}) {}", fontPath, e.getMessage());
        }
        return result;
    }
}
