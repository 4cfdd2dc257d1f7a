/*
 * Downloads every file of one content package for AndroidDownloadService. onPreExecute takes the
 * service's wake and Wi-Fi locks. call moves the task from queuedTasks to activeTasks, checks free
 * space and then fetches each PackageContent in turn into the package's version directory,
 * skipping files that are already complete and resuming partial ones with an HTTP Range request.
 * The result is reported through onSuccess (which queues a PostProcessingTask), onException or
 * onCancelled, and onFinally releases the locks and removes the activeTasks entry.
 * DownloadProgressListener shares downloadedByteCount and adds each chunk it sees.
 */
package com.raltalor.purple.android.content.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.raltalor.purple.android.commons.CallableAsyncTask;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadException;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.ForbiddenException;
import com.raltalor.purple.android.content.InsufficientStorageException;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.content.PaymentRequiredException;
import com.raltalor.purple.android.content.PostProcessor;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

class PackageDownloadTask extends CallableAsyncTask<Long> {

	final AndroidDownloadService service;

	private final Context context;

	final ContentPackage contentPackage;

	private final PostProcessor callback;

	private final Handler handler;

	/**
	 * Bytes counted for the whole package. downloadContent adds bytes already on disk,
	 * DownloadProgressListener adds each chunk read, and percentages are computed against
	 * totalBytes.
	 */
	long downloadedByteCount;

	protected final long totalBytes;

	/**
	 * Set in call() once the task really starts. onCancelled uses it to report a started download
	 * as cancelled and one that never started as dequeued.
	 */
	private boolean started;

	protected PackageDownloadTask(AndroidDownloadService service, Context context, ContentPackage cp, PostProcessor callback) {

		this.service = service;

		this.context = context;

		this.contentPackage = cp;

		this.callback = callback;

		this.handler = new Handler(Looper.getMainLooper());

		this.totalBytes = this.contentPackage.getTotalSize();
	}

	@Override
	protected void onPreExecute() {

		AndroidDownloadService.logger.debug("onPreExecute contentPackage={}", this.contentPackage);

		// Each task adds one count to both shared locks, and onFinally removes them again.
		service.acquireWakeLock();
		service.acquireWifiLock();
	}

	@Override
	public Long call() throws Exception {

		// Cancelled while still waiting in the pool: return before touching the service's maps or
		// sending any event.
		if (isCancelled()) {
			return this.downloadedByteCount;
		}

		this.started = true;

		String cpID = this.contentPackage.getId();

		PackageDownloadTask task = service.queuedTasks.remove(cpID);
		if (task != this) {
			throw new IllegalStateException("Queued task is not the current task");
		}

		// From here on cancelDownload finds the task in activeTasks.
		service.activeTasks.put(cpID, task);
		service.downloadStates.put(cpID, DownloadState.IN_PROGRESS);

		service.packageListener.onDownloadStarted(this.contentPackage);

		// Requires free space of 2.1 times the package size, checked after onDownloadStarted has
		// gone out. For example, a 100 MB package needs 210 MB, so with 150 MB free
		// InsufficientStorageException is thrown.
		long target = (long) (this.contentPackage.getTotalSize() * 2.1);
		long free = service.contentManager.getFreeSpace();

		if (target > free) {
			throw new InsufficientStorageException(target, free);
		}

		AndroidDownloadService.logger.debug("call contentPackage={}", this.contentPackage);

		// Counting restarts at zero; downloadContent adds back the files already on disk.
		this.downloadedByteCount = 0;

		// Files download one after another on this task's thread. A cancel stops the loop once the
		// current file returns, and an exception from any file ends the whole package.
		for (PackageContent pc : this.contentPackage.getContents()) {
			AndroidDownloadService.logger.debug("PackageContent download started for {}", pc);

			this.downloadContent(this.contentPackage, pc);

			if (isCancelled()) {
				AndroidDownloadService.logger.debug("PackageContent download cancelled for {}", pc);
				break;
			}

			AndroidDownloadService.logger.debug("PackageContent download finished for {}", pc);
		}

		AndroidDownloadService.logger.debug("call returns");

		return this.downloadedByteCount;
	}

	@Override
	protected void onSuccess(Long downloadedBytes) {

		AndroidDownloadService.logger.debug("onSuccess[downloadedBytesCount={}] contentPackage={}", downloadedBytes, contentPackage);

		PostProcessingTask task = new PostProcessingTask(service, contentPackage, callback);

		// The entry must be in queuedPostProcessing before execute, because
		// PostProcessingTask.onPreExecute removes it and throws if it does not get itself back.
		service.queuedPostProcessing.put(contentPackage.getId(), task);
		task.executor(service.singleExecutor).execute();
	}

	@Override
	protected void onException(Exception e) throws RuntimeException {

		AndroidDownloadService.logger.error("Error during download of contentPackage {}: {}", this.contentPackage, e.getMessage(), e);

		// Files written so far stay on disk unless their size was unknown, so a later
		// enqueueDownload can skip them or resume them.
		service.downloadStates.put(this.contentPackage.getId(), DownloadState.FAILED);
		service.packageListener.onDownloadFailed(this.contentPackage, new DownloadException(e));
	}

	@Override
	protected void onCancelled() {

		AndroidDownloadService.logger.debug("onCancelled[mDownloadedByteCount={}] mContentPackage={}", this.downloadedByteCount, contentPackage);

		// For example, a started task with 30 of 120 MB counted reports 25 percent and CANCELED; a
		// task that never started reports a dequeue and NONE.
		if (started) {
			long totalByteCount = this.contentPackage.getTotalSize();
			service.packageListener.onDownloadCancelled(this.contentPackage, percentage(this.downloadedByteCount, totalByteCount));
			service.downloadStates.put(this.contentPackage.getId(), DownloadState.CANCELED);
		} else {
			service.packageListener.onDownloadDequeued(this.contentPackage);
			service.downloadStates.put(this.contentPackage.getId(), DownloadState.NONE);
		}
	}

	@Override
	protected void onFinally() throws RuntimeException {

		AndroidDownloadService.logger.debug("onFinally contentPackage={}", this.contentPackage);

		service.releaseWakeLock();
		service.releaseWifiLock();

		service.activeTasks.remove(contentPackage.getId());
	}

	public void cancelDownload() {

		// Does not interrupt a blocking read; the task stops at the next isCancelled() check in
		// call() or the copy loop, or when the 20-second read timeout fires.
		this.cancel(false);
	}

	int percentage(long progress, long total) {

		// A whole percentage rounded down, and 0 when total is 0; for example 50 of 200 bytes
		// gives 25.
		return total == 0 ? 0 : (int) (progress * 100 / total);
	}

	private long downloadContent(final ContentPackage cp, final PackageContent pc) throws IOException {

		Uri remoteUri = pc.getUri();

		String packageID = cp.getId();
		int version = cp.getVersion();

		File downloadDirectory = service.contentManager.getPackageDirectory(packageID, version);
		downloadDirectory.mkdirs();

		// The file name from the package may not leave the package directory; see
		// resolveInDirectory.
		final File targetFile = resolveInDirectory(downloadDirectory, pc.getFileName());
		final long partiallyDownloadedByteCount = targetFile.length();
		final long fullByteSize = pc.getSize();
		// A size of -1 means the length is not known in advance. Such files are never skipped or
		// resumed and are deleted when an IOException occurs.
		boolean isChunkTransferEncoding = fullByteSize == -1;
		boolean hasPartiallyDownloadedFile = partiallyDownloadedByteCount > 0;
		boolean matchesFullByteSize = partiallyDownloadedByteCount == fullByteSize;

		// The request is skipped only when the file on disk has exactly the known expected size;
		// for example 1000 bytes on disk with 1000 expected just adds 1000 to downloadedByteCount.
		if (targetFile.exists() && hasPartiallyDownloadedFile && matchesFullByteSize && !isChunkTransferEncoding) {
			// we already downloaded the file

			this.downloadedByteCount += partiallyDownloadedByteCount;

		} else {

			HttpURLConnection urlConnection = null;

			InputStream input = null;
			OutputStream output = null;

			try {
				final URL url = URI.create(remoteUri.toString()).toURL();

				urlConnection = (HttpURLConnection) url.openConnection();

				// set timeout values
				urlConnection.setConnectTimeout(20000);

				// timeout for reading InputStream set to 20 seconds
				urlConnection.setReadTimeout(20000);

				// Asks the server not to keep the connection alive, so each file uses a fresh
				// connection.
				urlConnection.setRequestProperty("Connection", "close");

				boolean shouldResume = false;

				if (targetFile.exists() && hasPartiallyDownloadedFile && partiallyDownloadedByteCount < fullByteSize && !isChunkTransferEncoding) {
					// we want to resume the download of an incomplete file
					// if the file was already downloaded completely, but does not match the expected size, start over

					AndroidDownloadService.logger.debug("Resuming download of package content {} from byte count {}", pc, partiallyDownloadedByteCount);

					shouldResume = true;
					// For example, with 300 of 1000 bytes on disk this sends bytes=300-, opens the
					// file for appending and counts the 300 bytes in advance. A file longer than
					// expected, say 1200 of 1000, takes neither path and is rewritten from the
					// start.
					urlConnection.addRequestProperty("Range", String.format("bytes=%d-", partiallyDownloadedByteCount));

					this.downloadedByteCount += partiallyDownloadedByteCount;
				}

				urlConnection.connect();

				int responseCode = urlConnection.getResponseCode();

				switch (responseCode) {
					case HttpURLConnection.HTTP_PARTIAL:
					case HttpURLConnection.HTTP_OK:
						// A server that ignores the range answers 200 with the whole file, which then
						// replaces the partial bytes.
						if (shouldResume && responseCode == HttpURLConnection.HTTP_OK) {
							shouldResume = false;
							// The 300 bytes counted in advance in that example are taken back, and
							// the file is opened without append, which truncates it.
							this.downloadedByteCount -= partiallyDownloadedByteCount;
						}
						// read inputStream and write a file
						input = new ProgressInputStream(urlConnection.getInputStream(), new DownloadProgressListener(this));
						// The file is appended to only when a 206 answers a resume request.
						output = new BufferedOutputStream(new FileOutputStream(targetFile, shouldResume));

						// transfer bytes from the inputStream to the outputStream
						byte[] data = new byte[4096];
						int byteCountToRead;
						// Each read goes through ProgressInputStream, which feeds
						// DownloadProgressListener. A cancel ends the loop after the chunk just
						// read is written, leaving a partial file that a later run can resume.
						while ((byteCountToRead = input.read(data)) != -1) {
							output.write(data, 0, byteCountToRead);

							// stop transferring as soon as the task was cancelled
							if (isCancelled()) {
								break;
							}
						}

						break;
					case HttpURLConnection.HTTP_NOT_FOUND:
					case HttpURLConnection.HTTP_BAD_REQUEST:
						// Only 200 and 206 are read. 404 and 400 become FileNotFoundException, 403
						// and 402 get their own exception types, and any other code becomes an
						// IOException.
						throw new FileNotFoundException(String.format("%s %s", responseCode, urlConnection.getResponseMessage()));
					case HttpURLConnection.HTTP_FORBIDDEN:
						throw new ForbiddenException();
					case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
						throw new PaymentRequiredException();
					default:
						throw new IOException(String.format("Unknown response code: %s %s", responseCode, urlConnection.getResponseMessage()));
				}

			} catch (IOException e) {
				// FileNotFoundException from a 404 or 400 is an IOException too, so it also
				// reaches this deletion.
				if (isChunkTransferEncoding) {
					// a partial file of unknown full size cannot be resumed, so it is removed
					FileUtils.deleteQuietly(targetFile);
				}
				throw e;
			} finally {
				if (output != null) {
					// The flush is called outside closeQuietly so that a failure to write the last
					// buffered bytes throws instead of being swallowed.
					output.flush();
				}
				IOUtils.closeQuietly(output);
				// on KitKat the input stream and the connection are left open
				if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
					IOUtils.closeQuietly(input);
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}

		}

		return this.downloadedByteCount;
	}

	/**
	 * Rejects names that point outside the directory after canonicalization, such as
	 * ../other/file. The separator is appended so that a sibling such as pkg10 does not count as
	 * inside pkg1.
	 */
	private static File resolveInDirectory(File directory, String fileName) throws IOException {

		File file = new File(directory, fileName);
		String directoryPath = directory.getCanonicalPath();
		if (!directoryPath.endsWith(File.separator)) {
			directoryPath = directoryPath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(directoryPath)) {
			throw new IOException(String.format("Invalid package content file name: %s", fileName));
		}
		return file;
	}

}
