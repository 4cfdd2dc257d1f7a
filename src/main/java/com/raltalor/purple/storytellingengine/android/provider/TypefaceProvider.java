/*
 * Resolves font names to Android Typefaces loaded from the app's assets under fonts/, storing
 * results in the supplied Cache. getTypeface checks the cache and falls back to loadTypeface,
 * trying .ttf and then .otf. It reports each unresolved name once to the engine log, and
 * warnedFonts keeps that once-per-name state across calls.
 */
package com.raltalor.purple.storytellingengine.android.provider;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage.LogLevel;
import com.raltalor.purple.storytellingengine.android.cache.Cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TypefaceProvider implements ResourceProvider {
    private static final Logger logger = LoggerFactory.getLogger(TypefaceProvider.class);

    private final AssetManager assets;

    private final Cache<Typeface> typefaceCache;

    private final StorytellingEngine engine;

    private final List<String> warnedFonts = new ArrayList<String>();

    public TypefaceProvider(StorytellingEngine engine, Cache<Typeface> cache) {
        this.engine = engine;
        this.typefaceCache = cache;
        this.assets = engine.getEnvironment().getContext().getAssets();
    }

    @Override
    @Nullable
    public Typeface getTypeface(String fontName) {
        // Assets are read only on a cache miss. The result is stored under the bare name even when
        // both loads fail and it is null. For "Serif", the paths tried are fonts/Serif.ttf and
        // then fonts/Serif.otf.
        if (!this.typefaceCache.contains(fontName)) {
            String fontPath = "fonts".concat(File.separator).concat(fontName);
            // Try ttf format first and fallback on otf format
            Typeface typeface = this.loadTypeface(fontPath.concat(".ttf"));
            if (typeface == null) {
                typeface = this.loadTypeface(fontPath.concat(".otf"));
            }
            this.typefaceCache.put(fontName, typeface);
        }
        Typeface result = this.typefaceCache.get(fontName);
        // warnedFonts gains one entry per distinct unknown name. Repeated lookups of a missing
        // font therefore add a single WARN entry to the engine log, not one per call.
        if (result == null && !this.warnedFonts.contains(fontName)) {
            this.warnedFonts.add(fontName);
            this.engine.getLog().append(
                    LogMessage.fromText("Font").setLevel(LogLevel.WARN)
                            .setMessage(String.format("Unknown font '%s'", fontName)).build()
            );
        }
        return result;
    }

    /**
     * Any exception from createFromAsset, such as for a missing asset, is logged and turned into a
     * null return instead of propagating.
     */
    private Typeface loadTypeface(String fullFontName) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(this.assets, fullFontName);
        } catch (Exception e) {
            logger.warn("getTypeface error ({}) {}", fullFontName, e.getMessage());
        }
        return typeface;
    }
}
