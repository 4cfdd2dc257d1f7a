/*
 * Empty class with no members, base type or behavior.
 */
package com.raltalor.purple.android.app.purple.tracking.app;

public class EmptyAppEvent {
}
