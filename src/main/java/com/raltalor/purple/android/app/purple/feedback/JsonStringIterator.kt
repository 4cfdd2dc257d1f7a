/*
 * Walks a JSON array's elements in index order. It pairs an index iterator, fixed at construction,
 * with a cast of each element to String.
 */
package com.raltalor.purple.android.app.purple.feedback

internal class JsonStringIterator constructor(
    private val source: JsonStringArray
) :
    Iterator<String> {
    /**
     * Covers indices 0 to length minus one. An empty source gives an empty range, so hasNext is
     * false at once.
     */
    private val indices: IntIterator = IntRange(
        start = 0,
        endInclusive = source.value.length() - 1
    ).iterator()

    override fun next(): String {
        return nextString()
    }

    private fun nextString(): String {
        // Past the end, nextInt throws NoSuchElementException, as the Iterator contract requires.
        val index = indices.nextInt()
        return source.value.get(index) as String
    }

    override fun hasNext(): Boolean {
        return indices.hasNext()
    }
}
