/*
 * Wraps a stream and, after every read that returns data, adds the byte count to a running total
 * and reports that total with the chunk size. The total length is always passed as -1. End of
 * stream (-1) and zero-length reads report nothing.
 */
package com.raltalor.purple.android.content.manager;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports each successful read to a ProgressListener.
 */
class ProgressInputStream extends FilterInputStream {

	private final ProgressListener listener;

	private long bytesRead;

	ProgressInputStream(InputStream in, ProgressListener listener) {

		super(in);
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {

		int b = super.read();
		if (b != -1) {
			onRead(1);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {

		int count = super.read(b, off, len);
		if (count > 0) {
			onRead(count);
		}
		return count;
	}

	private void onRead(long len) {

		this.bytesRead += len;
		this.listener.onProgress(-1L, this.bytesRead, len);
	}
}
