/*
 * Stand-in for the Google Maps map object. It draws nothing: it keeps in memory what the app
 * asks of it (its markers, the camera target and zoom, the map type and the UI settings) so a
 * test can read what a screen put on its map. Camera moves (animateCamera) take effect at once.
 * The getters getMarkers(), getCameraPosition() and getMapType() are there for tests.
 * Instances come only from SupportMapFragment.getMapAsync; use it from the main thread.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    /** Where the stand-in's camera starts: latitude 0, longitude 0, zoom 0. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f);
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap() {
    }

    /** Adds a marker made from the options and returns it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker from the map. */
    public void clear() {
        markers.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /** Moves the camera at once (nothing is animated). */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.toPosition();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The markers now on the map, oldest first (a copy). For tests. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }
}
