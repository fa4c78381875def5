/*
 * Walks the user through academic year, campus, curriculum and then either a class and section or
 * a typed student id or name. It fetches the matching students with their usernames and passwords
 * and posts the ticked ones to a SendSms endpoint. Each step runs an AsyncTask that posts a form
 * to a web service, cuts the JSON out of the XML string reply and fills a ClsGlb list. It then
 * calls a nextMeth method that loads a spinner, and choosing an entry in that spinner starts the
 * next task. Selected ids live in instance fields that later requests read, so the chain must run
 * in order, starting from GetServerDate in onCreate.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasetest.components.MyGridView;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.ui.UserTypeAdapter;
import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSForUserCredentialsActivity extends BasicActivity {

	/**
	 * Checkbox grids for classes and sections; their adapters read ClsGlb.eClasses and
	 * ClsGlb.eSections, not the Data lists handed to their constructors.
	 */
	private MyGridView gridViewClass, gridViewGroup;
	private RadioGroup rgCategoryType;
	private LinearLayout llClass, llGroup;
	LinearLayout layout_radio, layout_student_wise_et, layout_user_type;
	private ComplaintsAdapter complaintsAdapter;
	/**
	 * Created empty in onCreate and read by ComplaintsAdapter for its row count and row contents.
	 */
	private List<Compliant> compliantsList;
	/**
	 * studentDataList is set by Gson from both the class reply and the student reply, so it holds
	 * whichever arrived last; groupDataList comes from the section reply and CampusList from the
	 * campus reply.
	 */
	private List<Data> studentDataList, groupDataList, CampusList;
	RadioButton rb_section_wise, rb_student_wise;
	ListView lvAllComplaints;
	EditText etStudentId, etStudentName;
	private TextInputLayout tilStudentId, tilStudentName;
	private ArrayList<String> arrayListUserType, arrayListStudentType;
	Spinner spin7, spin8;

	Button leftb, rightb;
	TextView dHead;
	EditText inputEditText1, inputEditText2, messageEditText;
	ArrayList<String> arrayList1, arrayList3, arrayList4, arrayList5, arrayList6, arrayList2;
	/**
	 * UserTypeId is sent with the academic-year request; nothing in this class assigns it beyond
	 * this empty initial value.
	 */
	String UserTypeId = "", UserType = "", cSubj = "", cDesc = "", cmpNo = "";
	/**
	 * The activity itself, set first in onCreate; every task and adapter uses it for progress
	 * dialogs, alerts, preferences and inflation, so none may run before it is assigned.
	 */
	Context ctx;
	/**
	 * Checked when the server date arrives; only the value 0 lets the academic-year fetch start.
	 */
	int user = 0;
	TextView tvNoComplaints, dateText, tv1, tv2, tv3, tv4;
	Button errorButton, sendButton, searchButton;
	RelativeLayout Nrel;
	EditText Net1;
	LinearLayout lvAllStatuses;
	LinearLayout contentLayout1, contentLayout2;
	private LinearLayout linearLayout1, linearLayout2;
	RelativeLayout mainLayout;
	private LinearLayout linearLayout;
	/**
	 * Starts empty, so the academic-year request, which runs before any campus is picked, sends an
	 * empty campusName.
	 */
	String campusName = "";
	private String classStd, academicyearName, Curriculum, Section;
	Spinner spin1, spin2, spin3, spin4, spin5, spin6;
	private EditText passwordEditText1, passwordEditText2, passwordEditText3;
	/**
	 * Filled by spinner listeners and the send handler and read by later tasks; userType and
	 * studentType come from spin7 and spin8, Classids and Sectionids from the send button handler.
	 */
	private String newPassword, confirmPassword, SMSMessage, TemplateId, messageText, campusId, curriculumId, classId,
			academicyearid, TemplateName, Classids, Sectionids, userType, studentType;
	SegmentedGroup segmentedGroup;
	private String TAG = "Testing";
	/**
	 * For section-wise searches studentId and studentname are cleared, and for student-wise ones
	 * classId and sectionId are cleared, so each student request carries one kind of filter.
	 */
	private String studentId, studentname, sectionId = "";
	/**
	 * Written in a task's onPreExecute on the UI thread and read by the same task's
	 * doInBackground; GetStudentsTask and SendSMSTask both overwrite it.
	 */
	private String JSONString = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any findViewById below, because the lookups expect the layout named by
		// getLayoutResource.
		super.onCreate(savedInstanceState);


		// All setup shares one try, so any failure, such as a view id missing from the layout,
		// prints the trace and leaves the rest of the screen unwired.
		try {
			// Starts Crashlytics crash reporting through Fabric before the views are bound.
			Fabric.with(this, new Crashlytics());
			ctx = this;


			segmentedGroup = (SegmentedGroup) findViewById(R.id.lay);
			mainLayout = (RelativeLayout) findViewById(R.id.rel);
			linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
			sendButton = (Button) findViewById(R.id.b1);
			searchButton = (Button) findViewById(R.id.b2);
			dateText = (TextView) findViewById(R.id.tv0);
			tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);
			leftb = (RadioButton) findViewById(R.id.leftb);
			rightb = (RadioButton) findViewById(R.id.rightb);
			dHead = (TextView) findViewById(R.id.dHead);
			inputEditText1 = (EditText) findViewById(R.id.et1);
			inputEditText2 = (EditText) findViewById(R.id.et2);
			messageEditText = (EditText) findViewById(R.id.et3);

			etStudentId = (EditText) findViewById(R.id.etStudentId);
			tilStudentId = (TextInputLayout) findViewById(R.id.tilStudentId);

			etStudentName = (EditText) findViewById(R.id.etStudentName);
			tilStudentName = (TextInputLayout) findViewById(R.id.tilStudentName);

			passwordEditText1 = (EditText) findViewById(R.id.et21);
			passwordEditText2 = (EditText) findViewById(R.id.et22);
			passwordEditText3 = (EditText) findViewById(R.id.et23);
			spin1 = (Spinner) findViewById(R.id.spin1);
			spin2 = (Spinner) findViewById(R.id.spin2);
			spin3 = (Spinner) findViewById(R.id.spin3);
			spin4 = (Spinner) findViewById(R.id.spin4);
			spin5 = (Spinner) findViewById(R.id.spin5);
			spin6 = (Spinner) findViewById(R.id.spin6);
			contentLayout1 = (LinearLayout) findViewById(R.id.ll1);
			contentLayout2 = (LinearLayout) findViewById(R.id.ll2);
			linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
			linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);

			lvAllStatuses = (LinearLayout) findViewById(R.id.lvAllStatuses);

			llClass = (LinearLayout) findViewById(R.id.llClass);
			llGroup = (LinearLayout) findViewById(R.id.llGroup);
			lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);
			lvAllComplaints = (ListView) findViewById(R.id.lvAllComplaints);
			gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
			gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);
			rgCategoryType = (RadioGroup) findViewById(R.id.rg_category_type);
			rb_section_wise = (RadioButton) findViewById(R.id.rb_section_wise);
			rb_student_wise = (RadioButton) findViewById(R.id.rb_student_wise);
			layout_radio = (LinearLayout) findViewById(R.id.layout_radio);
			layout_student_wise_et = (LinearLayout) findViewById(R.id.layout_student_wise_et);
			layout_user_type = (LinearLayout) findViewById(R.id.layout_user_type);

			spin7 = (Spinner) findViewById(R.id.spin7);
			spin8 = (Spinner) findViewById(R.id.spin8);


			// Initial state: only the user-type area shows; the section/student radio row appears
			// once a curriculum is chosen in nextMeth3, and the class and section grids stay
			// hidden.
			layout_radio.setVisibility(View.GONE);
			layout_student_wise_et.setVisibility(View.GONE);
			layout_user_type.setVisibility(View.VISIBLE);


			llClass.setVisibility(View.GONE);
			llGroup.setVisibility(View.GONE);

			// Kept hidden until a section is picked in nextMeth5 or student-wise mode is chosen.
			linearLayout1.setVisibility(View.GONE);

			compliantsList = new ArrayList<>();
			complaintsAdapter = new ComplaintsAdapter(ctx);
			lvAllComplaints.setAdapter(complaintsAdapter);

			// Section-wise mode shows the class spinner and fetches classes using the year, campus
			// and curriculum already chosen; checking it again refetches. Student-wise mode hides
			// the class and section spinners and shows the id and name fields.
			rgCategoryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					if (checkedId == R.id.rb_section_wise) {

						spin4.setVisibility(View.VISIBLE);

						layout_student_wise_et.setVisibility(View.GONE);
						linearLayout1.setVisibility(View.GONE);

						new GetClassDetailsTask().execute();

					} else if (checkedId == R.id.rb_student_wise) {

						spin4.setVisibility(View.GONE);
						spin5.setVisibility(View.GONE);

						layout_student_wise_et.setVisibility(View.VISIBLE);
						linearLayout1.setVisibility(View.VISIBLE);

					}
				}
			});

			// Fill spin7 and spin8 with fixed choices; their listeners set userType and
			// studentType, which the student and send requests both include.
			userTypeSpinneradded();
			studentTypeSpinneradded();

			setStitle(getString(R.string.sms_for_user_credentials));




			// Starts the chain: the server date reply triggers the academic-year fetch, which then
			// fills the year spinner.
			new GetServerDate().execute();



			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A section-wise search needs no typed input; it relies on the class and
					// section spinner positions read in GetStudentsTask.onPreExecute.
					if (R.id.rb_section_wise == rgCategoryType
							.getCheckedRadioButtonId()) {



						new GetStudentsTask().execute();

					} else {
						// This branch also runs when no mode button is checked, since
						// getCheckedRadioButtonId then returns -1. Either the id or the name must
						// be typed; if both are empty an alert is shown and no request is made.
						if (etStudentId.getText().length() == 0
								&& etStudentName.getText().length() == 0) {
							ClsGlb.showAlert(ctx,
									"Sorry", "Student Id or Name required.");

						} else {
							new GetStudentsTask().execute();
						}
					}
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Row adapter for lvAllComplaints that inflates layout_stutus_item_list for each position and
	 * fills six labelled fields from the Compliant at that index.
	 */
	class ComplaintsAdapter extends BaseAdapter {
		LayoutInflater li;
		Context c;
		TextView tvCompliantOn, tvUserType, tvDescription, tvCompliantStatus, tvRemarks, tvClosedDate;

		ComplaintsAdapter(Context c) {
			li = LayoutInflater.from(c);
			this.c = c;
		}

		@Override
		public int getCount() {
			return compliantsList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself rather than the Compliant; getItemId mirrors it.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A fresh row is inflated on every call; the recycled view argument is not reused.
			view = li.inflate(R.layout.layout_stutus_item_list, null);

			tvCompliantOn = (TextView) view.findViewById(R.id.tvCompliantOn);
			tvUserType = (TextView) view.findViewById(R.id.tvDepartmentName);
			tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			tvCompliantStatus = (TextView) view.findViewById(R.id.tvCompliantStatus);
			tvRemarks = (TextView) view.findViewById(R.id.tvRemarks);
			tvClosedDate = (TextView) view.findViewById(R.id.tvClosedDate);

			// Rows whose index is below the list size get bound; a row whose index equals the size
			// would stay unfilled.
			if (i != compliantsList.size()) {
				Compliant compliant = compliantsList.get(i);
				tvCompliantOn.setText("Complaint on: " + compliant.getCompliantOn());
				tvUserType.setText("Department Name: " + compliant.getDepartmentName());
				tvDescription.setText("Description: " + compliant.getDescription());
				tvCompliantStatus.setText("Status: " + compliant.getCompliantStatus());
				tvRemarks.setText("Comments: " + compliant.getRemarks());
				tvClosedDate.setText("Closed: " + compliant.getClosedDate());

			}
			return view;
		}
	}

	/**
	 * Grid adapter that turns each ClsGlb.eSections entry into a CheckBox, with its tick state
	 * stored as the string "true" or "false" under isChecked; count and items come from
	 * ClsGlb.eSections, not from the list passed in.
	 */
	public class GroupAdapter extends BaseAdapter {
		private final List<Data> mDataList;
		private Context mContext;


		public GroupAdapter(Context c, List<Data> dataList) {

			mContext = c;
			this.mDataList = dataList;
		}

		public int getCount() {
			return ClsGlb.eSections.size();
		}

		public Object getItem(int position) {
			return ClsGlb.eSections.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}


		// create a new View for each item referenced by the Adapter
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// The checkbox id is the list position, and both text and hint carry the section name.
			CheckBox cb = new CheckBox(mContext);
			cb.setId(position);
			cb.setText(ClsGlb.eSections.get(position).get("Section"));
			cb.setHint(ClsGlb.eSections.get(position).get("Section"));
			cb.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
			// Width is fixed at 230 pixels and height wraps its content.
			cb.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Stores the new state, then, if the box reads All (case ignored), copies that state
			// to every entry; otherwise it clears the last entry. For entries Section, A, B, All:
			// ticking A unticks All, and ticking All ticks all four.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

					if (isChecked)
						ClsGlb.eSections.get(position).put("isChecked", "true");
					else
						ClsGlb.eSections.get(position).put("isChecked", "false");
					if (buttonView.getText().toString().equalsIgnoreCase("All")) {
						for (int i = 0; i < ClsGlb.eSections.size(); i++) {
							if (isChecked)
								ClsGlb.eSections.get(i).put("isChecked", "true");
							else
								ClsGlb.eSections.get(i).put("isChecked", "false");
						}
					} else {
						ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
					}

					// A new adapter redraws every box from the updated maps, so bulk changes made
					// through All become visible.
					gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
					Log.i(TAG, "onCheckedChanged: " + position);
				}
			});

			return cb;
		}
	}

	/**
	 * Same scheme as GroupAdapter but over ClsGlb.eClasses with the Class label, 250-pixel boxes,
	 * and a try around the toggle handler.
	 */
	public class ClassAdapter extends BaseAdapter {
		private final List<Data> mClassDataList;
		private Context mContext;


		public ClassAdapter(Context c, List<Data> classDataList) {

			mContext = c;
			this.mClassDataList = classDataList;
		}

		public int getCount() {
			return ClsGlb.eClasses.size();
		}

		public Object getItem(int position) {
			return ClsGlb.eClasses.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new View for each item referenced by the Adapter
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			CheckBox cb = new CheckBox(mContext);
			cb.setId(position);
			cb.setText(ClsGlb.eClasses.get(position).get("Class"));
			cb.setHint(ClsGlb.eClasses.get(position).get("Class"));
			cb.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));
			TextView tv = new TextView(mContext); // not in use
			tv.setText(ClsGlb.eClasses.get(position).get("Class")); //not in use
			tv.setLayoutParams(new AbsListView.LayoutParams(70, 70));  //not in use
			cb.setLayoutParams(new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					try {

						Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

						if (isChecked)
							ClsGlb.eClasses.get(position).put("isChecked", "true");
						else
							ClsGlb.eClasses.get(position).put("isChecked", "false");
						if (buttonView.getText().toString().equalsIgnoreCase("All")) {
							for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
								if (isChecked) {
									ClsGlb.eClasses.get(i).put("isChecked", "true");

								} else ClsGlb.eClasses.get(i).put("isChecked", "false");
							}
						} else {
							// Any box other than All clears the last entry, so that entry acts as
							// the select-all marker, which the send handler also checks.
							ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
						}

						// Rebinding redraws all class boxes from eClasses after the change.
						gridViewClass.setAdapter(new ClassAdapter(ctx, studentDataList));

						Log.i(TAG, "onCheckedChanged: " + position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return cb;
		}
	}

	/**
	 * Fetches campuses for the stored user name and fills ClsGlb.eCampuses behind a "Campus"
	 * placeholder. On a non-empty reply it calls nextMeth2 to load spin2.
	 */
	public class GetCampusNameesTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			// The dialog is shown on the UI thread before the request and dismissed first thing in
			// onPostExecute.
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/WSGetCampus?",
					map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				// Takes the JSON out of the XML string reply, starting three characters past
				// "tempuri.org"; for example, ...tempuri.org/">{"data":[]}</string> yields
				// {"data":[]}. If either marker is missing, substring throws and the empty catch
				// keeps the reply unchanged for the parse below.
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {

				// The reply is parsed twice: Gson maps it to Response for CampusList, and org.json
				// reads the "data" array that fills eCampuses.
				Response response = new Gson().fromJson(result, Response.class);
				CampusList = response.getData();

				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				// Clearing first makes a repeated fetch replace the list instead of appending to
				// it.
				ClsGlb.eCampuses.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CampusName", rec.optString("CampusName"));
					map.put("Campusid", rec.optString("Campusid"));
					ClsGlb.eCampuses.add(map);
				}

				// The placeholder is inserted at index 0 after the loop, so server row k ends at
				// index k+1; spinner positions match because nextMeth2 builds its labels from this
				// list in the same order.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CampusName", "Campus");
				map.put("Campusid", "0");
				ClsGlb.eCampuses.add(0, map);

				// The empty test uses the server array, since eCampuses always holds at least the
				// placeholder by now.
				if (jarr.length() == 0) {
					ClsGlb.showAlert(ctx, "Sorry", "No Campus found.");
				} else {
					nextMeth2();
				}
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Fetches academic years for the user, campusName and UserTypeId. Unlike the other lists, no
	 * placeholder is added, and nextMeth1 runs even when the array is empty.
	 */
	public class GetAcademicYearsTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userName", ClsGlb.loadPref(ctx, "username"));
			// Still empty on the first run, because campuses are fetched only after a year is
			// chosen.
			map.put("campusName", campusName);
			map.put("UserTypeId", UserTypeId);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/WSGetAcademicYears?",
					map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			// Only JSONException is caught; a reply without "data" throws it from getJSONArray and
			// skips nextMeth1, leaving the year spinner unfilled.
			try {
				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				ClsGlb.eAcademicYears.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Academicyearid", rec.optString("Academicyearid"));
					map.put("AcademicyearName", rec.optString("AcademicyearName"));
					ClsGlb.eAcademicYears.add(map);
				}
				nextMeth1();
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Fetches curricula for the chosen campus and fills ClsGlb.eCurriculumDetails behind a
	 * "Curriculum" placeholder. It calls nextMeth3 when any curricula come back.
	 */
	public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			map.put("campusName", campusName);
			map.put("campusId", campusId);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/WSGetCurriculum?", map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Response response = new Gson().fromJson(result, Response.class);

				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				ClsGlb.eCurriculumDetails.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CurriculumName", rec.optString("CurriculumName"));
					// The server field Curriculumid is stored under curriculumId, the key
					// nextMeth3 reads back.
					map.put("curriculumId", rec.optString("Curriculumid"));
					ClsGlb.eCurriculumDetails.add(map);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CurriculumName", "Curriculum");
				map.put("curriculumId", "0");
				ClsGlb.eCurriculumDetails.add(0, map);

				if (jarr.length() == 0) {
					ClsGlb.showAlert(ctx, "Sorry", "No Curriculum Details found.");
				} else {
					nextMeth3();
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Fetches classes for the chosen campus, curriculum and year, filling ClsGlb.eClasses with
	 * isChecked "false" behind a "Class" placeholder. It then rebinds the class grid and calls
	 * nextMeth4 when any classes come back.
	 */
	public class GetClassDetailsTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			map.put("campusName", campusName);
			map.put("campusId", campusId);
			map.put("curriculumId", curriculumId);
			map.put("Academicyearid", academicyearid);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/WSGetClass?", map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				Response response = new Gson().fromJson(result, Response.class);
				studentDataList = response.getData();

				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				ClsGlb.eClasses.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Class", rec.optString("ClassName"));
					map.put("ClassId", rec.optString("Classid"));
					map.put("isChecked", "false");
					ClsGlb.eClasses.add(map);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Class", "Class");
				map.put("ClassId", "0");
				map.put("isChecked", "false");
				ClsGlb.eClasses.add(0, map);

				// The grid is rebound before the empty check, so even an empty reply shows the
				// placeholder checkbox.
				gridViewClass.setAdapter(new ClassAdapter(ctx, studentDataList));

				if (jarr.length() == 0) {
					ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
				} else {
					nextMeth4();
				}
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Fetches sections for the chosen class plus the earlier selections and fills ClsGlb.eSections
	 * behind a "Section" placeholder. It then rebinds the section grid and calls nextMeth5 when
	 * any sections come back.
	 */
	public class GetSectionDetailsTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			map.put("campusName", campusName);
			map.put("campusId", campusId);
			map.put("curriculumId", curriculumId);
			// Form field names go out exactly as written; this request spells the year key
			// AcademicyearId, while the class request uses Academicyearid.
			map.put("AcademicyearId", academicyearid);
			map.put("ClassId", classId);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/WSGetSectionsDetails?", map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				Response response = new Gson().fromJson(result, Response.class);
				groupDataList = response.getData();

				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				ClsGlb.eSections.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Section", rec.optString("Section"));
					// The server field SectionId is stored as sectionId, the key read by
					// nextMeth5, GetStudentsTask and the send handler.
					map.put("sectionId", rec.optString("SectionId"));
					map.put("isChecked", "false");
					ClsGlb.eSections.add(map);
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Section", "Section");
				map.put("sectionId", "0");
				map.put("isChecked", "false");
				ClsGlb.eSections.add(0, map);

				gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));


				if (jarr.length() == 0) {
					ClsGlb.showAlert(ctx, "Sorry", "No Section Details found.");
				} else {
					nextMeth5();
				}
			} catch (JSONException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Searches students either by the selected class and section or by the typed id and name, then
	 * draws them with their credentials through nextMeth23.
	 */
	public class GetStudentsTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			try {
				pd = ClsGlb.showProgressDialog(ctx);
				pd.show();
				// Section-wise mode reads the spin4 and spin5 positions straight into eClasses and
				// eSections, so both spinners must already be bound to those lists. An unbound
				// spinner reports position -1, and that lookup throws an exception this
				// JSONException catch does not handle.
				if(R.id.rb_section_wise==rgCategoryType.getCheckedRadioButtonId()){
					studentId = "";
					studentname ="";
					classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition())
							.get("Class");
					classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition())
							.get("ClassId");
					Section =ClsGlb.eSections.get(spin5
							.getSelectedItemPosition()).get("Section");
					sectionId =ClsGlb.eSections.get(spin5
							.getSelectedItemPosition()).get("sectionId");

				}else{
					classId="";
					sectionId = "";
					studentId = etStudentId.getText().toString();
					studentname= etStudentName.getText().toString();
				}
				// JSONString carries the year, campus, curriculum and class ids; the other filters
				// travel as separate form fields in doInBackground.
				JSONObject jobj = new JSONObject();
				jobj.put("Academicyearid",academicyearid);
				jobj.put("campusId",campusId);
				jobj.put("Curriculumid",curriculumId);
				jobj.put("Classid",classId);
				JSONString=jobj.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			map.put("JSONString", JSONString);
			map.put("Classid", classId);
			map.put("studentId", studentId);
			map.put("UserType", userType);
			map.put("StudentType", studentType);
			map.put("studentname", studentname);
			map.put("sectionId", sectionId);

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/GetStudents?", map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				Response response = new Gson().fromJson(result, Response.class);
				studentDataList = response.getData();

				JSONObject jobj = new JSONObject(result);
				JSONArray jarr = jobj.getJSONArray("data");
				ClsGlb.eStudents.clear();

				for (int k = 0; k < jarr.length(); k++) {
					JSONObject rec = jarr.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("StudentId", rec.optString("StudentId"));
					map.put("StudentName", rec.optString("StudentName"));
					map.put("UserName", rec.optString("UserName"));
					map.put("Password", rec.optString("Password"));
					map.put("MobileNo", rec.optString("MobileNo"));
					map.put("Email", rec.optString("Email"));
					map.put("SMSStatus", rec.optString("SMSStatus"));
					// Reads a field literally named false; when the reply lacks it, optString
					// gives an empty string, which the checkbox and send logic both treat as
					// unticked.
					map.put("isChecked", rec.optString("false"));
					ClsGlb.eStudents.add(map);
				}

				// An empty result shows an alert and leaves any rows already drawn in
				// linearLayout2 in place, since only nextMeth23 clears them.
				if (jarr.length() == 0) {
					ClsGlb.showAlert(ctx, "Sorry", "No Students found.");
				} else {
					nextMeth23();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the other tasks, a failure here also shows a generic error message.
				ClsGlb.showSomethingWentWrong(ctx);

			} catch (Exception e) {
				e.printStackTrace();
				ClsGlb.showSomethingWentWrong(ctx);

			}
		}
	}

	/**
	 * Builds a JSON payload of the current filters plus every student whose isChecked is "true",
	 * posts it to the SendSms endpoint, and shows the reply text in an alert.
	 */
	public class SendSMSTask extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			try {
				pd = ClsGlb.showProgressDialog(ctx);
				pd.show();
				if(R.id.rb_section_wise==rgCategoryType.getCheckedRadioButtonId()){
					studentId = "";
					studentname ="";

				}else{
					// In student-wise mode the student list is hidden and the id and name fields
					// are shown again, ready for another search.
					spin4.setVisibility(View.GONE);
					spin5.setVisibility(View.GONE);
					etStudentId.setVisibility(View.VISIBLE);
					etStudentName.setVisibility(View.VISIBLE);
					linearLayout2.setVisibility(View.GONE);
					tilStudentId.setVisibility(View.VISIBLE);
					tilStudentName.setVisibility(View.VISIBLE);
				}
				JSONObject jobj = new JSONObject();
				jobj.put("Academicyearid",academicyearid);
				jobj.put("campusId",campusId);
				jobj.put("Curriculumid",curriculumId);
				jobj.put("Classid",classId);
				jobj.put("studentId", studentId);
				jobj.put("UserType", userType);
				jobj.put("StudentType", studentType);
				jobj.put("studentname", studentname);
				jobj.put("sectionId", sectionId);
                jobj.put("UserName", ClsGlb.loadPref(ctx, "username"));
				// Only ticked students go into the data array, each with id, name, user name,
				// password, mobile, email and SMS status; the send handler refuses to start this
				// task when none are ticked.
				JSONArray jsonArray = new JSONArray();
				for(int i=0;i<ClsGlb.eStudents.size();i++){
					if(ClsGlb.eStudents.get(i).get("isChecked").equalsIgnoreCase("true")){
						JSONObject studDetailObj = new JSONObject();
						studDetailObj.put("StudentId",ClsGlb.eStudents.get(i).get("StudentId"));
						studDetailObj.put("StudentName",ClsGlb.eStudents.get(i).get("StudentName"));
						studDetailObj.put("UserName",ClsGlb.eStudents.get(i).get("UserName"));
						studDetailObj.put("Password",ClsGlb.eStudents.get(i).get("Password"));
						studDetailObj.put("MobileNo",ClsGlb.eStudents.get(i).get("MobileNo"));
						studDetailObj.put("Email",ClsGlb.eStudents.get(i).get("Email"));
						studDetailObj.put("SMSStatus",ClsGlb.eStudents.get(i).get("SMSStatus"));
						jsonArray.put(studDetailObj);
					}
				}
				jobj.put("data",jsonArray);
				JSONString=jobj.toString();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("UserName", ClsGlb.loadPref(ctx, "username"));
			map.put("JSONString", JSONString);
			// only the keys are logged; the payload holds student passwords
			Log.i(TAG, "doInBackground: "+map.keySet());
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSSMSForUserCredtialsAL.asmx/SendSms?", map);
		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				// The unwrapped reply becomes the alert message, with an empty title.
				ClsGlb.showAlert(ctx,"",result);
			} catch (Exception e) {
				e.printStackTrace();
				Nrel.setVisibility(View.GONE);
				Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_LONG).show();
			}
		}
	}



	/**
	 * Loads spin2 with campus names from ClsGlb.eCampuses and installs its listener; runs after a
	 * non-empty campus fetch.
	 */
	public void nextMeth2() {
		spin2 = (Spinner) findViewById(R.id.spin2);
		spin2.setVisibility(View.VISIBLE);
		// init2 swaps arrayList2 for a one-item "User Type" list and binds it. That list is then
		// cleared, refilled from eCampuses and rebound by adapterMeth2, so spin2 ends up holding
		// campus names.
		arrayList2 = new ArrayList<String>();
		arrayList2.add("Campus");
		init2();
		mainLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		arrayList2.clear();
		for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
			arrayList2.add("" + ClsGlb.eCampuses.get(i).get("CampusName"));
		}
		adapterMeth2();
		spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Both the placeholder label and position 0 are rejected. A real campus hides
				// every later spinner and grid, records campusName and campusId from the same
				// index, and fetches curricula.
				if (!spin2.getSelectedItem().toString().trim().equals("Campus")) {
					if (position != 0) {
						mainLayout.setVisibility(View.GONE);
						spin2.setVisibility(View.VISIBLE);
						spin3.setVisibility(View.GONE);
						spin4.setVisibility(View.GONE);
						spin5.setVisibility(View.GONE);
						spin6.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						linearLayout1.setVisibility(View.GONE);
						llGroup.setVisibility(View.GONE);
						llClass.setVisibility(View.GONE);
						campusName = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("CampusName");
						campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("Campusid");
						Log.i(TAG, "onItemSelected: "+campusName+campusId);
						new GetCurriculumDetailsTask().execute();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Shows spin3 bound to a fresh one-item list; nextMeth3 replaces that list right after calling
	 * this.
	 */
	public void init3() {
		spin3 = (Spinner) findViewById(R.id.spin3);
		spin3.setVisibility(View.VISIBLE);
		arrayList3 = new ArrayList<String>();
		arrayList3.add("Curriculums");

		adapterMeth3();
	}

	/**
	 * Shows spin6 bound to a list holding only a Template entry.
	 */
	public void init6() {
		spin6 = (Spinner) findViewById(R.id.spin6);
		spin6.setVisibility(View.VISIBLE);
		arrayList6 = new ArrayList<String>();
		arrayList6.add("Template");

		adapterMeth6();
	}

	/**
	 * Shows spin4 with a one-item Class list; nextMeth4 refills it from eClasses.
	 */
	public void init4() {
		spin4 = (Spinner) findViewById(R.id.spin4);
		spin4.setVisibility(View.VISIBLE);
		arrayList4 = new ArrayList<String>();
		arrayList4.add("Class");

		adapterMeth4();
	}

	/**
	 * Shows spin5 with a one-item Section list; nextMeth5 refills it from eSections.
	 */
	public void init5() {
		spin5 = (Spinner) findViewById(R.id.spin5);
		spin5.setVisibility(View.VISIBLE);
		arrayList5 = new ArrayList<String>();
		arrayList5.add("Section");

		adapterMeth5();
	}

	/**
	 * Draws one horizontal row per ClsGlb.eStudents entry into linearLayout2: a numbered user
	 * name, the password, and a checkbox tied to that entry's isChecked.
	 */
	public void nextMeth23() {
		linearLayout2
				.setVisibility(View.VISIBLE);
		// Clearing first makes each search replace the previous rows.
		linearLayout2.removeAllViews();
		for (int i = 0; i < ClsGlb.eStudents.size(); i++) {
			LinearLayout tableRow = new LinearLayout(this);
			TextView tv21 = new TextView(this);
			TextView tv22 = new TextView(this);
			CheckBox checkBox = new CheckBox(this);

			tableRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tableRow.setOrientation(LinearLayout.HORIZONTAL);

			tv21.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv21.setId(i);
			tv21.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv21.setTextColor(Color.parseColor("#000000"));
			// Each of the three views gets 40% of the stored "width" preference, so a stored 1080
			// gives 432 pixels each and 1296 for the row, 120% of that value.
			final int width41 = (int) (ClsGlb.loadIntPref(ctx, "width") * .40f);
			tv21.setWidth(width41);
			tv21.setTextSize(12);
			// Numbering starts at 1: index 0 shows "1) Username: ...".
			tv21.setText((i+1) + ") Username: "
					+ ClsGlb.eStudents.get(i).get("UserName"));

			tableRow.addView(tv21);

			tv22.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			tv22.setId(i);
			tv22.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tv22.setTextColor(Color.parseColor("#000000"));
			final int width42 = (int) (ClsGlb.loadIntPref(ctx, "width") * .40f);
			tv22.setWidth(width42);
			tv22.setTextSize(12);
			tv22.setText("Password: "
					+ ClsGlb.eStudents.get(i).get("Password"));
			tableRow.addView(tv22);

			checkBox.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// The checkbox id equals the row index, which the listener uses to reach the matching
			// eStudents entry; the two TextViews in the row carry the same id.
			checkBox.setId(i);
			checkBox.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			checkBox.setTextColor(Color.parseColor("#000000"));
			final int width43 = (int) (ClsGlb.loadIntPref(ctx, "width") * .40f);
			checkBox.setWidth(width43);
			checkBox.setTextSize(12);
			checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eStudents.get(i).get("isChecked")));
			tableRow.addView(checkBox);

			linearLayout2.addView(tableRow);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
						ClsGlb.eStudents.get(buttonView.getId()).put("isChecked", "true");
					else
						ClsGlb.eStudents.get(buttonView.getId()).put("isChecked", "false");
				}
			});
			// Runs once per row, each time replacing the send listener with an equivalent one;
			// with no students it does not run, and this path leaves the send button unchanged.
			nextMeth7();
		}
	}

	/**
	 * Shows spin1 with a one-item Academic Year list and binds it.
	 */
	public void init1() {
		spin1 = (Spinner) findViewById(R.id.spin1);
		spin1.setVisibility(View.VISIBLE);
		arrayList1 = new ArrayList<String>();
		arrayList1.add("Academic Year");

		adapterMeth1();
	}

	/**
	 * Shows spin2 with a one-item list; nextMeth2 replaces its contents with campus names.
	 */
	public void init2() {
		spin2 = (Spinner) findViewById(R.id.spin2);
		spin2.setVisibility(View.VISIBLE);
		arrayList2 = new ArrayList<String>();
		arrayList2.add("User Type");

		adapterMeth2();
	}

	/**
	 * Loads spin1 with academic year names from ClsGlb.eAcademicYears and installs its listener;
	 * runs whenever the year fetch parses.
	 */
	public void nextMeth1() {
		spin1 = (Spinner) findViewById(R.id.spin1);
		spin1.setVisibility(View.VISIBLE);
		arrayList1 = new ArrayList<String>();
		arrayList1.add("Academic Year");
		init1();
		mainLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		arrayList1.clear();
		for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
			arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
		}
		adapterMeth1();
		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				// Only the literal label is rejected, and there is no placeholder row, so the
				// first real year counts, including the initial selection the spinner reports once
				// bound. A choice records the year name and id from the same index, hides spinners
				// 3 to 6 and the grids, and fetches campuses.
				if (!spin1.getSelectedItem().toString().trim().equals("Academic Year")) {
					mainLayout.setVisibility(View.GONE);
					linearLayout.setVisibility(View.GONE);
					academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
					academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");

					spin3.setVisibility(View.GONE);
					spin4.setVisibility(View.GONE);
					spin5.setVisibility(View.GONE);
					spin6.setVisibility(View.GONE);
					llClass.setVisibility(View.GONE);
					llGroup.setVisibility(View.GONE);

					mainLayout.setVisibility(View.GONE);



					new GetCampusNameesTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Loads spin3 with curriculum names; picking a real entry stores Curriculum and curriculumId
	 * and shows the radio row, so classes are fetched only after a mode is chosen.
	 */
	public void nextMeth3() {
		spin3 = (Spinner) findViewById(R.id.spin3);
		spin3.setVisibility(View.VISIBLE);
		arrayList3 = new ArrayList<String>();
		arrayList3.add("Curriculum");

		init3();
		mainLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		arrayList3.clear();
		for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
			arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("CurriculumName"));
		}
		adapterMeth3();
		spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				if (!spin3.getSelectedItem().toString().trim().equals("Curriculum")) {
					if (position != 0) {
						mainLayout.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						linearLayout1.setVisibility(View.GONE);

						Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumName");
						curriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("curriculumId");
						Log.i(TAG, "onItemSelected: "+Curriculum+curriculumId);
						 layout_radio.setVisibility(View.VISIBLE);



					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Loads spin4 with class names from eClasses; picking a non-placeholder class stores classStd
	 * and classId and fetches that class's sections.
	 */
	public void nextMeth4() {
		spin4 = (Spinner) findViewById(R.id.spin4);
		spin4.setVisibility(View.VISIBLE);
		arrayList4 = new ArrayList<String>();
		arrayList4.add("Class");

		init4();
		mainLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);

		arrayList4.clear();
		for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
			arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
		}
		adapterMeth4();
		spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				if (!spin4.getSelectedItem().toString().trim().equals("Class")) {
					if (position != 0) {
						mainLayout.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);

						classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
						classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");

						new GetSectionDetailsTask().execute();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Loads spin5 with section names and hides linearLayout2, so rows from an earlier search
	 * disappear. Picking a real section stores Section and sectionId and reveals linearLayout1,
	 * the same container student-wise mode shows.
	 */
	public void nextMeth5() {
		spin5 = (Spinner) findViewById(R.id.spin5);
		spin5.setVisibility(View.VISIBLE);
		arrayList5 = new ArrayList<String>();
		arrayList5.add("Section");

		init5();
		mainLayout.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		linearLayout2.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);

		arrayList5.clear();
		for (int i = 0; i < ClsGlb.eSections.size(); i++) {
			arrayList5.add("" + ClsGlb.eSections.get(i).get("Section"));
		}
		adapterMeth5();
		spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

				if (!spin5.getSelectedItem().toString().trim().equals("Section")) {
					if (position != 0) {
						mainLayout.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						linearLayout2.setVisibility(View.GONE);
						Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
						sectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("sectionId");

						linearLayout1.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Readies the send step: it hides the grids, copies SMSMessage into the hidden message field,
	 * shows the send button and sets its click handler.
	 */
	public void nextMeth7() {
		llClass.setVisibility(View.GONE);
		llGroup.setVisibility(View.GONE);
		mainLayout.setVisibility(View.GONE);
		messageEditText.setText(SMSMessage);
		messageEditText.setVisibility(View.GONE);
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messageText = messageEditText.getText().toString();
				Classids = "";
				Sectionids="";
				try {
					// If the last eClasses entry is ticked, Classids becomes "0"; otherwise the
					// ticked ClassIds are joined with commas and the trailing comma is cut, so
					// ticked 4 and 7 give "4,7". With nothing ticked, the cut calls substring(0,
					// -1), which throws, so the catch leaves Classids empty and skips the section
					// step.
					if(ClsGlb.eClasses.get(ClsGlb.eClasses.size()-1).get("isChecked").equalsIgnoreCase("true"))
						Classids="0";
					if(Classids.isEmpty()) {
						for (int j = 0; j < ClsGlb.eClasses.size(); j++) {
							if (ClsGlb.eClasses.get(j).get("isChecked").equalsIgnoreCase("true")) {
								Classids += ClsGlb.eClasses.get(j).get("ClassId") + ",";
							}
						}
						Log.i(TAG, "onClick: "+Classids);
						Classids=Classids.substring(0, Classids.length()-1);
						Log.i(TAG, "onClick: "+Classids);
					}
					// Sections follow the same rule, using the last eSections entry and sectionId.
					if(ClsGlb.eSections.get(ClsGlb.eSections.size()-1).get("isChecked").equalsIgnoreCase("true"))
						Sectionids="0";
					if(Sectionids.isEmpty()) {
						for (int j = 0; j < ClsGlb.eSections.size(); j++) {
							if (ClsGlb.eSections.get(j).get("isChecked").equalsIgnoreCase("true")) {
								Sectionids += ClsGlb.eSections.get(j).get("sectionId") + ",";
							}
						}
						Log.i(TAG, "onClick: "+Sectionids);
						Sectionids=Sectionids.substring(0, Sectionids.length()-1);
						Log.i(TAG, "onClick: "+Sectionids);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i(TAG, "onClick: "+Classids);
				Log.i(TAG, "onClick: "+Sectionids);
				// Counts ticked students; at least one is required before SendSMSTask starts,
				// otherwise an alert asks for a selection.
				int cnt=0;
				for(int k=0;k<ClsGlb.eStudents.size();k++){
					if(ClsGlb.eStudents.get(k).get("isChecked").equalsIgnoreCase("true")){
						cnt++;
					}
				}

				if(cnt>0){
					new SendSMSTask().execute();
				}else{
					ClsGlb.showAlert(ctx,"Sorry!", "Please select at least one student. ");
				}
			}
		});
	}

	/**
	 * Fetches the server date with an empty form, shows it in dateText, then starts the
	 * academic-year fetch when user is 0.
	 */
	public class GetServerDate extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();

		}

		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
							+ "WSServerDate.asmx/GetServerDate?", map);

		}

		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try {

				result = result.substring(result.indexOf("tempuri.org")
						+ "tempuri.org".length() + 3, result.indexOf("</string"));
				// After unwrapping, the first character is dropped and the next ten are shown; a
				// shorter reply throws into the catch, which also skips the year fetch and so
				// halts the chain.
				result = result.substring(1);
				dateText.setText("Date: " + result.substring(0, 10));
				if (user == 0) {
					new GetAcademicYearsTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds spin1 to arrayList1 through an ArrayAdapter with spn_itm1 rows; the closed view and
	 * dropdown rows get sizes from ClsGlb.setSpinnerTextSize modes 1 and 2, and dropdown text is
	 * vertically centred. The adapter keeps the list object, so this must run again after
	 * arrayList1 is replaced.
	 */
	public void adapterMeth1() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList1) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 2);

				return view;
			}
		};
		spin1.setAdapter(adapter1);
	}

	/**
	 * Same binding for spin2 over arrayList2.
	 */
	public void adapterMeth2() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList2) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 2);

				return view;
			}
		};
		spin2.setAdapter(adapter1);
	}

	/**
	 * Same binding for spin6 over arrayList6, but the dropdown rows use setSpinnerTextSize mode 6.
	 */
	public void adapterMeth6() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList6) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 6);

				return view;
			}
		};
		spin6.setAdapter(adapter1);
	}

	/**
	 * Same binding for spin3 over arrayList3.
	 */
	public void adapterMeth3() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 2);

				return view;
			}
		};
		spin3.setAdapter(adapter1);
	}

	/**
	 * Same binding for spin4 over arrayList4.
	 */
	public void adapterMeth4() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList4) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 2);

				return view;
			}
		};
		spin4.setAdapter(adapter1);
	}

	/**
	 * Same binding for spin5 over arrayList5.
	 */
	public void adapterMeth5() {
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList5) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 1);
				return view;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);

				ClsGlb.setSpinnerTextSize(ctx, ((TextView) view), 2);

				return view;
			}
		};
		spin5.setAdapter(adapter1);
	}

	/**
	 * Fills spin7 with Parent and Student through UserTypeAdapter; the listener stores the chosen
	 * label in userType, which the student and send requests pass on as is.
	 */
	public void userTypeSpinneradded() {
		arrayListUserType = new ArrayList<String>();
		arrayListUserType.add("Parent");
		arrayListUserType.add("Student");



		// Creating adapter for spinner
		UserTypeAdapter dataAdapter = new UserTypeAdapter(this, R.layout.activity_spinner_item, arrayListUserType);

		// attaching data adapter to spinner
		spin7.setAdapter(dataAdapter);

		spin7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// userType is assigned only here, so it stays null until the spinner reports a
				// selection.
				userType = arrayListUserType.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}
		});
	}

	/**
	 * Same as userTypeSpinneradded for spin8, with New Student and Existing Student stored into
	 * studentType.
	 */
	public void studentTypeSpinneradded() {
		arrayListStudentType = new ArrayList<String>();
		arrayListStudentType.add("New Student");
		arrayListStudentType.add("Existing Student");



		// Creating adapter for spinner
		UserTypeAdapter dataAdapter = new UserTypeAdapter(this, R.layout.activity_spinner_item, arrayListStudentType);

		// attaching data adapter to spinner
		spin8.setAdapter(dataAdapter);

		spin8.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				studentType = arrayListStudentType.get(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {


			}
		});
	}

	/**
	 * The view ids looked up in onCreate and in the nextMeth and init methods are expected to
	 * exist in this layout.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_sms_for_user_credentials;
	}
}
