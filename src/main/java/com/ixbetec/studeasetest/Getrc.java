/*
 * Takes one snapshot of the last known position when constructed, trying GPS first and the network
 * provider second; it never asks for a fresh fix.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, from GPS or the network. */
public class Getrc {
    private Location location;

    public Getrc(Context ctx) {
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            // Without location permission the snapshot is empty, just as when no provider has a
            // fix.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // With no snapshot both coordinates read 0, so check canGetLocation first.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
