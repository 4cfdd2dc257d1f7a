/*
 * Adapts FeedbackEmailConfig.parseConfig into an Rx mapping function from JSON text to a config.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.functions.Func1

internal object ParseEmailConfig : Func1<String, FeedbackEmailConfig> {
    override fun call(json: String): FeedbackEmailConfig {
        return FeedbackEmailConfig.parseConfig(json)
    }
}
