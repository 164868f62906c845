/*
 * Measures a location fix's age in milliseconds on the elapsed-realtime clock; the nanosecond
 * difference is truncated, so 3,500,000 ns gives 3.
 */
package com.selravan.plus360home.utils;

import android.location.Location;
import android.os.SystemClock;

public class LocationUtil {

    private LocationUtil() {

    }

    public static long locationAgeInMillis(Location location) {
        long locationTime = location.getElapsedRealtimeNanos();
        long currentTime = SystemClock.elapsedRealtimeNanos();
        long diff = currentTime - locationTime;
        diff = diff/1000000;
        return diff;
    }
}
