/*
 * Looks up app resource files by name, falling back from the current locale to its language and
 * then to the default. Lookups run directly or through an Observable, and fonts load as Typefaces;
 * a missing file or font yields null.
 */
package com.raltalor.purple.android.app;

import android.graphics.Typeface;

import java.io.File;

import javax.annotation.Nullable;

import rx.Observable;

/**
 * Resource files downloaded or shipped with the app, and its fonts.
 */
public interface AppResourcesManager {

    /**
     * The file for the current locale, its language or the default, or null if there is none.
     */
    @Nullable
    File getResourceFile(@Nullable String resourceName);

    /**
     * Emits the file, or completes empty if there is none.
     */
    Observable<File> getResourceFileAsync(@Nullable String resourceName);

    boolean hasResource(@Nullable String resourcePath);

    @Nullable
    Typeface getTypeface(String fontName);
}
