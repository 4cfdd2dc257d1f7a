/*
 * Null-safe static helpers for content bundles: getNavigation returns null for a null bundle or
 * one without navigation, and getString turns null into empty text.
 */
package com.raltalor.purple.android.commons.bundle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Helpers for reading content bundles.
 */
public final class BundleUtils {

    /**
     * The private constructor leaves only the static helpers in use.
     */
    private BundleUtils() {
    }

    @Nullable
    public static Navigation getNavigation(@Nullable ContentBundle bundle) {
        return bundle != null ? bundle.getNavigation() : null;
    }

    /**
     * A text of the bundle, or "" where it has none.
     */
    @Nonnull
    public static String getString(@Nullable String value) {
        return value != null ? value : "";
    }
}
