/*
 * Merges the issues of every channel in the kiosk into one sorted list and handles taps on them. A
 * tap arrives as a ChannelArticleSelectedEvent on the event bus. A paid issue that has not been
 * bought goes to PaidIssueDialogFragment, and a current one opens at once. Any other issue is kept
 * in pendingArticle while the update dialog or a download runs, and onDialogResult and
 * onDownloadStateChanged later read that field to open the article or drop it. The bus and both
 * manager listeners are registered only between onStart and onStop, so callbacks that arrive while
 * the fragment is stopped are not received.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueContentManager;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManagerListener;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.ArticleUpdateAvailableDialogFragment;
import com.raltalor.purple.android.kiosk.purple.IssueComparator;
import com.raltalor.purple.android.kiosk.purple.KioskChannelFragmentModule;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.PaidIssueDialogFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskBaseFragment;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * The articles of the kiosk's channels, newest first. A tapped article opens when it is on the
 * device, an outdated one offers its update first, and any other one is downloaded and opened.
 */
public class KioskChannelFragment extends PurpleKioskBaseFragment
        implements KioskManagerListener, ContentManagerListener, OnDialogFragmentListener {

    @Inject
    ChannelArticlesAdapter adapter;

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    IssueContentManager issueContentManager;

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    KioskContext kioskContext;

    /**
     * The article waiting for its download or for the answer to the update dialog.
     */
    @Nullable
    private Issue pendingArticle;

    private RecyclerView recyclerView;

    public static KioskChannelFragment newInstance() {
        return new KioskChannelFragment();
    }

    @Override
    protected List<Object> getModules() {
        // Keeps the modules of the base class and appends this screen's own module to them.
        final List<Object> modules = super.getModules();
        modules.add(new KioskChannelFragmentModule());
        return modules;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_kiosk_channel, container, false);
        recyclerView = ViewFinder.findView(view, R.id.list_channel_articles);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is an injected field, so it lives as long as the fragment. releaseViews sets
        // the RecyclerView's adapter back to null, which breaks the link between the old view and
        // this adapter.
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration mirrors onStop, which removes the same three in reverse order.
        eventBus.register(this);
        purpleKioskManager.addListener(this);
        issueContentManager.addListener(this);
    }

    @Override
    public void onStop() {
        issueContentManager.removeListener(this);
        purpleKioskManager.removeListener(this);
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    protected void releaseViews() {
        // The null check makes a second release do nothing.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList kiosk) {
        final List<Issue> articles = new ArrayList<>();
        // Only publications that KioskIssueLookup counts as channels contribute. Two channels with
        // 3 and 2 issues give a list of 5, and a kiosk with no channel gives an empty list, which
        // clears the rows.
        for (ChannelList channel : kiosk.getPublications()) {
            if (KioskIssueLookup.isChannel(channel)) {
                articles.addAll(channel.getIssues());
            }
        }
        // Sorting after the merge mixes all channels into one sequence ordered by IssueComparator
        // instead of grouping them by channel.
        Collections.sort(articles, IssueComparator.INSTANCE);
        adapter.setArticles(articles);
    }

    @Subscribe
    public void onArticleSelected(ChannelArticleSelectedEvent event) {
        final Issue article = event.getArticle();
        // The purchase check comes before the content state, so this method never opens or
        // downloads an article that is paid and not yet bought. The dialog is also told whether
        // the article can be purchased.
        if (article.isPaid() && !purchasesManager.isPurchased(article)) {
            PaidIssueDialogFragment.newInstance(article, article.isPurchasable()).show(getChildFragmentManager(), PaidIssueDialogFragment.TAG);
            return;
        }
        // The state stored for the issue picks the path: CURRENT opens at once, OUTDATED waits for
        // the dialog's answer, and every other state waits for a download.
        switch (issueContentManager.getIssueState(article)) {
            case CURRENT:
                openArticle(article);
                break;
            case OUTDATED:
                // Kept so that onDialogResult knows which article the answer refers to. A later
                // tap replaces it.
                pendingArticle = article;
                ArticleUpdateAvailableDialogFragment.newInstance().show(getChildFragmentManager(), ArticleUpdateAvailableDialogFragment.TAG);
                break;
            default:
                pendingArticle = article;
                // A download that is already running is not started a second time. pendingArticle
                // is set either way, so that download's FINISHED state still opens the article
                // through onDownloadStateChanged.
                if (!issueContentManager.isDownloading(article)) {
                    issueContentManager.startDownload(article);
                }
                break;
        }
    }

    /**
     * The update dialog: "Update" downloads the new version (opened when done), "View old" opens
     * the version on the device.
     */
    @Override
    public void onDialogResult(DialogFragment dialog, @DialogResult int result) {
        // Read into a local first because the branches below clear the field before opening.
        final Issue article = pendingArticle;
        // Answers from other dialogs, such as the paid-issue one, are ignored, and so is an answer
        // that arrives when nothing is pending.
        if (dialog instanceof ArticleUpdateAvailableDialogFragment && article != null) {
            if (result == Activity.RESULT_OK) {
                // pendingArticle stays set, so onDownloadStateChanged opens the article once the
                // new version reaches FINISHED.
                issueContentManager.startDownload(article);
            } else {
                // Any other result opens the version already on the device. Clearing the field
                // first means a later download event cannot open the article a second time.
                pendingArticle = null;
                openArticle(article);
            }
        }
    }

    private void openArticle(Issue article) {
        // Adds the purchase state at the moment of the call, and under EXTRA_CONTENT_PRESENTER the
        // value ChannelContentPresenter, to the arguments built by KioskIssueLookup.
        final Bundle arguments = KioskIssueLookup.createIssueArguments(article, null, purchasesManager.isPurchased(article));
        arguments.putString("EXTRA_CONTENT_PRESENTER", "ChannelContentPresenter");
        kioskContext.openContent(article.getContentId(), null, null, arguments);
    }

    @Override
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState oldState, DownloadState newState, @Nullable Object data) {
        final Issue article = pendingArticle;
        // Only events for the pending article's content id matter. Events for other packages, and
        // any event while nothing is pending, are ignored.
        if (article != null && contentPackage.getId().equals(article.getContentId())) {
            // FINISHED opens the article. FAILED and CANCELED drop it without opening. Every other
            // state keeps waiting.
            if (newState == DownloadState.FINISHED) {
                pendingArticle = null;
                openArticle(article);
            } else if (newState == DownloadState.FAILED || newState == DownloadState.CANCELED) {
                pendingArticle = null;
            }
        }
    }

    /**
     * Left empty: progress, deletions and the kiosk loading phases change neither the list nor the
     * pending article.
     */
    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
    }

    @Override
    public void onContentVersionDeleted(String contentId, int version) {
    }

    @Override
    public void onContentDeleted(String contentId) {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(KioskManager.ErrorType errorType, Exception exception) {
    }

    @Override
    public void onKioskLoading() {
    }

    @Override
    public void onCategorySelectionNeeded() {
    }
}
