package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface IssueContentManager {
    /**
     * Files are keyed by content id and version together.
     */
    File getContentFile(String contentId, int contentVersion);

    void reset();

    void addListener(@Nullable ContentManagerListener listener);

    void startDownload(ContentPackage contentPackage);

    void setIssueFile(IssueBase issue, File file);

    void removeListener(@Nullable ContentManagerListener listener);

    void deleteContentFile(String contentId, int contentVersion);

    boolean isDownloading(@Nullable IssueBase issue);

    boolean isDownloaded(@Nullable IssueBase issue);

    /**
     * Never returns null, even for a null issue.
     */
    @Nonnull
    IssueState getIssueState(@Nullable IssueBase issue);

    void pauseDownload(@Nullable IssueBase issue);

    void cancelDownload(@Nullable IssueBase issue);

    void startDownload(@Nullable IssueBase issue);

    Integer getIssueProgress(IssueBase issue);

    File getIssueFile(IssueBase issue);

    void onIssueChanged(IssueList kiosk);

    /**
     * Called before a kiosk sync starts.
     */
    void prepareForSync();

    /**
     * Deletes the downloaded content of the issue; true when something was deleted.
     */
    boolean deleteContent(@Nullable IssueBase issue);

    /**
     * Takes over the issue's content from a directory of the old storage layout.
     */
    void migrateContent(IssueBase issue, File legacyDirectory);
}
