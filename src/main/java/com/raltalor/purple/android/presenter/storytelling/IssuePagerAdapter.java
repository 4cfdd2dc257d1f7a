/*
 * Feeds a view pager with one content loader fragment per issue, created through the fragment
 * factory, and remembers which fragment is currently primary. setItems replaces the whole list and
 * refreshes the pager.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class IssuePagerAdapter extends FragmentStatePagerAdapter {

    private final StorytellingFragmentFactory fragmentFactory;

    private final List<IssueBase> items;

    @Nullable
    private Fragment currentFragment;

    IssuePagerAdapter(FragmentManager fm, StorytellingFragmentFactory fragmentFactory) {
        super(fm);
        this.fragmentFactory = fragmentFactory;
        items = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        IssueBase issueBase = items.get(position);
        // A new loader fragment is created on each call.
        return fragmentFactory.createContentLoaderFragment(issueBase);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            this.currentFragment = (Fragment) object;
        } else {
            this.currentFragment = null;
        }
    }

    public void setItems(List<IssueBase> items) {
        // Items are copied, so later changes to the caller's list do not affect the pager.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public List<IssueBase> getItems() {
        // Read-only view of the live list, so it reflects later setItems calls.
        return Collections.unmodifiableList(items);
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
