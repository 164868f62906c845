/*
 * Returns 45% of a token's lifetime, rounded: 60000 ms gives 27000 ms.
 */
package com.selravan.plus360home.session;

public class IntervalCalculator {

    public static long calculateTokenRefreshIntervalInMillis(long timeToLiveInMillis) {
        return Math.round(timeToLiveInMillis * 0.45);
    }
}
