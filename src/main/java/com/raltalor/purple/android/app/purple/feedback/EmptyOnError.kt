/*
 * Error handler for a config stream that drops any throwable and gives a stream that completes
 * with no config.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func1

/**
 * A config that cannot be read or parsed counts as missing.
 */
internal object EmptyOnError : Func1<Throwable, Observable<FeedbackEmailConfig>> {
    override fun call(error: Throwable): Observable<FeedbackEmailConfig> {
        return Observable.empty()
    }
}
