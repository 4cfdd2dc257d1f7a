/*
 * Turns the kiosk's issue list into the issues to page through and hands them to the view.
 * attachView starts a load at once, and detachView clears every subscription, so no callback
 * reaches the view after detaching. When CHANNEL mode finds no issue list yet, an emitter
 * registers a kiosk listener and triggers a reload. StopListeningCancellable removes that listener
 * when the emission is cancelled. The package-private methods are there for the callback classes
 * of this package.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.mvp.BasePresenter;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskManagerListenerAdapter;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Finds the issues the reader pages through in the kiosk: the opened issue, or in CHANNEL mode all
 * articles of its channel. Content the kiosk does not know gives an empty list.
 */
@SuppressWarnings("unchecked")
public class MultiIssueContentPresenterPresenter extends BasePresenter<MultiIssuePresenterView> {

    /**
     * clear() unsubscribes every load but keeps the container usable, so a later attachView can
     * add new loads.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private final KioskManager kioskManager;

    private final PresenterMode mode;

    private final String contentId;

    /**
     * Package-private, like the helpers below, so the callback classes in this package can reach
     * the presenter's state.
     */
    List<IssueBase> issues;

    public MultiIssueContentPresenterPresenter(KioskManager kioskManager, PresenterMode mode, String contentId) {
        this.kioskManager = kioskManager;
        this.mode = mode;
        this.contentId = contentId;
    }

    @Override
    public void attachView(MultiIssuePresenterView view) {
        super.attachView(view);
        loadIssues();
    }

    @Override
    public void detachView() {
        subscriptions.clear();
        super.detachView();
    }

    public void loadIssues() {
        // Captured once so that all callbacks of this load go to the view that was attached when
        // it started.
        final MultiIssuePresenterView view = this.view;
        view.onLoadStarted();
        // defer builds the source again on each subscription, so the kiosk is read when the load
        // runs, not when the chain is assembled. observeOn moves the item, error and completion
        // callbacks onto the main thread, where the view may be touched.
        subscriptions.add(Observable.defer(IssueListSupplier.create(this))
                .map(IssueListMapper.create(this))
                .doOnNext(IssuesAssigner.create(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ItemsCallback.create(view), ErrorCallback.create(view), view::onLoadFinished));
    }

    /**
     * The current issue list of the kiosk; in CHANNEL mode, when there is none yet, the one the
     * kiosk loads next.
     */
    Observable<IssueList> loadIssueList() {
        IssueList current = kioskManager.getCurrentIssue();
        // KIOSK mode never waits: with no list it emits null at once. CHANNEL mode waits only when
        // the kiosk has no list yet.
        if (current != null || mode == PresenterMode.KIOSK) {
            return Observable.just(current);
        }
        // LATEST keeps only the newest list if the kiosk reports several before the downstream
        // consumes them.
        return Observable.create(EmitterCallback.create(this), Emitter.BackpressureMode.LATEST);
    }

    void listenForIssueList(Emitter<IssueList> emitter) {
        EmitterKioskCallback callback = new EmitterKioskCallback(this, emitter);
        // The cancellation is set before the listener is registered, so an unsubscribe at any
        // later point removes it.
        emitter.setCancellation(StopListeningCancellable.create(this, callback));
        kioskManager.addListener(callback);
        // reload comes after addListener so the listener cannot miss the result of this reload.
        kioskManager.reload();
    }

    void stopListening(KioskManagerListenerAdapter listener) {
        kioskManager.removeListener(listener);
    }

    List<IssueBase> findIssues(@Nullable IssueList issueList) {
        // The content id is turned into an issue key first, the same conversion the fragment uses
        // to pick its starting page.
        IssueBase issue = KioskIssueLookup.findIssue(issueList, ComposerConnectKeys.toIssueKey(contentId));
        // In CHANNEL mode a found Issue expands to every issue of its publication. Another
        // IssueBase type, or KIOSK mode, keeps just the found issue.
        if (mode == PresenterMode.CHANNEL && issue instanceof Issue) {
            return toIssueBases(getIssues(Collections.singletonList(((Issue) issue).getPublication())));
        }
        // The single-issue and empty lists are immutable; the channel path returns a fresh
        // ArrayList.
        return issue != null ? Collections.singletonList(issue) : Collections.<IssueBase>emptyList();
    }

    /**
     * Flattens the channels in their order; an empty channel list gives an empty result.
     */
    static List<Issue> getIssues(List<ChannelList> channels) {
        List<Issue> result = new ArrayList<>();
        for (ChannelList channel : channels) {
            result.addAll(channel.getIssues());
        }
        return result;
    }

    static List<IssueBase> toIssueBases(List<? extends IssueBase> items) {
        // Copying into a new list widens the element type, for example from Issue to IssueBase.
        return new ArrayList<>(items);
    }
}
