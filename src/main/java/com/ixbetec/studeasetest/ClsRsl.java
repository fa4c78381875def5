/*
 * Shows a user's results for one exam chosen from a spinner. On creation GetExams fetches the exam
 * list in the background, stores it in the shared ClsGlb.eEam list and then calls nextMeth1 to set
 * up the spinner. Choosing an entry stores its ExamID in examId and runs GetMarks, which fills
 * ClsGlb.eSjc and calls nextMeth2 to draw one row per subject. Both server replies arrive as JSON
 * inside an XML string wrapper, which is cut away before parsing.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsRsl extends BasicActivity {

	/**
	 * Written on the UI thread when an exam is selected and read by GetMarks.doInBackground, so it
	 * must be set before GetMarks is started.
	 */
	String examId = "";
	Spinner spinner;
	ArrayList<String> spinnerItems;
	LinearLayout my_layout1;
	TextView subjectTextView, marksTextView, resultHeaderTextView;
	Context context;
	TextView textView3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			context = this;
			setStitle("Exam Results");
			my_layout1 = findViewById(R.id.my_layout1);
			new GetExams().execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called only after GetExams has filled eEam; the spinner starts with just one placeholder
	 * item, and the exam names are loaded when the user touches it.
	 */
	public void nextMeth1(){
		spinner = (Spinner) findViewById(R.id.spin1);
		spinnerItems = new ArrayList<>();
		spinnerItems.add("       Exam");
		adapterMeth1();

		// the exam names replace the placeholder item once the user opens the spinner
		spinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On each finger lift the items are rebuilt from eEam with the same leading spaces
				// as the placeholder; returning false leaves the touch to the spinner so it still
				// opens its list.
				if(event.getAction() == MotionEvent.ACTION_UP){
					spinnerItems.clear();
					for(int i=0; i< ClsGlb.eEam.size(); i++)
						spinnerItems.add("       "+ClsGlb.eEam.get(i).get("ExamName"));
					adapterMeth1();
				}
				return false;
			}
		});

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				try {
					// The spinner position is used directly as an index into eEam, so the item
					// order must match eEam; with an empty eEam the get throws and the catch below
					// hides the results and shows a toast.
					examId = ClsGlb.eEam.get(spinner.getSelectedItemPosition()).get("ExamID");
					new GetMarks().execute();

				} catch (Exception e) {
					e.printStackTrace();
					my_layout1.setVisibility(View.GONE);
					Toast.makeText(context, "No data found for this selection", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {


			}

		});

	}


	/**
	 * removeAllViews comes first so rows from a previously selected exam do not remain above the
	 * new ones.
	 */
	public void nextMeth2() {
		my_layout1.setVisibility(View.VISIBLE);
		my_layout1.removeAllViews();

		resultHeaderTextView = (TextView) findViewById(R.id.tv_result_header);
		TableRow tbSubjectTitle;

		for (int i = 0; i < ClsGlb.eSjc.size(); i++) {

			tbSubjectTitle = new TableRow(this);
			tbSubjectTitle.setId(i);
			tbSubjectTitle.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			subjectTextView = new TextView(this);
			subjectTextView.setId(i);
			subjectTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			subjectTextView.setTextColor(Color.parseColor("#111111"));
			// The subject column takes half of the stored "width" preference and the marks column
			// a fifth of it, so a width of 1000 gives 500 and 200 pixels.
			int width = (int) (ClsGlb.loadIntPref(context,  "width") * 0.5F);
			subjectTextView.setWidth(width);
			subjectTextView.setText((i + 1) + ". " + ClsGlb.eSjc.get(i).get("SubjectName"));

			tbSubjectTitle.addView(subjectTextView);

			marksTextView =new TextView(this);
			marksTextView.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL);
			width = (int) (ClsGlb.loadIntPref(context, "width") * 0.2F);
			marksTextView.setWidth(width);
			String mrks = ClsGlb.eSjc.get(i).get("ExamMarks");
			String grds = ClsGlb.eSjc.get(i).get("Grades");
			// optString yields an empty string for a missing key, so these values are not null
			// when filled by GetMarks; marks 78 with grade B shows "78/B", marks alone shows "78",
			// and a grade alone shows "B".
			if(grds.isEmpty())
				marksTextView.setText(mrks);
			else if(mrks.isEmpty())
				marksTextView.setText(grds);
			else
				marksTextView.setText(mrks + "/" + grds);
			marksTextView.setTextColor(Color.parseColor("#111111"));
			tbSubjectTitle.addView(marksTextView);
			my_layout1.addView(tbSubjectTitle);

		}

	}

	/**
	 * Creates a fresh adapter over spinnerItems each time and applies ClsGlb.setSpinnerTextSize styling, mode
	 * 1 for the selected view and mode 2 for dropdown rows.
	 */
	public void adapterMeth1(){

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context,
				R.layout.support_simple_spinner_dropdown_item, spinnerItems) {
			@Override
			public View getView (int position, View from,
								 ViewGroup parent)
			{
				from = super.getView(position, from, parent);
				ClsGlb.setSpinnerTextSize(context, (TextView)from, 1);
				return from;
			}

			@Override
			public View getDropDownView (int position,
										 View from, ViewGroup parent)
			{
				// Dropdown rows are centred vertically and use text size mode 2, unlike the closed
				// spinner view.
				from = super.getDropDownView(position, from, parent);
				TextView tv = (TextView)from;
				tv.setGravity(Gravity.CENTER_VERTICAL);
				ClsGlb.setSpinnerTextSize(context, tv, 2);
				return from;
			}
		};

		// attaching data adapter to spinner
		spinner.setAdapter(dataAdapter);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.rslts;
	}




	/**
	 * Shows a progress dialog, posts the saved username to the exam list service off the UI
	 * thread, then parses the reply on the UI thread.
	 */
	public class GetExams extends AsyncTask<Void, String, String>{

		ProgressDialog pd;

		@Override
		public void onPreExecute(){
			pd = ClsGlb.showProgressDialog(context);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("UserName", ClsGlb.loadPref(context,"username"));
			String url = AppConstants.BASE_URL_COM+"WSExamsPL.asmx/GetExamnations";
			return ClsSrvMth.postForm(url, parms);
		}

		@Override
		public void onPostExecute(String result){
			try {
				super.onPostExecute(result);
				// cut the JSON payload out of the XML string wrapper
				try {
					// If the marker is absent, start is 13 and the missing "</string" makes
					// substring throw; the empty catch then leaves result unchanged, so a bare
					// JSON reply still parses.
					int start = result.indexOf("tempuri.org")+14;
					result = result.substring(start, result.indexOf("</string"));
				} catch (Exception e) {
				}
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray ar = obj.getJSONArray("data");

					// Cleared before refilling so that loading again does not duplicate exams.
					ClsGlb.eEam.clear();

					for (int i = 0; i < ar.length(); i++) {
						JSONObject o = ar.getJSONObject(i);

						HashMap<String, String> map = new HashMap<>();
						map.put("ExamName", o.optString("ExamName"));
						map.put("ExamID", o.optString("ExamID"));
						ClsGlb.eEam.add(map);
					}

					nextMeth1();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				pd.dismiss();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

	}


	/**
	 * Posts the username and the selected examId, then replaces eSjc with that exam's subjects,
	 * marks and grades.
	 */
	public class GetMarks extends AsyncTask<Void, String, String>{

		ProgressDialog pd;

		@Override
		public void onPreExecute(){
			pd = ClsGlb.showProgressDialog(context);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> parms = new HashMap<String, String>();
			parms.put("username", ClsGlb.loadPref(context,"username"));
			parms.put("ExamID", examId);
			String url = AppConstants.BASE_URL_COM+"WSExamResultsPL.asmx/GetExamResults?";
			return ClsSrvMth.postForm(url, parms);
		}

		@Override
		public void onPostExecute(String result){
			super.onPostExecute(result);
			// Dismissed before parsing, so the dialog closes even when the reply cannot be read.
			pd.dismiss();
			// cut the JSON payload out of the XML string wrapper
			try {
				int start = result.indexOf("tempuri.org")+14;
				result = result.substring(start, result.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray ar = obj.getJSONArray("data");

				// eSjc is emptied here, before the rows are rebuilt, so nextMeth2 draws only this
				// exam's subjects.
				ClsGlb.eSjc.clear();

				for (int i = 0; i < ar.length(); i++) {
					JSONObject o = ar.getJSONObject(i);

					HashMap<String, String> map = new HashMap<>();
					map.put("SubjectName", o.optString("SubjectName").toString());
					map.put("ExamMarks", o.optString("ExamMarks").toString());
					map.put("Grades", o.optString("Grades").toString());
					ClsGlb.eSjc.add(map);
				}

				nextMeth2();

			} catch (Exception e) {
				e.printStackTrace();
				// Any parse failure hands the unparsed reply text to ClsGlb.showAlertAndFinish as
				// the message.
				ClsGlb.showAlertAndFinish(context, "Sorry", result);
			}
		}

	}


}
