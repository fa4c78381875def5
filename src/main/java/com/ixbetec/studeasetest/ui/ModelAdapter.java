/*
 * Shows each AcademicModel by its name in a spinner, using the given layout for both the closed
 * spinner and its dropdown rows.
 */
package com.ixbetec.studeasetest.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixbetec.studeasetest.model.AcademicModel;

import java.util.List;

/** Spinner adapter showing the academic years by name. */
public class ModelAdapter extends ArrayAdapter<AcademicModel> {
    private final int resource;

    public ModelAdapter(Context context, int resource, List<AcademicModel> list) {
        super(context, resource, list);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; otherwise a new one is inflated from resource, whose root must
        // be a TextView for the cast to succeed.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        tv.setText(getItem(position).getAcademicYearName());
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
