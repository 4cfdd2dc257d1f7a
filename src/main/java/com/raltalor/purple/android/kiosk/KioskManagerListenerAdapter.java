package com.raltalor.purple.android.kiosk;

import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.Nonnull;

/**
 * Every callback is empty, so subclasses override only the events they need.
 */
public abstract class KioskManagerListenerAdapter implements KioskManagerListener {
    @Override
    public void onStarted() {
        // nothing to do
    }

    @Override
    public void onFinished() {
        // nothing to do
    }

    @Override
    public void onError(final KioskManager.ErrorType errorType, final Exception exception) {
        // nothing to do
    }

    @Override
    public void onKioskLoading() {
        // nothing to do
    }

    @Override
    public void onIssueReceived(@Nonnull IssueList kiosk) {
        // nothing to do
    }

    @Override
    public void onCategorySelectionNeeded() {
        // nothing to do
    }
}
