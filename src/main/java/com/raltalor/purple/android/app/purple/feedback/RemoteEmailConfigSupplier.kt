/*
 * Returns the helper's remote config stream. Only when that stream completes without a config does
 * it subscribe to the default config stream, and both are built on every call.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class RemoteEmailConfigSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<FeedbackEmailConfig>> {
    /**
     * The downloaded config, or the default one when no downloaded file can be read.
     */
    override fun call(): Observable<FeedbackEmailConfig> {
        return helper.fetchRemoteEmailConfig()
            .switchIfEmpty(helper.loadDefaultEmailConfig())
    }
}
