/*
 * Stand-in for the Google Maps callback that hands over a ready map. Part of a plain in-memory
 * stand-in of the map renderer (see SupportMapFragment): nothing is drawn or downloaded.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
