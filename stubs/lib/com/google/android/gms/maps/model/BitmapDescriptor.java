/*
 * Stand-in for a Google Maps marker image. Nothing is loaded or drawn: it only names the
 * drawable resource it was made from (getResourceId(), for tests).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id given to BitmapDescriptorFactory.fromResource. */
    public int getResourceId() {
        return resourceId;
    }
}
