package com.raltalor.purple.android.app.purple.feedback

import org.json.JSONArray

/**
 * The JSON array whose elements CharStringIterator walks by index.
 */
internal class IndexedString constructor(
    val value: JSONArray
)
