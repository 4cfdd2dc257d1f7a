package com.raltalor.purple.storytellingengine.android;

/**
 * Settings for page extensions, handed to the loader with each page; none are defined yet.
 */
public class ExtensionSettings {
}
