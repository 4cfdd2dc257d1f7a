/*
 * Holds to, cc and bcc address lists parsed from a JSON object, each defaulting to empty.
 * parseRecipients treats each key the same way: a null object, a missing key or a non-array value
 * gives an empty list, so one absent field never affects the others.
 */
package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONObject

data class FeedbackEmailRecipients(
    val to: List<String> = emptyList(),
    val cc: List<String> = emptyList(),
    val bcc: List<String> = emptyList()
) {
    companion object {
        val toKey: String =
            "to"
        val ccKey: String =
            "cc"
        val bccKey: String =
            "bcc"

        fun parseRecipients(json: JSONObject?): FeedbackEmailRecipients {
            val toArray = json?.optJSONArray(toKey)
            val to = if (toArray != null) {
                // Converting the array entries is left to JsonStringSequences; toList turns the
                // resulting sequence into a list.
                JsonStringSequences.asStringSequence(toArray)
                    .toList()
            } else emptyList()
            val ccArray = json?.optJSONArray(ccKey)
            val cc = if (ccArray != null) {
                JsonStringSequences.asStringSequence(ccArray)
                    .toList()
            } else emptyList()
            val bccArray = json?.optJSONArray(bccKey)
            val bcc = if (bccArray != null) {
                JsonStringSequences.asStringSequence(bccArray)
                    .toList()
            } else emptyList()
            return FeedbackEmailRecipients(
                to,
                cc,
                bcc
            )
        }
    }
}
