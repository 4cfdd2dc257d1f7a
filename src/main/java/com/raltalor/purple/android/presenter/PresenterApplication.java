/*
 * Gives reader code its one shared PresenterManager by way of the Application.
 */
package com.raltalor.purple.android.presenter;

/**
 * Implemented by the Application: gives the reader its presenter manager.
 */
public interface PresenterApplication {

    PresenterManager getPresenterManager();
}
