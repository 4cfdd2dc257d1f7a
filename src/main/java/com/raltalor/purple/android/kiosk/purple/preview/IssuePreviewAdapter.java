/*
 * Backs the issue preview list: row 0 is always an info placeholder. It is followed either by one
 * TOC page row per navigation node or, when only a download issue is set, by a single download
 * preview row. View types are the layout resource IDs themselves, so createPreviewHolder inflates
 * the type directly and createHolder picks the holder class from it. showIssue, clearIssue and the
 * download setters change the fields and notify the list. The adapter keeps at most one
 * storytelling engine, created with each new download holder and destroyed on replacement, on
 * clearDownloadIssue or on release.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.Callback;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.storytellingengine.android.EngineEnvironment;
import com.raltalor.purple.storytellingengine.android.StorytellingConfigBuilder;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.provider.DefaultContentProvider;

import java.io.File;

import javax.annotation.Nullable;

public class IssuePreviewAdapter extends RecyclerView.Adapter {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * Given to every holder; setListener changes its target instead of touching the holders.
     */
    private final PreviewListenerProxy listener;

    private final Callback callback;

    private IssueState issueState;

    @Nullable
    private Navigation navigation;

    @Nullable
    private ContentBundle bundle;

    @Nullable
    private File file;

    @Nullable
    private IssueBase previewIssue;

    @Nullable
    private IssueBase downloadIssue;

    /**
     * Belongs to the newest download holder; releaseEngine resets and destroys it.
     */
    @Nullable
    private StorytellingEngine storytellingEngine;

    public IssuePreviewAdapter(final Context context, final IssueState issueState,
                               final Callback callback) {
        this.context = context;
        this.callback = callback;
        this.issueState = issueState;
        this.inflater = LayoutInflater.from(context);
        this.listener = new PreviewListenerProxy();
    }

    public IssuePreviewListBaseHolder<?> createPreviewHolder(final ViewGroup parent,
                                                             final int viewType) {
        // The view type is a layout resource ID, so it also serves as the layout to inflate.
        return this.createHolder(viewType, this.inflater.inflate(viewType, parent, false));
    }

    public void bindPreviewHolder(final IssuePreviewListBaseHolder<?> holder,
                                  final int position) {
        // Holders take their data from adapter fields; only TOC pages also depend on the position.
        if (holder instanceof IssueInfoPlaceholderHolder) {
            holder.bind(null);
            holder.setListener(this.listener);
        } else if (holder instanceof PreviewDownloadHolder) {
            final PreviewDownloadHolder previewHolder = (PreviewDownloadHolder) holder;
            previewHolder.setIssueState(this.issueState);
            previewHolder.setIssue(this.downloadIssue);
            previewHolder.setListener(this.listener);
        } else if (holder instanceof TocPageHolder) {
            final TocPageHolder tocHolder = (TocPageHolder) holder;
            // Without navigation, a TOC holder keeps whatever it showed before.
            if (this.navigation != null) {
                tocHolder.setContentDirectory(this.file);
                // Row 0 is the placeholder, so TOC row n shows node n - 1; e.g. position 3 shows
                // node 2.
                tocHolder.setNode(this.navigation.getNodes().get(position - 1));
                tocHolder.setListener(this.listener);
            }
        } else {
            // A holder of any other class means createHolder and this method disagree on the
            // holder kinds.
            throw new RuntimeException("Unknown view holder class: " + holder);
        }
    }

    @Override
    public int getItemCount() {
        // One row is always counted for the placeholder, and navigation takes priority over the
        // download row; e.g. five nodes give 6 rows, while a download issue alone gives 2.
        int count = 1;
        if (this.navigation != null) {
            count += this.navigation.getNodes().size();
        } else if (this.downloadIssue != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        int itemViewType;

        if (position == 0) {
            itemViewType = R.layout.list_item_issue_preview_issue_info_placeholder;
        } else if (this.downloadIssue != null && this.navigation == null && position == 1) {
            itemViewType = R.layout.list_item_issue_preview_download_preview;
        } else if (this.navigation != null) {
            itemViewType = R.layout.list_item_issue_preview_toc_page;
        } else {
            itemViewType = super.getItemViewType(position);
        }

        return itemViewType;
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        // Each lifecycle override forwards to the matching public holder method, which calls the
        // base implementation first and then the holder's own hook.
        this.recyclePreviewHolder((IssuePreviewListBaseHolder) holder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindPreviewHolder((IssuePreviewListBaseHolder<?>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        return this.createPreviewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(final RecyclerView.ViewHolder holder) {
        this.attachPreviewHolder((IssuePreviewListBaseHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        this.detachPreviewHolder((IssuePreviewListBaseHolder) holder);
    }

    public void attachPreviewHolder(final IssuePreviewListBaseHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttached();
    }

    public void detachPreviewHolder(final IssuePreviewListBaseHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetached();
    }

    public void recyclePreviewHolder(final IssuePreviewListBaseHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycled();
    }

    public void showIssue(final IssueBase issue, final Navigation navigation,
                          final ContentBundle bundle, final File file) {
        this.previewIssue = issue;
        // A non-null navigation switches the rows from the download preview to the TOC pages when
        // the list refreshes.
        this.navigation = navigation;
        this.bundle = bundle;
        this.file = file;

        this.refreshItems();
    }

    public void clearIssue() {
        this.previewIssue = null;
        this.navigation = null;
        this.bundle = null;
        this.file = null;

        this.refreshItems();
    }

    @Nullable
    public Navigation getNavigation() {
        return this.navigation;
    }

    public void setListener(final PreviewListener listener) {
        this.listener.setListener(listener);
    }

    public void setDownloadIssue(final IssueBase issue) {
        this.downloadIssue = issue;
        this.refreshItems();
    }

    public void switchDownloadIssue(final IssueBase issue) {
        // Compared by reference; passing the same instance leaves the rows and the engine
        // untouched.
        if (this.downloadIssue != issue) {
            // Counted before the fields change, so the removal covers the old rows.
            final int count = this.getItemCount();
            this.previewIssue = null;
            this.navigation = null;
            this.bundle = null;
            this.file = null;
            this.downloadIssue = issue;
            if (count > 1) {
                // Replaces every row after the placeholder with the single download row; e.g. 6
                // old rows remove the 5 rows starting at position 1 and insert position 1, leaving
                // 2.
                notifyItemRangeRemoved(1, count - 1);
                notifyItemInserted(1);
            }
        }
    }

    public void clearDownloadIssue() {
        this.downloadIssue = null;
        // The download row goes away with the issue, so the engine that drove it is released as
        // well.
        this.refreshItems();
        this.releaseEngine();
    }

    @Nullable
    public ContentBundle getContentBundle() {
        return this.bundle;
    }

    @Nullable
    public IssueBase getPreviewIssue() {
        return this.previewIssue;
    }

    @Nullable
    public IssueBase getDownloadIssue() {
        return this.downloadIssue;
    }

    public void release() {
        this.releaseEngine();
    }

    public IssueState getIssueState() {
        return this.issueState;
    }

    private void refreshItems() {
        // The rows shown before the fields changed are not known here any more.
        notifyDataSetChanged();
    }

    private IssuePreviewListBaseHolder<?> createHolder(final int viewType, final View view) {
        IssuePreviewListBaseHolder<?> holder = null;

        if (viewType == R.layout.list_item_issue_preview_issue_info_placeholder) {
            holder = new IssueInfoPlaceholderHolder(view);
        } else if (viewType == R.layout.list_item_issue_preview_download_preview) {
            // Any previous engine is destroyed first, so the field never refers to more than one
            // live engine.
            this.releaseEngine();
            final PreviewDownloadHolder previewHolder = new PreviewDownloadHolder(view, this.callback);
            // The context must be an Activity or this cast throws ClassCastException; the new
            // holder serves as both the engine's listener and its action handler.
            this.storytellingEngine = EngineEnvironment.getInstance((Activity) this.context)
                    .createEngine(new StorytellingConfigBuilder()
                            .withContentProvider(new DefaultContentProvider())
                            .withComponentStore(new PreviewComponentStore(this.context, "purple_kiosk_cloud"))
                            .withDebugEnabled(false)
                            .withListener(previewHolder)
                            .withActionHandler(previewHolder)
                            .withCompanyName(this.context.getString(R.string.androidpdf_company_name))
                            .withCompanyEmail(this.context.getString(R.string.androidpdf_company_email))
                            .withSerial(this.context.getString(R.string.androidpdf_serial))
                            .build()
                    );
            previewHolder.setEngine(this.storytellingEngine);
            holder = previewHolder;
        } else if (viewType == R.layout.list_item_issue_preview_toc_page) {
            holder = new TocPageHolder(view);
        }

        // Null for any view type not matched above.
        return holder;
    }

    private void releaseEngine() {
        if (this.storytellingEngine != null) {
            // Reset runs before destroy, and clearing the field makes a second call do nothing.
            this.storytellingEngine.reset();
            this.storytellingEngine.destroy();
            this.storytellingEngine = null;
        }
    }

    public void setIssueState(final IssueState state) {
        // No notification is sent; the new state reaches download holders on their next bind.
        this.issueState = state;
    }

}
