/*
 * Stand-in for a marker on the GoogleMap stand-in. It draws nothing: it keeps what it was made
 * with (position, title, icon, flat) and the rotation the app sets, with getters for tests.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;
    private float rotation;

    /** Made by the GoogleMap stand-in's addMarker; the options must hold a position. */
    public Marker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.options = options;
    }

    /** Rotation in degrees clockwise about the anchor. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getRotation() {
        return rotation;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    /** The image it was made with, or null for the default marker. */
    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public boolean isFlat() {
        return options.isFlat();
    }
}
