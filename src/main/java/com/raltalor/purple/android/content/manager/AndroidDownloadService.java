/*
 * Runs content package downloads as a bound Android service. enqueueDownload creates a
 * PackageDownloadTask for each package and runs it on a two-thread pool, and each successful
 * download is then handed to a PostProcessingTask on a single-thread executor. Four maps keyed by
 * package id record where each package stands (queued or active download, queued or active
 * post-processing). The tasks move their own entries between these maps, so a task must already be
 * in its queued map when it starts. downloadStates keeps the last state per id, packageListener
 * passes every event on to the listeners added through addListener, and all running tasks share
 * the wake and Wi-Fi locks through the synchronized helpers below.
 */
package com.raltalor.purple.android.content.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;

import com.raltalor.purple.android.commons.ConnectionListener;
import com.raltalor.purple.android.commons.ConnectivityService;
import com.raltalor.purple.android.commons.NetworkType;
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageListener;
import com.raltalor.purple.android.content.ContentPackageListenerDispatcher;
import com.raltalor.purple.android.content.ContentPackageListenerRegistry;
import com.raltalor.purple.android.content.DownloadState;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidDownloadService extends Service implements ConnectionListener, DownloadService {

	static final Logger logger = LoggerFactory.getLogger(AndroidDownloadService.class);

	private static final int processorCount = Runtime.getRuntime().availableProcessors();

	private final IBinder binder = new DownloadServiceBinder(this);

	private ExecutorService downloadExecutor;

	/**
	 * Runs post-processing for one package at a time; PackageDownloadTask.onSuccess submits its
	 * PostProcessingTask here.
	 */
	ExecutorService singleExecutor;

	AndroidContentManager contentManager;

	/**
	 * Tasks send their events through this dispatcher, which forwards them to every listener in
	 * the registry, so tasks never use the registry directly.
	 */
	ContentPackageListener packageListener;

	private ContentPackageListenerRegistry listeners;

	private ConnectivityService connectivityService;

	private PowerManager.WakeLock wakeLock;

	private WifiManager.WifiLock wifiLock;

	private ConnectivityManager connectivityManager;

	private WifiManager wifiManager;

	private PowerManager powerManager;

	/**
	 * Downloads waiting for a pool thread; each task removes its own entry in call() and puts
	 * itself into activeTasks.
	 */
	final Map<String, PackageDownloadTask> queuedTasks = new ConcurrentHashMap<String, PackageDownloadTask>();

	/**
	 * Downloads that are transferring; entries are removed by the task's onFinally or by
	 * cancelDownload.
	 */
	final Map<String, PackageDownloadTask> activeTasks = new ConcurrentHashMap<String, PackageDownloadTask>();

	/**
	 * Filled by PackageDownloadTask.onSuccess just before the task is executed;
	 * PostProcessingTask.onPreExecute moves the entry to activePostProcessing.
	 */
	final Map<String, PostProcessingTask> queuedPostProcessing = new ConcurrentHashMap<String, PostProcessingTask>();

	final Map<String, PostProcessingTask> activePostProcessing = new ConcurrentHashMap<String, PostProcessingTask>();

	/**
	 * Last known DownloadState per id; nothing here removes entries, so an id keeps its final
	 * FAILED, CANCELED or NONE state after its task ends.
	 */
	final Map<String, DownloadState> downloadStates = new ConcurrentHashMap<String, DownloadState>();

	public static Intent createIntent(Context context) {
		return new Intent(context, AndroidDownloadService.class);
	}

	@Override
	public void onCreate() {

		super.onCreate();

		// A fixed pool of two threads, so at most two packages download at once; further tasks
		// wait in the pool's queue and stay in queuedTasks.
		downloadExecutor = Executors.newFixedThreadPool(2, new DownloadThreadFactory(this));

		singleExecutor = Executors.newSingleThreadExecutor();

		this.powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		this.wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		this.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		this.contentManager = AndroidContentManager.getInstance(getApplication());

		this.listeners = new ContentPackageListenerRegistry();
		this.packageListener = new ContentPackageListenerDispatcher(listeners);

		this.connectivityService = new ConnectivityServiceImpl(this, this.connectivityManager);
		// Registered so network changes reach onConnectionChanged and onConnectionLost.
		this.connectivityService.addListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// With START_NOT_STICKY the system does not restart the service after killing it; work
		// arrives through the binder.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {

		return this.binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Returning true makes the system call onRebind when clients bind again after all of them
		// have unbound.
		return true;
	}

	@Override
	public void onDestroy() {

		// shutdown lets downloads already submitted run to the end but refuses new ones.
		this.downloadExecutor.shutdown();

		releaseWakeLock();
		releaseWifiLock();

		super.onDestroy();
	}

	@Override
	public void onConnectionChanged(NetworkType networkType) {

	}

	@Override
	public void onConnectionLost() {

	}

	@Override
	public void enqueueDownload(ContentPackage cp) {

		// Queued and active downloads both count, so a second request for the same id is ignored;
		// a package in post-processing is not counted and would be downloaded again.
		if (this.isQueued(cp)) {
			logger.info("Ignoring download request for content package {}", cp);
		} else {
			String id = cp.getId();

			PackageDownloadTask task = new PackageDownloadTask(this, this, cp, this.contentManager.getPostProcessor());

			// The entry must be in queuedTasks before the task runs, because call() removes it and
			// throws IllegalStateException if it gets back anything other than itself, null
			// included.
			queuedTasks.put(id, task);
			downloadStates.put(id, DownloadState.QUEUED);

			packageListener.onDownloadQueued(cp);

			task.executeOnExecutor(downloadExecutor);
		}
	}

	@Override
	public void cancelDownload(String id) {

		// Ids that have no queued or active download and no post-processing entry are ignored
		// without any event.
		if (isQueued(id) || queuedPostProcessing.containsKey(id) || activePostProcessing.containsKey(id)) {
			// task might be active or queued (still waiting for execution)
			if (activeTasks.containsKey(id)) {
				PackageDownloadTask task = activeTasks.remove(id);
				// cancel(false) does not interrupt the thread; the copy loop in downloadContent
				// sees isCancelled() after the chunk of up to 4096 bytes it is writing and stops.
				task.cancelDownload();
			} else if (queuedTasks.containsKey(id)) {
				PackageDownloadTask task = queuedTasks.remove(id);
				// Not started yet: call() checks isCancelled() first and returns, and onCancelled
				// reports a dequeue because started is still false.
				task.cancelDownload();
			} else if (queuedPostProcessing.containsKey(id)) {
				PostProcessingTask task = queuedPostProcessing.remove(id);
				// A post-processing task still waiting is cancelled with interruption and reported
				// as cancelled at 100 percent, since it is only queued after its download
				// succeeded.
				task.cancel(true);
				packageListener.onDownloadCancelled(task.contentPackage, 100);
			} else {
				// A post-processing run that is already active is left to finish; this branch only
				// logs.
				logger.debug("No active download or queued post-processing found for content package with id {}", id);
				if (activePostProcessing.containsKey(id)) {
					logger.debug("Active post-processing action found for content package with id {}, not cancelling", id);
				}
			}
		}

	}

	@Override
	public void addListener(ContentPackageListener listener) {

		this.listeners.addListener(listener);
	}

	@Override
	public void removeListener(ContentPackageListener listener) {

		this.listeners.removeListener(listener);
	}

	@Override
	public void cancelAll() {

		// Keys are copied first because cancelDownload removes entries from these maps during the
		// loop. Only queued and active downloads are covered here; post-processing is left alone.
		Set<String> queuedKeys = new LinkedHashSet<String>(this.queuedTasks.keySet());
		for (String id : queuedKeys) {
			this.cancelDownload(id);
		}

		Set<String> activeKeys = new LinkedHashSet<String>(this.activeTasks.keySet());
		for (String id : activeKeys) {
			this.cancelDownload(id);
		}

	}

	private boolean isQueued(ContentPackage cp) {

		return this.isQueued(cp.getId());
	}

	private boolean isQueued(String id) {

		// Only the two download maps are checked.
		return this.queuedTasks.containsKey(id) || this.activeTasks.containsKey(id);
	}

	/**
	 * Synchronized because tasks call this from several threads. The lock is created once and
	 * counts its acquires, so it stays held until every task has released it.
	 */
	synchronized void acquireWifiLock() {

		if (this.wifiLock == null) {
			this.wifiLock = this.wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "ContentPackageDownloadTaskWifiLock");
		}
		this.wifiLock.acquire();
	}

	synchronized void releaseWifiLock() {

		// The isHeld guard avoids the exception Android throws when a counted lock is released
		// more often than it was acquired.
		if (this.wifiLock != null && this.wifiLock.isHeld()) {
			this.wifiLock.release();
		}
	}

	synchronized void acquireWakeLock() {

		if (this.wakeLock == null) {
			// A partial wake lock keeps the CPU running while the screen is off. It is created
			// once and, like the Wi-Fi lock, counts each acquire, so download and post-processing
			// tasks each hold one count.
			this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AndroidDownloadServiceWakeLock");
		}
		this.wakeLock.acquire();
	}

	synchronized void releaseWakeLock() {

		// Releases one count at most; when onDestroy calls this after every task has released its
		// count, isHeld is false and nothing happens.
		if (this.wakeLock != null && this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
	}

}
