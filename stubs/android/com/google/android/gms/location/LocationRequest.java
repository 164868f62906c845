// Stand-in for Play services' LocationRequest and its Builder.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_LOW_POWER = 1;

    private final long intervalMillis;
    private final int maxUpdates;

    /**
     * Only low power is asked for, so the priority is not kept.
     */
    private LocationRequest(long intervalMillis, int maxUpdates) {
        this.intervalMillis = intervalMillis;
        this.maxUpdates = maxUpdates;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public int getMaxUpdates() {
        return maxUpdates;
    }

    public static class Builder {
        private final long intervalMillis;
        private int maxUpdates = Integer.MAX_VALUE;

        /**
         * The priority is dropped here, unlike Play services' builder, which keeps it in the built
         * request.
         */
        public Builder(int priority, long intervalMillis) {
            this.intervalMillis = intervalMillis;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            this.maxUpdates = maxUpdates;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(intervalMillis, maxUpdates);
        }
    }
}
