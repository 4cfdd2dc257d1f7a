/*
 * Returns the helper's remote body template stream. Only if that stream completes empty does it
 * subscribe to the default stream, and both streams are built on every call.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class RemoteBodyTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    /**
     * The downloaded body template, or the bundled one when no downloaded file can be read.
     */
    override fun call(): Observable<String> {
        return helper.fetchRemoteBodyTemplate()
            .switchIfEmpty(helper.loadBodyTemplateDefault())
    }
}
