/*
 * Stand-in for com.bluejamesbond.text.DocumentView of TextJustify (not served): a vertically scrolling
 * view that shows its text justified (see IDocumentLayout) and reports each layout to its listener.
 */
package com.bluejamesbond.text;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class DocumentView extends ScrollView {

    public enum CacheConfig {
        NO_CACHE
    }

    public interface ILayoutProgressListener {

        void onStart();

        void onProgressUpdate(float progress);

        void onCancelled();

        void onFinish();
    }

    private final IDocumentLayout layout = new IDocumentLayout();
    private CharSequence text = "";
    private ILayoutProgressListener layoutProgressListener;

    public DocumentView(final Context context) {
        super(context);
        addView(new View(context) {

            @Override
            protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
                final int width = MeasureSpec.getSize(widthMeasureSpec);
                // This stub lays the text out synchronously while measuring, unlike the library,
                // which lays out in a background task and reports its progress step by step.
                if (layout.layout(text, width - getPaddingLeft() - getPaddingRight())) {
                    notifyLayout();
                }
                setMeasuredDimension(width, layout.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }

            @Override
            protected void onDraw(final Canvas canvas) {
                canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop());
                layout.draw(canvas);
                canvas.restore();
            }
        }, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void notifyLayout() {
        final ILayoutProgressListener listener = layoutProgressListener;
        if (listener != null) {
            listener.onStart();
            listener.onProgressUpdate(1f);
            // Told after the measure pass, as the library does once its layout task ends.
            post(listener::onFinish);
        }
    }

    public void setText(final CharSequence text) {
        this.text = text == null ? "" : text;
        getChildAt(0).requestLayout();
        getChildAt(0).invalidate();
    }

    public IDocumentLayout getLayout() {
        return layout;
    }

    public IDocumentLayout.LayoutParams getDocumentLayoutParams() {
        return layout.params;
    }

    public void setOnLayoutProgressListener(final ILayoutProgressListener listener) {
        layoutProgressListener = listener;
    }

    public void setCacheConfig(final CacheConfig cacheConfig) {
        // The stand-in keeps no drawing cache: every frame draws the laid-out text.
    }
}
