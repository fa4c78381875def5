/*
 * Stand-in for a Google Maps camera move, made by CameraUpdateFactory and applied by the
 * GoogleMap stand-in. It only holds the new target and zoom; nothing is animated.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera position after this move: the move sets both target and zoom. */
    CameraPosition toPosition() {
        return new CameraPosition(target, zoom);
    }
}
