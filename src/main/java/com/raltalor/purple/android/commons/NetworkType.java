/*
 * The coarse connection kind carried by ConnectionListener.onConnectionChanged.
 */
package com.raltalor.purple.android.commons;

/**
 * Kind of the active network connection.
 */
public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER
}
