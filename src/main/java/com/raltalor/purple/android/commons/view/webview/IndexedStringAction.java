package com.raltalor.purple.android.commons.view.webview;

import rx.functions.Action1;

/**
 * Casts each value to String and passes it to CodeOperations.deliverCodes with the stored bridge
 * and index. Non-String values throw ClassCastException.
 */
final class IndexedStringAction implements Action1 {
    private final CodeOperations bridge;
    private final int index;

    private IndexedStringAction(CodeOperations bridge, int index) {
        this.bridge = bridge;
        this.index = index;
    }

    public static Action1 create(CodeOperations bridge, int index) {
        return new IndexedStringAction(bridge, index);
    }

    @Override
    public void call(Object o) {
        bridge.deliverCodes(index, (String) o);
    }
}
