/*
 * Screen titled Exams that shows the exm layout and loads no data itself.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class Exam extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Exams");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.exm;
    }
}
