/*
 * Keeps only the interval, unlike the real request.
 */
package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request: how often updates are wanted.
 */
public class LocationRequest {
    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }
}
