/*
 * Carries no error code, unlike the real result.
 */
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' connection result, handed to a failed client's listener.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
