package com.raltalor.purple.android.commons;

import dagger.Module;

/**
 * Activity-level module included by the activity modules; it adds no bindings of its own.
 */
@Module(library = true)
public class DefaultAndroidActivityModule {
}
