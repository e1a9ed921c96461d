package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the services always answer.
 */
public class GooglePlayServicesUtil {
    /**
     * Always SUCCESS; the real check reports missing or outdated services.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
