/*
 * Runs a screen for requesting three kinds of school documents, selected by the leftb, midb and
 * rightb buttons and held in type as 1, 2 or 3, by posting form data to web services and reading
 * JSON that is cut out of each wrapped reply. onCreate wires the views and starts GetServerDate,
 * which then runs getAcademicYearsData; choosing a year in the spinner runs getterms, which fills
 * the fee checkboxes. midb and rightb instead run Request to load from-class and to-class data.
 * getterms and Request both overwrite the shared ClsGlb.eFrms list, which the submit listener from
 * btnClick and the Submit task read later. getITFormStatus separately shows the status of earlier
 * type 1 requests in a dialog.
 */
package com.ixbetec.studeasetest;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.AcademicModel;
import com.ixbetec.studeasetest.model.ITFormRequestStatus;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.ui.ModelAdapter;
import com.ixbetec.studeasetest.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestCertificatesActivity extends BasicActivity {
	Context ctx;
	EditText requestDescEdit, nextSchoolEdit,dateEdit,etGetStatus;
	/**
	 * Selected request kind: 1 is the IT form, 2 bonafide and 3 transfer certificate, going by the
	 * titles and success messages. The submit listener, both parsers and Submit read it when they
	 * run, not when their work was started.
	 */
	int type = 1;
	RelativeLayout emptyStateLayout;
	LinearLayout resultLayout, itFormLayout, transferLayout, transferExtraLayout, llCautionDeposit, llITFrom,llkg;
	RadioGroup claimGroup1, claimGroup2;
	/**
	 * claim1 and claim2 start as "Father" and "No" and change only through the radio-group
	 * listeners. ledgerId ends up as a comma-joined list of ledger ids, and selectedacaemicId is
	 * set by the academic-year spinner.
	 */
	String requestDesc = "", claim1 = "Father", claim2 = "No", selectedacaemicId, ledgerId = "", nxtSchool = "";
	/**
	 * Built by nextMeth_IT_Form, one box per ClsGlb.eFrms row; each box's id is its row index,
	 * which the submit listener uses to find the ledger id.
	 */
	List<CheckBox> allCBs;
	/**
	 * Request code for the image picker; onActivityResult handles only results that carry this
	 * code.
	 */
	int PICK_PHOTO = 143;
	/**
	 * Last decoded image from the picker. It is kept until another pick and is sent only for type
	 * 3.
	 */
	Bitmap bmp = null;
	Button midb,submitButton;
	TextView serverDateText;
	TextView fromClassText,toClassText,imagePathText;
	private RadioButton radioButton22,radioButton21;
	SegmentedGroup typeSegmentedGroup;
	Button leftb,rightb ;
	/**
	 * Seeds the date picker and keeps the last picked date, so reopening the picker starts on that
	 * date.
	 */
	Calendar myCalendar = Calendar.getInstance();
	private String TAG = RequestCertificatesActivity.class.getSimpleName();
	ArrayList<String> arrayList1 = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setStitle("Request Certificates");


		typeSegmentedGroup = (SegmentedGroup) findViewById(R.id.lay);
		resultLayout = (LinearLayout) findViewById(R.id.ll0);
		itFormLayout = (LinearLayout) findViewById(R.id.ll1);
		transferLayout = (LinearLayout) findViewById(R.id.ll2);
		transferExtraLayout = (LinearLayout) findViewById(R.id.ll3);
		emptyStateLayout = (RelativeLayout) findViewById(R.id.rl);
		llkg = (LinearLayout) findViewById(R.id.llkg);
		llCautionDeposit = (LinearLayout) findViewById(R.id.llCautionDeposit);
		llITFrom = (LinearLayout) findViewById(R.id.llITFrom);

		leftb = (RadioButton) findViewById(R.id.leftb);
		midb = (RadioButton) findViewById(R.id.midb);
		rightb = (RadioButton) findViewById(R.id.rightb);


		claimGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		claimGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		serverDateText = (TextView) findViewById(R.id.tv0);
		fromClassText = (TextView) findViewById(R.id.tvSchoolName);
		toClassText = (TextView) findViewById(R.id.tv2);
		imagePathText = (TextView) findViewById(R.id.tv3);
		requestDescEdit = (EditText) findViewById(R.id.et1);
		nextSchoolEdit = (EditText) findViewById(R.id.et2);
		dateEdit = (EditText) findViewById(R.id.et3);
		etGetStatus=(EditText)findViewById(R.id.etGetStatus);
		submitButton = (Button) findViewById(R.id.b1);
		radioButton22 = (RadioButton) findViewById(R.id.radioButton22) ;
		radioButton21 = (RadioButton) findViewById(R.id.radioButton21) ;
		acadamicSpinner = (Spinner) findViewById(R.id.acadamicSpinner);
		// The year spinner is used only by type 1; midb and rightb hide it again.
		acadamicSpinner.setVisibility(View.VISIBLE);

		btnClick();
		// Back to type 1: reloads the academic years, which resets the spinner and, through its
		// selection listener, runs GetTerms again for the selected year.
		leftb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = 1;
				setStitle("Request Certificates");
				acadamicSpinner.setVisibility(View.VISIBLE);
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
				llITFrom.setVisibility(View.GONE);
				itFormLayout.setVisibility(View.GONE);
				acadamicSpinner.setVisibility(View.VISIBLE);

			}
		});
		// Type 2: Request fills ClsGlb.eFrms with class data, which replaces any fee rows loaded
		// for type 1.
		midb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = 2;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request Bonafide");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new Request().execute(AppConstants.BASE_URL_COM + "WSBonafideRequest.asmx/GetFromClassToClass?");
				llITFrom.setVisibility(View.GONE);

			}
		});
		// Type 3 uses the same Request parser as type 2 but a different endpoint, and it also
		// shows the extra transfer fields.
		rightb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = 3;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request TC");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new Request().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/RequestTransferCertificate?");
				llITFrom.setVisibility(View.GONE);

			}
		});
		// The academic-year load is chained from this task's callback rather than started here, so
		// years are first fetched after the server date arrives.
		new GetServerDate().execute();
		typeSegmentedGroup.setTintColor(Color.parseColor("#435D88"));



		// Starts with today's date; picking a date replaces the text through updateLabel.
		dateEdit.setText(com.ixbetec.studeasetest.util.DateUtils.getTodayDate());
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				// DatePicker months are zero-based, as Calendar.MONTH is, so they are stored
				// without adjustment.
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};
		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(ctx, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});


		// Tapping this field only opens the status dialog; its text is never read.
		etGetStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new getITFormStatus().execute();
			}
		});
	}
	/**
	 * Formats with Locale.US so the digits stay ASCII on any device locale. Day 5 with monthOfYear
	 * 2 prints as "05/03/" followed by the four-digit year.
	 */
	private void updateLabel() {
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateEdit.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * The listener is replaced on each call and reads type, the fields and ClsGlb.eFrms at click
	 * time, so it works with whatever the last parser loaded.
	 */
	public void btnClick(){
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					requestDesc = requestDescEdit.getText().toString();
					// IT form: every checked fee row adds its ledger id and a comma. With rows 0
					// and 2 checked and ids 11 and 13, ledgerId becomes "11,13,".
					if (type == 1) {
						ledgerId = "";
						// allCBs is filled by nextMeth_IT_Form, which must have run for the fee
						// list first.
						for (int i = 0; i < allCBs.size(); i++) {
							if (allCBs.get(i).isChecked()) {
								ledgerId = ledgerId.concat(ClsGlb.eFrms.get(allCBs.get(i).getId()).get("StudentLedgerid") + ",");
							}
						}
						if (claim1.length() == 0 || requestDesc.length() == 0 || ledgerId.length() == 0) {
							ClsGlb.showAlert(ctx, "Sorry", "Please enter all the details.");
						} else {
							// Drops the trailing comma, so "11,13," becomes "11,13". This runs
							// only when at least one box is checked.
							ledgerId = ledgerId.substring(0, ledgerId.length() - 1);
							new Submit().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/ITOnlineRequest?");
						}
					} else if (type == 2) {
						// Bonafide needs a purpose longer than two characters. Unlike type 3, no
						// other field is checked here.
						if (requestDesc.length() > 2) {
							new Submit().execute(AppConstants.BASE_URL_COM + "WSBonafideRequest.asmx/RequestBonafideCertificate?");
						} else {
							ClsGlb.showAlert(ctx, "Sorry!", "Invalid Request. Please enter purpose.");
						}
					} else if (type == 3) {
						nxtSchool = nextSchoolEdit.getText().toString();
						// Transfer certificate: both the purpose and the next school need more
						// than three characters each.
						if (requestDesc.length() > 3 && nxtSchool.length() > 3) {
							// A joining-year flag of 1 is the same case in which getterms or
							// Request show the caution-deposit section, and then a picked image is
							// required before submitting.
							if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
								if (bmp == null) {
									ClsGlb.showAlert(ctx, "Dear User", "Please select an image to upload");
								} else {
									new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");
								}
							} else {
								new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");
							}
						} else {
							ClsGlb.showAlert(ctx, "Sorry!", "Invalid Request. Please check purpose & next school name.");
						}
					}
				}
				catch (NumberFormatException e){
					e.printStackTrace();
				}
				catch ( Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Rebuilds the fee list as one row per ClsGlb.eFrms entry: a checkbox with the fee name and a
	 * text view with the paid amount.
	 */
	public void nextMeth_IT_Form() {
		LinearLayout lay = (LinearLayout) findViewById(R.id.my_layout1);
		// Clears rows from any earlier load so that a new year choice does not stack duplicate
		// rows.
		lay.removeAllViewsInLayout();
		allCBs = new ArrayList<>();

		if(ClsGlb.eFrms.size()>0) {
			for (int i = 0; i < ClsGlb.eFrms.size(); i++) {
				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				CheckBox cb = new CheckBox(this);
				cb.setTextColor(Color.parseColor("#FFFFFF"));
				cb.setChecked(false);

				cb.setText("\n" + ClsGlb.eFrms.get(i).get("FeeName") + "\n");
				// The box takes 60 percent of the saved "width" preference; a stored width of 1080
				// gives 648.
				cb.setWidth((int)(ClsGlb.loadIntPref(ctx,"width")*0.60f));
				cb.setGravity(Gravity.CENTER_VERTICAL);
				allCBs.add(cb);
				// The id is the row index, which the submit listener uses as the index into
				// ClsGlb.eFrms.
				cb.setId(i);

				tr.addView(cb);

				TextView tv = new TextView(this);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setText("\nRs." + ClsGlb.eFrms.get(i).get("PaidAmount"));
				tr.addView(tv);

				lay.addView(tr);
			}
		}
	}

	Spinner acadamicSpinner;
	ArrayAdapter academicadapter;
	/**
	 * Holds the spinner items in the same order as the adapter, so a spinner position indexes this
	 * list directly.
	 */
	ArrayList<AcademicModel> academicList = new ArrayList<AcademicModel>();
	/**
	 * Posts the username to the academic-years service and fills the spinner with year id and name
	 * pairs from the "data" array.
	 */
	public class getAcademicYearsData extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(args[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Keeps the text after the marker and before "</string". The +14 skips the 11
				// characters of "tempuri.org" and the 3 characters that follow them. If "</string"
				// is missing, substring throws, the error is ignored and the raw reply goes on to
				// the JSON parser.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				JSONObject obj = new JSONObject(result);
				JSONArray msg = obj.getJSONArray("data");
				// Clears the old years so that reloading from leftb does not duplicate them;
				// ClsGlb.eAcademicYears is cleared but not refilled here.
				academicList.clear();
				ClsGlb.eAcademicYears.clear();
				for (int i = 0; i < msg.length(); i++) {
					JSONObject obj1 = msg.getJSONObject(i);
					String AcademicyearId = obj1.optString("Academicyearid");
					String AcademicyearName = obj1.optString("AcademicyearName");
					academicList.add(new AcademicModel(AcademicyearId, AcademicyearName));
				}

				ModelAdapter adapter = new ModelAdapter(RequestCertificatesActivity.this, R.layout.activity_spinner_item, academicList);
				acadamicSpinner.setAdapter(adapter);
				// Setting an adapter leads the spinner to report a selection, so the first year's
				// terms load without user action, and every later choice reloads them.
				acadamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						selectedacaemicId = academicList.get(position).getAcademicYearId().toString();
						new getterms().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/GetTerms?");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}
	/**
	 * Loads the rows for the chosen academic year into ClsGlb.eFrms and then shows either the
	 * empty state or the layout for the current type.
	 */
	public class getterms extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			// selectedacaemicId is set by the spinner listener before this task is started.
			params.put("Academicyearid", selectedacaemicId);

			return ClsSrvMth.postForm(args[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				JSONObject obj = new JSONObject(result);
				JSONArray msg = obj.getJSONArray("data");

				// Replaces the shared rows; the maps hold fee fields for type 1 and class-transfer
				// fields otherwise. A missing JSON key becomes an empty string through optString.
				ClsGlb.eFrms.clear();
				for (int i = 0; i < msg.length(); i++) {
					JSONObject obj1 = msg.getJSONObject(i);

					HashMap<String, String> tempMap = new HashMap<String, String>();
					if (type == 1) {
						tempMap.put("FeeName", obj1.optString("FeeName"));
						tempMap.put("PaidAmount", obj1.optString("PaidAmount"));
						tempMap.put("StudentLedgerid", obj1.optString("StudentLedgerid"));
					} else {
						tempMap.put("ToClassName", obj1.optString("ToClassName"));
						tempMap.put("ToClassID", obj1.optString("ToClassID"));

						tempMap.put("FromclassName", obj1.optString("FromclassName"));
						tempMap.put("FromclassID", obj1.optString("FromclassID"));

						tempMap.put("ToClassOrderid", obj1.optString("ToClassOrderid"));
						tempMap.put("JoienAcademicyearId", obj1.optString("JoienAcademicyearId"));
					}

					ClsGlb.eFrms.add(tempMap);
				}

				// No rows shows the empty-state layout, whose button closes the screen.
				if (ClsGlb.eFrms.size() == 0) {
					resultLayout.setVisibility(View.GONE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					Button b = (Button) findViewById(R.id.b2);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				} else {
					emptyStateLayout.setVisibility(View.GONE);
					resultLayout.setVisibility(View.VISIBLE);

					if (type == 1) {
						itFormLayout.setVisibility(View.VISIBLE);
						transferLayout.setVisibility(View.GONE);
						transferExtraLayout.setVisibility(View.GONE);

						// The listener is registered again on each load; it only copies the picked
						// radio button into claim1.
						claimGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup arg0, int arg1) {
								if (arg1 == R.id.radioButton11) {
									claim1 = "Father";
								} else if (arg1 == R.id.radioButton12) {
									claim1 = "Mother";
								}
							}
						});
						// Builds the checkboxes from the rows just loaded.
						nextMeth_IT_Form();
					}
					else if (type == 2 || type == 3) {
						itFormLayout.setVisibility(View.GONE);
						transferLayout.setVisibility(View.VISIBLE);

						if (type == 2) {
							transferExtraLayout.setVisibility(View.GONE);
						} else {
							transferExtraLayout.setVisibility(View.VISIBLE);


							Log.wtf("ToClassOrderid",ClsGlb.eFrms.get(0).get("ToClassOrderid"));
							// ToClassOrderid ranges: up to 3 hides the second claim group, 4 to 8
							// lets the user pick with No preselected, 9 to 15 forces Yes and locks
							// both buttons. Values above 15 leave claim2 at whatever it held
							// before. A non-numeric value throws NumberFormatException, which the
							// catch below absorbs.
							if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3 ) {
								claimGroup2.setVisibility(View.GONE);
							}
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))< 9){

								llkg.setVisibility(View.VISIBLE);
								radioButton22.setChecked(true);
								claim2 = "No";

								claimGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										if (checkedId == R.id.radioButton22) {
											claim2 = "No";
										} else if (checkedId == R.id.radioButton21) {
											claim2 = "Yes";
										}
									}
								});

							}
							else  if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <=15) {
								llkg.setVisibility(View.VISIBLE);
								radioButton21.setChecked(true);
								radioButton21.setEnabled(false);
								radioButton22.setEnabled(false);
								claim2 = "Yes";

							}
							// Type 3 only: a joining-year flag of 1 shows the caution-deposit
							// section, which matches the image requirement in the submit listener.
							if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
								llCautionDeposit.setVisibility(View.VISIBLE);
							} else {
								llCautionDeposit.setVisibility(View.GONE);
							}
							// The upload button opens the image picker, and onActivityResult
							// stores the result in bmp.
							Button uploadPhoto = (Button) findViewById(R.id.b3);
							uploadPhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage();
								}
							});
						}
						// The labels use the first row only, even when the reply has several.
						fromClassText.setText("From :  "+ ClsGlb.eFrms.get(0).get("FromclassName"));
						toClassText.setText("To      :  "+ ClsGlb.eFrms.get(0).get("ToClassName"));
					}
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	/**
	 * Sends the request for the current type. Parameters come from fields the submit listener
	 * filled just before it started this task, and the reply is shown as a success or error alert.
	 */
	public class Submit extends AsyncTask<String, String, String> {
		 ProgressDialog pd;
		private String lastReportingDate;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
			// Read on the UI thread before doInBackground runs, because views should not be
			// touched from the worker thread.
			lastReportingDate = dateEdit.getText().toString(); 
		}

		@Override
		protected String doInBackground(String... args) {
			String result = "";
			try{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("UserName", ClsGlb.loadPref(ctx, "username"));

				// Each type adds its own keys; all types share UserName and RequestDescription.
				if (type == 1) {
					params.put("Studentledgerid", ledgerId);
					params.put("ClaimedBy", claim1);
					params.put("Academicyearid", selectedacaemicId);
				}
				else if (type == 2) {
					params.put("Fromclassid", ClsGlb.eFrms.get(0).get("FromclassID"));
					params.put("Toclassid", ClsGlb.eFrms.get(0).get("ToClassID"));
				}
				else if (type == 3) {
					params.put("NextSchoolAdmission", nxtSchool);
					params.put("DoYouRequireStydycumBonafied", claim2);
					
					// The image is sent inline as Base64 text with a name built from the username
					// and the current time. Without an image, the three file keys are still sent,
					// as empty strings.
					if(bmp !=null) {
						String filename="Pic_"+ ClsGlb.loadPref(ctx,"username")+"_"+System.currentTimeMillis()+".png";
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 has no effect on the
						// output.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] bytes = stream.toByteArray();
						String data = Base64.encodeToString(bytes, Base64.DEFAULT);
						params.put("FileImage", data);
						params.put("filename",filename);
						// A row map without a fileseqNo key sends an empty string instead of null.
						params.put("fileseqNo", ClsGlb.eFrms.get(0).get("fileseqNo") == null ? "" : ClsGlb.eFrms.get(0).get("fileseqNo"));
					}
					else {
						params.put("FileImage", "");
						params.put("filename","");
						params.put("fileseqNo", "");
					}
					// This is the date from dateEdit captured in onPreExecute.
					params.put("LastReportingDate", lastReportingDate);

				}
				params.put("RequestDescription", requestDesc);

				Log.i("V", params.toString());
				result = ClsSrvMth.postForm(args[0], params);

			}catch(NumberFormatException e){
			e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
			// An exception leaves result as "", which onPostExecute reports as the generic
			// failure.
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				// For "" both indexOf calls return -1, so substring(13, -1) throws, the error is
				// ignored and result stays empty.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
				Log.i(TAG, "onPostExecute: "+ result);
			} catch (Exception e) {
			}

			if (result != null && !result.isEmpty()) {
				// Any reply containing "success", in any letter case, counts as accepted and
				// closes the screen through showAlertAndFinish. Any other non-empty text is shown
				// to the user as the error.
				if (result.toLowerCase().contains("success")) {
					String addText = type == 1 ? "for IT Form" : type == 2 ? "for Bonafide" : type == 3 ? "for Transfer Certificate" : "";
					ClsGlb.showAlertAndFinish(ctx, "Success !", "Request " + addText + " sent.");
				} else {
					ClsGlb.showAlert(ctx, "Sorry !", result);
				}
			} else {
				ClsGlb.showAlert(ctx, "Sorry !", "Something went wrong. Please re-try.");
			}
		}
	}


	/**
	 * Opens any app that can return an image; the result comes back to onActivityResult under
	 * PICK_PHOTO.
	 */
	public void pickImage(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick fails the RESULT_OK check and leaves the previous bmp in place.
		if(PICK_PHOTO == requestCode && resultCode == RESULT_OK){
			if(data == null){
				Toast.makeText(ctx, "No image selected.", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				InputStream inputStream = ctx.getContentResolver().openInputStream(data.getData());
				// decodeStream returns null for content it cannot decode, which leaves bmp null,
				// so the image check in the submit listener still asks for a picture.
				bmp = BitmapFactory.decodeStream(inputStream);
				imagePathText.setVisibility(View.VISIBLE);
				// Shows the path, the encoded path and the last path segment of the picked URI,
				// joined with " z ".
				imagePathText.setText(data.getData().getPath()+" z "+data.getData().getEncodedPath()+" z "+
						data.getData().getLastPathSegment());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(ctx, "File not found. Please re-try.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fetches the server date, shows its first ten characters and then starts the academic-year
	 * load.
	 */
	public class GetServerDate extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			// No parameters are sent, so the reply does not depend on the user.
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSServerDate.asmx/GetServerDate?", params);
		}

		@Override
		public void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				pd.dismiss();
				try {
					result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
				} catch (Exception e) {
				}
				// Drops the first character of the extracted text and then shows the next ten. A
				// shorter reply throws, and the academic-year load below does not start.
				String s = result.substring(1);
				serverDateText.setText("Date: " + s.substring(0, 10));
				// Starting the year load here ensures it runs only after the date request has
				// finished and its progress dialog is closed.
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads from-class and to-class data for types 2 and 3 from the URL passed in. It parses and
	 * applies the rows the same way getterms does.
	 */
	public class Request extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(args[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Extracted with the same marker offset as the other tasks.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				JSONObject obj = new JSONObject(result);
				JSONArray msg = obj.getJSONArray("data");

				ClsGlb.eFrms.clear();
				for (int i = 0; i < msg.length(); i++) {
					JSONObject obj1 = msg.getJSONObject(i);

					HashMap<String, String> tempMap = new HashMap<String, String>();
					if (type == 1) {
						tempMap.put("FeeName", obj1.optString("FeeName"));
						tempMap.put("PaidAmount", obj1.optString("PaidAmount"));
						tempMap.put("StudentLedgerid", obj1.optString("StudentLedgerid"));
					} else {
						tempMap.put("ToClassName", obj1.optString("ToClassName"));
						tempMap.put("ToClassID", obj1.optString("ToClassID"));

						tempMap.put("FromclassName", obj1.optString("FromclassName"));
						tempMap.put("FromclassID", obj1.optString("FromclassID"));

						tempMap.put("ToClassOrderid", obj1.optString("ToClassOrderid"));
						tempMap.put("JoienAcademicyearId", obj1.optString("JoienAcademicyearId"));
					}

					ClsGlb.eFrms.add(tempMap);
				}

				if (ClsGlb.eFrms.size() == 0) {
					resultLayout.setVisibility(View.GONE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					Button b = (Button) findViewById(R.id.b2);
					b.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				} else {
					emptyStateLayout.setVisibility(View.GONE);
					resultLayout.setVisibility(View.VISIBLE);

					if (type == 1) {
						itFormLayout.setVisibility(View.VISIBLE);
						transferLayout.setVisibility(View.GONE);
						transferExtraLayout.setVisibility(View.GONE);

						claimGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup arg0, int arg1) {
								if (arg1 == R.id.radioButton11) {
									claim1 = "Father";
								} else if (arg1 == R.id.radioButton12) {
									claim1 = "Mother";
								}
							}
						});
						nextMeth_IT_Form();
					}
					else if (type == 2 || type == 3) {
						itFormLayout.setVisibility(View.GONE);
						transferLayout.setVisibility(View.VISIBLE);

						if (type == 2) {
							transferExtraLayout.setVisibility(View.GONE);
						} else {
							transferExtraLayout.setVisibility(View.VISIBLE);


							Log.wtf("ToClassOrderid",ClsGlb.eFrms.get(0).get("ToClassOrderid"));
							// Uses the same ToClassOrderid ranges as getterms: 3 or less hides the
							// group, 4 to 8 allows a choice, and 9 to 15 locks it to Yes.
							if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3 ) {
								claimGroup2.setVisibility(View.GONE);
							}
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))< 9){

								llkg.setVisibility(View.VISIBLE);
								radioButton22.setChecked(true);
								claim2 = "No";

								claimGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										if (checkedId == R.id.radioButton22) {
											claim2 = "No";
										} else if (checkedId == R.id.radioButton21) {
											claim2 = "Yes";
										}
									}
								});

							}
							else  if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <=15) {
								llkg.setVisibility(View.VISIBLE);
								radioButton21.setChecked(true);
								radioButton21.setEnabled(false);
								radioButton22.setEnabled(false);
								claim2 = "Yes";

							}
							if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
								llCautionDeposit.setVisibility(View.VISIBLE);
							} else {
								llCautionDeposit.setVisibility(View.GONE);
							}
							Button uploadPhoto = (Button) findViewById(R.id.b3);
							uploadPhoto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage();
								}
							});
						}
						fromClassText.setText("From :  "+ ClsGlb.eFrms.get(0).get("FromclassName"));
						toClassText.setText("To      :  "+ ClsGlb.eFrms.get(0).get("ToClassName"));
					}
				}
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	/**
	 * BasicActivity inflates this layout, which is why onCreate can look up the views right after
	 * calling super.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_certificate_request;
	}

	/**
	 * Fetches the user's IT form requests and shows them in one scrollable dialog, or a notice
	 * when there are none.
	 */
	public class getITFormStatus extends AsyncTask<String, String, String> {
		 ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... args) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGITFormRequestStatus?", params);
		}

		@Override
		public void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				pd.dismiss();
				try {
					result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
				} catch (Exception e) {
				}
				// Renames the top-level "data" key so that Gson fills the list that Response
				// returns from getITFormRequestStatus.
				String jsonString = result.replace("{\"data\":","{\"ITFormRequestStatus\":");
				Log.i(TAG, "onPostExecute: "+jsonString);
				Gson gson = new Gson();
				Response response = gson.fromJson(jsonString, Response.class);
				List<ITFormRequestStatus> lst = response.getITFormRequestStatus();
				//Creating dialog box
				AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
				String title,data;
				StringBuilder sb = new StringBuilder();
				// A missing or empty list gives the "Sorry" dialog with a plain message and no
				// custom view.
				if(lst == null || lst.size() == 0){
					data = "You are not requested IT Form.";
					title = "Sorry";
					dialog.setMessage(data);
				}else{
					title = "IT Form Request Status";
					for(ITFormRequestStatus itFormRequestStatus : lst){
						sb.append("<br><br>");
						sb.append("<b> Fee Name: </b>");
						sb.append(itFormRequestStatus.getFeeName());
						sb.append("<br>");
						sb.append("<b> Fee Amount: </b>");
						sb.append(itFormRequestStatus.getFeeAmount());
						sb.append("<br>");
						sb.append("<b> Request Date: </b>");
						sb.append(itFormRequestStatus.getRequestDate());
						sb.append("<br>");
						// ISSUED, REQUESTED and every other status each get their own font color,
						// compared without regard to letter case.
						if(itFormRequestStatus.getRequestStatus().equalsIgnoreCase("ISSUED")){
							sb.append("<b> Request Status: ");
							sb.append("<font color='#006400'>");
							sb.append(itFormRequestStatus.getRequestStatus());
							sb.append("</font></b>");
							sb.append("<br>");
						}
						else if(itFormRequestStatus.getRequestStatus().equalsIgnoreCase("REQUESTED")){
							sb.append("<b> Request Status: ");
							sb.append("<font color='#CCCC00'>");
							sb.append(itFormRequestStatus.getRequestStatus());
							sb.append("</font></b>");
							sb.append("<br>");
						}
						else {
							sb.append("<b> Request Status: ");
							sb.append("<font color='#8B0000'>");
							sb.append(itFormRequestStatus.getRequestStatus());
							sb.append("</font></b>");
							sb.append("<br>");
						}
						sb.append("<b> IssueDate: </b>");
						sb.append(itFormRequestStatus.getIssueDate());
						sb.append("<br>");
						sb.append("<b> Comments: </b>");
						sb.append(itFormRequestStatus.getComments());
						sb.append("<br>");
					}
					String text = sb.toString();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(30, 10, 10, 10);
					TextView tv = new TextView(ctx);
					// Html.fromHtml turns the b, br and font tags into styled text, and the
					// scrolling movement method lets long lists scroll inside the dialog.
					tv.setText(Html.fromHtml(text));
					tv.setTextColor(Color.BLACK);
					tv.setLayoutParams(layoutParams);
					tv.setPadding(40,0,0,0);
					tv.setMovementMethod(new ScrollingMovementMethod());
					dialog.setView(tv);
				}
				dialog.setTitle(title);
				// A null listener means OK only closes the dialog.
				dialog.setPositiveButton("OK",null);
				AlertDialog alertDialog = dialog.create();
				alertDialog.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

}
