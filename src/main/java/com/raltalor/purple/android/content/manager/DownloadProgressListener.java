package com.raltalor.purple.android.content.manager;

/*
 * Download progress listener which keeps track of download speed and estimated
 * download time left in order to report progress to downloading classes
 */
class DownloadProgressListener implements ProgressListener {

    private long updateCount;

    private long totalBytes;

    final PackageDownloadTask task;

    DownloadProgressListener(PackageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long mediaLength, long curLen, long len) {
        updateCount++;
        totalBytes += len;
        task.downloadedByteCount += len;

        long averageSpeed = totalBytes / updateCount;
        long remainingBytes = task.totalBytes - task.downloadedByteCount;

        long downloadTimeLeft;
        if (len > 0) {
            downloadTimeLeft = remainingBytes / averageSpeed;
        } else {
            downloadTimeLeft = -1;
        }

        int percent = task.percentage(task.downloadedByteCount, task.totalBytes);
        task.service.packageListener.onDownloadProgress(task.contentPackage, percent, averageSpeed, downloadTimeLeft);
    }

}
