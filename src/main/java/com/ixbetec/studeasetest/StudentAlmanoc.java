/*
 * Screen titled Student Almanac that shows the stdalmnc layout and loads no data itself.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class StudentAlmanoc extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Student Almanac");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.stdalmnc;
    }
}
