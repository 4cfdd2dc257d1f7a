/*
 * Receives events from an Otto bus and forwards each kind to the IssuePagerPresenter it was built
 * with. Otto chooses the handler by the parameter type of each @Subscribe method, and none of them
 * runs until this object is registered on a bus. The presenter reference is fixed at construction,
 * and every handler except the two empty ones makes exactly one presenter call.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.presenter.storytelling.event.ContentReadyEvent;
import com.raltalor.purple.android.presenter.storytelling.event.LoadFailedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.ProceedClickedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.SceneStartedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.StageStartedEvent;
import com.raltalor.purple.storytellingengine.android.widget.action.STJumpToPageAction;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.squareup.otto.Subscribe;

final class StorytellingEventSubscriber {

    private final IssuePagerPresenter mPresenter;

    StorytellingEventSubscriber(IssuePagerPresenter presenter) {
        mPresenter = presenter;
    }

    @Subscribe
    public void onJumpToPage(STJumpToPageAction event) {
        mPresenter.jumpToPage(event.getPage());
    }

    /**
     * Scene and stage start events are received, but their handlers do nothing.
     */
    @Subscribe
    public void onSceneStarted(SceneStartedEvent event) {
    }

    @Subscribe
    public void onStageStarted(StageStartedEvent event) {
    }

    @Subscribe
    public void onStorytellingAction(StorytellingAction event) {
        mPresenter.handleStorytellingAction(event);
    }

    /**
     * Content becoming ready only refreshes the bookmark menu item.
     */
    @Subscribe
    public void onContentReady(ContentReadyEvent event) {
        mPresenter.updateBookmarkMenuItem();
    }

    @Subscribe
    public void onContentOpenFailedEvent(LoadFailedEvent event) {
        mPresenter.trackOpenFailed();
    }

    /**
     * A ProceedClickedEvent leads to opening the issue preview.
     */
    @Subscribe
    public void onPurchaseScreenEvent(ProceedClickedEvent event) {
        mPresenter.openIssuePreview();
    }

}
