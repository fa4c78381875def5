/*
 * Runs a screen with two modes, applying for leave and checking a leave's status, backed by form
 * posts to web services whose replies are cut out of an XML string element. Startup is a fixed
 * chain: the server date is fetched, then the user's departments, then nextMeth1 wires the
 * day-type and date controls and fetches leave totals, and only that fetch wires the submit
 * button. The mode flag user, the day type rSelect and the static date and reason strings are
 * shared by every listener and task. LeaveSubmit reads them to pick its endpoint and build its
 * parameters. Department-dependent calls use the first entry of ClsGlb.eLvsDpt, so they rely on
 * GetDepts having filled it.
 */
package com.ixbetec.studeasetest;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveStatus extends BasicActivity {
	Button submitButton;
	EditText reasonEdit, day, day1, day2;
	/**
	 * These are static, so the selected dates and reason outlive this activity and are shared by
	 * every instance; the day type is set back to the checked Half Day (Morning) on each start.
	 */
	public static String reason = "", valDay = "", val1Day = "", val2Day = "",
			todayte = "";
	SegmentedGroup lay;
	LinearLayout headerLayout, dayTypeLayout, fullDayLayout, etLay;
	RadioGroup dayTypeGroup;
	RadioButton leftb;
	RadioButton rightb;
	RadioButton defaultRadioButton;
	TextView dateText, departmentText, statusText, reasonText, commentsText,
			leavesCountText, tvLaytxt;
	RelativeLayout tvLay;
	/**
	 * 0 is apply mode and 1 is status mode; leftb and rightb set it, and LeaveSubmit and the
	 * listeners branch on it.
	 */
	int user = 0;
	/**
	 * Day type sent as LeaveDayType: HDM or HDA use the single date in day, Full Day uses the day1
	 * to day2 range; the radio listener sets it and every date check tests it.
	 */
	public static String rSelect = "HDM";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = LeaveStatus.this;
		rSelect = "HDM";
		lay = (SegmentedGroup) findViewById(R.id.lay);
		headerLayout = (LinearLayout) findViewById(R.id.ll1);
		dayTypeLayout = (LinearLayout) findViewById(R.id.ll2);
		fullDayLayout = (LinearLayout) findViewById(R.id.ll3);
		etLay = (LinearLayout) findViewById(R.id.etLay);
		tvLay = (RelativeLayout) findViewById(R.id.tvLay);
		dayTypeGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		defaultRadioButton = (RadioButton) findViewById(R.id.radioButton1);
		dateText = (TextView) findViewById(R.id.tv0);
		departmentText = (TextView) findViewById(R.id.tvSchoolName);
		statusText = (TextView) findViewById(R.id.tv2);
		reasonText = (TextView) findViewById(R.id.tv3);
		commentsText = (TextView) findViewById(R.id.tv4);
		leavesCountText = (TextView) findViewById(R.id.tv5);
		tvLaytxt = (TextView) findViewById(R.id.tvLaytxt);
		leftb = (RadioButton) findViewById(R.id.leftb);
		rightb = (RadioButton) findViewById(R.id.rightb);
		submitButton = (Button) findViewById(R.id.b1);
		reasonEdit = (EditText) findViewById(R.id.et1);
		day = (EditText) findViewById(R.id.day);
		day1 = (EditText) findViewById(R.id.day1);
		day2 = (EditText) findViewById(R.id.day2);

		setStitle("Apply Leave");

		// Starts the load chain; department-dependent tasks and the submit button are set up only
		// after it finishes.
		new GetServerDate().execute();

		leftb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				departmentText.setVisibility(View.VISIBLE);
				etLay.setVisibility(View.VISIBLE);
				user = 0;
				// Checking the default button fires the day-type listener only when the check
				// actually changes and only after nextMeth1 has set that listener, so this alone
				// may not reload anything.
				defaultRadioButton.setChecked(true);
				setStitle("Apply Leave");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
			}
		});

		rightb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				departmentText.setVisibility(View.GONE);
				etLay.setVisibility(View.GONE);
				user = 1;
				defaultRadioButton.setChecked(true);
				setStitle("Leave Status");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Here the status query needs only a non-empty date (length above 0), not the
				// length above 7 used elsewhere; with no dates yet nothing is sent.
				if (((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay
						.length() > 0)
						|| (rSelect.equals("Full Day") && val1Day.length() > 0 && val2Day
								.length() > 0)) {
					new LeaveSubmit().execute();
				}
			}
		});

		lay.setTintColor(Color.parseColor("#435D88"));

	}

	// ##########################################################################
	// ############ GET SERVERDATE
	// ######################################################################
	// ##########################################################################
	public class GetServerDate extends AsyncTask<String, String, String> {
		/**
		 * Created in onPreExecute and dismissed when the reply arrives; each task instance has its
		 * own.
		 */
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			// Posts an empty form; the reply holds the date inside an XML string element.
			return ClsSrvMth.postForm(
					AppConstants.BASE_URL_COM + "WSServerDate.asmx/"
							+ "GetServerDate?", param);
		}

		@Override
		public void onPostExecute(String res) {
			super.onPostExecute(res);

			pd.dismiss();

			try {
				// Takes the text between the namespace and the closing tag; the 14 skips
				// tempuri.org (11 characters) plus the 3 characters after it. When the closing tag
				// is absent or res is null the call throws, and the empty catch leaves res as it
				// was.
				res = res.substring(
						(res.indexOf("tempuri.org") + 14),
						res.indexOf("</string"));
			} catch (Exception e) {
			}

			// This drops the first character of the unwrapped text and keeps the next 10 as the
			// date. That assumes the reply has one leading character, then a 10-character date;
			// a missing or shorter reply leaves the date empty.
			String fullDate = (res != null && res.length() >= 11) ? res.substring(1, 11) : "";
			dateText.setText("Date: " + fullDate);
			day.setText("" + fullDate);
			// valDay and todayte both start as the server date; todayte is what the day-type
			// listener puts back into the date fields.
			valDay = day.getText().toString();
			todayte = fullDate;
		    // Departments load only after the date, which keeps the chain in order.
		    new GetDepts().execute();
		}
	}

	public class GetDepts extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(
					AppConstants.BASE_URL_COM
							+ "WSApplyEmployeeLeaves_EL.asmx/"
							+ "GetDepartmentLeavetype?", param);
		}

		@Override
		public void onPostExecute(String res) {
			super.onPostExecute(res);

			pd.dismiss();

			try {
				res = res.substring(
						(res.indexOf("tempuri.org") + 14),
						res.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				// A reply that is not JSON with a data array throws here, so nextMeth1 never runs
				// and the screen stays without department, totals or a working submit button.
				JSONArray depArray = new JSONObject(res).getJSONArray("data");
				// Cleared before filling so a reload replaces the list instead of adding to it.
				ClsGlb.eLvsDpt.clear();
				for (int i = 0; i < depArray.length(); i++) {
					JSONObject depObject = depArray.getJSONObject(i);
					HashMap<String, String> eachMap = new HashMap<String, String>();
					eachMap.put("DepartmentID",
							depObject.optString("DepartmentID"));
					eachMap.put("DepartmentName",
							depObject.optString("DepartmentName"));
					eachMap.put("ShortName", depObject.optString("ShortName"));
					ClsGlb.eLvsDpt.add(eachMap);
				}
				// With no departments the activity shows an alert and finishes, since later calls
				// read the first entry.
				if (depArray.length() == 0) {
					ClsGlb.showAlertAndFinish(ctx, "Sorry",
							"No Departments found.");
				} else {
					nextMeth1();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public class LeaveSubmit extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String req = "";

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(ctx, "username"));
			// All three date values are sent whatever the day type; the date-field listeners clear
			// the ones a new pick leaves unused.
			param.put("LeaveDayType", rSelect);
			param.put("Fromdate", val1Day);
			param.put("ToDate", val2Day);
			param.put("date", valDay);
			// Only the apply call carries leave type, department and reason; the status call sends
			// just the user, day type and dates.
			if (user == 0) {
				param.put("LeaveType", "CASUAL LEAVE");
				param.put("DepartmentId",
						ClsGlb.eLvsDpt.get(0).get("DepartmentID"));
				param.put("Reason", reason);
			}
			req = param.toString();
			// The same task posts to the apply endpoint when user is 0 and to the approval-status
			// endpoint when it is 1.
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ ((user == 0) ? "WSApplyEmployeeLeaves_EL.asmx/ApplyLeave?"
							: "WSEmployeeLeaveApprovalStatus_EL.asmx/WSGetLeaveApprovalStatus?"),
					param);
		}

		@Override
		public void onPostExecute(String res) {
			super.onPostExecute(res);

			pd.dismiss();

			try {
				res = res.substring(
						(res.indexOf("tempuri.org") + 14),
						res.indexOf("</string"));
			} catch (Exception e) {
			}

			// user is read again here, so the reply is handled by the mode in force when it
			// arrives, not when the task started.
			if (user == 0) {
				// Any reply containing success, in any letter case, counts as accepted and closes
				// the screen; every other reply gets the already-applied message.
				if (res.toLowerCase().contains("success")) {
					ClsGlb.showAlertAndFinish(ctx, "Success",
							"Leave application received.");
				} else {
					ClsGlb
							.showAlert(
									ctx,
									"Sorry",
									"It seems you have already applied for the leave for this date.");
				}
			} else {
				JSONArray arr;
				try {
					JSONObject object = new JSONObject(res);
					arr = object.getJSONArray("data");
					// Cleared first so only this reply's entries are kept.
					ClsGlb.eCats.clear();
					for (int j = 0; j < arr.length(); j++) {
						JSONObject obj = arr.getJSONObject(j);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ApprovedOrRejected",
								obj.optString("ApprovedOrRejected"));
						map.put("RejectedReson", obj.optString("RejectedReson"));
						map.put("PrincepleComments",
								obj.optString("PrincepleComments"));
						map.put("NoOfLeaves", obj.optString("NoOfLeaves"));
						ClsGlb.eCats.add(map);
					}

					// An empty data array swaps the details block for the tvLaytxt message.
					if (arr.length() == 0) {
						tvLay.setVisibility(View.GONE);
						tvLaytxt.setVisibility(View.VISIBLE);
					} else {
						tvLay.setVisibility(View.VISIBLE);
						tvLaytxt.setVisibility(View.GONE);
						// Only the first entry is shown, even if data holds more.
						String status = ClsGlb.eCats
								.get(0).get(
										"ApprovedOrRejected");
						statusText.setText("Status: " + status);
						// A status containing rejected, such as Rejected, shows the reason and
						// comments lines; any other status hides them.
						if (status.toLowerCase().contains("rejected")) {
							reasonText.setVisibility(View.VISIBLE);
                            commentsText.setVisibility(View.VISIBLE);
							reasonText.setText("Reason: " + ClsGlb.eCats.get(0).get("RejectedReson"));
							commentsText.setText("Principal Comments: " + ClsGlb.eCats.get(0).get("PrincepleComments"));
						} else {
		                    reasonText.setVisibility(View.GONE);
                            commentsText.setVisibility(View.GONE);
						}
						leavesCountText.setText("No.of Leaves: "
								+ ClsGlb.eCats.get(0).get("NoOfLeaves"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Fetches the user's leave totals for the first department and the current day type, shows
	 * them in the status text views, then wires the submit button.
	 */
	public class GetLeaveDetails extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(ctx, "username"));
			param.put("DepartmentId",
					ClsGlb.eLvsDpt.get(0).get("DepartmentID"));
			param.put("LeaveDayType", rSelect);

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSApplyEmployeeLeaves_EL.asmx/GetEmpLeavesDetails?",
					param);
		}

		@Override
		public void onPostExecute(String res) {
			super.onPostExecute(res);

			pd.dismiss();

			try {
				res = res.substring(
						(res.indexOf("tempuri.org") + 14),
						res.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				JSONObject object = new JSONObject(res);
				// These views are shared with the status display, so they are made visible again
				// in case a non-rejected status hid them.
				reasonText.setVisibility(View.VISIBLE);
				commentsText.setVisibility(View.VISIBLE);
				statusText.setText("Leaves Type : "
						+ object.optString("LeaveType"));
				reasonText.setText("Total Leaves : "
						+ object.optString("TotalLeaves"));
				commentsText.setText("Consumed Leaves : "
						+ object.optString("ConsumedLeaves"));
				leavesCountText.setText("Remaining Leaves : "
						+ object.optString("RemainingLeaves"));

				// Because the button is wired only here, submit does nothing until totals load;
				// each successful load sets a new listener in place of the old one.
				btnCode1();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The listener copies the inputs into the static fields, then needs a reason and a date longer
	 * than 7 characters (both range ends for Full Day) before applying. An empty day has length 0
	 * and gives Invalid Date, while 5/03/2024 (9 characters) passes.
	 */
	public void btnCode1() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reason = reasonEdit.getText().toString();
				valDay = day.getText().toString();
				val1Day = day1.getText().toString();
				val2Day = day2.getText().toString();
				if (reason.length() > 0) {
					if (((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay
							.length() > 7)
							|| (rSelect.equals("Full Day")
									&& val1Day.length() > 7 && val2Day.length() > 7)) {
						new LeaveSubmit().execute();
					} else {
						ClsGlb.showAlert(ctx, "Sorry", "Invalid Date");
					}
				} else {
					ClsGlb.showAlert(ctx, "Sorry",
							"Please enter reason for leave.");
				}
			}
		});
	}

	/**
	 * Shows the first department, wires the day-type radios and the three date fields, then loads
	 * totals for the default type; GetDepts calls it once the department list is non-empty.
	 */
	public void nextMeth1() {
		departmentText
				.setText("Department : "
						+ ClsGlb.eLvsDpt.get(0)
								.get("DepartmentName"));

		dayTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

				case R.id.radioButton1:
					// Both half-day types show the single date field and reset it to the server
					// date.
					rSelect = "HDM";
					fullDayLayout.setVisibility(View.GONE);
					day.setVisibility(View.VISIBLE);
					day.setText(todayte);
					break;

				case R.id.radioButton2:
					rSelect = "HDA";
					fullDayLayout.setVisibility(View.GONE);
					day.setVisibility(View.VISIBLE);
					day.setText(todayte);
					break;

				case R.id.radioButton3:
					// Full Day shows the range fields and resets both to the server date; day
					// keeps its text while hidden.
					rSelect = "Full Day";
					fullDayLayout.setVisibility(View.VISIBLE);
					day.setVisibility(View.GONE);
					day1.setText(todayte);
					day2.setText(todayte);
					break;
				}
				// Read after the switch so the requests below see the reset dates.
				valDay = day.getText().toString();
				val1Day = day1.getText().toString();
				val2Day = day2.getText().toString();
				// In apply mode the totals are fetched again for the new day type; in status mode
				// the status is queried once the dates are long enough.
				if (user == 0) {
					new GetLeaveDetails().execute();
				} else {
					if (((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay
							.length() > 7)
							|| (rSelect.equals("Full Day")
									&& val1Day.length() > 7 && val2Day
									.length() > 7)) {
						new LeaveSubmit().execute();
					}
				}
			}
		});

		day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(day);
				// The picker is only opened here, so the range fields are cleared at once, even if
				// the dialog is then cancelled.
				day1.setText("");
				day2.setText("");
			}
		});

		day1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(day1);
				// Picking either range end clears the single date in the same way.
				day.setText("");
			}
		});


		day2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDate(day2);
				day.setText("");
			}
		});

		new GetLeaveDetails().execute();
	}

	public void selectDate(final EditText et) {
		// The picker opens on the device's current date, not the server date fetched at start.
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						// The callback's month is 0-based and is padded to two digits while the
						// day is not: 5 March 2024 arrives as month 2 and becomes 5/03/2024.
						String monthS = (monthOfYear + 1) < 10 ? "0"
								+ (monthOfYear + 1) : (monthOfYear + 1) + "";

						et.setText(dayOfMonth + "/" + monthS + "/" + year);
						// All three fields are read back, since opening the picker may have
						// cleared the others.
						valDay = day.getText().toString();
						val1Day = day1.getText().toString();
						val2Day = day2.getText().toString();
						// In status mode the query runs for a complete Full Day range, for HDM
						// with no date check, or for HDA with a day longer than 7 characters.
						// Otherwise, including an unfinished range in status mode, leave totals
						// are fetched and shown in the same views.
						if (user == 1
								&& ((rSelect.equals("Full Day")
										&& val1Day.length() > 7 && val2Day
										.length() > 7)
										|| rSelect.equals("HDM") || (rSelect
											.equals("HDA") && valDay.length() > 7))) {
							new LeaveSubmit().execute();
						} else {
							new GetLeaveDetails().execute();
						}
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.lvs;
	}

}
