/*
 * Runs the post-processing step for one package after its download succeeded, one package at a
 * time on the service's single-thread executor. onPreExecute takes the wake lock and moves the
 * task from queuedPostProcessing to activePostProcessing. call passes the package directory to the
 * PostProcessor, the result is reported as completed or failed, and onFinally releases the lock
 * and removes the activePostProcessing entry.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.commons.SafeAsyncTask;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.PostProcessor;

import java.io.File;

class PostProcessingTask extends SafeAsyncTask<Void> {

	final AndroidDownloadService service;

	final ContentPackage contentPackage;

	private final PostProcessor processor;

	PostProcessingTask(AndroidDownloadService service, ContentPackage cp, PostProcessor processor) {

		this.service = service;
		this.contentPackage = cp;
		this.processor = processor;
	}

	@Override
	protected void onPreExecute() throws Exception {

		AndroidDownloadService.logger.debug("onPreExecute contentPackage={}", this.contentPackage);

		// One wake lock count per task, released again in onFinally; no Wi-Fi lock is taken here,
		// unlike downloads.
		service.acquireWakeLock();

		String cpID = this.contentPackage.getId();

		// PackageDownloadTask.onSuccess put this task here before executing it.
		PostProcessingTask task = service.queuedPostProcessing.remove(cpID);
		if (task != this) {
			throw new IllegalStateException("Queued task is not the current task");
		}

		service.activePostProcessing.put(cpID, task);

		service.packageListener.onPostProcessingStarted(this.contentPackage);
	}

	@Override
	public Void call() throws Exception {

		AndroidDownloadService.logger.debug("call contentPackage={}", this.contentPackage);

		// With no processor the package is reported complete as soon as its files are downloaded.
		if (processor != null) {
			// if a postprocessor is attached to the task it will be executed
			String packageId = contentPackage.getId();
			int version = this.contentPackage.getVersion();

			// The same directory, for this package id and version, that PackageDownloadTask wrote
			// the files into.
			File root = service.contentManager.getPackageDirectory(packageId, version);

			this.processor.process(this.contentPackage, root);

		}

		return null;
	}

	@Override
	protected void onSuccess(Void result) throws Exception {

		AndroidDownloadService.logger.debug("onSuccess contentPackage={}", this.contentPackage);

		// onDownloadCompleted is sent only here, after post-processing, and not when the download
		// itself ends.
		service.packageListener.onDownloadCompleted(this.contentPackage);
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {

		AndroidDownloadService.logger.warn("onException[e={}] contentPackage={}", e, this.contentPackage, e);

		// Unlike a failed download, the exception is passed on without wrapping and downloadStates
		// is not updated.
		service.packageListener.onDownloadFailed(this.contentPackage, e);
	}

	@Override
	protected void onFinally() throws RuntimeException {

		AndroidDownloadService.logger.debug("onFinally contentPackage={}", this.contentPackage);

		service.releaseWakeLock();

		service.activePostProcessing.remove(contentPackage.getId());
	}

}
