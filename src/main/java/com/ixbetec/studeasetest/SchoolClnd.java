/*
 * Static school calendar screen that sets its title and supplies the sccl layout through
 * getLayoutResource.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;

public class SchoolClnd extends BasicActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStitle("School Calendar");
	}

	@Override
	protected int getLayoutResource() {
		
        return R.layout.sccl;
    }

}
