/*
 * Listener for the outcome of a resource install: success, or the exception that ended it.
 */
package com.raltalor.purple.android.app.purple.status;

/**
 * Told when PurpleAppResourcesManager has installed resources or failed to.
 */
public interface ResourcesListener {

    void onResourcesUpdated();

    void onResourcesError(Exception e);
}
