package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' map, which is not rendered: it keeps what it was told (the camera's
 * place and zoom, each marker) and has its SupportMapFragment show that as text.
 */
public class GoogleMap {
    private final SupportMapFragment fragment;
    private final StringBuilder markers = new StringBuilder();
    private String camera = "";

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignored here; the real map draws a my-location dot and button.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateCamera(CameraUpdate update) {
        camera = "Camera: " + update.target + " zoom " + update.zoom;
        fragment.show();
    }

    /**
     * Returns nothing, while the real addMarker returns a Marker.
     */
    public void addMarker(MarkerOptions options) {
        markers.append("\nMarker \"").append(options.getTitle()).append("\" at ")
                .append(options.getPosition());
        fragment.show();
    }

    @Override
    public String toString() {
        return camera + markers;
    }
}
