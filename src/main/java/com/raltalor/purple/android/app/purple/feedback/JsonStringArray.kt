package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONArray

/**
 * The JSON array whose elements JsonStringIterator walks by index.
 */
internal class JsonStringArray constructor(
    val value: JSONArray
)
