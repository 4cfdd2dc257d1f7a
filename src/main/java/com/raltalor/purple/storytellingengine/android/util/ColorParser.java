/*
 * Converts colour text from styles into a packed ARGB int without ever throwing: bad input is
 * logged and yields 0.
 */
package com.raltalor.purple.storytellingengine.android.util;

import android.graphics.Color;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ColorParser {

    private static final Logger LOG = LoggerFactory.getLogger(ColorParser.class);

    private ColorParser() {
    }

    /**
     * Parses "#RRGGBB", "#AARRGGBB", a colour name, or the "rgb(r, g, b)" / "rgba(r, g, b, a)" form the
     * CSS parser writes. Null, empty or unreadable values give 0 (transparent).
     */
    public static int parseColor(final String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        final String color = value.trim();
        try {
            if (color.startsWith("rgb")) {
                // Takes the text between the first "(" and the last ")" and splits it on commas,
                // so "rgba(0, 0, 0, 0.5)" gives four parts.
                final String[] parts = color.substring(color.indexOf('(') + 1, color.lastIndexOf(')')).split(",");
                // A fourth part is an opacity from 0 to 1: 0.5 times 255 rounds to 128. Without a
                // fourth part the colour is opaque.
                final int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            // Hex and named colours go to the platform parser, which throws on anything it does
            // not know, and that lands in the catch below.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            LOG.warn("Unknown color '{}'", value);
            return 0;
        }
    }
}
