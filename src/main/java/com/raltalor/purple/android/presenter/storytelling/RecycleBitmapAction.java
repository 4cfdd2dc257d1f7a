/*
 * A null bitmap makes call() a no-op. After call() the bitmap must not be drawn or read again,
 * because recycle frees its pixel memory.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.graphics.Bitmap;

import rx.functions.Action0;

/**
 * Holds only a bitmap, with no presenter, and recycles it once the bookmark is stored.
 */
final class RecycleBitmapAction implements Action0 {
    private final Bitmap bitmap;

    private RecycleBitmapAction(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void call() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public static Action0 of(Bitmap bitmap) {
        return new RecycleBitmapAction(bitmap);
    }
}
