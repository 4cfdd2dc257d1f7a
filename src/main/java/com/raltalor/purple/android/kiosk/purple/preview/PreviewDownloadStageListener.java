/*
 * Stage listener for a download preview holder that reveals the preview container and hides its
 * loading indicator when the stage starts and again when it ends, so either callback alone is
 * enough.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.view.View;

import com.raltalor.purple.storytellingengine.android.widget.stage.StageListenerAdapter;

class PreviewDownloadStageListener extends StageListenerAdapter {

    final PreviewDownloadHolder holder;

    PreviewDownloadStageListener(final PreviewDownloadHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onStart() {
        this.holder.previewContainer.setVisibility(View.VISIBLE);
        this.holder.loadingIndicator.hide();
    }

    @Override
    public void onEnd() {
        this.holder.previewContainer.setVisibility(View.VISIBLE);
        this.holder.loadingIndicator.hide();
    }

}
