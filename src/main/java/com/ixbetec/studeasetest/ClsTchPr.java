/*
 * Builds the teacher home screen. Each tile is wired to its screen, and tile fonts are applied at
 * start and again when MnAc calls updateFonts.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/** The teacher's home screen: a tile per teacher screen, and the dashboard menu of MnAc. */
public class ClsTchPr extends MnAc {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tch_pr);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("Teacher");
		openOnClick(R.id.trl1, ClsAttandance.class);
		openOnClick(R.id.trl2, MarksEntryActivity.class);
		openOnClick(R.id.trl3, LeaveStatus.class);
		openOnClick(R.id.trl5, ConcernFeedbackActivity.class);
		// Tile trl4 opens LeaveAprvl only when the ReportingHead preference is non-empty;
		// otherwise it is hidden with GONE.
		if (ClsGlb.loadPref(ctx, "ReportingHead").equals("")) {
			findViewById(R.id.trl4).setVisibility(View.GONE);
		} else {
			openOnClick(R.id.trl4, LeaveAprvl.class);
		}
		fontTiles();
	}

	@Override
	public void updateFonts() {
		fontTiles();
	}
}
