/*
 * Emits the helper's cached body template as a single item, or completes empty when none is
 * cached, so a following concatWith source takes over.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class CachedBodyTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    override fun call(): Observable<String> {
        val cachedEmailBodyTemplate = helper.cachedEmailBodyTemplate
        return if (cachedEmailBodyTemplate != null) {
            Observable.just(cachedEmailBodyTemplate)
        } else {
            Observable.empty<String>()
        }
    }
}
