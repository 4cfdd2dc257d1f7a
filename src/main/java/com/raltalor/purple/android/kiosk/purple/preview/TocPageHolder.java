/*
 * A table-of-contents row: setNode fills in the page number and title, loads the thumbnail and
 * binds the click to that node. The thumbnail path is resolved against the content directory, so
 * setContentDirectory has to run first. onRecycled undoes the loading and click binding, so a
 * reused row does not keep the old page.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.io.File;

/**
 * A page of the table of contents: its thumbnail from the content directory, page number and
 * title. A tap selects the page.
 */
public class TocPageHolder extends IssuePreviewListBaseHolder<NavigationNode> {

    private final ImageView thumbView;

    private final TextView pageNumberView;

    private final TextView titleView;

    /**
     * Needed before setNode; with null, new File(null, name) resolves the thumbnail name on its
     * own.
     */
    private File contentDirectory;

    public TocPageHolder(final View itemView) {
        super(itemView);
        thumbView = ViewFinder.findView(itemView, R.id.img_toc_page_thumb);
        pageNumberView = ViewFinder.findView(itemView, R.id.txt_toc_page_number);
        titleView = ViewFinder.findView(itemView, R.id.txt_toc_page_title);
    }

    public void setContentDirectory(final File contentDirectory) {
        this.contentDirectory = contentDirectory;
    }

    public void setNode(final NavigationNode node) {
        pageNumberView.setText(BundleUtils.getString(node.getPageNumber()));
        titleView.setText(BundleUtils.getString(node.getTitle()));
        // Cleared first so a reused row never keeps the previous page's image while the new one
        // loads, or when the node has no thumbnail.
        thumbView.setImageDrawable(null);
        if (node.getThumbnail() != null) {
            // The thumbnail is a path relative to the content directory, turned into a file URI
            // string for the image loader.
            ImageLoader.getInstance().displayImage(Uri.fromFile(new File(contentDirectory, node.getThumbnail())).toString(), thumbView);
        }
        itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, not when the row is bound.
            if (listener != null) {
                listener.onNodeSelected(node);
            }
        });
    }

    @Override
    public void onRecycled() {
        // Cancelling stops a pending load from landing in this row after reuse; removing the click
        // listener releases the old node.
        ImageLoader.getInstance().cancelDisplayTask(thumbView);
        itemView.setOnClickListener(null);
    }
}
