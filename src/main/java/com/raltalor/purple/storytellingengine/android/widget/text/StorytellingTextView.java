/*
 * Extends a justified-text DocumentView with a scrolling switch and tap handling. On each scroll
 * change it fills every scrolling output of the widget controller with the range and the absolute
 * and relative offsets, and writes them to the stage when one exists. It also remembers the last
 * output id and relative offset, so the position can be read back and restored.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bluejamesbond.text.DocumentView;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.concurrent.Executor;

/**
 * The view of a text widget: justified text that scrolls vertically when scrolling is enabled. While the
 * reader scrolls it, its scrolling outputs publish the content offsets to the stage.
 */
public class StorytellingTextView extends DocumentView
{
  private final TextWidgetController textWidgetController;
  /**
   * Holds the id of the output that was published last and its relative offset; the getters and
   * setters below read and write it.
   */
  private final ScrollPositionHolder scrollPosition = new ScrollPositionHolder();
  /**
   * Stays false until enabled, so by default the view neither intercepts nor scrolls from touches,
   * and only taps get through.
   */
  private boolean scrollingEnabled;
  private final GestureDetector tapDetector;

  public StorytellingTextView(Context context, TextWidgetController textWidgetController)
  {
    super(context);
    this.textWidgetController = textWidgetController;
    // the scroll view performs no clicks: a tap on a clickable text is told to its click listener here
    tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent e)
      {
        // Accepting the down event keeps the detector following the gesture, so it can see the
        // tap's up event.
        return true;
      }

      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        return performClick();
      }
    });
  }

  /**
   * The DocumentView used here lays its text out on the main thread, so it has no measure task to hand to
   * the executor.
   */
  public void setMeasureTaskExecutor(Executor executor)
  {
  }

  /**
   * The DocumentView used here has no layout task running that could be cancelled.
   */
  public void cancel()
  {
  }

  public void setScrollingEnabled(boolean scrollingEnabled)
  {
    this.scrollingEnabled = scrollingEnabled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    return scrollingEnabled && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The detector is fed first, and only for a clickable view, so taps are noticed even with
    // scrolling off; with scrolling off, super is skipped and only a tap makes the event count as
    // handled.
    boolean tapped = isClickable() && tapDetector.onTouchEvent(event);
    return scrollingEnabled && super.onTouchEvent(event) || tapped;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt)
  {
    super.onScrollChanged(l, t, oldl, oldt);
    // Scroll changes made while state is being restored are not published, so restoring a position
    // sends nothing to the stage.
    if (textWidgetController.isRestoringState()) {
      return;
    }
    StageController stage = textWidgetController.getEngine().getStageController();
    for (TextScrollingOutputController output : textWidgetController.getScrollingOutputs()) {
      output.setMinOffset(0);
      // The scroll range is the content height minus the view height, never below zero: a text
      // 1200 px high in an 800 px view gives 400, and a text shorter than the view gives 0.
      output.setMaxOffset(Math.max(0, getViewportView().getHeight() - getHeight()));
      output.setAbsoluteOffset(t);
      output.computeRelativeOffset();
      if (stage != null) {
        output.writeValues(stage);
      }
      // With several outputs, the loop leaves the last one's id and offset in the holder.
      scrollPosition.setOutputId(output.getSignalOutput().getId());
      scrollPosition.setContentOffsetRel(output.getRelativeOffset());
    }
  }

  public String getCurrentTextScrollingOutputId()
  {
    return scrollPosition.getOutputId();
  }

  public void setCurrentTextScrollingOutputId(String outputId)
  {
    scrollPosition.setOutputId(outputId);
  }

  public float getCurrentContentOffsetRel()
  {
    return scrollPosition.getContentOffsetRel();
  }

  /**
   * Restores the offset and publishes it to the stage again when an output was current.
   */
  public void setCurrentContentOffsetRel(float contentOffsetRel)
  {
    scrollPosition.setContentOffsetRel(contentOffsetRel);
    StageController stage = textWidgetController.getEngine().getStageController();
    if (scrollPosition.getOutputId() != null && stage != null) {
      // Only the relative offset is written back, under the key contentOffsetRel, and only when an
      // output id is set.
      stage.putFloat("contentOffsetRel", contentOffsetRel);
    }
  }

  /**
   * The view holding the laid-out text, as high as the text.
   */
  public View getViewportView()
  {
    return getChildAt(0);
  }

  public TextWidgetController getTextWidgetController()
  {
    return textWidgetController;
  }
}
