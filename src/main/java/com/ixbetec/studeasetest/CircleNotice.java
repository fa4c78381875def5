/*
 * Shows the crclntcs layout under the title "Circulars & Notices" through BasicActivity's setup,
 * with no logic of its own.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class CircleNotice extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Circulars & Notices");
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.crclntcs;
    }
}
