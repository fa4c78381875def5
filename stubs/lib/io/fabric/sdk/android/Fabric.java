/*
 * Stand-in for Fabric's start-up entry point, which this app uses only to switch on the
 * Crashlytics crash reporter (Fabric.with(context, new Crashlytics())). It starts no service,
 * opens no connection and sends nothing: it only records that it was started, so that the
 * Crashlytics stand-in can check that the user fields are set after start-up, as the app intends.
 * Only the call the app makes is here, plus isInitialized() for that check.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric instance;

    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    /**
     * Starts the given kits. The first call wins; later calls return the instance already made,
     * because the activities call this again in every onCreate.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (instance == null) {
            instance = new Fabric(kits.clone());
        }
        return instance;
    }

    /** Whether with(...) has run in this process. */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }
}
