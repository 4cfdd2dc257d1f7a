/*
 * Also read by name in TocStyleTransform, so the names must stay as they are too.
 */
package com.raltalor.purple.android.kiosk.purple.model;

/**
 * Layout of the table of contents. Stored by ordinal, so the order must not change.
 */
public enum TocStyle {
    SMALL,
    LARGE
}
