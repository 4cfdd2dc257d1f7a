/*
 * Keeps a text view's scroll position as a fraction of its viewport height, so the position can be
 * reapplied after the viewport is measured again. recordViewport takes the sample and
 * restoreScroll applies it, with the controller's restoring flag raised during the scroll.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

class ScrollRestorer
{
  private final StorytellingTextView textView;
  private int viewportHeight;
  private int scrollOffset;

  ScrollRestorer(StorytellingTextView textView)
  {
    this.textView = textView;
  }

  public void onBoundsChanged(boolean changed, int left, int top, int right, int bottom)
  {
  }

  public void onScrollChanged(int l, int t)
  {
  }

  public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom)
  {
  }

  /**
   * The width and height arguments are not read; the viewport view's current height is used. A
   * height of 0, as before layout, keeps the last sample.
   */
  public void recordViewport(int width, int height)
  {
    int viewportHeight = textView.getViewportView().getHeight();
    if (viewportHeight > 0) {
      this.viewportHeight = viewportHeight;
      this.scrollOffset = textView.getScrollY();
    }
  }

  public void restoreScroll()
  {
    // Nothing happens until a sample with a positive height has been recorded.
    if (viewportHeight > 0) {
      TextWidgetController controller = textView.getTextWidgetController();
      controller.setRestoringState(true);

      // Example: a scroll of 300 in a 1200 high viewport gives 0.25. A new measured height of 1600
      // then scrolls to 400.
      final float relativeOffset = (float) scrollOffset / (float) viewportHeight;
      int viewportMeasuredHeight = textView.getViewportView().getMeasuredHeight();

      textView.scrollTo(textView.getScrollX(), (int) (relativeOffset * viewportMeasuredHeight));

      // The flag is lowered right after scrollTo returns, so only callbacks made during that call
      // see it raised.
      controller.setRestoringState(false);
    }
  }
}
