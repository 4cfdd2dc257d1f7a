/*
 * Binds one navigation node to a table-of-contents row, showing or hiding the page number,
 * section, title, page-info block and thumbnail according to the configuration and to which values
 * the node has. The thumbnail loads asynchronously with RxJava: ThumbnailLoadCallable resolves the
 * file on the I/O scheduler, FileToUriMapper makes a file URI, and ThumbnailLoadAction or
 * ThumbnailErrorAction update the image on the main thread. The thumbnail view, content provider
 * and logger are package-private so those helpers can reach them.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TocViewHolder extends RecyclerView.ViewHolder {

    static final Logger LOG = LoggerFactory.getLogger(TocViewHolder.class);

    final ImageView thumbnail;

    private final TextView sectionView;

    private final TextView titleView;

    private final TextView pageNumberView;

    private final View thumbnailContainer;

    final ContentProvider contentProvider;

    private final View pageInfoContainer;

    private final TocConfiguration configuration;

    /**
     * Load started by the last bind; it is kept so the next bind can cancel it before starting its
     * own.
     */
    private Subscription thumbnailLoad;

    TocViewHolder(View itemView, ContentProvider contentProvider, TocConfiguration configuration) {
        super(itemView);
        this.contentProvider = contentProvider;
        this.configuration = configuration;
        this.thumbnail = ViewFinder.findView(itemView, R.id.img_page_thumb);
        this.sectionView = ViewFinder.findView(itemView, R.id.txt_page_section);
        this.titleView = ViewFinder.findView(itemView, R.id.txt_page_title);
        this.pageNumberView = ViewFinder.findView(itemView, R.id.txt_page_number);
        this.thumbnailContainer = ViewFinder.findView(itemView, R.id.container_thumbnail);
        this.pageInfoContainer = ViewFinder.findView(itemView, R.id.container_page_info);
    }

    public void bind(NavigationNode node) {
        boolean showPageNumber = configuration.isShowPageNumber();
        if (showPageNumber) {
            String pageNumber = node.getPageNumber();
            // A null or empty page number becomes an empty string, so the view stays visible but
            // blank.
            if (TextUtils.isEmpty(pageNumber)) {
                pageNumber = "";
            }
            this.pageNumberView.setText(pageNumber);
            this.pageNumberView.setVisibility(View.VISIBLE);
        } else {
            this.pageNumberView.setVisibility(View.GONE);
        }

        boolean showTitles = configuration.isShowTitles();
        if (showTitles) {
            // Section and title are each hidden on their own when empty, so a node with only a
            // title shows just that line.
            setTextOrHide(sectionView, BundleUtils.getString(node.getSection()));
            setTextOrHide(titleView, BundleUtils.getString(node.getTitle()));
        } else {
            this.sectionView.setVisibility(View.GONE);
            this.titleView.setVisibility(View.GONE);
        }
        boolean showThumbnails = configuration.isShowThumbnails();
        // Matches the layout choice in TocAdapter.getItemViewType, so this branch runs only for
        // rows inflated from the large layouts.
        boolean useLargeLayout = configuration.getStyle() == TocStyle.LARGE && showThumbnails;
        if (useLargeLayout) {
            boolean hidePageNumber = !showPageNumber || TextUtils.isEmpty(node.getPageNumber());
            boolean hideTitles = !showTitles;
            boolean hideSection = hideTitles || TextUtils.isEmpty(BundleUtils.getString(node.getSection()));
            boolean hideTitle = hideTitles || TextUtils.isEmpty(BundleUtils.getString(node.getTitle()));
            // The page-info block is hidden only when page number, section and title would all be
            // hidden; with page numbers off and a node that has no section or title, the block is
            // hidden even when titles are on.
            if (hidePageNumber && hideSection && hideTitle) {
                this.pageInfoContainer.setVisibility(View.GONE);
            } else {
                this.pageInfoContainer.setVisibility(View.VISIBLE);
            }
        }
        String thumbnailPath = node.getThumbnail();
        if (showThumbnails && !TextUtils.isEmpty(thumbnailPath)) {
            this.thumbnailContainer.setVisibility(View.VISIBLE);
            loadThumbnail(thumbnailPath);
        } else {
            // With no thumbnail to load, small-layout rows keep the container visible when
            // thumbnails are on; large rows and rows with thumbnails off hide it.
            this.thumbnailContainer.setVisibility(!useLargeLayout && showThumbnails ? View.VISIBLE : View.GONE);
        }
    }

    private void loadThumbnail(String thumbPath) {
        // The path is resolved to a file off the main thread, turned into a file URI and displayed
        // on the main thread; a failure clears the image instead. A load left from an earlier bind
        // of this holder is cancelled first, so it cannot show its image on this row.
        if (thumbnailLoad != null) {
            thumbnailLoad.unsubscribe();
        }
        thumbnailLoad = Observable.fromCallable(ThumbnailLoadCallable.create(this, thumbPath)).map(FileToUriMapper.getInstance()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ThumbnailLoadAction.create(this), ThumbnailErrorAction.create(this));
    }

    private void setTextOrHide(TextView textView, String value) {
        // Null or empty values hide the view instead of leaving a blank line.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
