/*
 * Callback interface that receives a StorytellingFragment once it is ready.
 */
package com.raltalor.purple.android.presenter.storytelling;

public interface FragmentConsumer {

    void onFragmentReady(StorytellingFragment fragment);

}
