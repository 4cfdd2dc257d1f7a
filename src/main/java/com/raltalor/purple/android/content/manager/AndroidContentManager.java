/*
 * Sits between callers and the bound download service. Requests are posted to the main thread and
 * queued until the service connects. The service's callbacks update two in-memory maps per package
 * id (download state and last percentage) and the persistent per-version index. Every listener
 * event is posted through one main-thread Handler, so listeners receive events in the order they
 * were posted. File and index deletions run one at a time on a single background executor, and a
 * completed download queues the deletion of every other stored version of its id.
 */
package com.raltalor.purple.android.content.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageListener;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.PostProcessor;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's ContentManager: binds the AndroidDownloadService, keeps the package index
 * (PackageStore) in getExternalFilesDir/content, and turns the service's ContentPackageListener
 * calls into ContentManagerListener events on the main thread. Calls to the service are made on
 * the main thread and wait there until the service, bound at the first call, is connected.
 */
public class AndroidContentManager implements ContentManager, ContentPackageListener, ServiceConnection {

	static final Logger logger = LoggerFactory.getLogger(AndroidContentManager.class);

	/**
	 * Replaced when a different application context asks for it; see getInstance.
	 */
	private static AndroidContentManager instance;

	/**
	 * Main-looper Handler; every listener callback and service call goes through it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final File storageDirectory;

	private final PackageStore store;

	/**
	 * Single thread, so deletions run in submission order; for example, the per-version deletions
	 * of deleteAllVersions finish before it removes the id directory.
	 */
	private final ExecutorService deleteExecutor = Executors.newSingleThreadExecutor();

	private final Set<ContentManagerListener> listeners = new CopyOnWriteArraySet<ContentManagerListener>();

	/**
	 * Keyed by package id only, so a download of a new version overwrites the state left by the
	 * previous one.
	 */
	private final Map<String, DownloadState> downloadStates = new ConcurrentHashMap<String, DownloadState>();

	/**
	 * Last percentage seen per id; used to drop repeated percentages.
	 */
	private final Map<String, Integer> downloadProgress = new ConcurrentHashMap<String, Integer>();

	/**
	 * Only touched on the main thread (in posted runnables and in onServiceConnected), so it needs
	 * no locking.
	 */
	private final List<Runnable> pendingCalls = new ArrayList<Runnable>();

	private final Context context;

	/**
	 * Null until the service connects and again after a disconnect; calls made meanwhile wait in
	 * pendingCalls.
	 */
	private DownloadService downloadService;

	/**
	 * Takes bindService's result, so a failed bind is tried again on the next call.
	 */
	private boolean bound;

	private AndroidContentManager(Context context) {

		this.context = context;
		this.storageDirectory = new File(context.getExternalFilesDir(null), "content");
		// getUsableSpace returns 0 for a missing directory, so the directory is created up front
		// for getFreeSpace.
		this.storageDirectory.mkdirs();
		// Built last, so storageDirectory is already set when the store receives this manager.
		this.store = new PackageStore(this);
	}

	/**
	 * One manager per application (a test host creates an application per test in one process).
	 */
	public static synchronized AndroidContentManager getInstance(Context context) {

		// Compared by identity. For example, one test's application gets a manager and the next
		// test's application replaces it, while an activity context of the same application keeps
		// the existing instance.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AndroidContentManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {

		// Robolectric answers a bind without a configured service with a null binder.
		if (binder instanceof DownloadServiceBinder) {
			// The binder is local, so the service object is used directly.
			this.downloadService = ((DownloadServiceBinder) binder).getService();
			// Registered before the queued calls run, so events caused by those calls are not
			// missed.
			this.downloadService.addListener(this);
			// Runs in arrival order; for example, download(p) followed by cancelDownload(p's id)
			// enqueues and then cancels.
			for (Runnable call : this.pendingCalls) {
				call.run();
			}
			// Cleared after the loop; calls made while it runs are posted instead of added here,
			// because downloadService is now set.
			this.pendingCalls.clear();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		// Later calls queue again in pendingCalls until a new connection.
		this.downloadService = null;
	}

	@Nullable
	PostProcessor getPostProcessor() {

		return null;
	}

	long getFreeSpace() {

		return this.storageDirectory.getUsableSpace();
	}

	File getStorageDirectory() {

		return this.storageDirectory;
	}

	@Override
	public File getPackageDirectory(String packageId, int version) {

		// Example: id "mag", version 3 gives storageDirectory/mag/3; the directory may not exist.
		return new File(new File(this.storageDirectory, packageId), String.valueOf(version));
	}

	@Override
	public void addListener(ContentManagerListener listener) {

		this.listeners.add(listener);
	}

	@Override
	public void removeListener(ContentManagerListener listener) {

		this.listeners.remove(listener);
	}

	@Override
	public void download(final ContentPackage contentPackage) {

		// Posted, so the caller returns before the service has the package.
		callService(new Runnable() {
			@Override
			public void run() {
				downloadService.enqueueDownload(contentPackage);
			}
		});
	}

	@Override
	public void cancelDownload(final String packageId) {

		callService(new Runnable() {
			@Override
			public void run() {
				downloadService.cancelDownload(packageId);
			}
		});
	}

	@Nonnull
	@Override
	public DownloadState getDownloadState(String packageId) {

		// No entry means the service has not reported on this id since this manager was created.
		DownloadState state = this.downloadStates.get(packageId);
		return state != null ? state : DownloadState.NONE;
	}

	@Nullable
	@Override
	public Integer getDownloadProgress(String packageId) {

		return this.downloadProgress.get(packageId);
	}

	@Nonnull
	@Override
	public ContentPackageState getPackageState(String packageId, int version) {

		ContentPackage cp = getPackage(packageId, version);
		return cp != null ? cp.getState() : ContentPackageState.NONE;
	}

	@Nullable
	@Override
	public ContentPackage getPackage(String packageId, int version) {

		ContentPackageVersions versions = this.store.getPackage(packageId);
		return versions != null ? versions.getContentPackage(version) : null;
	}

	@Override
	public List<ContentPackage> getPackages(String packageId) {

		// Builds a new list on each call, so callers may change it.
		List<ContentPackage> packages = new ArrayList<ContentPackage>();
		ContentPackageVersions versions = this.store.getPackage(packageId);
		if (versions != null) {
			for (Integer version : versions.getVersions()) {
				ContentPackage cp = versions.getContentPackage(version);
				// A version removed between getVersions and this read is skipped.
				if (cp != null) {
					packages.add(cp);
				}
			}
		}
		return packages;
	}

	@Override
	public void importPackage(ContentPackage contentPackage, File directory) throws IOException {

		// Files are copied first, so a failing copy throws before the index sees the package.
		FileUtils.copyDirectory(directory, getPackageDirectory(contentPackage.getId(), contentPackage.getVersion()));
		contentPackage.setState(ContentPackageState.READY);
		// No listener event is sent for an import.
		this.store.addPackage(contentPackage);
		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.READY);
	}

	@Override
	public void deletePackage(String packageId, int version) {

		ContentPackage cp = getPackage(packageId, version);
		if (cp == null) {
			// Files of a download that never started are not in the store.
			cp = ContentPackage.builder().id(packageId).version(version).build();
		}
		// Deletion runs later on the delete executor; this call returns at once.
		this.deleteExecutor.execute(ContentPackageRunnable.create(this, cp));
	}

	@Override
	public void deleteAllVersions(final String packageId) {

		// The versions are listed now, so versions stored after this call are not part of the
		// per-version deletions.
		for (ContentPackage cp : getPackages(packageId)) {
			this.deleteExecutor.execute(ContentPackageRunnable.create(this, cp));
		}
		// Queued after the per-version tasks, so it runs after them; it then removes whatever
		// remains under the id, such as files of versions missing from the index.
		this.deleteExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FileUtils.deleteQuietly(new File(storageDirectory, packageId));
				post(new Runnable() {
					@Override
					public void run() {
						for (ContentManagerListener listener : listeners) {
							listener.onContentDeleted(packageId);
						}
					}
				});
			}
		});
	}

	/**
	 * Deletes the files and the index entry of one version, on the calling thread.
	 */
	void deletePackage(final ContentPackage cp) {

		// deleteQuietly ignores a missing directory, so deleting a version with no files only
		// updates the index.
		FileUtils.deleteQuietly(getPackageDirectory(cp.getId(), cp.getVersion()));
		this.store.removePackage(cp.getId(), cp.getVersion());
		// Listeners hear of the deletion on the main thread, after both the files and the index
		// entry are gone.
		post(new Runnable() {
			@Override
			public void run() {
				for (ContentManagerListener listener : listeners) {
					listener.onContentVersionDeleted(cp.getId(), cp.getVersion());
				}
			}
		});
	}

	@Override
	public void onDownloadQueued(ContentPackage contentPackage) {

		// Clears the old percentage, so the first progress of the new download is always reported.
		this.downloadProgress.remove(contentPackage.getId());
		changeState(contentPackage, DownloadState.QUEUED, null);
	}

	@Override
	public void onDownloadDequeued(ContentPackage contentPackage) {

		// Back to NONE, as if the package had never been queued.
		changeState(contentPackage, DownloadState.NONE, null);
	}

	@Override
	public void onDownloadStarted(ContentPackage contentPackage) {

		// A package is stored only once its download starts, so a package that is only queued has
		// no index entry.
		contentPackage.setState(ContentPackageState.DOWNLOADING);
		this.store.addPackage(contentPackage);
		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.DOWNLOADING);
		changeState(contentPackage, DownloadState.IN_PROGRESS, null);
	}

	@Override
	public void onDownloadProgress(final ContentPackage contentPackage, final int percent, long averageBytesPerUpdate, long timeLeft) {

		// Reported for every chunk read; listeners hear of each new percentage once.
		Integer previous = this.downloadProgress.put(contentPackage.getId(), percent);
		// previous != percent unboxes previous, so the values are compared as numbers and not as
		// Integer objects.
		if (previous == null || previous != percent) {
			final long finalSize = contentPackage.getTotalSize();
			post(new Runnable() {
				@Override
				public void run() {
					for (ContentManagerListener listener : listeners) {
						// The current size is derived: a total of 2,000,000 bytes at 37% reports
						// 740,000 bytes. Files of unknown size count 0, so a package of only such
						// files reports 0 of 0.
						listener.onDownloadProgress(contentPackage, percent, finalSize * percent / 100, finalSize);
					}
				}
			});
		}
	}

	@Override
	public void onDownloadCancelled(ContentPackage contentPackage, int percent) {

		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.CANCELED);
		changeState(contentPackage, DownloadState.CANCELED, percent);
	}

	@Override
	public void onDownloadFailed(ContentPackage contentPackage, Exception exception) {

		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.FAILED);
		changeState(contentPackage, DownloadState.FAILED, exception);
	}

	@Override
	public void onPostProcessingStarted(ContentPackage contentPackage) {

		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.POST_PROCESSING);
		changeState(contentPackage, DownloadState.POST_PROCESSING, null);
	}

	@Override
	public void onDownloadCompleted(ContentPackage contentPackage) {

		this.store.updateState(contentPackage.getId(), contentPackage.getVersion(), ContentPackageState.READY);
		// Set to 100 even if the last reported chunk was lower, so getDownloadProgress reads 100
		// after completion.
		this.downloadProgress.put(contentPackage.getId(), 100);
		changeState(contentPackage, DownloadState.FINISHED, null);
		// A new version replaces the older ones.
		for (ContentPackage cp : getPackages(contentPackage.getId())) {
			// Compared by version only, so both older and newer stored versions are removed.
			if (cp.getVersion() != contentPackage.getVersion()) {
				this.deleteExecutor.execute(ContentPackageRunnable.create(this, cp));
			}
		}
	}

	private void changeState(final ContentPackage contentPackage, final DownloadState newState, @Nullable final Object data) {

		// put returns the replaced state atomically, so each event pairs with the exact state it
		// replaced.
		DownloadState previous = this.downloadStates.put(contentPackage.getId(), newState);
		final DownloadState previousState = previous != null ? previous : DownloadState.NONE;
		logger.debug("{}: {} -> {}", contentPackage, previousState, newState);
		// data is posted as given: the boxed percent for CANCELED, the exception for FAILED.
		post(new Runnable() {
			@Override
			public void run() {
				for (ContentManagerListener listener : listeners) {
					listener.onDownloadStateChanged(contentPackage, previousState, newState, data);
				}
			}
		});
	}

	/**
	 * The service is bound at the first call to it.
	 */
	private void callService(final Runnable call) {

		// Posted, so pendingCalls and bound are only touched on the main thread.
		post(new Runnable() {
			@Override
			public void run() {
				if (downloadService != null) {
					call.run();
				} else {
					pendingCalls.add(call);
					// bound stops repeated binds while one is in progress; calls made in between
					// just queue.
					if (!bound) {
						// BIND_AUTO_CREATE creates the service if it is not running.
						bound = context.bindService(AndroidDownloadService.createIntent(context), AndroidContentManager.this, Context.BIND_AUTO_CREATE);
					}
				}
			}
		});
	}

	private void post(Runnable runnable) {

		this.handler.post(runnable);
	}
}
