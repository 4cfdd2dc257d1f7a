/*
 * An RxJava Func1 that turns an Issue into exactly one ContentPackage built against the
 * backend_url string resource. Any other IssueBase gives an empty Observable, so no package is
 * emitted for it.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadPackageBuilder;
import com.raltalor.purple.android.content.PackageContent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.VersionFileDto;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The content package of an issue to download.
 */
final class IssueContentPackageFunc implements Func1<IssueBase, Observable<ContentPackage>> {

    private final PurpleKioskManager kioskManager;

    IssueContentPackageFunc(PurpleKioskManager kioskManager) {
        this.kioskManager = kioskManager;
    }

    @Override
    public Observable<ContentPackage> call(IssueBase issue) {
        // The resource is read from the kiosk manager's context on every call.
        return issue instanceof Issue ? Observable.just(createContentPackage(issue, this.kioskManager.context.getString(R.string.backend_url))) : Observable.empty();
    }

    /**
     * The package id is the content id, its version the content version; the files are fetched
     * from the base URL, which their paths are relative to.
     */
    static ContentPackage createContentPackage(IssueBase issue, String baseUrl) {
        DownloadPackageBuilder builder = ContentPackage.builder().id(issue.getContentId()).name(issue.getName()).version(issue.getContentVersion());
        // An issue with an empty file list gives a package with no content entries.
        List<VersionFileDto> files = issue.getFiles();
        for (VersionFileDto file : files) {
            // The file path is both the content id and the URL suffix. Joining is plain
            // concatenation, so base "B/" and path "p/a.pdf" give "B/p/a.pdf"; each file takes the
            // issue's content version, not one of its own.
            builder.addContent(PackageContent.builder().id(file.getPath()).name(file.getName()).url(baseUrl + file.getPath())
                    .version(issue.getContentVersion()).size(file.getSize()).checksum(file.getChecksum()).build());
        }
        return builder.build();
    }
}
