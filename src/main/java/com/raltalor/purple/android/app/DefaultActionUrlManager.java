/*
 * Keeps the handlers in a lock-guarded linked list. Each non-empty URL is parsed once into a Uri
 * and offered to every handler in turn, and the log records which handler took it or that none
 * did.
 */
package com.raltalor.purple.android.app;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers each action URL to the handlers, the last registered first, until one takes it. A
 * handler registered again moves to the front.
 */
public class DefaultActionUrlManager implements ActionUrlManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultActionUrlManager.class);

    private final LinkedList<ActionUrlHandler> handlers = new LinkedList<>();

    @Override
    public synchronized void addActionUrlHandler(ActionUrlHandler handler) {
        // Removing before adding keeps each handler in the list once. Adding A and then B gives
        // [B, A]; adding A again gives [A, B], so A is asked first.
        handlers.remove(handler);
        handlers.addFirst(handler);
    }

    @Override
    public synchronized void removeActionUrlHandler(ActionUrlHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public boolean handleActionUrl(@Nullable String actionUrl) {
        // Null and empty strings return false before Uri.parse, so no handler ever sees them.
        if (TextUtils.isEmpty(actionUrl)) {
            return false;
        }
        final List<ActionUrlHandler> currentHandlers;
        synchronized (this) {
            // A copy, so handlers may add or remove handlers while the URL is offered.
            currentHandlers = new ArrayList<>(handlers);
        }
        final Uri uri = Uri.parse(actionUrl);
        for (ActionUrlHandler handler : currentHandlers) {
            if (handler.handleActionUrl(uri)) {
                logger.debug("Action url {} handled by {}", actionUrl, handler);
                return true;
            }
        }
        logger.debug("No handler for action url {}", actionUrl);
        return false;
    }
}
