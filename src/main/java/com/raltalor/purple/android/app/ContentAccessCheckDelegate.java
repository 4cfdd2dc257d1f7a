/*
 * An access check that works through the ContentAccessHandler given to it by attach.
 */
package com.raltalor.purple.android.app;

/**
 * Checks content access through the handler it is attached to.
 */
public interface ContentAccessCheckDelegate {

    void attach(ContentAccessHandler handler);
}
