/*
 * Holds the listeners the dispatcher forwards to; copy-on-write allows adding or removing on one
 * thread while events are delivered on another, without locking.
 */
package com.raltalor.purple.android.content;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Thread-safe set of listeners; iterating works on a snapshot.
 */
public class ContentPackageListenerRegistry implements Iterable<ContentPackageListener> {

	private final Set<ContentPackageListener> listeners = new CopyOnWriteArraySet<ContentPackageListener>();

	public void addListener(ContentPackageListener listener) {

		// Adding the same listener twice keeps one entry, so it is called once per event.
		listeners.add(listener);
	}

	public void removeListener(ContentPackageListener listener) {

		listeners.remove(listener);
	}

	@Override
	public Iterator<ContentPackageListener> iterator() {

		return listeners.iterator();
	}
}
