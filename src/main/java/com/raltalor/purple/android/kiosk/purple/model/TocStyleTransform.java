/*
 * Simple XML transform between feed text and TocStyle.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

import java.util.Locale;

/**
 * Reads a TocStyle by name, in any case.
 */
public class TocStyleTransform implements Transform<TocStyle> {

    @Override
    public TocStyle read(String value) throws Exception {
        // " large" reads as LARGE; any other name makes valueOf throw IllegalArgumentException.
        return TocStyle.valueOf(value.trim().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String write(TocStyle value) throws Exception {
        return value.name();
    }
}
