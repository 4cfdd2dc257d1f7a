/*
 * Backs image widgets with a FIT_CENTER ImageView. prepare returns at once and completes later:
 * the decode runs on the engine's named bitmap executor, and its result is posted to a main-looper
 * handler. Only inside that posted task is the callback told the widget is prepared.
 * cancelPendingMessages can drop that task, and release empties the view.
 */
package com.raltalor.purple.storytellingengine.android.widget.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingState;
import com.raltalor.purple.storytellingengine.android.graphics.BitmapService;
import com.raltalor.purple.storytellingengine.android.widget.AbstractWidgetController;
import com.raltalor.purple.storytellingengine.android.widget.STAbstractWidget;
import com.raltalor.purple.storytellingengine.android.widget.WidgetStateCallback;
import com.raltalor.purple.storytellingengine.android.widget.WidgetController;

import java.io.IOException;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows an image widget: the picture is decoded through the engine's bitmap service on a worker thread
 * and set on the main thread, after which the widget is prepared.
 */
public class ImageWidgetController extends WidgetController {

    private static final Logger LOG = LoggerFactory.getLogger(ImageWidgetController.class);

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public ImageWidgetController(StorytellingEngine engine, STImageWidget widget,
                                 @Nullable AbstractWidgetController<? extends STAbstractWidget, ? extends View> parentController) {
        super(engine, widget, parentController);
    }

    @Override
    protected View createView(ViewGroup parent) {
        final ImageView imageView = new ImageView(parent.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    protected void prepare(@Nullable StorytellingState state, final WidgetStateCallback callback) {
        final String src = ((STImageWidget) widget).getSrc();
        final BitmapService bitmapService = engine.getService("bitmapLoadingService");
        // With no src or no bitmap service, the widget is reported prepared at once and the view
        // stays empty.
        if (TextUtils.isEmpty(src) || bitmapService == null) {
            callback.onPrepared();
            return;
        }
        engine.getExecutorProvider().getExecutor("BitmapLoadingThread").execute(() -> {
            Bitmap bitmap = null;
            // A failed decode is logged and leaves bitmap null, so the view is cleared but
            // onPrepared still runs and the caller is not left waiting.
            try {
                bitmap = bitmapService.getBitmap(src);
            } catch (IOException e) {
                LOG.warn("Could not load image {}: {}", src, e.getMessage());
            }
            // Copied into a final local so the posted lambda can capture it.
            final Bitmap loaded = bitmap;
            uiHandler.post(() -> {
                // The view may be gone by the time the post runs; the callback is invoked either
                // way.
                if (widgetView != null) {
                    ((ImageView) widgetView).setImageBitmap(loaded);
                }
                callback.onPrepared();
            });
        });
    }

    @Override
    protected void cancelPendingMessages() {
        // Drops every runnable still queued on this controller's own handler, including a pending
        // image set and its onPrepared call.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void release() {
        // Clears the drawable so the view no longer holds the decoded bitmap.
        if (widgetView != null) {
            ((ImageView) widgetView).setImageDrawable(null);
        }
    }
}
