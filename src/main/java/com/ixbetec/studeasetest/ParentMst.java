/*
 * Shows the "Messages to Parents" screen, setting its title and supplying the mstprnts layout to
 * BasicActivity.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class ParentMst  extends BasicActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setStitle("Messages to Parents");
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.mstprnts;
	}
}
