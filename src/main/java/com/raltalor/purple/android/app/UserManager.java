/*
 * Holds the user's role set: setRoles replaces it, getRoles reads it back, and listeners register
 * to be told of changes.
 */
package com.raltalor.purple.android.app;

import com.raltalor.purple.android.app.menu.AppMenuListener;

import java.util.Set;

import javax.annotation.Nullable;

/**
 * Roles of the signed-in user. Listeners learn of role changes through onAppMenuChanged, since the
 * roles decide which menu entries are shown.
 */
public interface UserManager {

    /**
     * Null clears the roles.
     */
    void setRoles(@Nullable Iterable<String> roles);

    Set<String> getRoles();

    void addListener(AppMenuListener listener);

    void removeListener(AppMenuListener listener);
}
