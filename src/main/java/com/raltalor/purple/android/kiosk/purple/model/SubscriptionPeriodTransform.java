/*
 * Simple XML transform between feed text and SubscriptionPeriod.
 */
package com.raltalor.purple.android.kiosk.purple.model;

import org.simpleframework.xml.transform.Transform;

import java.util.Locale;

/**
 * Reads a SubscriptionPeriod by name, in any case.
 */
public class SubscriptionPeriodTransform implements Transform<SubscriptionPeriod> {

    @Override
    public SubscriptionPeriod read(String value) throws Exception {
        // e.g. " half_year " becomes HALF_YEAR; unknown text makes valueOf throw
        // IllegalArgumentException.
        return SubscriptionPeriod.valueOf(value.trim().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String write(SubscriptionPeriod value) throws Exception {
        // Writes the upper-case constant name.
        return value.name();
    }
}
