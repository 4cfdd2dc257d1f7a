/*
 * Pulls entries from the loader function and keeps the subset that passes the filters and the
 * attached user's roles. Each update compares the old and new visible URLs and reports only the
 * difference. The entry lists and user manager are guarded by this object's lock; listeners and
 * filters sit in copy-on-write sets and the active URL is volatile. Listeners are always called
 * outside the lock.
 */
package com.raltalor.purple.android.app.menu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.UserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.functions.Func0;

/**
 * Menu entries come from the given loader. Changes are reported to the listeners on the main
 * thread; a clicked entry nobody handles is opened through the ActionUrlManager.
 */
public class DefaultAppMenuManager implements AppMenuManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultAppMenuManager.class);

    private final ActionUrlManager actionUrlManager;

    /**
     * Called on every reloadMenu; a null result counts as no entries.
     */
    private final Func0<List<AppMenuEntry>> menuLoader;

    private final Set<AppMenuListener> listeners = new CopyOnWriteArraySet<>();

    private final Set<AppMenuEntryFilter> filters = new CopyOnWriteArraySet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Everything the loader returned, in order; entries holds the visible subset, replaced as a
     * whole, so getEntries can hand it out.
     */
    private List<AppMenuEntry> allEntries = Collections.emptyList();

    private List<AppMenuEntry> entries = Collections.emptyList();

    @Nullable
    private UserManager userManager;

    @Nullable
    private volatile String activeActionUrl;

    public DefaultAppMenuManager(ActionUrlManager actionUrlManager, Func0<List<AppMenuEntry>> menuLoader) {
        this.actionUrlManager = actionUrlManager;
        this.menuLoader = menuLoader;
    }

    @Override
    public void addListener(AppMenuListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(AppMenuListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void attachUserManager(UserManager userManager) {
        // The lock is released before updateMenu, which takes it again itself; attaching replaces
        // any earlier manager.
        synchronized (this) {
            this.userManager = userManager;
        }
        updateMenu();
    }

    @Override
    public synchronized void detachUserManager(UserManager userManager) {
        // Clears only when the same instance is attached, so a late detach of an old manager
        // leaves a newer one in place; entries are not recomputed.
        if (this.userManager == userManager) {
            this.userManager = null;
        }
    }

    @Override
    public void addEntryFilter(AppMenuEntryFilter filter) {
        filters.add(filter);
    }

    @Override
    public void reloadMenu() {
        // The loader runs outside the lock, so a slow load blocks no reader; its list is copied so
        // later changes to it do not leak in.
        final List<AppMenuEntry> loaded = menuLoader.call();
        synchronized (this) {
            allEntries = loaded != null ? new ArrayList<>(loaded) : Collections.<AppMenuEntry>emptyList();
        }
        updateMenu();
    }

    @Override
    public void updateMenu() {
        final List<String> diff;
        synchronized (this) {
            // Roles are read on each update, so changed roles show only after updateMenu runs
            // again.
            final Set<String> roles = userManager != null ? userManager.getRoles() : Collections.<String>emptySet();
            final List<AppMenuEntry> visible = new ArrayList<>();
            for (AppMenuEntry entry : allEntries) {
                if (isVisible(entry, roles)) {
                    visible.add(entry);
                }
            }
            // Entries that appeared, then entries that disappeared.
            final Set<String> changed = new LinkedHashSet<>(urls(visible));
            // If the old visible URLs are [a, b] and the new are [b, c], changed is {c} and
            // removed is {a}, so the diff is [c, a]; b is not reported.
            changed.removeAll(urls(entries));
            final Set<String> removed = new LinkedHashSet<>(urls(entries));
            removed.removeAll(urls(visible));
            changed.addAll(removed);
            entries = Collections.unmodifiableList(visible);
            diff = new ArrayList<>(changed);
        }
        if (!diff.isEmpty()) {
            logger.debug("App menu changed: {}", diff);
            notifyMenuChanged(diff);
        }
    }

    @Override
    public synchronized List<AppMenuEntry> getEntries() {
        // A later update replaces this list rather than changing it, so callers may keep iterating
        // it.
        return entries;
    }

    @Override
    public void setActiveActionUrl(@Nullable String actionUrl) {
        final String previous = this.activeActionUrl;
        this.activeActionUrl = actionUrl;
        // On the first mark previous is null, so listeners get [null, url]; marking the same URL
        // again sends nothing.
        if (!TextUtils.equals(previous, actionUrl)) {
            // the entries that lose and gain the mark
            notifyMenuChanged(Arrays.asList(previous, actionUrl));
        }
    }

    @Nullable
    @Override
    public String getActiveActionUrl() {
        return activeActionUrl;
    }

    @Override
    public boolean clickEntry(AppMenuEntry entry) {
        // Listeners are asked in the order they were added; the first to return true stops the
        // search, and the action URL is not opened.
        for (AppMenuListener listener : listeners) {
            if (listener.onAppMenuEntryClicked(entry)) {
                return true;
            }
        }
        // the screen that opens marks its entry itself; a mail app or another activity marks none
        final boolean handled = actionUrlManager.handleActionUrl(entry.getUrl());
        if (!handled) {
            logger.warn("Menu entry not handled: {}", entry);
        }
        return handled;
    }

    private boolean isVisible(AppMenuEntry entry, Set<String> roles) {
        for (AppMenuEntryFilter filter : filters) {
            if (filter.isEntryHidden(entry)) {
                return false;
            }
        }
        // A filter hiding the entry wins over roles. With no roles the entry is shown to everyone;
        // otherwise one shared role is enough, so {premium} shows for user roles {premium, staff}
        // but stays hidden with no user roles.
        return entry.getRoles().isEmpty() || !Collections.disjoint(entry.getRoles(), roles);
    }

    private static List<String> urls(List<AppMenuEntry> entries) {
        final List<String> urls = new ArrayList<>(entries.size());
        for (AppMenuEntry entry : entries) {
            urls.add(entry.getUrl());
        }
        return urls;
    }

    private void notifyMenuChanged(final List<String> diff) {
        // Filters and roles change on background threads; listeners touch views.
        final Runnable notification = () -> {
            for (AppMenuListener listener : listeners) {
                listener.onAppMenuChanged(diff);
            }
        };
        // On the main thread, listeners run before this returns; elsewhere they run later, after
        // the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notification.run();
        } else {
            mainHandler.post(notification);
        }
    }
}
