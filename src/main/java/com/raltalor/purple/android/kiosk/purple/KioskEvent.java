package com.raltalor.purple.android.kiosk.purple;

/**
 * Posted on the kiosk event bus when issue content changed; the kiosk screen reloads its issues.
 */
public class KioskEvent {
}
