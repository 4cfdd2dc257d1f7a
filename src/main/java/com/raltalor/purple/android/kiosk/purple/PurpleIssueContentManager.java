/*
 * Implements the kiosk's IssueContentManager on top of ContentManager. It builds a content package
 * from an issue's file list, reads download and package states to work out each issue's state, and
 * deletes content. It also listens to download state changes to delete the partial files of
 * downloads that were cancelled through cancelDownload. onIssueChanged stores the current kiosk so
 * reset can pause all of its issues.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.DownloadPackageBuilder;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Issue content over the ContentManager: an issue's package id is its content id, its version the
 * content version. A package's files come from the issue's file list, relative to the backend URL.
 */
public class PurpleIssueContentManager implements IssueContentManager, ContentManagerListener {

    /**
     * Package-visible so the other kiosk classes in this package can share it.
     */
    static final Logger logger = LoggerFactory.getLogger(PurpleIssueContentManager.class);

    private final ContentManager contentManager;

    /**
     * Read once at construction; each file URL starts with it.
     */
    private final String baseUrl;

    /**
     * Cancelled downloads (content id to version) whose partial files go once the download stops.
     */
    private final Map<String, Integer> discardedDownloads = new ConcurrentHashMap<>();

    @Nullable
    private IssueList kiosk;

    /**
     * Registers itself so onDownloadStateChanged sees the stops that cancelDownload requests.
     */
    public PurpleIssueContentManager(Context context, ContentManager contentManager) {
        this.contentManager = contentManager;
        this.baseUrl = context.getString(R.string.backend_url);
        contentManager.addListener(this);
    }

    @Override
    public File getContentFile(String contentId, int contentVersion) {
        return contentManager.getPackageDirectory(contentId, contentVersion);
    }

    /**
     * Stops the downloads of the known kiosk's issues and forgets the kiosk.
     */
    @Override
    public void reset() {
        // Uses pauseDownload, so partial files of the kiosk's issues stay on disk. With no kiosk
        // set, only the reference is cleared.
        if (kiosk != null) {
            for (ChannelList publication : kiosk.getPublications()) {
                for (Issue issue : publication.getIssues()) {
                    pauseDownload(issue);
                }
            }
        }
        kiosk = null;
    }

    @Override
    public void addListener(@Nullable ContentManagerListener listener) {
        if (listener != null) {
            contentManager.addListener(listener);
        }
    }

    @Override
    public void removeListener(@Nullable ContentManagerListener listener) {
        if (listener != null) {
            contentManager.removeListener(listener);
        }
    }

    @Override
    public void startDownload(ContentPackage contentPackage) {
        // Clears any pending discard first, so the state change that the earlier cancel causes
        // cannot delete the files of this new download.
        discardedDownloads.remove(contentPackage.getId());
        contentManager.download(contentPackage);
    }

    @Override
    public void startDownload(@Nullable IssueBase issue) {
        if (issue != null) {
            // The package is rebuilt from the issue's current file list on every call; a null
            // issue does nothing.
            startDownload(createContentPackage(issue));
        }
    }

    @Override
    public void setIssueFile(IssueBase issue, File file) {
        // Importing the file is the same as migrating legacy content, including the logging of IO
        // errors.
        migrateContent(issue, file);
    }

    @Override
    public File getIssueFile(IssueBase issue) {
        return getContentFile(issue.getContentId(), issue.getContentVersion());
    }

    @Override
    public void deleteContentFile(String contentId, int contentVersion) {
        contentManager.deletePackage(contentId, contentVersion);
    }

    @Override
    public boolean isDownloading(@Nullable IssueBase issue) {
        if (issue == null) {
            return false;
        }
        DownloadState state = contentManager.getDownloadState(issue.getContentId());
        // Queued, running and post-processing count as downloading; failed, cancelled and finished
        // do not.
        return state == DownloadState.QUEUED || state == DownloadState.IN_PROGRESS || state == DownloadState.POST_PROCESSING;
    }

    @Override
    public boolean isDownloaded(@Nullable IssueBase issue) {
        if (issue != null) {
            // Any READY version counts, so an older version on disk still makes the issue
            // downloaded.
            for (ContentPackage contentPackage : contentManager.getPackages(issue.getContentId())) {
                if (contentPackage.getState() == ContentPackageState.READY) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nonnull
    @Override
    public IssueState getIssueState(@Nullable IssueBase issue) {
        if (issue == null) {
            return IssueState.UNAVAILABLE;
        }
        // Download states take precedence; an active or failed download shows its state even when
        // a ready copy exists.
        switch (contentManager.getDownloadState(issue.getContentId())) {
            case QUEUED:
                return IssueState.DOWNLOAD_QUEUED;
            case IN_PROGRESS:
                return IssueState.DOWNLOADING;
            case POST_PROCESSING:
                return IssueState.POST_PROCESSING;
            case FAILED:
                return IssueState.DOWNLOAD_FAILED;
            case CANCELED:
                return IssueState.DOWNLOAD_CANCELLED;
            default:
                // Only the exact content version counts as current. A ready copy of another
                // version gives OUTDATED; for example, version 3 ready while the issue wants 4.
                // With nothing ready the issue is UNAVAILABLE.
                if (contentManager.getPackageState(issue.getContentId(), issue.getContentVersion()) == ContentPackageState.READY) {
                    return IssueState.CURRENT;
                }
                return isDownloaded(issue) ? IssueState.OUTDATED : IssueState.UNAVAILABLE;
        }
    }

    /**
     * Stops the download; the files fetched so far stay for a later resume.
     */
    @Override
    public void pauseDownload(@Nullable IssueBase issue) {
        if (issue != null) {
            // Keyed by content id only, so it stops whatever version is downloading.
            contentManager.cancelDownload(issue.getContentId());
        }
    }

    /**
     * Stops the download and deletes its partial files.
     */
    @Override
    public void cancelDownload(@Nullable IssueBase issue) {
        if (issue == null) {
            return;
        }
        String contentId = issue.getContentId();
        int version = issue.getContentVersion();
        // While downloading, the version is recorded and the files are deleted later, once the
        // state callback reports the stop. Otherwise a non-ready package is deleted at once, and a
        // READY package is kept.
        if (isDownloading(issue)) {
            discardedDownloads.put(contentId, version);
            contentManager.cancelDownload(contentId);
        } else if (contentManager.getPackageState(contentId, version) != ContentPackageState.READY) {
            contentManager.deletePackage(contentId, version);
        }
    }

    @Override
    public Integer getIssueProgress(IssueBase issue) {
        return contentManager.getDownloadProgress(issue.getContentId());
    }

    @Override
    public void onIssueChanged(IssueList kiosk) {
        // Only remembered for reset.
        this.kiosk = kiosk;
    }

    @Override
    public void prepareForSync() {
        // States are read from the content manager on demand; there is nothing to prepare.
    }

    @Override
    public boolean deleteContent(@Nullable IssueBase issue) {
        // Returns false for a null issue or when no version is stored; otherwise every version is
        // deleted.
        if (issue == null || contentManager.getPackages(issue.getContentId()).isEmpty()) {
            return false;
        }
        contentManager.deleteAllVersions(issue.getContentId());
        return true;
    }

    @Override
    public void migrateContent(IssueBase issue, File legacyDirectory) {
        try {
            // An IOException is logged and swallowed, so callers cannot tell that the import
            // failed.
            contentManager.importPackage(createContentPackage(issue), legacyDirectory);
        } catch (IOException e) {
            logger.warn("Could not migrate content of issue {}: {}", issue.getId(), e.getMessage(), e);
        }
    }

    @Override
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState previousState, DownloadState newState, @Nullable Object data) {
        // A stop removes the discard mark. Only a download that cancelDownload marked loses its
        // files; a paused one keeps them.
        if (newState == DownloadState.CANCELED || newState == DownloadState.NONE) {
            Integer version = discardedDownloads.remove(contentPackage.getId());
            if (version != null) {
                contentManager.deletePackage(contentPackage.getId(), version);
            }
        } else if (newState == DownloadState.FINISHED || newState == DownloadState.FAILED) {
            // A finished or failed download clears its mark, so a later stop event cannot delete
            // its files.
            discardedDownloads.remove(contentPackage.getId());
        }
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
    }

    @Override
    public void onContentVersionDeleted(String packageId, int version) {
    }

    @Override
    public void onContentDeleted(String packageId) {
    }

    private ContentPackage createContentPackage(IssueBase issue) {
        DownloadPackageBuilder builder = ContentPackage.builder()
                .id(issue.getContentId())
                .name(issue.getName())
                .version(issue.getContentVersion());
        List<VersionFileDto> files = issue.getFiles();
        // Each file URL is baseUrl and the file path joined with no separator, so one of them must
        // supply the slash. The file path also serves as the file's id, and every file gets the
        // issue's content version.
        for (VersionFileDto file : files) {
            builder.addContent(PackageContent.builder()
                    .id(file.getPath())
                    .name(file.getName())
                    .url(baseUrl + file.getPath())
                    .version(issue.getContentVersion())
                    .size(file.getSize())
                    .checksum(file.getChecksum())
                    .build());
        }
        return builder.build();
    }
}
