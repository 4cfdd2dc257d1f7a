/*
 * Receives a loaded Issue for one selected version and decides what to show. If the issue has no
 * files, it shows an empty-content dialog. If the version is ready, it opens the published version
 * directly. Otherwise it shows a download dialog for a WiFi content package built from the issue's
 * files. onNext casts each emitted object to Issue and hands it to startDownload, and onError logs
 * and shows the fragment's load error. The fragment supplies the strings, content manager, API
 * client, issue name and child fragment manager.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.net.Uri;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;
import com.raltalor.purple.android.content.ConnectionType;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.content.DownloadPackageBuilder;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import rx.Subscriber;

class IssueVersionDownloadSubscriber extends Subscriber<Object> {

    final PurpleManagerIssueVersionsFragment fragment;
    final IssueVersionEntry entry;

    IssueVersionDownloadSubscriber(final PurpleManagerIssueVersionsFragment fragment, final IssueVersionEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onNext(final Object data) {
        // Each emission must be an Issue; any other type throws ClassCastException here.
        startDownload((Issue) data);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(final Throwable e) {
        PurpleManagerIssueVersionsFragment.LOGGER.error("Could not download the issue version: {}", e.getMessage(), e);
        fragment.showLoadError(e);
    }

    public void startDownload(final Issue currentIssue) {
        // An issue with no files has nothing to open or download, so only the dialog is shown and
        // the method returns.
        if (currentIssue.getFiles().isEmpty()) {
            PurpleManagerEmptyContentDialogFragment.newInstance(fragment.getString(R.string.manager_connect_presenter_empty_content_headline_android),
                    fragment.getString(R.string.manager_connect_presenter_empty_content_issue_android))
                    .show(fragment.getChildFragmentManager(), PurpleManagerEmptyContentDialogFragment.TAG);
            return;
        }

        String issueId = currentIssue.getId();

        // The state is looked up by the loaded issue's id and the selected entry's version.
        ContentPackageState state = fragment.contentManager.getPackageState(issueId, entry.getVersion());

        // Only a published release whose state is outside NOT_READY_STATES opens directly.
        // Unpublished versions always go to the download branch.
        if (!PurpleManagerIssueVersionsFragment.NOT_READY_STATES.contains(state) && entry.isPublishedRelease()) {
            fragment.openPublishedVersion(issueId, entry.getVersion(), fragment.issue.getName());
        } else {
            // The package name comes from the fragment's issue, not the loaded one, and the
            // connection type limits the download to WiFi.
            DownloadPackageBuilder packageBuilder = ContentPackage.builder().id(issueId).name(fragment.issue.getName()).version(
                    entry.getVersion()).connectionType(ConnectionType.WIFI);

            for (VersionFileDto file : currentIssue.getFiles()) {
                // The API client turns each file path into a full URI.
                Uri.Builder builder = fragment.apiClient.buildFileUri(file.getPath());

                // Each file becomes one package entry carrying the entry's version, with size set
                // to -1 rather than a real byte count.
                packageBuilder.addContent(PackageContent.builder()
                        .name(file.getName())
                        .url(builder.toString())
                        .version(entry.getVersion())
                        .size(-1L).build());
            }

            // The built package is passed to the progress dialog together with the issue id and
            // false, and the dialog is shown in the fragment's child fragment manager.
            DownloadProgressDialogFragment.newInstance(packageBuilder.build(), issueId, false)
                    .show(fragment.getChildFragmentManager(), DownloadProgressDialogFragment.TAG);
        }
    }
}
