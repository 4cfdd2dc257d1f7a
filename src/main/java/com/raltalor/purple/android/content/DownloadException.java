/*
 * Checked wrapper that takes its message from the cause.
 */
package com.raltalor.purple.android.content;

/**
 * A package download failed; the cause tells why (e.g. ForbiddenException, PaymentRequiredException).
 */
public class DownloadException extends Exception {

	public DownloadException(Exception cause) {

		// A null cause throws NullPointerException here, because its message is read.
		super(cause.getMessage(), cause);
	}
}
