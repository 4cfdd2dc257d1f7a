/*
 * IOException whose message states both byte counts.
 */
package com.raltalor.purple.android.content;

import java.io.IOException;

/**
 * Not enough free space for a package.
 */
public class InsufficientStorageException extends IOException {

	public InsufficientStorageException(long requiredBytes, long freeBytes) {

		// Example: (5000, 1200) gives "5000 bytes required, 1200 bytes free".
		super(String.format("%d bytes required, %d bytes free", requiredBytes, freeBytes));
	}
}
