/*
 * Turns a loaded Issue into a WiFi-only content package at version 0 and opens the download
 * progress dialog for it. The package has one entry per issue file, each with a URL from the
 * fragment's API client. onNext casts the emission to Issue, onError logs and shows the fragment's
 * load error, and completion does nothing.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.net.Uri;

import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.content.ConnectionType;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadPackageBuilder;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import rx.Subscriber;

class WorkspaceDownloadSubscriber extends Subscriber<Object> {

    final PurpleManagerWorkspaceFragment fragment;

    WorkspaceDownloadSubscriber(final PurpleManagerWorkspaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(final Object data) {
        // Each emission must be an Issue; any other type throws ClassCastException here.
        downloadWorkspaceVersion((Issue) data);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        PurpleManagerWorkspaceFragment.LOGGER.error("Could not download the workspace version: {}", e.getMessage(), e);
        fragment.showLoadError(e);
    }

    public void downloadWorkspaceVersion(final Issue currentIssue) {
        String issueId = currentIssue.getId();

        // Version 0 is used for the package and for every file, and the name comes from the loaded
        // issue itself.
        DownloadPackageBuilder packageBuilder = ContentPackage.builder().id(issueId).name(currentIssue.getName()).version(0).connectionType(ConnectionType.WIFI);

        // An empty file list still builds and shows a package with no content entries.
        for (VersionFileDto file : currentIssue.getFiles()) {
            Uri.Builder builder = fragment.apiClient.buildFileUri(file.getPath());

            packageBuilder.addContent(PackageContent.builder()
                    .name(file.getName())
                    .url(builder.toString())
                    .version(0)
                    .size(-1L).build());
        }

        // The dialog gets the package, the issue id and false, and is shown in the fragment's
        // child fragment manager.
        DownloadProgressDialogFragment.newInstance(packageBuilder.build(), issueId, false)
                .show(fragment.getChildFragmentManager(), DownloadProgressDialogFragment.TAG);
    }
}
