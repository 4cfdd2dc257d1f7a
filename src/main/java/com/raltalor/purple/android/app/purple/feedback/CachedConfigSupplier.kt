/*
 * Emits the helper's cached feedback email config as a single item, or completes empty when it is
 * null, letting the next concatenated source supply one.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class CachedConfigSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<FeedbackEmailConfig>> {
    override fun call(): Observable<FeedbackEmailConfig> {
        val cachedEmailConfig = helper.cachedEmailConfig
        return if (cachedEmailConfig != null) {
            Observable.just(cachedEmailConfig)
        } else {
            Observable.empty<FeedbackEmailConfig>()
        }
    }
}
