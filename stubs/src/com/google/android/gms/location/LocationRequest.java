package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request (a device service): how often updates come.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * The priority is dropped; the real request keeps it.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
