/*
 * Drives one text widget. It creates a StorytellingTextView, sets up its document layout, and
 * converts the widget's HTML to styled text off the main thread. prepare posts message 10 to a
 * worker handler, which parses the HTML and posts the result as message 20 to a main-thread
 * handler that sets it on the view. Once the view's layout reports it has finished, a state
 * captured in prepare is applied and a loading widget becomes ready. Scroll position is saved and
 * restored as a fraction of the layout's measured height, with restoringState raised during the
 * restore. Scrolling output controllers are rebuilt from the widget on every prepare.
 */
package com.raltalor.purple.storytellingengine.android.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.graphics.ColorUtils;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.DocumentView.ILayoutProgressListener;
import com.bluejamesbond.text.IDocumentLayout;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.util.ColorParser;
import com.raltalor.purple.storytellingengine.android.util.MetaInfoProvider;
import com.raltalor.purple.storytellingengine.android.util.ViewBackgrounds;
import com.raltalor.purple.storytellingengine.android.provider.ResourceProvider;
import com.raltalor.purple.storytellingengine.android.provider.StylesheetProvider;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController.WidgetState;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.StorytellingMetaInfo;
import com.raltalor.purple.storytellingengine.android.widget.WidgetStateCallback;
import com.raltalor.purple.storytellingengine.android.widget.WidgetController;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions;
import com.raltalor.purple.storytellingengine.android.widget.stage.ScrollingOptions.ScrollingDirection;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextWidgetController extends WidgetController implements Handler.Callback, ILayoutProgressListener
{
  private static final Logger LOG = LoggerFactory.getLogger(TextWidgetController.class);
  /**
   * Set when message 20 has put text on the view. onFinish does nothing before that.
   */
  private boolean textSet;
  private List<TextScrollingOutputController> scrollingOutputs;
  /**
   * The widget's own sub-state from the last prepare, held until layout finishes and then applied
   * once.
   */
  @Nullable
  private StorytellingState pendingState;
  protected final Handler workerHandler;
  protected final Handler uiHandler;
  /**
   * Raised while a saved scroll is being reapplied, so scroll handling can tell restores from user
   * scrolls.
   */
  private boolean restoringState;

  public TextWidgetController(StorytellingEngine engine, STTextWidget widget,
                              @Nullable AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController)
  {
    super(engine, widget, parentController);
    HandlerThread worker = engine.getExecutorProvider().getHandlerThread("TextConversionHandlerThread");
    // Both handlers use this object as callback, so handleMessage runs on the worker thread for 10
    // and the main thread for 20.
    workerHandler = new Handler(worker.getLooper(), this);
    uiHandler = new Handler(Looper.getMainLooper(), this);
    scrollingOutputs = new ArrayList<>();
  }

  protected StorytellingTextView createTextView(ViewGroup parent)
  {
    Context context = engine.getEnvironment().getContext();
    return new StorytellingTextView(context, this);
  }

  @Override
  protected View createView(ViewGroup parent)
  {
    return createTextView(parent);
  }

  @Override
  protected void configureView(View view, ViewGroup parent)
  {
    super.configureView(view, parent);

    StorytellingTextView textView = (StorytellingTextView) view;

    textView.setMeasureTaskExecutor(engine.getExecutorProvider().getExecutor("TextMeasureThread"));

    StorytellingMetaInfo metaInfo = MetaInfoProvider.getMetaInfo(widget);

    IDocumentLayout.LayoutParams documentLayoutParams = textView.getDocumentLayoutParams();
    documentLayoutParams.setAntialias(true);
    documentLayoutParams.setTextSubPixel(true);
    // A multiplier of 0.3 is applied to the layout's word spacing.
    documentLayoutParams.setWordSpacingMultiplier(0.3f);
    documentLayoutParams.setHyphenated(((STTextWidget) widget).isHyphenated());

    STStyle style = widget.getStyle();
    if (style != null) {
      String bgColor = style.getBackgroundColor();
      // An empty background color counts as alpha 0, so the shadow is applied only when there is
      // no background or it is fully transparent.
      int textAlpha = Color.alpha(TextUtils.isEmpty(bgColor) ? 0 : ColorParser.parseColor(bgColor));
      boolean textStyleNormal = textAlpha == 0;
      if (textStyleNormal) {
        if (style.hasTextShadow()) {
          // reset the native styles to allow the textShadow
          ViewBackgrounds.setBackground(view, null);

          float radius = style.getShadowRadius();
          float dx = style.getShadowOffsetX();
          float dy = style.getShadowOffsetY();
          // Opacity is scaled from 0..1 to 0..255 and truncated: 0.5 gives 127.
          int alpha = (int) (style.getShadowOpacity() * 255);
          int shadowColor = ColorUtils.setAlphaComponent(ColorParser.parseColor(style.getShadowColor()), alpha);
          // The radius is raised to at least 1, so a radius of 0 still draws a shadow.
          radius = Math.max(1, radius);
          documentLayoutParams.setShadowLayer(radius, dx, dy, shadowColor);
        }
      }
    }

    textView.setOnLayoutProgressListener(this);
    // Caching is turned off on the text view.
    textView.setCacheConfig(DocumentView.CacheConfig.NO_CACHE);
    textView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    textView.setVerticalFadingEdgeEnabled(((STTextWidget) widget).isVerticalFading());

    ScrollingOptions scrollingOptions = ((STTextWidget) widget).getScrollingOptions();

    // Scrolling is turned on for pre-1.2.0 content that has no options, or for vertical scrolling.
    // In any other case setScrollingEnabled is not called here.
    if (scrollingOptions == null && metaInfo.compareVersion("1.2.0") < 0) {
      // not set but older then 1.2.0
      textView.setScrollingEnabled(true);
    }
    else if(scrollingOptions != null && scrollingOptions.getDirection() == ScrollingDirection.Y) {
      textView.setScrollingEnabled(true);
    }
  }

  @Override
  public void release()
  {
    if (widgetView != null) {
      StorytellingTextView textView = (StorytellingTextView) widgetView;
      // Detached before the parent releases, so no later layout callback reaches this controller.
      textView.setOnLayoutProgressListener(null);
    }
    super.release();
  }

  @Override
  protected void prepare(StorytellingState state, WidgetStateCallback callback)
  {
    // Taken before the view check, so the state is kept even when there is no view yet.
    pendingState = (state != null) ? state.getState(getWidget().getId()) : null;

    if (widgetView != null) {
      // start the text conversion on the worker thread
      workerHandler.sendEmptyMessage(10);
      // Cleared first so repeated prepares don't pile up duplicate controllers.
      scrollingOutputs.clear();
      for (STTextScrollingOutput stScrollingOutput : ((STTextWidget) getWidget()).getScrollingOutputs()) {
        scrollingOutputs.add(new TextScrollingOutputController(stScrollingOutput));
      }

      // Restores right away as well as in onFinish. At this point the layout may still report its
      // earlier height.
      if (state != null) {
        StorytellingState innerState = state.getState(widget.getId());
        if (innerState != null) {
          restoreState(innerState);
        }
      }

      // The callback fires only when a view exists. Without one the caller is never told the
      // widget is prepared.
      if (callback != null) {
        callback.onPrepared();
      }
    }
  }

  @Override
  protected void cancelPendingMessages()
  {
    // Only queued messages are dropped; a conversion already running on the worker still posts its
    // result.
    workerHandler.removeMessages(10);
    uiHandler.removeMessages(20);
    if (widgetView != null) {
      ((StorytellingTextView) widgetView).cancel();
    }
  }

  @Override
  public void saveState(StorytellingState state)
  {
    super.saveState(state);

    if (widgetView != null) {
      // The position is stored as a fraction: scrollY 450 over a height of 1800 saves 0.25. A
      // height of 0 saves nothing, which also avoids dividing by zero.
      int measuredHeight = ((StorytellingTextView) widgetView).getLayout().getMeasuredHeight();
      if (measuredHeight > 0) {
        state.putFloat("SCROLL_Y", (float) ((StorytellingTextView) widgetView).getScrollY() / (float) measuredHeight);

        // Output id and offset are saved only when an output is current, and restoreState reads
        // them under the same keys.
        String currentTextScrollingOutputId = ((StorytellingTextView) widgetView).getCurrentTextScrollingOutputId();
        if (currentTextScrollingOutputId != null) {
          state.putString("TextScrollytellingOutputId", currentTextScrollingOutputId);
          state.putFloat("ContentOffsetRel", ((StorytellingTextView) widgetView).getCurrentContentOffsetRel());
        }
      }
    }
  }

  @Override
  public void restoreState(StorytellingState state)
  {
    super.restoreState(state);

    if (widgetView != null) {
      // Raised for the whole restore so the scroll and setter calls below are seen as restoring.
      restoringState = true;
      IDocumentLayout layout = ((StorytellingTextView) widgetView).getLayout();
      final float relativeOffset = state.getFloat("SCROLL_Y", 0.f);
      // The saved fraction is applied to the current height: 0.25 of 2000 scrolls to 500. A
      // missing key gives 0, the top.
      final int newScrollY = (int) (layout.getMeasuredHeight() * relativeOffset);
      ((StorytellingTextView) widgetView).scrollTo(0, newScrollY);

      // A missing id restores null, which clears the view's current output.
      String scrollingOutputId = state.getString("TextScrollytellingOutputId", null);
      ((StorytellingTextView) widgetView).setCurrentTextScrollingOutputId(scrollingOutputId);
      float contentOffsetRel = state.getFloat("ContentOffsetRel", 0.f);
      ((StorytellingTextView) widgetView).setCurrentContentOffsetRel(contentOffsetRel);

      restoringState = false;
    }
  }

  @Override
  public void onFinish()
  {
    // Layout can finish before the converted text arrives; those calls are ignored until textSet
    // is true.
    if (textSet && widgetView != null) {
      if (pendingState != null) {
        restoreState(pendingState);
        pendingState = null;
      }
      // Only a loading widget is moved to ready, so later layout passes leave other states alone.
      if (widgetState == WidgetState.LOADING) {
        setWidgetState(WidgetState.READY);
      }
    }
  }

  @Override
  public void onStart()
  {
  }

  @Override
  public void onProgressUpdate(float progress)
  {
  }

  @Override
  public void onCancelled()
  {
  }

  @Override
  public boolean handleMessage(Message msg)
  {
    switch (msg.what) {
      // convert the html text into a Spanned on the worker thread
      case 10:
        // Stops without posting message 20, so the view keeps its old text and textSet is
        // unchanged.
        if (engine.isDestroyed()) {
          LOG.debug("mStorytellingEngine is destroyed");
          break;
        }
        Context context = engine.getEnvironment().getContext();
        StylesheetProvider styleSheetProvider = engine.getService("stylesheetRuleService");
        ResourceProvider resourceProvider = engine.getService("resourceProvider");

        // Same early stop when either service is missing from the engine.
        if (styleSheetProvider == null || resourceProvider == null) {
          LOG.debug("ruleProvider or resourceProvider is null");
          break;
        }

        HtmlTextParser parsingService = new HtmlTextParser(context, resourceProvider, styleSheetProvider, engine);

        // Newlines are removed, not turned into blanks, before parsing, so line breaks come only
        // from markup such as br or block tags.
        Spanned spanned = parsingService.parseHtml((((STTextWidget) widget).getText()).replaceAll(SpecialCharacters.newline, ""));

        // Message.obtain sets the target, so the Spanned is handed to the main thread through
        // msg.obj.
        uiHandler.sendMessage(Message.obtain(uiHandler, 20, spanned));
        break;
      // apply the converted text on the main thread
      case 20:
        // The view may have been released while parsing ran on the worker; then the result is
        // dropped.
        if (widgetView != null) {

          ((StorytellingTextView) widgetView).setText((CharSequence) msg.obj);
          textSet = true;
        }
        break;
      // Unknown message codes return false so they are left unhandled.
      default:
        return false;
    }
    return true;
  }

  public List<TextScrollingOutputController> getScrollingOutputs()
  {
    return scrollingOutputs;
  }

  /**
   * Set by this controller's restoreState and by ScrollRestorer around their own scrollTo calls.
   */
  public boolean isRestoringState()
  {
    return restoringState;
  }

  public void setRestoringState(boolean restoringState)
  {
    this.restoringState = restoringState;
  }
}
