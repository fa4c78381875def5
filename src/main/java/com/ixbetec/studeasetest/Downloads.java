/*
 * Screen titled Downloads that shows the dwnlds layout and loads no data itself.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class Downloads extends BasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Downloads");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.dwnlds;
    }
}
