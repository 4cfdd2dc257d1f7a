/*
 * Holds feedback email settings parsed from JSON. parseConfig reads the "recipients" object, and a
 * missing or non-object value yields recipients with all lists empty. Malformed JSON makes the
 * JSONObject constructor throw.
 */
package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONObject

data class FeedbackEmailConfig(
    val recipients: FeedbackEmailRecipients
) {
    companion object {
        val recipientsKey: String =
            "recipients"

        fun parseConfig(json: String): FeedbackEmailConfig {
            val recipientsJson = JSONObject(json).optJSONObject(recipientsKey)
            return FeedbackEmailConfig(
                FeedbackEmailRecipients.parseRecipients(recipientsJson)
            )
        }
    }
}
