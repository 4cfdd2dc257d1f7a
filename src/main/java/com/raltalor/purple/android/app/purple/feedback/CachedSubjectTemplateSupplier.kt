/*
 * Emits the helper's cached subject template as a single item, or completes empty while it is
 * null, so the concatenated fetch source runs instead.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class CachedSubjectTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    override fun call(): Observable<String> {
        val cachedEmailSubjectTemplate = helper.cachedEmailSubjectTemplate
        return if (cachedEmailSubjectTemplate != null) {
            Observable.just(cachedEmailSubjectTemplate)
        } else {
            Observable.empty<String>()
        }
    }
}
