/*
 * Feeds the nodes of a Navigation into a RecyclerView of table-of-contents rows. Each row's view
 * type is itself a layout resource, chosen from the configured style, the thumbnail flag and
 * whether the row is the selected one, and onCreateViewHolder inflates it directly. Binding fills
 * a view holder from its node and attaches a click listener that carries the row's position to the
 * selection listener given at construction; recycling detaches that listener again. setNavigation
 * replaces the data and the selection together and redraws every row.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.android.kiosk.purple.model.TocStyle;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TocAdapter extends RecyclerView.Adapter<TocViewHolder> {

    private static final Logger LOG = LoggerFactory.getLogger(TocAdapter.class);

    private final ContentProvider contentProvider;

    private final TocConfiguration configuration;

    /**
     * Read by each row's click listener; it is package-private so TocItemClickListener can reach
     * it.
     */
    final TocItemSelectionListener itemClickListener;

    private final LayoutInflater inflater;

    @Nullable
    private Navigation navigation;

    /**
     * Position drawn with an active layout; a value that matches no row, such as -1, leaves every
     * row in its normal layout.
     */
    private int selectedPosition;

    TocAdapter(ContentProvider contentProvider, Context context,
            TocConfiguration configuration, TocItemSelectionListener itemClickListener) {
        this.contentProvider = contentProvider;
        this.configuration = configuration;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public TocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View itemView = inflater.inflate(viewType, parent, false);
        return new TocViewHolder(itemView, contentProvider, configuration);
    }

    @Override
    public void onBindViewHolder(TocViewHolder holder, int position) {
        NavigationNode node = getNode(position);
        holder.bind(node);
        // A new listener is made on each bind because it stores the position; onViewRecycled
        // clears it again.
        holder.itemView.setOnClickListener(TocItemClickListener.create(this, position));
    }

    @Override
    public void onViewRecycled(TocViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(null);
        super.onViewRecycled(viewHolder);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A missing navigation or node list counts as an empty list, not as an error.
        if (navigation == null || navigation.getNodes() == null) {
            return 0;
        }
        return this.navigation.getNodes().size();
    }

    @Override
    public int getItemViewType(int position) {
        TocStyle style = configuration.getStyle();
        boolean activeItem = selectedPosition == position;
        // The large layouts are used only when thumbnails are shown; a large style without
        // thumbnails falls back to the small layouts.
        if (style == TocStyle.LARGE && configuration.isShowThumbnails()) {
            return activeItem ? R.layout.list_item_toc_large_active : R.layout.list_item_toc_large_normal;
        } else {
            return activeItem ? R.layout.list_item_toc_small_active : R.layout.list_item_toc_small_normal;
        }
    }

    public NavigationNode getNode(int position) {
        // Returns null while no navigation is set; positions outside the node list are not checked
        // here.
        return navigation != null ? navigation.getNodes().get(position) : null;
    }

    void setNavigation(@Nullable Navigation navigation, int selectedPosition) {
        this.navigation = navigation;
        this.selectedPosition = selectedPosition;
        // Every row is rebound and its view type is read again, so the active row switches layout
        // along with the new selection.
        notifyDataSetChanged();
    }
}
