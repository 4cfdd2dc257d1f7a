package com.raltalor.purple.android.commons;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifies bindings that belong to the kiosk, e.g. the kiosk XML serializer.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Kiosk {
}
