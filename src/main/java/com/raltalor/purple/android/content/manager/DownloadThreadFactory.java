/*
 * Gives each download thread a numbered name, such as AndroidDownloadService-1 and
 * AndroidDownloadService-2 for an AndroidDownloadService, so threads can be told apart in logs.
 */
package com.raltalor.purple.android.content.manager;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the download threads of a service after it.
 */
class DownloadThreadFactory implements ThreadFactory {

	private final String prefix;

	/**
	 * One counter per factory, so numbering starts at 1 for each service instance.
	 */
	private final AtomicInteger count = new AtomicInteger();

	DownloadThreadFactory(AndroidDownloadService service) {

		this.prefix = service.getClass().getSimpleName() + "-";
	}

	@Override
	public Thread newThread(Runnable runnable) {

		return new Thread(runnable, this.prefix + this.count.incrementAndGet());
	}
}
