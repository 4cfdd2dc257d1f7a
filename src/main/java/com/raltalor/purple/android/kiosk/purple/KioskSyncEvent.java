/*
 * Immutable event that reports one step of a kiosk sync. The static factories are the only way to
 * build one, and each fills only the fields that belong to its state: issues for KIOSK_AVAILABLE,
 * error type and exception for ERROR, and nothing extra for STARTED and FINISHED. Callers should
 * check getState before reading the nullable getters.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raltalor.purple.android.kiosk.KioskManager.ErrorType;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

public class KioskSyncEvent {

    public enum SyncState {
        STARTED,
        KIOSK_AVAILABLE,
        FINISHED,
        ERROR,
    }

    @NonNull
    private final SyncState state;

    private final IssueList issues;

    private final ErrorType errorType;

    private final Exception exception;

    @NonNull
    public static KioskSyncEvent started() {
        return new KioskSyncEvent(SyncState.STARTED);
    }

    @NonNull
    public static KioskSyncEvent kioskAvailable(@NonNull IssueList issues) {
        return new KioskSyncEvent(SyncState.KIOSK_AVAILABLE, issues);
    }

    @NonNull
    public static KioskSyncEvent finished() {
        return new KioskSyncEvent(SyncState.FINISHED);
    }

    @NonNull
    public static KioskSyncEvent error(@NonNull ErrorType errorType, @NonNull Exception exception) {
        // Passes null for issues, so an error event never carries an issue list.
        return new KioskSyncEvent(SyncState.ERROR, null, errorType, exception);
    }

    /**
     * Delegating constructors pass null for every field they do not take, so unused fields stay
     * null.
     */
    private KioskSyncEvent(@NonNull SyncState state) {
        this(state, null, null, null);
    }

    private KioskSyncEvent(@NonNull SyncState state, @Nullable IssueList issues) {
        this(state, issues, null, null);
    }

    private KioskSyncEvent(@NonNull SyncState state, @Nullable IssueList issues, @Nullable ErrorType errorType,
                           @Nullable Exception exception) {
        this.state = state;
        this.issues = issues;
        this.errorType = errorType;
        this.exception = exception;
    }

    @NonNull
    public SyncState getState() {
        return state;
    }

    @Nullable
    public ErrorType getErrorType() {
        return errorType;
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    /**
     * Non-null only on events made by kioskAvailable.
     */
    @Nullable
    public IssueList getIssues() {
        return issues;
    }
}
