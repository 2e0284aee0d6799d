/*
 * Converts milliseconds to minute:second text and minutes to milliseconds using TimeUnit
 * arithmetic.
 */
package com.pribevel.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static String formatDuration(long durationInMillis) {
        // Whole hours are dropped. For example, 3725000 ms is 62 minutes minus 60, giving 2, and
        // 3725 seconds minus 3720, giving 5, so "02:05".
        return String.format(Locale.US, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationInMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationInMillis)), // minutes
                TimeUnit.MILLISECONDS.toSeconds(durationInMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMillis))); // seconds
    }


    public static long minutesToMillis(long minutes) {
        return minutes * 60 * 1000;
    }
}
