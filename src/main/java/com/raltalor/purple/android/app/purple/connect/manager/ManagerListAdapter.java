/*
 * A generic ArrayAdapter for the manager screens: the caller supplies a row layout and a factory
 * that builds a BaseViewHolder for an inflated row. A row is inflated only when no recycled view
 * is offered, and every call rebinds the holder to the item at that position.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.raltalor.purple.android.commons.adapter.BaseViewHolder;

import rx.functions.Func1;

/**
 * Rows of the manager lists: each row keeps its view holder in its tag and is bound to the item
 * at its position.
 */
class ManagerListAdapter<T> extends ArrayAdapter<T> {

    private final int layoutId;

    private final Func1<View, BaseViewHolder<T>> holderFactory;

    ManagerListAdapter(Context context, int layoutId, Func1<View, BaseViewHolder<T>> holderFactory) {
        super(context, layoutId);
        this.layoutId = layoutId;
        this.holderFactory = holderFactory;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            // The tag holds the holder, which the unchecked cast below relies on; a recycled row
            // arrives with its holder already set.
            row.setTag(holderFactory.call(row));
        }
        ((BaseViewHolder<T>) row.getTag()).bind(getItem(position), position);
        return row;
    }
}
