/*
 * Entry point for action URLs: handlers register here, and a URL string is offered to them until
 * one reports it handled.
 */
package com.raltalor.purple.android.app;

import javax.annotation.Nullable;

/**
 * Passes action URLs to the registered handlers.
 */
public interface ActionUrlManager {

    void addActionUrlHandler(ActionUrlHandler handler);

    void removeActionUrlHandler(ActionUrlHandler handler);

    /**
     * Returns true when a handler took the URL.
     */
    boolean handleActionUrl(@Nullable String actionUrl);
}
