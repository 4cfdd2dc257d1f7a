package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class CachedConfigSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<FeedbackEmailConfig>> {
    /**
     * Emits the cached config once and completes. With no cache it completes empty, so concatWith
     * falls through to the remote fetch.
     */
    override fun call(): Observable<FeedbackEmailConfig> {
        val cachedEmailConfig = helper.cachedEmailConfig
        val obs = if (cachedEmailConfig != null) {
            val o = Observable.just(cachedEmailConfig)
            o
        } else {
            val empty = Observable.empty<FeedbackEmailConfig>()
            empty
        }
        return obs
    }
}
