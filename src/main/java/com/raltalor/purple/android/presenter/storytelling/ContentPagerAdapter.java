/*
 * Feeds a view pager with one StorytellingFragment per visible Content of an Index, and routes
 * restored engine state and pending jumps to the right page. setIndex replaces the content list.
 * getItem builds each fragment with its content and the presenter background color. setPrimaryItem
 * tracks the current page, applies a pending jump or else the saved state, and tells the pager
 * fragment when the page changes. The saved state is used once: it is cleared as soon as the page
 * whose index equals the saved page id receives it.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.bundle.Index;
import com.raltalor.purple.storytellingengine.android.StorytellingState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ContentPagerAdapter extends FragmentStatePagerAdapter {

    private final Context context;

    private final StorytellingFragmentFactory fragmentFactory;

    private final List<Content> contents;

    /**
     * Last primary fragment and its position; null until setPrimaryItem first sees a
     * StorytellingFragment.
     */
    @Nullable
    private Pair<StorytellingFragment, Integer> currentPage;

    /**
     * Saved state to restore. getItem and setPrimaryItem read it under the keys STATE_CURRENT_PAGE
     * and STATE_ENGINE.
     */
    @Nullable
    StorytellingState state;

    /**
     * Jump to run when the page at the stored position becomes primary; a later setPendingJump
     * replaces an earlier one.
     */
    private Pair<Integer, JumpTarget> pendingJump;

    private final IssuePagerFragment pagerFragment;

    /**
     * Defaults to false, so destroyed fragments have saving disabled unless
     * setKeepFragmentState(true) was called.
     */
    private boolean keepFragmentState;

    ContentPagerAdapter(Context context, FragmentManager fm, StorytellingFragmentFactory fragmentFactory, IssuePagerFragment pagerFragment) {
        super(fm);
        this.context = context;
        this.fragmentFactory = fragmentFactory;
        this.contents = new ArrayList<>();
        this.pagerFragment = pagerFragment;
    }

    @Override
    public Fragment getItem(int position) {
        Content content = contents.get(position);
        StorytellingArguments arguments = new StorytellingArguments();
        arguments.setContent(content);
        arguments.setBackgroundColor(ContextCompat.getColor(context, R.color.presenter_background_color));
        StorytellingFragment fragment = fragmentFactory.createStorytellingFragment(arguments);
        if (state != null) {
            // -1 is the default when the key is absent. Then no content matches unless one has index
            // -1.
            long currentPageId = state.getLong("STATE_CURRENT_PAGE", -1L);
            Content currentPage = contents.get(position);
            // Only the matching page gets the engine state, e.g. saved id 7 restores the content
            // with index 7; clearing state stops any later page from receiving it.
            if (currentPage.getIndex() == currentPageId) {
                StorytellingState engineState = state.getState("STATE_ENGINE");
                if (engineState != null) {
                    fragment.setEngineState(engineState);
                }
                state = null;
            }
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return BundleUtils.getString(contents.get(position).getTitle());
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof StorytellingFragment) {
            StorytellingFragment fragment = (StorytellingFragment) object;
            // Positions are never negative, so -1 makes the first primary page count as a change.
            int oldPosition = currentPage != null ? currentPage.second : -1;
            currentPage = Pair.create(fragment, position);
            // A pending jump takes priority; when it runs, the saved state is kept for a later
            // call.
            if (pendingJump != null && pendingJump.first == position) {
                fragment.jumpToElement(pendingJump.second.getText(), pendingJump.second.getAlignment());
                pendingJump = null;
            } else if (state != null) {
                long currentPageId = state.getLong("STATE_CURRENT_PAGE", -1L);
                Content currentPage = contents.get(position);
                if (currentPage.getIndex() == currentPageId) {
                    StorytellingState engineState = state.getState("STATE_ENGINE");
                    if (engineState != null) {
                        fragment.setEngineState(engineState);
                    }
                    state = null;
                }
            }
            if (oldPosition != position) {
                pagerFragment.onStorytellingFragmentResumed(fragment);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof StorytellingFragment) {
            StorytellingFragment fragment = (StorytellingFragment) object;
            // This is set before super.destroyItem, which is where FragmentStatePagerAdapter saves
            // the fragment's state.
            fragment.setSaveStateDisabled(!keepFragmentState);
        }
        super.destroyItem(container, position, object);
    }

    public List<Content> getContents() {
        return Collections.unmodifiableList(contents);
    }

    public void setIndex(Index index) {
        // Hidden contents are skipped, so positions count only visible ones: A, hidden B, C give A
        // at 0 and C at 1.
        List<Content> visibleContents = new ArrayList<>(index.getContents().size());
        for (Content content : index.getContents()) {
            if (!content.isHidden()) {
                visibleContents.add(content);
            }
        }
        contents.clear();
        contents.addAll(visibleContents);
        notifyDataSetChanged();
    }

    @Nullable
    public Pair<StorytellingFragment, Integer> getCurrentPage() {
        return currentPage;
    }

    public void setPendingJump(int position, JumpTarget jumpTarget) {
        pendingJump = new Pair<>(position, jumpTarget);
    }

    public void setKeepFragmentState(boolean keepFragmentState) {
        this.keepFragmentState = keepFragmentState;
    }
}
