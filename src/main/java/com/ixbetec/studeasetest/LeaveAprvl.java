/*
 * Runs a leave-approval screen. At start it chains background requests that fill shared lists on
 * ClsGlb: academic years, then campuses, then departments, then the server date. Only after that
 * does it wire three spinners and a date field. Once every spinner shows a real entry, changing
 * any of them or the date posts the choices and refills ClsGlb.eLvsDpt, which the inner adapter
 * draws as one card per leave request. Each card's switch picks approve or reject, and its button
 * posts that decision for the card's employee and then fetches the list again.
 */
package com.ixbetec.studeasetest;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity whose state is spread across fields read by the async tasks below, so the tasks
 * depend on the spinners and date having been set before they run.
 */
public class LeaveAprvl extends BasicActivity {
	EditText dateField;
	Spinner spin1, spin2, spin3;
	Context ctx;
	/**
	 * Backing lists for the three spinner adapters; each starts with one space-padded placeholder
	 * entry and is rebuilt from the matching ClsGlb list when its spinner is touched.
	 */
	ArrayList<String> arrayList1, arrayList2, arrayList3;
	LeavesAdapter adapter;
	ListView list;
	TextView noleaves;

	/**
	 * The three ...Id fields and date are the values the requests actually send; acYear, camp and
	 * dept are filled by callLeaves only, and posTrack records rendered list positions as "index#"
	 * tokens.
	 */
	String acYear = "", camp = "", dept = "", acYearId = "", deptId = "",
			campId = "", date = "", posTrack = "", reason = "";
	/**
	 * Index into ClsGlb.eLvsDpt of the card whose action button was pressed last; SubmitApproval
	 * reads it to pick the Empcode to send.
	 */
	int pos = 0;

	/**
	 * Per-position switches and buttons from the most recent rendering of each card, indexed by
	 * list position so listeners can reach them by their captured position.
	 */
	List<Switch> allTBs = new ArrayList<>();
	List<Button> allBs = new ArrayList<>();

	@Override
	protected int getLayoutResource() {
		return R.layout.lv_aprvl;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ctx = this;
		setStitle("Leave Approval");

		list = (ListView) findViewById(R.id.list);
		noleaves = (TextView) findViewById(R.id.noleaves);
		adapter = new LeavesAdapter(ctx);
		list.setAdapter(adapter);

		// Emptied before the first fetch so the list starts with no rows; getCount reads this
		// shared list directly.
		ClsGlb.eLvsDpt.clear();
		adapter.notifyDataSetChanged();

		// First link of the load chain; each task starts the next only after its JSON parsed, so a
		// failed parse anywhere stops the chain and nextMeth never runs.
		new GetExams().execute();
	}

	/**
	 * Wires the date field and the three spinners; it dereferences dateField, so it is only valid
	 * after GetServerDate has assigned that field.
	 */
	public void nextMeth() {
		dateField.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate();
			}
		});

		spin1 = (Spinner) findViewById(R.id.spin1);
		spin2 = (Spinner) findViewById(R.id.spin2);
		spin3 = (Spinner) findViewById(R.id.spin3);

		arrayList1 = new ArrayList<>();
		arrayList1.add("      Academic Year");
		adapterMeth1();

		// On finger lift the placeholder list is replaced by the loaded names, padded with seven
		// spaces, and a fresh adapter is set so the dropdown shows current data.
		spin1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList1.clear();
					for (int i = 0; i < ClsGlb.eEam.size(); i++) {
						arrayList1.add("       "
								+ ClsGlb.eEam.get(i).get("AcademicyearName"));
					}
					adapterMeth1();
				}
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// dropdown after the list is rebuilt.
				return false;
			}
		});

		spin1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg2) {
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));

				try {
					noleaves.setVisibility(View.GONE);

					// The spinner position indexes ClsGlb.eEam directly because the rebuilt list
					// keeps its order; with only the placeholder shown, position 0 reads the first
					// loaded entry, and an empty eEam throws into the catch, which shows the
					// no-leaves text.
					acYearId = ClsGlb.eEam
							.get(spin1.getSelectedItemPosition()).get("Academicyearid");

					// The fetch is made only when no spinner still shows its placeholder; the
					// campus and department checks compare the trimmed text with the placeholder.
					if (!spin1.getSelectedItem().toString().trim().toLowerCase()
							.contains("academic year")
							&& !spin2.getSelectedItem().toString().trim()
							.equals("campus")
							&& !spin3.getSelectedItem().toString().trim()
							.equals("Departments")) {

						callLeaves();
					}

				} catch (Exception e) {
					e.printStackTrace();
					noleaves.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		arrayList2 = new ArrayList<>();
		arrayList2.add("      campus");
		adapterMeth2();

		spin2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList2.clear();
					for (int i = 0; i < ClsGlb.eCats.size(); i++) {
						arrayList2.add("       "
								+ ClsGlb.eCats.get(i).get("campusName"));
					}
					adapterMeth2();
				}
				return false;
			}
		});

		spin2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg2) {
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));

				try {
					noleaves.setVisibility(View.GONE);

					// Same position-to-list mapping as the academic year spinner, here against
					// ClsGlb.eCats.
					campId = ClsGlb.eCats.get(
							spin2.getSelectedItemPosition()).get("Campusid");

					if (!spin1.getSelectedItem().toString().trim().toLowerCase()
							.contains("academic year")
							&& !spin2.getSelectedItem().toString().trim()
							.equals("campus")
							&& !spin3.getSelectedItem().toString().trim()
							.equals("Departments")) {

						callLeaves();
					}

				} catch (Exception e) {
					e.printStackTrace();
					noleaves.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		arrayList3 = new ArrayList<>();
		arrayList3.add("      Departments");
		adapterMeth3();

		spin3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					arrayList3.clear();
					for (int i = 0; i < ClsGlb.eDpts.size(); i++) {
						arrayList3.add("       "
								+ ClsGlb.eDpts.get(i).get(
								"DepartmentName"));
					}
					adapterMeth3();
				}
				return false;
			}
		});

		spin3.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int position, long arg2) {
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));

				try {
					noleaves.setVisibility(View.GONE);

					// Same mapping against ClsGlb.eDpts; an out-of-range position lands in the
					// catch and hides the list.
					deptId = ClsGlb.eDpts.get(
							spin3.getSelectedItemPosition()).get("Departmentid");

					if (!spin1.getSelectedItem().toString().trim().toLowerCase()
							.contains("academic year")
							&& !spin2.getSelectedItem().toString().trim()
							.equals("campus")
							&& !spin3.getSelectedItem().toString().trim()
							.equals("Departments")) {

						callLeaves();
					}

				} catch (Exception e) {
					e.printStackTrace();
					noleaves.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Checks the spinners in order year, campus, department and alerts on the first placeholder
	 * still shown; otherwise it reads the date back from the field text and starts GetLeaves.
	 */
	public void callLeaves() {
		if (spin1.getSelectedItem().toString().trim().toLowerCase()
				.contains("academic year")) {
			ClsGlb.showAlert(ctx, "Sorry", "Please select academic year.");
		} else if (spin2.getSelectedItem().toString().trim()
				.equals("campus")) {
			ClsGlb.showAlert(ctx, "Sorry", "Please select campus.");
		} else if (spin3.getSelectedItem().toString().trim()
				.equals("Departments")) {
			ClsGlb.showAlert(ctx, "Sorry", "Please select Department.");
		} else {
			try {
				noleaves.setVisibility(View.GONE);

				acYear = ClsGlb.eEam
						.get(spin1.getSelectedItemPosition()).get("Academicyearid");
				camp = ClsGlb.eCats.get(
						spin2.getSelectedItemPosition()).get("Campusid");
				dept = ClsGlb.eDpts.get(
						spin3.getSelectedItemPosition()).get("Departmentid");
				// Takes everything after the first "Date: ", which matches both "Date: dd/MM/yyyy"
				// set from the server and "Selected Date: ..." set by the picker; if the marker is
				// absent, indexOf gives -1 and the cut starts at index 5.
				date = dateField
						.getText()
						.toString()
						.substring(dateField.getText().toString()
								.indexOf("Date: ") + 6);

				new GetLeaves().execute();

			} catch (Exception e) {
				e.printStackTrace();
				noleaves.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens a picker preset to the device's current day; the chosen date replaces the field text
	 * and, when all spinners hold real entries, reloads the list at once.
	 */
	public void selectDate() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int mnth = c.get(Calendar.MONTH);
		int dy = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						// Pads day and month to two digits, and the month is shifted by one
						// because the picker counts from zero: day 5, monthOfYear 2 gives "05/03/"
						// followed by the year.
						date = ((dayOfMonth < 10) ? ("0" + dayOfMonth)
								: dayOfMonth)
								+ "/"
								+ ((monthOfYear + 1 < 10) ? ("0" + (monthOfYear + 1))
								: (monthOfYear + 1)) + "/" + year;

						dateField.setText("Selected Date: " + date);

						if (!spin1.getSelectedItem().toString().trim()
								.toLowerCase().contains("academic year")
								&& !spin2.getSelectedItem().toString().trim()
								.equals("campus")
								&& !spin3.getSelectedItem().toString().trim()
								.equals("Departments")) {

							callLeaves();
						}
					}
				}, year, mnth, dy);
		datePickerDialog.show();
	}

	/**
	 * Rebuilds the first spinner's adapter over arrayList1; called once with the placeholder and
	 * again on each touch after the list is refilled.
	 */
	public void adapterMeth1() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(16);
				// The third argument to setSpinnerTextSize differs for the closed spinner (1) and its dropdown
				// rows (2).
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

				return v;
			}
		};
		spin1.setAdapter(adapter1);
	}

	/**
	 * Same adapter setup as adapterMeth1, for the campus spinner over arrayList2.
	 */
	public void adapterMeth2() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList2) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(16);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

				return v;
			}
		};
		spin2.setAdapter(adapter1);
	}

	/**
	 * Same adapter setup as adapterMeth1, for the department spinner over arrayList3.
	 */
	public void adapterMeth3() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(16);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 1);
				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);

				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);

				return v;
			}
		};
		spin3.setAdapter(adapter1);
	}

	/**
	 * Type 1 sends an approval at once; any other value first asks for a rejection reason, and
	 * SubmitApproval decides between the two from whether reason is empty.
	 */
	public void submit(int type) {

		if (type == 1) {
			// clear any reason left from an earlier rejection so this is sent as an approval
			reason = "";
			new SubmitApproval().execute();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			final EditText edittext = new EditText(this);
			// Caps the typed rejection reason at 200 characters.
			edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

			alert.setTitle("Reason for Rejection");
			alert.setCancelable(true);

			alert.setView(edittext);
			alert.setPositiveButton("Submit",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							reason = edittext.getText().toString();
							// An empty reason would be sent as an approval, so the request is held
							// back and an alert is shown instead.
							if (reason.length() > 0) {
								new SubmitApproval().execute();
							} else {
								ClsGlb
										.showAlert(ctx, "Sorry",
												"Please enter some reason for rejecting leave request.");
							}
						}
					});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			alert.show();
		}
	}

	/**
	 * Renders one card per map in ClsGlb.eLvsDpt and records each card's switch and button in
	 * allTBs and allBs so listeners can reach them by position.
	 */
	class LeavesAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		LeavesAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null shared list is reported as zero rows instead of failing the list.
			try {
				return ClsGlb.eLvsDpt.size();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position only; the row data is read from ClsGlb.eLvsDpt
			// inside getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * These view fields are shared by every row and overwritten on each getView call;
		 * listeners use allTBs by position rather than these fields.
		 */
		TextView nameView, fromView, toView, noOfLeavesView, remainingLeavesView, appliedDateView,
				reasonView, rejectedReasonView, statusView;

		Switch approveSwitch;
		Button actionButton;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated each time, without reusing convertView, so each switch starts
			// from the layout's default state.
			convertView = inflater.inflate(R.layout.lv_lst, null);

			nameView = (TextView) convertView.findViewById(R.id.atv1);
			fromView = (TextView) convertView.findViewById(R.id.atv2);
			toView = (TextView) convertView.findViewById(R.id.atv3);
			noOfLeavesView = (TextView) convertView.findViewById(R.id.atv4);
			remainingLeavesView = (TextView) convertView.findViewById(R.id.atv5);
			appliedDateView = (TextView) convertView.findViewById(R.id.atv6);
			reasonView = (TextView) convertView.findViewById(R.id.atv7);
			rejectedReasonView = (TextView) convertView.findViewById(R.id.atv8);
			actionButton = (Button) convertView.findViewById(R.id.b22);
			statusView = (TextView) convertView.findViewById(R.id.tv22);

			approveSwitch = (Switch) convertView.findViewById(R.id.tb1);

			// A non-empty Status means the request was already decided: the switch is locked, the
			// button hidden and the status shown; a rejected request also shows its switch
			// unchecked.
			if (ClsGlb.eLvsDpt.get(position).get("Status").length() > 0) {
				approveSwitch.setClickable(false);
				actionButton.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				statusView.setText(ClsGlb.eLvsDpt.get(position).get("Status") + ".");

				if (ClsGlb.eLvsDpt.get(position).get("RejectedReason").length() > 0) {
					approveSwitch.setChecked(false);
				}
			}

			// On a position's first rendering its views are inserted at that index, and later
			// renderings replace them, so allTBs.get(position) refers to the card drawn last for
			// that row.
			if (!posTrack.contains(position + "#")) {
				posTrack = posTrack + position + "#";
				allTBs.add(position, approveSwitch);
				allBs.add(position, actionButton);
			} else {
				allTBs.set(position, approveSwitch);
				allBs.set(position, actionButton);
			}

			// Both views get the row position as their id.
			approveSwitch.setId(position);
			actionButton.setId(position);

			// The label and colour follow the switch state: checked reads "Approve" in dark green,
			// unchecked reads "Reject" in red.
			if (allTBs.get(position).isChecked()) {
				allTBs.get(position).setText("Approve");
				allTBs.get(position).setTextColor(Color.parseColor("#006400"));
			} else {
				allTBs.get(position).setText("Reject");
				allTBs.get(position).setTextColor(Color.parseColor("#ff0000"));
			}

			nameView.setText(ClsGlb.eLvsDpt.get(position).get("EmpName"));
			fromView.setText(": " + ClsGlb.eLvsDpt.get(position).get("leaveFrom"));
			toView.setText(": " + ClsGlb.eLvsDpt.get(position).get("LeaveTo"));
			noOfLeavesView.setText(": " + ClsGlb.eLvsDpt.get(position).get("NoofLeaves"));
			remainingLeavesView.setText(": " + ClsGlb.eLvsDpt.get(position).get("RemainingLeaves"));
			appliedDateView.setText(": " + ClsGlb.eLvsDpt.get(position).get("AppliedDate"));
			reasonView.setText("Leave Reason: \n" + ClsGlb.eLvsDpt.get(position).get("Reason"));

			// Rows without a rejection reason hide that line entirely rather than show an empty
			// label.
			if (ClsGlb.eLvsDpt.get(position).get("RejectedReason").length() > 0) {
				rejectedReasonView.setText("Rejected Reason: \n"
						+ ClsGlb.eLvsDpt.get(position).get("RejectedReason"));
			} else {
				rejectedReasonView.setVisibility(View.GONE);
			}

			// Keeps the label and colour in step with the switch as the user toggles it.
			approveSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								allTBs.get(position).setText("Approve");
								allTBs.get(position).setTextColor(Color.parseColor("#006400"));
							} else {
								allTBs.get(position).setText("Reject");
								allTBs.get(position).setTextColor(Color.parseColor("#ff0000"));
							}
						}
					});

			// Stores the row in pos before submit, because SubmitApproval reads the employee code
			// through pos rather than taking it as a parameter.
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos = position;
					if (allTBs.get(position).isChecked()) {
						submit(1);
					} else {
						submit(2);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Posts the approve or reject decision for the card at pos, using the currently selected year,
	 * campus and date.
	 */
	public class SubmitApproval extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("userName", ClsGlb.loadPref(ctx, "username"));
			args.put("Empcode", ClsGlb.eLvsDpt.get(pos).get("Empcode"));
			args.put("Academicyearid", acYearId);
			args.put("Campusid", campId);
			args.put("Date", date);
			// The decision is derived from reason alone: submit(1) clears it, so an approval never
			// carries a reason, and a rejection needs one typed in the dialog.
			args.put("ApprovalorRejected", (reason.length() > 0) ? "Rejected" : "Approved");
			args.put("RejectedReason", reason);

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSEmployeeLeaveApproval.asmx/ApprovalOrRejected?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				// Keeps the text from three characters past the end of "tempuri.org" up to
				// "</string"; if either marker is missing the exception is ignored and the whole
				// response is kept.
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception e) {
			}

			// A reply containing "success" in any case is shown as is and the list is fetched
			// again, so the decided card comes back with its new status.
			if (result.toLowerCase().contains("success")) {
				ClsGlb.showAlert(ctx, "Success!", result);
				callLeaves();
			} else {
				ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
			}
		}
	}

	/**
	 * Fetches leave requests for the selected year, campus, department and date and replaces
	 * ClsGlb.eLvsDpt with them.
	 */
	public class GetLeaves extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		String req = "";

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("userName", ClsGlb.loadPref(ctx, "username"));
			args.put("Academicyearid", acYearId);
			args.put("Campusid", campId);
			args.put("Departmentid", deptId);
			args.put("Date", date);

			// Keeps a text copy of the request parameters; nothing else in this class reads it.
			req = args.toString();
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSEmployeeLeaveApproval.asmx/WSGetEmployeeLeaves?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception r) {

			}

			try {
				JSONObject jOb = new JSONObject(result);
				JSONArray jArr = jOb.getJSONArray("data");

				// Cleared only after the "data" array was read, so a reply that fails to parse
				// leaves the previous rows on screen.
				ClsGlb.eLvsDpt.clear();

				for (int p = 0; p < jArr.length(); p++) {

					JSONObject object = jArr.getJSONObject(p);

					HashMap<String, String> map = new HashMap<>();
					map.put("Empcode", object.optString("Empcode"));
					map.put("EmpName", object.optString("EmpName"));
					map.put("LeaveType", object.optString("LeaveType"));
					map.put("leaveFrom", object.optString("leaveFrom"));
					map.put("LeaveTo", object.optString("LeaveTo"));
					map.put("NoofLeaves", object.optString("NoofLeaves"));
					map.put("RemainingLeaves", object.optString("RemainingLeaves"));
					map.put("AppliedDate", object.optString("AppliedDate"));
					map.put("Reason", object.optString("Reason"));
					map.put("RejectedReason", object.optString("RejectedReason"));
					map.put("Status", object.optString("Status"));
					ClsGlb.eLvsDpt.add(map);
				}

				if (ClsGlb.eLvsDpt.size() > 0) {
					list.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();

					// Above API 23 the list scrolls within its parent; on older versions its
					// height is instead set from its children.
					if (Build.VERSION.SDK_INT > 23) {
						list.setNestedScrollingEnabled(true);
					} else {
						ClsUtl.setListViewHeightBasedOnChildren(list);
					}
				} else {
					// An empty result shows the no-leaves text and hides the list, leaving the
					// adapter with no rows.
					noleaves.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Last link of the load chain: fetches the server date, shows it in the date field and then
	 * calls nextMeth to wire the controls.
	 */
	public class GetServerDate extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The request is posted with an empty parameter map.
			HashMap<String, String> args = new HashMap<String, String>();
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSServerDate.asmx/GetServerDate?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception e) {
			}

			// The character just after the "tempuri.org" cut is dropped here; the next ten
			// characters are taken as the date when the result holds at least eleven characters.
			// dateField is first assigned here, so nextMeth and anything reading dateField must
			// run after this task has finished.
			dateField = (EditText) findViewById(R.id.et1);
			if (result != null && result.length() > 10) {
				result = result.substring(1);
				dateField.setText("Date: " + result.substring(0, 10));
			}
			nextMeth();
		}
	}

	/**
	 * Loads the department list into ClsGlb.eDpts; only a successful parse moves on to
	 * GetServerDate.
	 */
	public class GetDepts extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("UserName", ClsGlb.loadPref(ctx, "username"));

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSEmployeeLeaveApproval.asmx/WSGetDepartments?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception r) {

			}

			try {
				JSONObject jOb = new JSONObject(result);
				JSONArray jArr = jOb.getJSONArray("data");

				// Cleared after the array was read, so a failed parse leaves any earlier
				// departments in place.
				ClsGlb.eDpts.clear();

				for (int p = 0; p < jArr.length(); p++) {
					JSONObject object = jArr.getJSONObject(p);

					HashMap<String, String> map = new HashMap<>();
					map.put("Departmentid", object.optString("Departmentid"));
					map.put("DepartmentName", object.optString("DepartmentName"));
					ClsGlb.eDpts.add(map);
				}

				// Runs only after the departments are stored, so the spinners wired later always
				// find this list filled.
				new GetServerDate().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the campus list into ClsGlb.eCats; only a successful parse moves on to GetDepts.
	 */
	public class GetCamps extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("UserName", ClsGlb.loadPref(ctx, "username"));

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSEmployeeLeaveApproval.asmx/WSGetCampus?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception r) {

			}

			try {
				JSONObject jOb = new JSONObject(result);
				JSONArray jArr = jOb.getJSONArray("data");

				// Cleared after the array was read, so a failed parse leaves any earlier campuses
				// in place.
				ClsGlb.eCats.clear();

				for (int p = 0; p < jArr.length(); p++) {
					JSONObject object = jArr.getJSONObject(p);

					HashMap<String, String> map = new HashMap<>();
					map.put("Campusid", object.optString("Campusid"));
					map.put("campusName", object.optString("campusName"));
					ClsGlb.eCats.add(map);
				}

				// Runs only after the campuses are stored, keeping the chain strictly one request
				// at a time.
				new GetDepts().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * First task of the chain: loads academic years into ClsGlb.eEam and then starts GetCamps.
	 */
	public class GetExams extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("UserName", ClsGlb.loadPref(ctx, "username"));

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
					+ "WSEmployeeLeaveApproval.asmx/WSGetAcademicYears?", args);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception r) {

			}

			try {
				JSONObject jOb = new JSONObject(result);
				JSONArray jArr = jOb.getJSONArray("data");

				// Cleared after the array was read, so a failed parse leaves any earlier years in
				// place.
				ClsGlb.eEam.clear();

				for (int p = 0; p < jArr.length(); p++) {
					JSONObject object = jArr.getJSONObject(p);

					HashMap<String, String> map = new HashMap<>();
					map.put("Academicyearid", object.optString("Academicyearid"));
					map.put("AcademicyearName", object.optString("AcademicyearName"));
					ClsGlb.eEam.add(map);
				}

				// Runs only after the years are stored, so each later step can rely on the lists
				// before it being filled.
				new GetCamps().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
