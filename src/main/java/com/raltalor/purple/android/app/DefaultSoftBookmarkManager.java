/*
 * Keeps reader states per content id in a concurrent map and mirrors them into persistent data
 * under PREF_SOFT_BOOKMARK_ plus the id, so content id issue42 uses the key
 * PREF_SOFT_BOOKMARK_issue42. States reach storage only through persist, and removal clears them
 * there; the last issue id lives only in storage.
 */
package com.raltalor.purple.android.app;

import android.util.Base64;

import com.raltalor.purple.android.commons.persistence.PersistentDataService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import rx.Completable;
import rx.Observable;

/**
 * Soft bookmarks held in memory and stored Base64-encoded in the persistent data.
 */
public class DefaultSoftBookmarkManager implements SoftBookmarkManager {

    private static final String PREF_SOFT_BOOKMARK = "PREF_SOFT_BOOKMARK_";

    private static final String PREF_LAST_ISSUE_ID = "PREF_LAST_ISSUE_ID";

    private final PersistentDataService persistentDataService;

    private final Map<String, byte[]> states = new ConcurrentHashMap<>();

    public DefaultSoftBookmarkManager(PersistentDataService persistentDataService) {
        this.persistentDataService = persistentDataService;
    }

    @Nullable
    @Override
    public byte[] getState(String contentId) {
        // Memory is checked first; on a miss the stored string is decoded and cached, so later
        // reads skip storage. Null when neither holds a state.
        byte[] state = states.get(contentId);
        if (state == null) {
            final String stored = persistentDataService.getString(PREF_SOFT_BOOKMARK + contentId, null);
            if (stored != null) {
                state = Base64.decode(stored, Base64.NO_WRAP);
                states.put(contentId, state);
            }
        }
        return state;
    }

    @Override
    public void putState(String contentId, byte[] state) {
        // Memory only: the state is gone after the process ends unless persist is subscribed
        // afterwards.
        states.put(contentId, state);
    }

    @Override
    public Completable persist(String contentId) {
        // Lazy: nothing is written until subscribed, and it writes whatever state memory holds at
        // that moment; with none in memory it completes without writing.
        return Completable.fromAction(() -> {
            final byte[] state = states.get(contentId);
            if (state != null) {
                persistentDataService.putString(PREF_SOFT_BOOKMARK + contentId, Base64.encodeToString(state, Base64.NO_WRAP));
            }
        });
    }

    @Override
    public void removeSoftBookmark(String contentId) {
        // Clears memory and storage at once, not lazily, so a later getState cannot reload the
        // stored copy.
        states.remove(contentId);
        persistentDataService.remove(PREF_SOFT_BOOKMARK + contentId);
    }

    @Override
    public Observable<String> getLastIssueId() {
        return Observable.fromCallable(() -> persistentDataService.getString(PREF_LAST_ISSUE_ID, null));
    }

    @Override
    public Completable setLastIssueId(String issueId) {
        return Completable.fromAction(() -> persistentDataService.putString(PREF_LAST_ISSUE_ID, issueId));
    }

    @Override
    public Completable clearLastIssueId() {
        return Completable.fromAction(() -> persistentDataService.remove(PREF_LAST_ISSUE_ID));
    }
}
