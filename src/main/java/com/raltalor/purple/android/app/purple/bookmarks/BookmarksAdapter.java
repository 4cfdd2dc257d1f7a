/*
 * Binds a sorted list of bookmarks to rows and section headers for a StickyListHeaders list.
 * setBookmarks replaces the list and refreshes the view. getView fills a row and routes its delete
 * button to the listener, and getHeaderId groups consecutive rows with the same section under one
 * header.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of the bookmark list: thumbnail, page title and a delete button, under a sticky header per
 * section. The bookmarks must come sorted by section (BookmarkComparator).
 */
class BookmarksAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final LayoutInflater inflater;

    /**
     * Starts empty, so the list shows no rows before setBookmarks is called.
     */
    private List<Bookmark> bookmarks = new ArrayList<>();

    /**
     * Must be set before a delete button is clicked; the click calls it without a null check.
     */
    private Action1<Bookmark> onDeleteClickListener;

    BookmarksAdapter(Context context, AppMenuManager appMenuManager) {
        this.inflater = LayoutInflater.from(context);
    }

    void setOnDeleteClickListener(Action1<Bookmark> onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    void setBookmarks(List<Bookmark> bookmarks) {
        // Keeps the caller's list itself, so later changes to that list appear only at the next
        // refresh.
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    Bookmark getBookmark(int position) {
        return bookmarks.get(position);
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBookmark(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so every view below is set again on each
        // call.
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_bookmark, parent, false);
        final Bookmark bookmark = getBookmark(position);
        final TextView titleView = ViewFinder.findView(view, R.id.txt_bookmark_title);
        // The content title wins; an empty or null one falls back to the bookmark title.
        titleView.setText(TextUtils.isEmpty(bookmark.getContentTitle()) ? bookmark.getTitle() : bookmark.getContentTitle());
        final ImageView thumbnailView = ViewFinder.findView(view, R.id.img_bookmark_thumbnail);
        final String thumbnailPath = bookmark.getThumbnailPath();
        // Setting null for a missing path clears the image a recycled row may still show; the file
        // is decoded again on each bind.
        thumbnailView.setImageBitmap(TextUtils.isEmpty(thumbnailPath) ? null : BitmapFactory.decodeFile(thumbnailPath));
        // The listener is replaced on every bind, so a recycled row's button deletes the bookmark
        // it now shows, not the earlier one.
        ViewFinder.findView(view, R.id.btn_bookmark_delete).setOnClickListener(button -> onDeleteClickListener.call(bookmark));
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final TextView headerView = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.list_header_bookmark, parent, false));
        headerView.setText(getBookmark(position).getSection());
        return headerView;
    }

    @Override
    public long getHeaderId(int position) {
        final String section = getBookmark(position).getSection();
        // Equal sections give equal ids and a null section gives 0. The list draws one header per
        // run of equal ids, which is why the input must be sorted by section.
        return section != null ? section.hashCode() : 0;
    }
}
