package com.ixbetec.studeasetest.ui;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Spinner adapter over the user types and student types the screens offer. */
public class UserTypeAdapter extends ArrayAdapter<String> {
    /**
     * Each string is drawn in the given layout resource, which must be a plain TextView layout.
     */
    public UserTypeAdapter(Context context, int resource, List<String> list) {
        super(context, resource, list);
    }
}
