/*
 * Reads and writes typed values in a SharedPreferences file, by default the app's default
 * preferences. Each overload taking an int resolves that string resource to its text and delegates
 * to the String-key version, so both forms reach the same entry. Writes go through apply(), which
 * updates memory at once and writes to disk in the background.
 */
package com.raltalor.purple.android.commons.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

import javax.annotation.Nullable;

/**
 * Small values kept across app starts, in SharedPreferences. Keys are strings or string resources
 * naming them.
 */
public class PersistentDataService {

    protected final Context context;

    /**
     * Volatile because a subclass may swap the file after construction. Every read and write goes
     * through this field, so the swap is seen on all threads.
     */
    protected volatile SharedPreferences preferences;

    public PersistentDataService(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    protected PersistentDataService(Context context, SharedPreferences preferences) {
        // The application context keeps this long-lived service from holding an activity, and it
        // still resolves string resources.
        this.context = context.getApplicationContext();
        this.preferences = preferences;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean contains(@StringRes int key) {
        return contains(context.getString(key));
    }

    @Nullable
    public String getString(String key, @Nullable String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Nullable
    public String getString(@StringRes int key, @Nullable String defaultValue) {
        return getString(context.getString(key), defaultValue);
    }

    public void putString(String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences does for putString.
        preferences.edit().putString(key, value).apply();
    }

    public void putString(@StringRes int key, @Nullable String value) {
        putString(context.getString(key), value);
    }

    public int getInt(String key, int defaultValue) {
        // If the key holds another type, such as a string, this throws ClassCastException instead
        // of returning the default.
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public long getLong(@StringRes int key, long defaultValue) {
        return getLong(context.getString(key), defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putLong(@StringRes int key, long value) {
        putLong(context.getString(key), value);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
