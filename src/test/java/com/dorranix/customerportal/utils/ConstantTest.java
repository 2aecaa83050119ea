/*
 * Checks that Constant's two date readers turn /Date(ms)/ values, with or without an offset
 * suffix, into fixed text under UTC and the US locale.
 */
package com.dorranix.customerportal.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;
import java.util.TimeZone;

public class ConstantTest {

    @Test
    public void orderServiceDatesReadWithOrWithoutAnOffset() {
        TimeZone zone = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        // Under UTC, 1500000000000 ms is 2017-07-14 02:40, which both calls must show; the -0500
        // suffix leaves the shown time unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
        try {
            assertEquals("Jul 14,2017 02:40 AM", Constant.showDateAccordingStatus("/Date(1500000000000-0500)/"));
            assertEquals("14 Jul | 02:40 AM", Constant.showDateAccordingTrackingStatus("/Date(1500000000000)/", "dd MMM | hh:mm a"));
        } finally {
            TimeZone.setDefault(zone);
            Locale.setDefault(locale);
        }
    }
}
