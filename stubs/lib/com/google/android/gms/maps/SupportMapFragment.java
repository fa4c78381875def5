/*
 * Stand-in for the Google Maps fragment. It is a real support-library Fragment, so a layout's
 * <fragment class="com.google.android.gms.maps.SupportMapFragment" android:id="@+id/map"/> can
 * hold it, but it draws no map and loads no tiles: its view is a plain light-coloured
 * FrameLayout. Each fragment owns one in-memory GoogleMap (see GoogleMap), which getMapAsync
 * hands to the callback.
 *
 * Delivery: getMapAsync always posts the callback to the main thread's queue and never calls it
 * at once, so onMapReady runs after the caller's current work (e.g. the rest of onCreate) has
 * finished, on the main thread. Under a paused main looper it runs when the looper is idled.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    /** Background of the empty map view: a light grey-green, like an unloaded map. */
    private static final int MAP_BACKGROUND = 0xFFE8EFE4;

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(MAP_BACKGROUND);
        return view;
    }

    /** Hands this fragment's map to the callback, posted to the main thread (see above). */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // Any thread may call this here, unlike the library, which throws when called off the main
        // thread.
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
