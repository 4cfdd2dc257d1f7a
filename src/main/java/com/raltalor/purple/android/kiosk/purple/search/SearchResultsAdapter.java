/*
 * Shows search items in one list layout with a title and an optional subtitle, picking the texts
 * by the item's runtime type. A page result shows its one-based page number over its issue's name.
 * An issue result shows its name over a count of pages found. Any other item shows the special
 * issues heading with no subtitle.
 */
package com.raltalor.purple.android.kiosk.purple.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.ResultConsumer;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult;
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult;
import com.raltalor.purple.android.kiosk.purple.model.network.SearchItem;

/**
 * Rows of the search results: the special issues' header, an issue with the number of its pages
 * found, and a page with the name of its issue.
 */
public class SearchResultsAdapter extends ArrayAdapter<SearchItem> {

    private final LayoutInflater inflater;

    public SearchResultsAdapter(final Context context, final AppMenuManager appMenuManager, final ResultConsumer consumer) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the base
        // adapter's.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Every item type uses this one layout, so any recycled view fits any position.
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_search_result, parent, false);
        final TextView titleView = ViewFinder.findView(view, R.id.txt_search_result_title);
        final TextView subtitleView = ViewFinder.findView(view, R.id.txt_search_result_subtitle);
        final SearchItem item = getItem(position);
        String subtitle = null;
        // Page results are tested before issue results; the else branch takes every other item
        // type.
        if (item instanceof IssuePageResult) {
            final IssuePageResult page = (IssuePageResult) item;
            // The page index starts at zero, so index 0 shows as page 1.
            titleView.setText(getContext().getString(R.string.kiosk_search_page, page.getPageIndex() + 1));
            subtitle = page.getSearchResult().getIssue().getName();
        } else if (item instanceof IssueSearchResult) {
            final IssueSearchResult issue = (IssueSearchResult) item;
            titleView.setText(issue.getIssue().getName());
            // Counts the issue's page results, e.g. three matching pages give 3 in the text.
            subtitle = getContext().getString(R.string.kiosk_search_pages_found, issue.getPageResults().size());
        } else {
            titleView.setText(R.string.kiosk_search_special_issues);
        }
        subtitleView.setText(subtitle);
        // Set on every call, because a header row can reuse a view that showed a subtitle; with no
        // subtitle the view is removed from the layout, not just left blank.
        subtitleView.setVisibility(subtitle != null ? View.VISIBLE : View.GONE);
        return view;
    }
}
