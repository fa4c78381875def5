/*
 * Stand-in for the Google Maps camera-move factory: only the move the app uses (centre on a
 * point at a zoom level). See GoogleMap for what applying it does.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Needs no Maps initialization here, unlike the library, which throws.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng, zoom);
    }
}
