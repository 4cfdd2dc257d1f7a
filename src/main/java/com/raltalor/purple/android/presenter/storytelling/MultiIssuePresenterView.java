/*
 * Callbacks a multi-issue view receives about loading: the loaded issue list, load start, finish,
 * failure and retry.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.List;

public interface MultiIssuePresenterView {

    void onIssuesLoaded(List<IssueBase> items);

    void onLoadStarted();

    void onLoadFinished();

    void onLoadFailed();

    void onRetry();
}
