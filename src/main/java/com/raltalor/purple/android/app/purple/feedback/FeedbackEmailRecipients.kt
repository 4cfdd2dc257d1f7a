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

        /**
         * A null json, a missing key, or a value that is not an array leaves that field an empty
         * list. For example, {"to":["a"]} gives to=[a], cc=[], bcc=[].
         */
        fun parseRecipients(json: JSONObject?): FeedbackEmailRecipients {
            val it = json?.optJSONArray(toKey)
            val to = if (it != null) {
                val receiver = it
                JsonStringSequences.asStringSequence(receiver)
                    .toList()
            } else emptyList()
            val destination = json?.optJSONArray(ccKey)
            val cc = if (destination != null) {
                val receiver = destination
                JsonStringSequences.asStringSequence(receiver)
                    .toList()
            } else emptyList()
            val toList = json?.optJSONArray(bccKey)
            val bcc = if (toList != null) {
                val receiver = toList
                JsonStringSequences.asStringSequence(receiver)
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
