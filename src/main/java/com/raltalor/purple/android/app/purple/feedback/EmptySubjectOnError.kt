/*
 * Error handler for a subject template stream that drops any throwable and completes without
 * emitting anything.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.Observable
import rx.functions.Func1

/**
 * A subject template that cannot be read counts as missing.
 */
internal object EmptySubjectOnError : Func1<Throwable, Observable<String>> {
    override fun call(error: Throwable): Observable<String> {
        return Observable.empty()
    }
}
