/*
 * A list row with a download button and a progress bar that setIssueState switches between running
 * and idle. It also relays the storytelling engine's callbacks. A click hands the bound issue to
 * the listener of the base holder, so setIssue must run before a click does anything. Engine
 * lifecycle events reach a PreviewDownloadStageListener: start on onStarted, end on a stop or a
 * failed load. Every action from the engine, whichever interface delivers it, goes unchanged to
 * the one callback.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.widget.Button;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.Callback;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingListener;
import com.raltalor.purple.storytellingengine.android.WidgetActionHandler;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;

import javax.annotation.Nullable;

/**
 * The row that offers to download the preview while it is not on the device: its button starts
 * the download, or cancels it while it runs. It listens to the adapter's engine; the engine's
 * actions go to the fragment through the callback.
 */
public class PreviewDownloadHolder extends IssuePreviewListBaseHolder<IssueBase> implements StorytellingListener, WidgetActionHandler {

    /**
     * Package-private, like the progress bar, so other classes of this package can reach them
     * directly.
     */
    final View previewContainer;

    final ContentLoadingProgressBar loadingIndicator;

    private final Button downloadButton;

    private final Callback callback;

    private final PreviewDownloadStageListener stageListener;

    @Nullable
    private IssueBase issue;

    @Nullable
    private StorytellingEngine engine;

    public PreviewDownloadHolder(final View itemView, final Callback callback) {
        super(itemView);
        this.callback = callback;
        previewContainer = ViewFinder.findView(itemView, R.id.container_preview_download);
        loadingIndicator = ViewFinder.findView(itemView, R.id.progress_preview_download);
        downloadButton = ViewFinder.findView(itemView, R.id.btn_preview_download);
        // The click does not look at the state: it passes the issue to the listener whichever
        // label the button shows, and does nothing before setIssue or while no listener is set.
        downloadButton.setOnClickListener(v -> {
            if (listener != null && issue != null) {
                listener.onIssueSelected(issue);
            }
        });
        // Shares this holder; the engine callbacks below drive its onStart and onEnd.
        stageListener = new PreviewDownloadStageListener(this);
    }

    public void setIssueState(final IssueState issueState) {
        // Queued, downloading and post-processing all count as running, so the progress shows and
        // the button reads cancel; every other state falls to the default branch and offers the
        // download.
        switch (issueState) {
            case DOWNLOAD_QUEUED:
            case DOWNLOADING:
            case POST_PROCESSING:
                loadingIndicator.show();
                downloadButton.setText(R.string.cancel);
                break;
            default:
                loadingIndicator.hide();
                downloadButton.setText(R.string.kiosk_preview_download);
        }
    }

    /**
     * The container is made visible on every call, even for a null issue; nothing in this class
     * hides it again.
     */
    public void setIssue(@Nullable final IssueBase issue) {
        this.issue = issue;
        previewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Only stored here; onDestroyed sets it back to null.
     */
    public void setEngine(@Nullable final StorytellingEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onLoadStarted(final String fileName, final StorytellingEngine engine) {
        loadingIndicator.show();
    }

    /**
     * A failed load ends the stage just as a stop does, so onEnd can arrive without an earlier
     * onStart.
     */
    @Override
    public void onLoadFailed(final String fileName, final Exception e) {
        stageListener.onEnd();
    }

    @Override
    public void onReady(final StorytellingEngine engine) {
        // The engine is started as soon as it reports ready, with no user step in between.
        engine.start();
    }

    @Override
    public void onStarted(final StorytellingEngine engine) {
        stageListener.onStart();
    }

    @Override
    public void onPaused(final StorytellingEngine engine) {
    }

    @Override
    public void onStopped(final StorytellingEngine engine) {
        stageListener.onEnd();
    }

    @Override
    public void onDestroyed(final StorytellingEngine engine) {
        // Clears the stored engine whichever engine reports the destruction.
        this.engine = null;
    }

    @Override
    public void onStageChanged(final STStage stage) {
    }

    @Override
    public void onSceneChanged(final STScene scene) {
    }

    /**
     * All three action entry points forward the action unchanged to the same callback.
     */
    @Override
    public void onAction(final StorytellingAction action) {
        callback.accept(action);
    }

    @Override
    public void handleAction(final StorytellingAction action) {
        callback.accept(action);
    }

    @Override
    public void onStorytellingAction(final StorytellingAction action) {
        callback.accept(action);
    }
}
