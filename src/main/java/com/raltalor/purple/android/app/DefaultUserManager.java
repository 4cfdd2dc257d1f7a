/*
 * Replaces the role set only when it actually differs, then tells every registered AppMenuListener
 * to reload. The listeners run directly when on the main thread and are posted there from other
 * threads.
 */
package com.raltalor.purple.android.app;

import android.os.Handler;
import android.os.Looper;

import com.raltalor.purple.android.app.menu.AppMenuListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

/**
 * Keeps the roles in memory. A change is reported to the listeners on the main thread.
 */
public class DefaultUserManager implements UserManager {

    private final Set<AppMenuListener> listeners = new CopyOnWriteArraySet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so getRoles on any thread sees the latest set; that set is unmodifiable and swapped
     * as a whole, never changed in place.
     */
    private volatile Set<String> roles = Collections.emptySet();

    @Override
    public void setRoles(@Nullable Iterable<String> roles) {
        // Copying into a set drops duplicates and order, so roles a, b, a compare equal to the
        // current {a, b} and nothing is sent.
        final Set<String> newRoles = new HashSet<>();
        if (roles != null) {
            for (String role : roles) {
                newRoles.add(role);
            }
        }
        if (!newRoles.equals(this.roles)) {
            this.roles = Collections.unmodifiableSet(newRoles);
            // Roles are set from background threads (sign-in); menu listeners touch views.
            final Runnable notification = () -> {
                for (AppMenuListener listener : listeners) {
                    // The changed entries are not known here: listeners reload the whole menu.
                    listener.onAppMenuChanged(Collections.<String>emptyList());
                }
            };
            // On the main thread, listeners see the change before setRoles returns; elsewhere they
            // run once the main queue reaches the posted task.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notification.run();
            } else {
                mainHandler.post(notification);
            }
        }
    }

    @Override
    public Set<String> getRoles() {
        return roles;
    }

    @Override
    public void addListener(AppMenuListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(AppMenuListener listener) {
        listeners.remove(listener);
    }
}
