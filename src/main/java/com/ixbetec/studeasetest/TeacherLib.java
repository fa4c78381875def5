/*
 * Screen titled Library that shows the tchlib layout and loads no data itself.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class TeacherLib extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Library");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tchlib;
    }
}
