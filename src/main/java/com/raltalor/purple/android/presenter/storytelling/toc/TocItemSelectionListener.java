/*
 * Receives the adapter position of a table-of-contents row that was clicked.
 */
package com.raltalor.purple.android.presenter.storytelling.toc;

interface TocItemSelectionListener {

    void onItemClick(int position);
}
