/*
 * Declares an empty package-private class without fields or methods.
 */
package com.raltalor.purple.android.presenter.storytelling;

class StorytellingHelper {
}
