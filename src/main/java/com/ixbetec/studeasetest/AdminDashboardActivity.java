/*
 * Builds the admin home screen. It shows the stored department name and wires each tile to the
 * screen it opens. Tile fonts are applied at start and again whenever MnAc calls updateFonts.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/** The admin's home screen: the department, a tile per admin screen, and the dashboard menu of MnAc. */
public class AdminDashboardActivity extends MnAc {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adm_dsh);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setTitle("Admin");
		((TextView) findViewById(R.id.tvDepartment)).setText(ClsGlb.loadPref(ctx, "DepartmentName"));
		openOnClick(R.id.adl1, UserManagementActivity.class);
		openOnClick(R.id.adl2, SMSForParentsActivity.class);
		openOnClick(R.id.adl3, SMSForParentsSectionWiseActivity.class);
		openOnClick(R.id.adl4, SMSForTransportActivity.class);
		openOnClick(R.id.adl5, SMSForUserCredentialsActivity.class);
		openOnClick(R.id.adl6, StudentProfileReportActivity.class);
		openOnClick(R.id.adl7, RouteWiseTransportDetailsReportActivity.class);
		openOnClick(R.id.adl8, FeeLedgerActivity.class);
		openOnClick(R.id.adl9, MessfeeLedgerActivity.class);
		openOnClick(R.id.adl10, HistoryOfViewsActivity.class);
		// Tile adl11 opens LeaveAprvl only when the ReportingHead preference is non-empty. An
		// empty value hides the tile with GONE, so it takes no layout space.
		if (ClsGlb.loadPref(ctx, "ReportingHead").equals("")) {
			findViewById(R.id.adl11).setVisibility(View.GONE);
		} else {
			openOnClick(R.id.adl11, LeaveAprvl.class);
		}
		fontTiles();
	}

	@Override
	public void updateFonts() {
		fontTiles();
	}
}
