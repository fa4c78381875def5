/*
 * Stand-in for the Google Maps camera position, as kept by the GoogleMap stand-in: only the
 * target and the zoom level (no tilt or bearing, which the app never sets).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
