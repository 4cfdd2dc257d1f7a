/*
 * Ties the issue info header to the preview list's scroll offset by seeking a set of 1000 ms
 * property animators rather than running them. After attach registers the listener, the first
 * layout of the info view builds the animators for the current orientation. Every later scroll
 * works out a play time from where the first list item's edge sits inside the info view's bounds,
 * and seeks all animators to it. In landscape it also sets the alpha of each visible page's info
 * overlay, depending on whether the page is fully visible or still partly behind the info view.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Drives the issue info view animations from the scroll position of the preview list.
 */
class IssueInfoScrollListener extends RecyclerView.OnScrollListener implements View.OnLayoutChangeListener {

    /**
     * Shared by every animator so the play time maps linearly onto each property, and the header
     * tracks the scroll one to one.
     */
    public static final LinearInterpolator interpolator = new LinearInterpolator();

    /**
     * Set by attach and cleared by detach; onLayoutChange reads it to run the first update.
     */
    @Nullable
    private RecyclerView recyclerView;

    private final KioskIssueInfoView infoView;
    private final View buttonsContainer;
    private final View thumbContainer;
    private final View titleView;
    private final View descriptionView;
    private final View ratioContainer;

    /**
     * Filled by animateIntro; updateAnimations seeks each entry to a play time instead of starting
     * it.
     */
    private final List<ValueAnimator> animators;

    IssueInfoScrollListener(final KioskIssueInfoView infoView) {
        this.infoView = infoView;
        this.buttonsContainer = this.infoView.findViewById(R.id.container_buttons);
        this.thumbContainer = this.infoView.findViewById(R.id.container_issue_thumb);
        this.titleView = this.infoView.findViewById(R.id.txt_issue_title);
        this.descriptionView = this.infoView.findViewById(R.id.txt_issue_description);
        this.ratioContainer = this.infoView.findViewById(R.id.container_ratio);
        this.animators = new ArrayList<>(10);
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.updateAnimations(recyclerView);
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right,
                               final int bottom, final int oldLeft, final int oldTop,
                               final int oldRight, final int oldBottom) {
        // Removing itself first means the intro animators are built once per attach, on the first
        // layout, when measured sizes and positions are known; later layout passes add no
        // duplicates.
        v.removeOnLayoutChangeListener(this);
        this.animateIntro(v);
        // Applies the current scroll position right away, so the header is correct before any
        // scroll event arrives.
        this.updateAnimations(this.recyclerView);
    }

    public void attach(final RecyclerView recyclerView) {
        // Rejects other layout managers up front, because updateAnimations reads first and last
        // visible positions through LinearLayoutManager.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalArgumentException("Unsupported layout manager");
        }
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this);
        // The layout listener triggers animateIntro once the info view has been measured.
        this.infoView.addOnLayoutChangeListener(this);
    }

    /**
     * The argument is not used; the stored list is the one unregistered, and animators already
     * built stay in the list.
     */
    public void detach(final RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
        }
        this.infoView.removeOnLayoutChangeListener(this);
        this.recyclerView = null;
    }

    private void animateIntro(final View v) {
        // Portrait collapses the header vertically: the info view rises by half its height, the
        // thumbnail drops, shrinks and fades, and the description drops and fades. The buttons and
        // the title are centred on the line at three quarters of the height, and the title also
        // moves to the left edge.
        if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final int height = this.infoView.getMeasuredHeight();
            final int half = height / 2;
            final int buttonsHeight = this.buttonsContainer.getMeasuredHeight();
            final int ratioTop = this.ratioContainer.getPaddingTop();
            // Offset that centres the buttons on three quarters of the info view height, measured
            // from their top plus the ratio padding; e.g. height 800, buttons 100 tall at top 200
            // with padding 20 gives 600 - 50 - 220 = 330.
            final float buttonOffset = 0.75f * height - buttonsHeight / 2.0f
                    - (this.buttonsContainer.getTop() + ratioTop);
            final float titleOffset = 0.75f * height - this.titleView.getMeasuredHeight() / 2.0f
                    - (this.titleView.getTop() + ratioTop);

            this.addAnimator(ObjectAnimator.ofFloat(this.infoView, View.TRANSLATION_Y, 0, -half));
            this.addAnimator(ObjectAnimator.ofFloat(this.infoView, View.TRANSLATION_Y, 0, -half));
            this.addAnimator(ObjectAnimator.ofFloat(this.infoView, View.TRANSLATION_Y, 0, -half));
            this.addAnimator(ObjectAnimator.ofFloat(this.buttonsContainer, View.TRANSLATION_Y, 0, buttonOffset));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.TRANSLATION_Y, 0, half));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.SCALE_X, 1, 0));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.SCALE_Y, 1, 0));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.ALPHA, 1, 0));
            this.addAnimator(ObjectAnimator.ofFloat(this.titleView, View.TRANSLATION_Y, 0, titleOffset));
            // Translating by minus its left position puts the title at the container's left edge
            // once fully played.
            this.addAnimator(ObjectAnimator.ofFloat(this.titleView, View.TRANSLATION_X, 0, -this.titleView.getLeft()));
            this.addAnimator(ObjectAnimator.ofFloat(this.descriptionView, View.TRANSLATION_Y, 0, half));
            this.addAnimator(
                    ObjectAnimator.ofFloat(this.descriptionView, View.TRANSLATION_X, 0, -this.descriptionView.getLeft()));
            this.addAnimator(ObjectAnimator.ofFloat(this.descriptionView, View.ALPHA, 1, 0));
            // A top-left pivot makes the scale animators shrink the thumbnail toward its top-left
            // corner rather than its centre.
            this.thumbContainer.setPivotX(0);
            this.thumbContainer.setPivotY(0);
        } else {
            // Landscape slides the info view left by half its width, while the thumbnail moves
            // right by the same amount and fades out together with the description.
            final float halfWidth = this.infoView.getMeasuredWidth() / 2.0f;
            this.addAnimator(ObjectAnimator.ofFloat(this.infoView, View.TRANSLATION_X, 0, -halfWidth));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.ALPHA, 1, 0));
            this.addAnimator(ObjectAnimator.ofFloat(this.descriptionView, View.ALPHA, 1, 0));
            this.addAnimator(ObjectAnimator.ofFloat(this.thumbContainer, View.TRANSLATION_X, 0, halfWidth));
        }
    }

    private void addAnimator(final ValueAnimator animator) {
        // The 1000 ms duration matches the scale in updateAnimations, where scrolling across half
        // the viewport maps to 1000 ms of play time.
        animator.setDuration(1000);
        animator.setInterpolator(interpolator);
        this.animators.add(animator);
    }

    private void updateAnimations(final RecyclerView recyclerView) {
        // Orientation is read here from the list's context, while the viewport helpers read it
        // from the info view's context.
        final int orientation = recyclerView.getContext().getResources().getConfiguration().orientation;

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }

        final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;

        final int firstVisiblePosition = llm.findFirstVisibleItemPosition();

        final int viewportSize = this.getViewportSize();
        final int halfViewportSize = viewportSize / 2;
        final int viewportStart = this.getViewportStart();

        int selectedEdge;
        // While the first list item is visible, its far edge sets the progress. Once it has
        // scrolled off, selectedEdge is fixed at the half point, which gives a play time of 1000
        // ms, so every animator sits at its end state.
        if (firstVisiblePosition == 0) {
            final View guideView = recyclerView.getChildAt(0);

            if (guideView == null) {
                // Position 0 being visible implies a first child exists; a missing child is
                // treated as impossible and fails hard.
                throw new AssertionError("Should never happen");
            }

            selectedEdge = orientation == Configuration.ORIENTATION_PORTRAIT ? guideView.getBottom() : guideView.getRight();
            // Clamping between half and the full viewport keeps progress between 0 and half; e.g.
            // viewport 800 and item bottom 600 give progress 200 and play time 200 / 400 * 1000 =
            // 500 ms, while a bottom of 900 clamps to 800 and plays 0 ms.
            selectedEdge = Math.max(halfViewportSize, Math.min(viewportSize, selectedEdge));
            // Shifted into the info view's parent coordinates; the progress line subtracts
            // viewportStart again, so it cancels out.
            selectedEdge += viewportStart;
        } else {
            selectedEdge = halfViewportSize + viewportStart;
        }

        // The animators run over half the viewport, scaled to their 1000 ms duration
        final float progress = viewportSize - (selectedEdge - viewportStart);
        // With a viewport under 2 pixels halfViewportSize is 0, and the float division gives NaN
        // or infinity, which the cast turns into 0 or Long.MAX_VALUE.
        final long playTime = (long) (progress / halfViewportSize * 1000.0f);

        // Null entries are skipped, and every animator gets the same play time, so they all move
        // in step.
        for (final ValueAnimator animator : this.animators) {
            if (animator != null) {
                animator.setCurrentPlayTime(playTime);
            }
        }

        // In landscape, each page's info overlay alpha depends on how far the page is covered by
        // the info view.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            final int firstCompletelyVisiblePosition = llm.findFirstCompletelyVisibleItemPosition();
            final int lastPosition = llm.findLastVisibleItemPosition();

            // Covers every visible position, including the last.
            for (int i = firstVisiblePosition; i < lastPosition + 1; i++) {
                // Position 0 is the info placeholder and has no overlay; a negative fully visible
                // position means no page is fully visible, so no alpha changes.
                if (i > 0 && firstCompletelyVisiblePosition >= 0) {
                    final View view = llm.findViewByPosition(i);
                    if (view == null) {
                        continue;
                    }
                    final View v = view.findViewById(R.id.container_page_info);
                    if (v == null) {
                        continue;
                    }
                    // Pages left of the first fully visible one are hidden and pages right of it
                    // are shown; the first fully visible page itself is handled by the fade below.
                    if (i < firstCompletelyVisiblePosition) {
                        v.setAlpha(0.0f);
                    } else if (i > firstCompletelyVisiblePosition) {
                        v.setAlpha(1.0f);
                    }
                }
            }

            // The first fully visible page fades in as its left edge clears the info view; e.g.
            // half 400, infoEnd 600, left 400 gives alpha 1 - 200 / 400 = 0.5.
            if (firstCompletelyVisiblePosition > 0 || firstVisiblePosition > 0) {
                final View completelyVisibleView = llm.findViewByPosition(firstCompletelyVisiblePosition);
                if (completelyVisibleView == null) {
                    return;
                }
                final int completelyVisibleLeft = completelyVisibleView.getLeft() + 1;
                // Includes the current translation, so the edge follows the info view as the
                // animators slide it left.
                final float infoEnd = this.infoView.getRight() + this.infoView.getTranslationX();

                final View v = completelyVisibleView.findViewById(R.id.container_page_info);
                // A page whose left edge has already cleared the info view keeps its current
                // alpha.
                if (completelyVisibleLeft < infoEnd) {
                    final float percent = 1.0f - (infoEnd - completelyVisibleLeft) / halfViewportSize;
                    v.setAlpha(percent);
                }
            }
        }
    }

    /**
     * Height in portrait, width in landscape, matching the bottom or right edge that
     * updateAnimations reads from the first item.
     */
    private int getViewportSize() {
        return this.infoView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? this.infoView.getMeasuredHeight()
                : this.infoView.getMeasuredWidth();
    }

    /**
     * Top or left of the info view within its parent; selectedEdge is shifted by this origin.
     */
    private int getViewportStart() {
        return this.infoView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? this.infoView.getTop()
                : this.infoView.getLeft();
    }

}
