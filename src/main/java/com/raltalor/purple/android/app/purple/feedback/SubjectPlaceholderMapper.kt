/*
 * Renders a feedback email subject template with Mustache against the helper's placeholder map;
 * null or missing placeholders render as empty text.
 */
package com.raltalor.purple.android.app.purple.feedback

import com.samskivert.mustache.Mustache
import rx.functions.Func1

internal class SubjectPlaceholderMapper constructor(
    private val helper: FeedbackEmailHelper
) :
    Func1<String, String> {
    override fun call(templateText: String): String {
        val template = Mustache.compiler().nullValue("").defaultValue("").compile(templateText)
        return template.execute(helper.buildPlaceholders())
    }
}
