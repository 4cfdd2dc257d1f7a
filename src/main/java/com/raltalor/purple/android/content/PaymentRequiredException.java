/*
 * IOException with a fixed 402 message, so download code can tell this refusal apart.
 */
package com.raltalor.purple.android.content;

import java.io.IOException;

/**
 * The file server answered 402.
 */
public class PaymentRequiredException extends IOException {

	public PaymentRequiredException() {

		super("402 Payment Required");
	}
}
