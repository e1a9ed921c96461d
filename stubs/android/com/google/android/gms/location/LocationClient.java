package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Google Play services' old location client. It hands on to the platform's
 * LocationManager: updates come from the GPS provider at the request's interval.
 */
public class LocationClient {
    private final LocationManager manager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private android.location.LocationListener forwarder;
    private boolean connected;

    /**
     * The failure listener is dropped: connecting never fails in this stub, while the real client
     * reports failures to it.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** Connects, and reports it on the main thread as the real client does. */
    public void connect() {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    callbacks.onConnected(new Bundle());
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        // Asks only the GPS provider, with no distance threshold, and works without a prior
        // connect, whereas the real client fuses providers and throws when not connected.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forwarder);
    }

    public void disconnect() {
        if (forwarder != null) {
            manager.removeUpdates(forwarder);
            forwarder = null;
        }
        connected = false;
    }
}
