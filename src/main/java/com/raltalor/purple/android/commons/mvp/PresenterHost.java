package com.raltalor.purple.android.commons.mvp;

/**
 * Marks an activity that hosts views with presenters.
 */
public interface PresenterHost {
}
