/*
 * Builds the multi-line text for an about or version screen by appending "key: value" lines to a
 * SpannableStringBuilder. buildVersionInfo writes the app version line and then appends the output
 * of buildBaseInfo. buildBaseInfo writes the base library version line, then metadata merged from
 * the content presenters, then the kiosk context's extra parameters, each through appendMap. Every
 * line ends in a newline, so the result always ends with one.
 */
package com.raltalor.purple.android.app.purple;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.presenter.ContentPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AboutTextBuilder {

    private AboutTextBuilder() {
    }

    public static CharSequence buildVersionInfo(Context context, KioskContext kioskContext, List<ContentPresenter> contentPresenters) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(context.getString(R.string.app_version_title));
        builder.append(": ");
        builder.append(context.getString(R.string.app_version));
        builder.append("\n");
        builder.append(buildBaseInfo(context, kioskContext, contentPresenters));
        return builder;
    }

    public static CharSequence buildBaseInfo(Context context, KioskContext kioskContext, List<ContentPresenter> contentPresenters) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(String.format("Base: %s (%s)", context.getString(R.string.purplekit_version), context.getString(
                R.string.purplekit_scm_version)));
        builder.append("\n");

        // Presenter maps are merged into one HashMap, so a key supplied by several presenters
        // appears once, with the value from the last presenter in list order. Output order follows
        // HashMap iteration, not insertion.
        Map<String, String> extraParameters = new HashMap<>();
        for (ContentPresenter presenter : contentPresenters) {
            extraParameters.putAll(presenter.getMetadata());
        }
        appendMap(builder, extraParameters);
        // Kiosk extras are appended separately rather than merged, so a key present in both maps
        // produces two lines.
        appendMap(builder, kioskContext.getExtraParameters());

        return builder;
    }

    /**
     * Writes one "key: value" line per entry; an empty map appends nothing.
     */
    public static void appendMap(SpannableStringBuilder builder, Map<String, String> extras) {
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            builder.append(extra.getKey()).append(": ").append(extra.getValue());
            builder.append("\n");
        }
    }

}
