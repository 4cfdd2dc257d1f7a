/*
 * Base of the resource workers: start() runs the subclass's work() and turns it into one installed
 * or failed SyncResult for the progress emitter. install() streams a zip into a staging folder and
 * checks the cancel flag before each entry. It swaps the staging folder in for files/resources
 * only after the zip has been read in full.
 */
package com.raltalor.purple.android.app.purple.status;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common part of the resource workers: start() does the work on the calling thread and reports
 * one SyncResult (installed or failed) to the ProgressEmitter; cancel stops an unpacking run.
 */
abstract class ResourceWorker {

    private static final Logger logger = LoggerFactory.getLogger(ResourceWorker.class);

    final Context context;

    private final ProgressEmitter progressEmitter;

    /**
     * volatile, because cancel may run on a different thread from the one unpacking in install.
     */
    private volatile boolean cancelled;

    ResourceWorker(final Context context, final ProgressEmitter progressEmitter) {
        this.context = context;
        this.progressEmitter = progressEmitter;
    }

    public void start() {
        SyncResult result;
        try {
            work();
            result = SyncResult.installed();
        } catch (Exception e) {
            logger.warn("{} failed: {}", getClass().getSimpleName(), e.getMessage());
            result = SyncResult.failed(e);
        }
        progressEmitter.onFinished(result);
    }

    public void cancel(final boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored. The flag is only checked between zip entries, so an
        // entry already being copied finishes first.
        cancelled = true;
    }

    abstract void work() throws IOException;

    /**
     * Same folder as PurpleAppResourcesManager.getResourcesDir().
     */
    final File getResourcesDir() {
        return new File(context.getFilesDir(), "resources");
    }

    /**
     * Unpacks the zip (folders default/, lang/, locale/) into a fresh folder, which then replaces
     * files/resources, so a broken download leaves the installed resources as they were.
     */
    final void install(final InputStream in) throws IOException {
        final File temp = new File(context.getFilesDir(), "resources.tmp");
        // Removes a staging folder left over from an earlier aborted run.
        FileUtils.deleteQuietly(temp);
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (cancelled) {
                    throw new InterruptedIOException("cancelled");
                }
                final File file = new File(temp, entry.getName());
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(file);
                } else {
                    try (OutputStream out = FileUtils.openOutputStream(file)) {
                        IOUtils.copy(zip, out);
                    }
                }
            }
        }
        // A zip with no entries creates nothing, so the folder is made here and an empty resource
        // set still replaces the old one.
        FileUtils.forceMkdir(temp);
        FileUtils.deleteDirectory(getResourcesDir());
        if (!temp.renameTo(getResourcesDir())) {
            throw new IOException("Could not move " + temp + " to " + getResourcesDir());
        }
    }
}
