/*
 * Writes each config it receives into the helper's cachedEmailConfig, replacing any earlier one,
 * as an Action1 step in an Rx chain.
 */
package com.raltalor.purple.android.app.purple.feedback

import rx.functions.Action1

internal class CacheEmailConfigAction constructor(
    private val helper: FeedbackEmailHelper
) :
    Action1<FeedbackEmailConfig> {
    override fun call(config: FeedbackEmailConfig) {
        helper.cachedEmailConfig = config
    }
}
