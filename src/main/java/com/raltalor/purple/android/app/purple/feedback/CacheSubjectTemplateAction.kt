/*
 * Writes each template it receives into the helper's cachedEmailSubjectTemplate, replacing any
 * earlier one, as an Action1 step in an Rx chain.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.functions.Action1

internal class CacheSubjectTemplateAction constructor(
    private val helper: FeedbackEmailHelper
) :
    Action1<String> {
    override fun call(template: String) {
        helper.cachedEmailSubjectTemplate = template
    }
}
