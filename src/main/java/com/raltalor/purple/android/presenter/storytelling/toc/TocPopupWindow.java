/*
 * Shows a popup that lists the bundle's navigation nodes, where a tap jumps to that node's
 * content. The constructor builds the list, marks the node on the current page as selected and
 * scrolls to it, then sizes the window; updatePosition later moves and resizes it with the same
 * sizing rule. A row click comes back through onItemClick, which posts a jump action on the event
 * bus and closes the popup, and the close button closes it too.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.commons.bundle.Navigation;
import com.raltalor.purple.android.commons.bundle.NavigationNode;
import com.raltalor.purple.android.commons.util.ContextUtils;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.storytellingengine.android.widget.action.STJumpToPageAction;

import de.psdev.asyncotto.EventBus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TocPopupWindow extends PopupWindow implements View.OnClickListener, TocItemSelectionListener {

    private static final Logger LOG = LoggerFactory.getLogger(TocPopupWindow.class);

    private final RecyclerView tocList;

    private final Context context;

    private final LinearLayoutManager layoutManager;

    private final ContentBundle contentBundle;

    private final TocAdapter adapter;

    private final EventBus eventBus;

    private final ImageButton closeButton;

    private final TocConfiguration configuration;

    /**
     * Height limit taken from the latest size passed in; it is used only in landscape.
     */
    private int maxHeight;

    public TocPopupWindow(Context context,
                          ContentBundle contentBundle,
                          ContentProvider contentProvider,
                          EventBus eventBus,
                          final TocConfiguration configuration,
                          final Content content,
                          TocSize popupSize) {
        super(context);
        this.context = context;
        this.contentBundle = contentBundle;
        this.eventBus = eventBus;
        this.configuration = configuration;
        setAnimationStyle(android.R.style.Animation_Dialog);
        // Touches outside the popup dismiss it, and focus lets it receive key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
        //noinspection NewApi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(ContextUtils.dpToPx(context, 24.0F));
        }
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Wrap-content stays in place when the navigation is missing or empty, because the sizing
        // below is skipped then.
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.popup_presenter_storytelling_toc, null);
        setContentView(layout);
        this.tocList = ViewFinder.findView(layout, R.id.list_toc);
        this.layoutManager = new LinearLayoutManager(context);
        tocList.setLayoutManager(layoutManager);
        tocList.addItemDecoration(new TocDividerDecoration(context));
        this.closeButton = ViewFinder.findView(layout, R.id.btn_close_popup);
        this.closeButton.setImageDrawable(DrawableTinter.tint(context, closeButton.getDrawable(), R.color.btn_popup_close));
        this.closeButton.setOnClickListener(this);
        // The popup itself is the selection listener, so row clicks arrive in onItemClick.
        this.adapter = new TocAdapter(contentProvider, context, this.configuration, this);
        final Navigation navigation = BundleUtils.getNavigation(contentBundle);
        // With no navigation or no nodes, the list gets no adapter and no scroll is made.
        if (navigation != null && !navigation.getNodes().isEmpty()) {
            // -1 is kept when there is no current content.
            int currentPageId = -1;
            if (content != null) {
                currentPageId = content.getIndex();
            }
            int selectedPosition = -1;
            int scrollPosition = 0;
            List<NavigationNode> children = navigation.getNodes();
            int childrenCount = children.size();
            // Nodes are taken to be in ascending page order: the loop stops at the first node past
            // the current page, selects the last node on that page and scrolls to the last node at
            // or before it. With node pages 0, 2, 5 and current page 2, selection and scroll are
            // both 1; with current page 3 nothing is selected and scroll is 1; if the first node
            // is already past the page, scroll stays 0.
            for (int index = 0; index < childrenCount; index++) {
                NavigationNode navigationNode = children.get(index);
                int nodePageId = navigationNode.getPageIndex();
                if (nodePageId > currentPageId) {
                    break;
                }
                selectedPosition = (nodePageId == currentPageId) ? index : selectedPosition;
                scrollPosition = index;
            }
            adapter.setNavigation(navigation, selectedPosition);
            tocList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            int width = popupSize.getWidth();
            int height;
            // In landscape the content is measured against the screen with AT_MOST specs and the
            // smaller of that measure and the given height is used, so a 600 px limit and 450 px
            // of content give 450; in portrait the given height is used as it is.
            if (ContextUtils.isLandscape(context)) {
                maxHeight = popupSize.getHeight();
                Resources resources = context.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                int screenHeight = displayMetrics.heightPixels;
                int screenWidth = displayMetrics.widthPixels;
                layout.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
                height = Math.min(maxHeight, layout.getMeasuredHeight());
            } else {
                height = popupSize.getHeight();
            }
            setHeight(height);
            setWidth(width);
            // Offset 0 puts the scroll row at the list's top edge.
            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    @Override
    public void dismiss() {
        // The close button's listener is cleared after dismissing, so the button no longer refers
        // to this window.
        super.dismiss();
        this.closeButton.setOnClickListener(null);
    }

    @Override
    public void onItemClick(int position) {
        // The node's content id is looked up in the bundle index; a node without an id, a missing
        // bundle or an unknown id leaves the popup open and posts nothing.
        NavigationNode node = this.adapter.getNode(position);
        String contentId = node.getContentId();
        if (contentId != null && this.contentBundle != null) {
            Content content = this.contentBundle.getIndex().getContentById(contentId);
            if (content != null) {
                // The jump carries the resolved content's id, and the popup closes only after it
                // is posted.
                eventBus.post(new STJumpToPageAction(content.getId()));
                dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener; other ids are ignored.
        if (v.getId() == R.id.btn_close_popup) {
            dismiss();
        }
    }

    /**
     * Moves the popup to the given position and applies the same orientation-based sizing as the
     * constructor, measuring the current content view so the height follows the list as it is now.
     */
    public void updatePosition(TocPosition popupPosition, TocSize popupSize) {
        int x = popupPosition.getX();
        int y = popupPosition.getY();
        int width;
        int height;
        if (ContextUtils.isLandscape(context)) {
            // measure the content against the display size and cap it at the available height
            maxHeight = popupSize.getHeight();
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            View contentView = getContentView();
            contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.AT_MOST));
            // -1 tells PopupWindow.update to keep the current width, so in landscape only the
            // height changes.
            width = -1;
            height = Math.min(maxHeight, contentView.getMeasuredHeight());
        } else {
            width = popupSize.getWidth();
            height = popupSize.getHeight();
        }
        update(x, y, width, height);
    }
}
