/*
 * IOException with a fixed message, so it passes through IO code unchanged.
 */
package com.raltalor.purple.android.content;

import java.io.IOException;

/**
 * The file server answered 403.
 */
public class ForbiddenException extends IOException {

	public ForbiddenException() {

		super("403 Forbidden");
	}
}
