/*
 * Lets a fragment switch its host into fullscreen and back.
 */
package com.raltalor.purple.android.app;

public interface FullscreenHost {

    void enterFullscreen();

    void exitFullscreen();
}
