/*
 * Stand-in for the Google Maps UI settings of a GoogleMap stand-in: it only keeps the flag the
 * app sets (zoom gestures), with its getter for tests. Nothing reacts to it, as nothing is drawn.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }
}
