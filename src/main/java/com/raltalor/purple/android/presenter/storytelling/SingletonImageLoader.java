/*
 * Lazily created, shared image loader. getInstance uses double-checked locking on a volatile
 * field, so concurrent first calls to getInstance create only one instance.
 */
package com.raltalor.purple.android.presenter.storytelling;

public class SingletonImageLoader
        extends com.nostra13.universalimageloader.core.ImageLoader
{
    private static volatile SingletonImageLoader instance = null;

    public static SingletonImageLoader getInstance() {
        if (instance == null) {
            synchronized (SingletonImageLoader.class) {
                if (instance == null) {
                    instance = new SingletonImageLoader();
                }
            }
        }
        return instance;
    }
}
