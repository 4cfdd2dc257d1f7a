package com.raltalor.purple.android.kiosk.purple;

/**
 * Posted when a push announces new content. When no screen takes it, a notification is shown.
 */
public class NewContentEvent {
}
