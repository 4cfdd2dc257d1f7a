/*
 * Download network choice; ANY is the default for builders and packages.
 */
package com.raltalor.purple.android.content;

/**
 * The network a package may be downloaded over.
 */
public enum ConnectionType {
	ANY,
	WIFI
}
