/*
 * Static helpers for screen size, manufacturer and action bar, plus list, range and parsing
 * helpers unrelated to the device.
 */
package com.raltalor.purple.android.commons.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Facts about the device and screen, and small value helpers.
 */
public final class DeviceUtils {

    /**
     * Smallest screen width, in dp, of a tablet.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private DeviceUtils() {
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width, so the result does not flip with orientation: a device
        // reporting 411 is not a tablet, while 600 and above is.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isSmallScreen(Context context) {
        return !isTablet(context);
    }

    public static boolean isAmazonDevice() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Whether the activity shows its action bar (toolbar).
     */
    public static boolean isToolbarVisible(@Nullable Activity activity) {
        // An activity that is not an AppCompatActivity, or a null one, counts as not showing a
        // toolbar, since instanceof is false for null.
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            return actionBar != null && actionBar.isShowing();
        }
        return false;
    }

    /**
     * A new list of the list's elements followed by the given ones.
     */
    public static List<Object> concat(List<Object> list, Object[] elements) {
        // Copies into a new ArrayList, so neither input is changed: [a] and {b, c} give [a, b, c].
        List<Object> result = new ArrayList<>(list);
        result.addAll(Arrays.asList(elements));
        return result;
    }

    /**
     * The value limited to min..max.
     */
    public static int clamp(int min, int max, int value) {
        // clamp(0, 10, 15) gives 10 and clamp(0, 10, -3) gives 0. If min exceeds max, the result
        // is always min.
        return Math.max(min, Math.min(max, value));
    }

    public static int parseIntOrDefault(@Nullable String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Text that is not a whole int, such as "12.5" or a value beyond the int range, falls
            // back to the default.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
