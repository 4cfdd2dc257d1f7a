/*
 * Returns the helper's remote subject template stream. Only when that completes without a value
 * does it subscribe to the default template stream, and both streams are built on every call.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class RemoteSubjectTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    /**
     * The downloaded subject template, or the default one when no downloaded file can be read.
     */
    override fun call(): Observable<String> {
        return helper.fetchRemoteSubjectTemplate()
            .switchIfEmpty(helper.loadSubjectTemplateDefault())
    }
}
