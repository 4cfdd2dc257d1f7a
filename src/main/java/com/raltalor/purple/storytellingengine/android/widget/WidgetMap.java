package com.raltalor.purple.storytellingengine.android.widget;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The widgets of the shown stage by id; filled as their controllers are created and read from any
 * thread (the script engine's too).
 */
public class WidgetMap extends ConcurrentHashMap<String, STAbstractWidget> {
}
