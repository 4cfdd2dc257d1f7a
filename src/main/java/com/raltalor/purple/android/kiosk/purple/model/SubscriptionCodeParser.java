/*
 * Turns a comma-separated code string into a set that keeps input order.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import com.google.common.base.Splitter;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Splits a comma-separated list of subscription codes. Codes are trimmed and upper-cased like
 * typed ones; empty entries are dropped.
 */
public final class SubscriptionCodeParser {

    private SubscriptionCodeParser() {
    }

    public static Set<String> parse(String codes) {
        Set<String> result = new LinkedHashSet<>();
        // e.g. " ab1, ,AB1,cd2" gives [AB1, CD2]: the blank entry is dropped and the repeat
        // collapses in the LinkedHashSet. Locale.ENGLISH avoids locale-specific case rules.
        for (String code : Splitter.on(',').trimResults().omitEmptyStrings().split(codes)) {
            result.add(code.toUpperCase(Locale.ENGLISH));
        }
        return result;
    }
}
