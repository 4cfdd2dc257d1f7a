/*
 * Feeds a RecyclerView grid of kiosk issues. Adapter positions are shifted by one: position 0 is a
 * synthetic header, and position p maps to items[p - 1], which holds ChannelList title rows and
 * Issue cells flattened from the channel lists. The span lookup makes the header and title rows
 * fill a whole row while each issue takes one column. While attached, the adapter listens to the
 * fragment's issueContentManager, rebinds only the cells whose content id an event names, and
 * passes state changes on to the callback.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;
import com.raltalor.purple.android.kiosk.IssueState;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The kiosk grid: a header the height of the promo (at least the toolbar's), then the issues of the
 * shown publications (with a title row per publication when there are several). Cells follow the
 * download state of their issue while the adapter is attached.
 */
public class KioskIssueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ContentManagerListener {

    /**
     * View type codes returned by getItemViewType; the span lookup, onCreateViewHolder and
     * onBindViewHolder all switch on them.
     */
    private static final int TYPE_HEADER = 0;

    private static final int TYPE_CHANNEL = 1;

    private static final int TYPE_ISSUE = 2;

    /**
     * Supplies issueContentManager, kioskPurchasesManager and strings, and is asked to reposition
     * refresh and promo once the header has been laid out.
     */
    private final KioskFragment fragment;

    private final IssueAdapterCallback callback;

    /**
     * ChannelList title rows and Issue cells, without the header.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * Number of grid columns that the header and title rows span, so it should match the
     * GridLayoutManager's span count; it starts at 1.
     */
    private int columnCount = 1;

    /**
     * Header height in pixels from setHeaderHeight; it stays 0 until set, and the toolbar size
     * then wins in onBindViewHolder.
     */
    private int headerHeight;

    /**
     * Non-null only between attach and detach; setChannels uses it to scroll back to the top.
     */
    @Nullable
    private RecyclerView recyclerView;

    public KioskIssueAdapter(KioskFragment fragment, IssueAdapterCallback callback, List<ChannelList> channels) {
        this.fragment = fragment;
        this.callback = callback;
        // Items are built before the adapter is attached, so nothing needs to be notified here.
        addItems(channels);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Meant for GridLayoutManager.setSpanSizeLookup. It reads columnCount on each call, so a later
     * setColumnCount takes effect at the next layout.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Example: with 3 columns the header and title rows take span 3 and each issue
                // takes span 1, so issues fill three to a row.
                return getItemViewType(position) == TYPE_ISSUE ? 1 : columnCount;
            }
        };
    }

    public void setChannels(List<ChannelList> channels, boolean keepScrollPosition) {
        items.clear();
        addItems(channels);
        // Notifies the whole set, because the flattened list may change shape entirely.
        notifyDataSetChanged();
        // The scroll reset happens only while attached; with keepScrollPosition true the grid
        // stays where it was.
        if (!keepScrollPosition && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void addItems(List<ChannelList> channels) {
        for (ChannelList channel : channels) {
            // Title rows appear only when there are several lists and this one has issues. One
            // list of 4 issues gives 4 Issues. Two lists with 2 and 0 issues give the first title,
            // its 2 issues, and nothing for the second.
            if (channels.size() > 1 && !channel.getIssues().isEmpty()) {
                items.add(channel);
            }
            items.addAll(channel.getIssues());
        }
    }

    public boolean isEmpty() {
        // Counts only real rows, so it is true while getItemCount still returns 1 for the header.
        return items.isEmpty();
    }

    /**
     * The header keeps the room the promo container covers at the top of the grid.
     */
    public void setHeaderHeight(int headerHeight, View promoContainer) {
        this.headerHeight = headerHeight;
        // The header is always position 0, so only it is rebound to pick up the new height.
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty channel set still yields one item.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // Anything in items that is not an Issue is treated as a title row.
        return items.get(position - 1) instanceof Issue ? TYPE_ISSUE : TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_HEADER:
                final View header = new View(parent.getContext());
                // laid out at its new height, the header has the promo follow it (once the grid's layout is done)
                header.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> v.post(() -> {
                    // The posted runnable runs after the layout pass, by which time the header may
                    // have been recycled and detached; the check skips the fragment call in that
                    // case.
                    if (v.isAttachedToWindow()) {
                        fragment.updateRefreshAndPromo(true);
                    }
                }));
                // A plain holder around a bare View, whose height is set when it is bound.
                return new RecyclerView.ViewHolder(header) { };
            case TYPE_CHANNEL:
                // The publication layout's root must be a TextView, because binding casts itemView
                // to one.
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_kiosk_publication, parent, false)) { };
            default:
                return new IssueViewHolder(inflater.inflate(R.layout.list_item_kiosk_issue, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                // at least as tall as the transparent toolbar over the grid, so the first row starts below it
                final TypedArray toolbarSize = holder.itemView.getContext().obtainStyledAttributes(new int[] {R.attr.actionBarSize});
                // Example: a headerHeight of 0 with a 56px toolbar gives a 56px header, while 300
                // gives 300.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(headerHeight, toolbarSize.getDimensionPixelSize(0, 0))));
                // The TypedArray must be recycled once the size has been read from it.
                toolbarSize.recycle();
                break;
            case TYPE_CHANNEL:
                ((TextView) holder.itemView).setText(((ChannelList) items.get(position - 1)).getTitle());
                break;
            default:
                ((IssueViewHolder) holder).bind((Issue) items.get(position - 1));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // The adapter registers with the content manager only while attached, so events reach it
        // only during that time.
        fragment.issueContentManager.addListener(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Undoes the registration made in onAttachedToRecyclerView before the RecyclerView
        // reference is dropped.
        fragment.issueContentManager.removeListener(this);
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onDownloadStateChanged(ContentPackage contentPackage, DownloadState oldState, DownloadState newState, @Nullable Object data) {
        // Matching cells are rebound first, and then the callback receives the content id and the
        // new state.
        notifyContentChanged(contentPackage.getId());
        callback.onDownloadStateChanged(contentPackage.getId(), newState);
    }

    @Override
    public void onDownloadProgress(ContentPackage contentPackage, int progress, long currentSize, long finalSize) {
        // Progress only rebinds the matching cells, so the bar and the percentage text update; the
        // callback is not told.
        notifyContentChanged(contentPackage.getId());
    }

    @Override
    public void onContentVersionDeleted(String contentId, int version) {
        notifyContentChanged(contentId);
    }

    @Override
    public void onContentDeleted(String contentId) {
        notifyContentChanged(contentId);
    }

    private void notifyContentChanged(String contentId) {
        for (int i = 0; i < items.size(); i++) {
            final Object item = items.get(i);
            // Every item with a matching content id is notified, not just the first; item i sits
            // at adapter position i + 1. TextUtils.equals lets a null id match only a null content
            // id.
            if (item instanceof Issue && TextUtils.equals(contentId, ((Issue) item).getContentId())) {
                notifyItemChanged(i + 1);
            }
        }
    }

    /**
     * Cover, title, state and progress of one issue. The button does what a tap on the cell does;
     * the delete button shows once content is on the device.
     */
    final class IssueViewHolder extends RecyclerView.ViewHolder {

        /**
         * Cover container; it is tagged and given the issue's transition name so a shared-element
         * transition can find it.
         */
        private final View thumb;

        private final TextView title;

        private final TextView state;

        private final ProgressBar progress;

        private final Button action;

        private final Button delete;

        IssueViewHolder(View itemView) {
            super(itemView);
            thumb = ViewFinder.findView(itemView, R.id.container_issue_cover);
            title = ViewFinder.findView(itemView, R.id.txt_issue_name);
            state = ViewFinder.findView(itemView, R.id.txt_issue_state);
            progress = ViewFinder.findView(itemView, R.id.progress_issue_download);
            action = ViewFinder.findView(itemView, R.id.btn_issue_action);
            delete = ViewFinder.findView(itemView, R.id.btn_issue_delete);
        }

        void bind(final Issue issue) {
            // Uses the same string format as KioskIssueInfoView's cover, so both carry the same
            // name for a given issue id.
            final String transitionName = fragment.getString(R.string.transition_name_issue_thumb_with_id, issue.getId());
            thumb.setTag(transitionName);
            ViewCompat.setTransitionName(thumb, transitionName);
            // Falls back to the name when the title is null or empty.
            title.setText(TextUtils.isEmpty(issue.getTitle()) ? issue.getName() : issue.getTitle());

            final IssueState issueState = fragment.issueContentManager.getIssueState(issue);
            // An issue is locked when it is paid and not yet purchased, so a free issue is never
            // locked.
            final boolean locked = issue.isPaid() && !fragment.kioskPurchasesManager.isPurchased(issue);
            // Queued, downloading and post-processing all count as busy, which shows the progress
            // bar and hides delete.
            final boolean busy = issueState == IssueState.DOWNLOAD_QUEUED || issueState == IssueState.DOWNLOADING
                    || issueState == IssueState.POST_PROCESSING;
            // The progress value may be null, in which case both the bar and the downloading text
            // show 0.
            final Integer percent = fragment.issueContentManager.getIssueProgress(issue);
            progress.setVisibility(busy ? View.VISIBLE : View.GONE);
            progress.setProgress(percent != null ? percent : 0);

            switch (issueState) {
                case DOWNLOADING:
                    state.setText(fragment.getString(R.string.kiosk_issue_state_downloading, percent != null ? percent : 0));
                    break;
                case DOWNLOAD_QUEUED:
                case POST_PROCESSING:
                    state.setText(R.string.kiosk_issue_state_waiting);
                    break;
                case DOWNLOAD_FAILED:
                    state.setText(R.string.kiosk_issue_state_failed);
                    break;
                case OUTDATED:
                    state.setText(R.string.dialog_new_version_available_title);
                    break;
                case CURRENT:
                    state.setText(R.string.kiosk_issue_state_downloaded);
                    break;
                // For the remaining states, the text tells a locked issue apart from a free one.
                default:
                    state.setText(locked ? R.string.dialog_cannot_open_paid_issue_title : R.string.kiosk_issue_state_free);
                    break;
            }

            // The checks run in priority order. Locked comes first, so a paid, unpurchased issue
            // offers purchase even while busy or current. Then busy offers cancel, and after that
            // come read, update and download.
            if (locked) {
                action.setText(R.string.dialog_cannot_open_paid_issue_purchase);
            } else if (busy) {
                action.setText(R.string.cancel);
            } else if (issueState == IssueState.CURRENT) {
                action.setText(R.string.kiosk_issue_read);
            } else if (issueState == IssueState.OUTDATED) {
                action.setText(R.string.issue_update);
            } else {
                action.setText(R.string.download);
            }
            // The delete button shows only for downloaded content, and never while a download is
            // busy.
            delete.setVisibility(!busy && fragment.issueContentManager.isDownloaded(issue) ? View.VISIBLE : View.GONE);

            // Listeners are set again on every bind, because a holder is reused for other issues
            // and each lambda captures the issue bound now.
            itemView.setOnClickListener(v -> callback.onIssueClicked(issue));
            action.setOnClickListener(v -> callback.onIssueClicked(issue));
            delete.setOnClickListener(v -> callback.onDeleteClicked(issue));
        }
    }
}
