/*
 * Supplies a feedback email config with an empty recipient list, as a stream that emits that one
 * config and then completes.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func0

internal class DefaultConfigSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<FeedbackEmailConfig>> {
    /**
     * No recipients: the user fills them in the mail app.
     */
    override fun call(): Observable<FeedbackEmailConfig> {
        return Observable.just(FeedbackEmailConfig(FeedbackEmailRecipients()))
    }
}
