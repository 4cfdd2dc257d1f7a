/*
 * Supplies the bundled subject template as a one-item stream. The string resource is read through
 * the helper's application when call() runs, not at subscription.
 */
package com.raltalor.purple.android.app.purple.feedback

import com.raltalor.purple.android.app.purple.R
import rx.Observable
import rx.functions.Func0

internal class DefaultSubjectTemplateSupplier constructor(
    private val helper: FeedbackEmailHelper
) :
    Func0<Observable<String>> {
    /**
     * The subject template of the string resource feedback_email_subject.
     */
    override fun call(): Observable<String> {
        return Observable.just(helper.application.getString(R.string.feedback_email_subject))
    }
}
