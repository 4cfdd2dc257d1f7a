package com.raltalor.purple.android.content.manager;

/**
 * Told of every chunk read from a download stream.
 */
interface ProgressListener {

	/**
	 * @param mediaLength total length of the stream, -1 if unknown
	 * @param curLen bytes read so far
	 * @param len bytes just read
	 */
	void onProgress(long mediaLength, long curLen, long len);
}
