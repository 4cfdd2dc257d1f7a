/*
 * Wraps a JSON array as a lazy sequence of strings. Each iteration builds a fresh iterator that
 * starts at index zero.
 */
package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONArray

internal object JsonStringSequences {
    /**
     * The array's strings in order; every element must be a string.
     */
    fun asStringSequence(array: JSONArray): Sequence<String> {
        return Sequence { JsonStringIterator(JsonStringArray(array)) }
    }
}
