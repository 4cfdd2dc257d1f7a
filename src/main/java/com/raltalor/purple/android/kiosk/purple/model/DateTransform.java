/*
 * Simple XML transform for Date values, with a pattern fixed per instance.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and writes kiosk dates in the given SimpleDateFormat pattern. A new format is made per
 * call, since SimpleDateFormat is not thread-safe.
 */
public class DateTransform implements Transform<Date> {

    private final String format;

    public DateTransform(String format) {
        this.format = format;
    }

    @Override
    public Date read(String value) throws Exception {
        // Locale.US keeps month and day names independent of the device language; the device's
        // default time zone applies, and text that cannot be parsed throws ParseException.
        return new SimpleDateFormat(this.format, Locale.US).parse(value);
    }

    @Override
    public String write(Date value) throws Exception {
        return new SimpleDateFormat(this.format, Locale.US).format(value);
    }
}
