/*
 * A per-row view holder: the root view is fixed at construction, and bind fills it for a given
 * item and its position.
 */
package com.raltalor.purple.android.commons.adapter;

import android.view.View;

/**
 * Holds the views of one list row and fills them with an item.
 */
public abstract class BaseViewHolder<T> {

    protected final View rootView;

    protected BaseViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public abstract void bind(T item, int position);
}
