/*
 * Immutable outcome of one resources update, built only through its factory methods; success means
 * only that no error is set, so an unchanged result counts as successful too.
 */
package com.raltalor.purple.android.app.purple.status;

import javax.annotation.Nullable;

/**
 * Result of one resources update: unchanged, installed, or failed with an error.
 */
public final class SyncResult {

    /**
     * One shared instance serves every unchanged result, which works because instances are
     * immutable.
     */
    private static final SyncResult UNCHANGED = new SyncResult(false, null);

    private final boolean installed;

    @Nullable
    private final Exception error;

    private SyncResult(final boolean installed, @Nullable final Exception error) {
        this.installed = installed;
        this.error = error;
    }

    public static SyncResult unchanged() {
        return UNCHANGED;
    }

    public static SyncResult installed() {
        return new SyncResult(true, null);
    }

    public static SyncResult failed(final Exception error) {
        return new SyncResult(false, error);
    }

    /**
     * installed is not consulted here: both unchanged() and installed() report true.
     */
    public boolean isSuccessful() {
        return error == null;
    }

    @Nullable
    public Exception getError() {
        return error;
    }

    @Override
    public String toString() {
        return "SyncResult[installed=" + installed + ", error=" + error + "]";
    }
}
