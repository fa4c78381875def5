/*
 * Stand-in for the Google Maps marker-image factory: only fromResource, which the app uses for
 * the bus icon. The resource is not read; the descriptor just keeps its id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Needs no Maps initialization, unlike the library.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
