package com.raltalor.purple.android.commons.view.webview;

import java.util.concurrent.Callable;

/**
 * Calls CodeOperations.loadCodes with the bridge and index fixed at creation, and returns its
 * result unchanged.
 */
final class IndexedCallable implements Callable {
    private final CodeOperations bridge;
    private final int index;

    private IndexedCallable(CodeOperations bridge, int index) {
        this.bridge = bridge;
        this.index = index;
    }

    public static Callable create(CodeOperations bridge, int index) {
        return new IndexedCallable(bridge, index);
    }

    @Override
    public Object call() throws Exception {
        return bridge.loadCodes(index);
    }
}
