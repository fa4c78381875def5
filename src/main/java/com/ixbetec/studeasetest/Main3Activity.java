/*
 * Runs a three-mode request screen: mode 1 lists fee items with a Father/Mother claim, mode 2
 * shows a from/to class request, and mode 3 shows the same class request plus a next-school name,
 * a reporting date, a bonafide yes/no choice and image picks. Startup fetches the server date, and
 * its handler then loads the academic years. Picking a year runs getterms, while the mode 2 and
 * mode 3 buttons run Request. Both tasks parse the reply into the shared ClsGlb.eFrms list and
 * rebuild the visible layouts from its first row. Listeners write the fields type, claim1, claim2,
 * ledgerId, nxtSchool, requestDesc, selectedacaemicId and bmp, and Submit reads them later, so a
 * submit sees only the values left by the last load and the last user choices.
 */
package com.ixbetec.studeasetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.AcademicModel;
import com.ixbetec.studeasetest.model.ITFormRequestStatus;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.ui.ModelAdapter;
import com.ixbetec.studeasetest.util.AppConstants;
import com.ixbetec.studeasetest.util.DateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main3Activity extends BasicActivity{
	/**
	 * Request codes passed to pickImage and matched again in onActivityResult. Each code fills its
	 * own selectedPath field, and only SELECT_FILE1 also decodes the picked image into bmp.
	 */
	private static final int SELECT_FILE1 = 1;
	private static final int SELECT_FILE2 = 2;
	private static final int SELECT_FILE3 = 3;
	Context ctx;
	SegmentedGroup typeSegmentedGroup;
	LinearLayout resultLayout,itFormLayout,transferLayout,transferExtraLayout,
	llCautionDeposit,llITFrom,llkg;
	RelativeLayout emptyStateLayout;
	Button submitButton,leftb,midb,rightb;
	RadioGroup claimGroup1,claimGroup2;
	Spinner acadamicSpinner;
	TextView serverDateText,fromClassText,toClassText,imagePathText;
	EditText  requestDescEdit,nextSchoolEdit,dateEdit,etGetStatus;
	/**
	 * Current mode: 1, 2 or 3. The segment buttons set it, and the submit listener, both loader
	 * tasks and Submit read it when they run, so it has to be set before a loader is executed.
	 */
	int type = 1;
	/**
	 * claim1 and claim2 keep these defaults until a radio listener changes them. ledgerId is
	 * rebuilt on every mode-1 submit, and nxtSchool is read from the field on every mode-3 submit.
	 */
	String requestDesc = "", claim1 = "Father", claim2 = "No",ledgerId = "", nxtSchool = "",
			selectedacaemicId;
	/**
	 * Filled by nextMeth_IT_Form. Checkbox i gets view id i, which is also its index in
	 * ClsGlb.eFrms, and the submit listener relies on this to look up the StudentLedgerid of each
	 * checked row.
	 */
	List<CheckBox> allCBs;
	ArrayAdapter academicadapter;
	Calendar myCalendar = Calendar.getInstance();
	int PICK_PHOTO = 143;
	/**
	 * Holds the image picked for SELECT_FILE1. In mode 3 a non-null value decides that image
	 * fields are sent, and when JoienAcademicyearId is 1 the submit does not proceed without it.
	 */
	Bitmap bmp = null;
	private  String TAG = RequestCertificatesActivity.class.getSimpleName();
	ArrayList<AcademicModel> academicList = new ArrayList<>();
	ArrayList<String> arrayList1 = new ArrayList<>();
	private RadioButton radioButton22;
	private RadioButton radioButton21;
	/**
	 * Stays "NONE" until a pick for that slot succeeds. The value is concatenated into the upload
	 * file names that Submit builds.
	 */
	String selectedPath1 ="NONE";
	String selectedPath2 ="NONE";
	String selectedPath3 ="NONE";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the anonymous listeners and the inner AsyncTasks can show dialogs and read
		// preferences without holding a reference to the outer class name.
		ctx = this;
		setStitle("Request Certificates");
		typeSegmentedGroup = (SegmentedGroup)findViewById(R.id.lay);
		resultLayout = (LinearLayout)findViewById(R.id.ll0);
		itFormLayout = (LinearLayout)findViewById(R.id.ll1);
		transferLayout = (LinearLayout)findViewById(R.id.ll2);
		transferExtraLayout = (LinearLayout)findViewById(R.id.ll3);
		emptyStateLayout = (RelativeLayout)findViewById(R.id.rl);
		llkg = (LinearLayout)findViewById(R.id.llkg);
		llCautionDeposit=(LinearLayout)findViewById(R.id.llCautionDeposit);
		llITFrom=(LinearLayout)findViewById(R.id.llITFrom);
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
		etGetStatus = (EditText)findViewById(R.id.etGetStatus);
		submitButton = (Button) findViewById(R.id.b1);
		radioButton22= (RadioButton) findViewById(R.id.radioButton22);
		radioButton21= (RadioButton) findViewById(R.id.radioButton21);
		acadamicSpinner=(Spinner) findViewById(R.id.acadamicSpinner);
		// Visible at start because type starts at 1, the mode that chooses an academic year.
		acadamicSpinner.setVisibility(View.VISIBLE);
		// The submit listener branches on type when it is clicked, so installing it again on each
		// segment click only replaces one identical listener with another.
		btnClick();


		leftb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 reloads the academic years. A year selection then runs getterms, which
				// refills ClsGlb.eFrms with fee rows and rebuilds the checkbox list.
				type = 1;
				setStitle("Request Certificates");
				acadamicSpinner.setVisibility(View.VISIBLE);

				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM+"WSITFormOnlinePL.asmx/WSGetAcademicYears?");

				llITFrom.setVisibility(View.GONE);
				itFormLayout.setVisibility(View.GONE);
				acadamicSpinner.setVisibility(View.VISIBLE);
			}
		});

		midb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// type is set before Request runs because Request's onPostExecute reads it to
				// choose which keys to keep and which layouts to show.
				type = 2;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request Bonafide");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new Request().execute(AppConstants.BASE_URL_COM+"WSBonafideRequest.asmx/GetFromClassToClass?");
				llITFrom.setVisibility(View.GONE);
			}
		});

		rightb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 3 calls a different endpoint from mode 2. Request posts only the username
				// for both, and parses both replies the same way.
				type = 3;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request TC");
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				btnClick();
				new Request().execute(AppConstants.BASE_URL_COM+"WSTCRequetPL.asmx/RequestTransferCertificate?");
				llITFrom.setVisibility(View.GONE);
			}
		});

		// Starts the loading chain. GetServerDate's handler launches getAcademicYearsData, so the
		// year list appears only after the date reply has been parsed. If that parsing throws, the
		// year load is skipped.
		new GetServerDate().execute();

		typeSegmentedGroup.setTintColor(Color.parseColor("#435D88"));
		// Default text shown until the user picks a date. Submit sends whatever text the field
		// holds at that moment.
		dateEdit.setText(DateUtils.getTodayDate());

		// Copies the picked date into myCalendar, so the next picker opens on it, and then
		// rewrites the field through updateLabel.
		final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year,
								  int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateLabel();
			}

		};

		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens on myCalendar, which starts at the current time. DatePickerDialog uses the
				// same zero-based month as Calendar.MONTH, so the value passes through unchanged.
				new DatePickerDialog(ctx, date, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// The status field is used as a button: every tap fetches and shows the request status
		// list.
		etGetStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new getITFormStatus().execute();
			}
		});
	}

	/**
	 * Formats myCalendar as day/month/year with zero padding: day 5 of the third month becomes
	 * "05/03/" followed by the four-digit year. Locale.US keeps the digits ASCII on any device.
	 */
	private void updateLabel() {
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		dateEdit.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Validates the form for the current type and starts Submit with the endpoint for that mode.
	 */
	public void btnClick(){
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					requestDesc = requestDescEdit.getText().toString();
					if(type == 1){
						CheckBox cb;
						// Reset on each click. Without this, IDs from an earlier click would be
						// sent again.
						ledgerId = "";
						// Builds a comma-terminated list of the checked rows' ledger IDs. For
						// example, rows 0 and 2 with IDs 11 and 13 give "11,13,", which the else
						// branch trims to "11,13".
						for(int i=0;i<allCBs.size();i++){
							cb = allCBs.get(i);
							if(cb.isChecked()){
								ledgerId = ledgerId.concat(
										ClsGlb.eFrms.get(allCBs.get(i).getId()).get("StudentLedgerid") + ",");
							}
						}
						// claim1 starts as "Father" and the listener only ever sets non-empty
						// values, so in practice this requires a description and at least one
						// checked fee.
						if(claim1.length() == 0 || requestDesc.length() == 0 || ledgerId.length() == 0){
							ClsGlb.showAlert(ctx, "Sorry",
									"Please enter all the details.");
						}else{
							ledgerId = ledgerId.substring(0,ledgerId.length()-1);
							new Submit().execute(AppConstants.BASE_URL_COM+"WSITFormOnlinePL.asmx/ITOnlineRequest?");
						}
					}else if(type == 2){
						// The purpose must be at least three characters long.
						if(requestDesc.length() > 2)
							new Submit().execute(AppConstants.BASE_URL_COM+"WSBonafideRequest.asmx/RequestBonafideCertificate?");
						else
							ClsGlb.showAlert(ctx, "Sorry!",
									"Invalid Request. Please enter purpose.");
					}else if(type == 3){
						nxtSchool = nextSchoolEdit.getText().toString();

						// Both the purpose and the next-school name need at least four characters.
						if(requestDesc.length() > 3 && nxtSchool.length() > 3) {
							// A JoienAcademicyearId of 1 in the first row makes the image
							// mandatory. A non-numeric value throws NumberFormatException, which
							// is caught below, so nothing is sent.
							if(Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId"))==1)
							{
								if (bmp==null) {
									ClsGlb.showAlert(ctx, "Dear User",
											"Please select an image to upload");
								}
								else {
									new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");
								}
							}
							else
							{
								new Submit().execute(AppConstants.BASE_URL_COM+"WSTCRequetPL.asmx/TCRequest?");

							}

						}
						else
							ClsGlb.showAlert(ctx, "Sorry!",
									"Invalid Request. Please check purpose & next school name.");
					}
				}catch(NumberFormatException e){
					// Both catches only print the trace, so a failed check shows the user no
					// alert.
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Rebuilds the mode-1 fee list with one row per ClsGlb.eFrms entry: a checkbox with the fee
	 * name and a label with the paid amount.
	 */
	public void nextMeth_IT_Form(){
		LinearLayout feeLayout = (LinearLayout)findViewById(R.id.my_layout1);
		// Clears earlier rows first, so reloading a year does not stack a second copy of the list.
		feeLayout.removeAllViewsInLayout();
		CheckBox cb;

		allCBs = new ArrayList<CheckBox>();

		TableRow tr;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView tv;

		if(ClsGlb.eFrms.size() > 0){
			for(int i=0;i<ClsGlb.eFrms.size();i++){
				tr = new TableRow(this);
				tr.setLayoutParams(params);

				cb = new CheckBox(this);
				cb.setTextColor(Color.parseColor("#FFFFFF"));
				cb.setChecked(false);
				cb.setText("\n"+ClsGlb.eFrms.get(i).get("FeeName")+"\n");
				// Width is 60% of the integer stored under the "width" preference.
				cb.setWidth((int)(ClsGlb.loadIntPref(ctx, "width") * 0.6F));
				cb.setGravity(Gravity.CENTER_VERTICAL);
				allCBs.add(cb);
				// The id equals the list index, and the submit loop uses it to find this row in
				// ClsGlb.eFrms.
				cb.setId(i);
				tr.addView(cb);

				tv = new TextView(this);
				tv.setTextColor(Color.parseColor("#FFFFFF"));
				tv.setText("\nRs."+ClsGlb.eFrms.get(i).get("PaidAmount"));
				tr.addView(tv);


				feeLayout.addView(tr);
			}
		}
	}


	/**
	 * Opens a system chooser for any image type. The result comes back to onActivityResult with
	 * requestCode, which tells the slots apart.
	 */
	public void pickImage(int requestCode) {
		final Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent,"Select file to upload "),requestCode);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the previous path and bitmap in place.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri = data.getData();
			if (requestCode == SELECT_FILE1) {
				selectedPath1 = getPath(selectedImageUri);
				try {
					// If decoding fails, only the path changes and bmp keeps its earlier value,
					// which may still be null.
					bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("selectedPath1 : " + selectedPath1);
			}
			if (requestCode == SELECT_FILE2) {
				selectedPath2 = getPath(selectedImageUri);
				System.out.println("selectedPath2 : " + selectedPath2);
			}
			if (requestCode == SELECT_FILE3) {
				selectedPath3 = getPath(selectedImageUri);
				System.out.println("selectedPath3 : " + selectedPath3);
			}        }
	}

	/**
	 * Resolves a content URI to the file path stored in the MediaStore DATA column. It reads the
	 * first row of the query result.
	 */
	public String getPath(Uri uri) {
		String[] projection = {MediaStore.MediaColumns.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


	/**
	 * Fetches the fee rows for the selected academic year and the stored username. Its result
	 * handling is the same as Request's, and it branches on type as it stands when the reply
	 * arrives.
	 */
	public class getterms extends AsyncTask<String,String,String> {
		ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			HashMap<String, String> params;
			params = new HashMap<String, String>();
			params.put("username",ClsGlb.loadPref(ctx, "username"));
			// Set by the spinner listener just before this task is executed.
			params.put("Academicyearid",selectedacaemicId);

			return ClsSrvMth.postForm(strings[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			try{
				// Cuts out the payload: it starts 14 characters after the start of "tempuri.org"
				// (the 11-character marker plus the next three characters) and ends before
				// "</string". If either marker is missing, substring throws and the raw text is
				// parsed instead.
				result = result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string") );
			}catch(Exception e){}

			try{
				JSONObject responseObj = new JSONObject(result);
				JSONArray dataArray = responseObj.getJSONArray("data");
				// Cleared before refilling, so rows from a previous mode or year never mix with
				// the new ones.
				ClsGlb.eFrms.clear();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					HashMap<String, String> feeDetails = new HashMap<String, String>();
					// The keys stored depend on the mode: mode 1 keeps the fee fields, and modes 2
					// and 3 keep the class and academic-year fields that later steps read from row
					// 0.
					if (type == 1) {
						feeDetails.put("FeeName", dataObj.optString("FeeName"));
						feeDetails.put("PaidAmount", dataObj.optString("PaidAmount"));
						feeDetails.put("StudentLedgerid", dataObj.optString("StudentLedgerid"));
					} else {
						feeDetails.put("ToClassName", dataObj.optString("ToClassName"));
						feeDetails.put("ToClassID", dataObj.optString("ToClassID"));
						feeDetails.put("FromclassName", dataObj.optString("FromclassName"));
						feeDetails.put("FromclassID", dataObj.optString("FromclassID"));
						feeDetails.put("ToClassOrderid",dataObj.optString("ToClassOrderid"));
						feeDetails.put("JoienAcademicyearId",dataObj.optString("JoienAcademicyearId"));

					}
					ClsGlb.eFrms.add(feeDetails);
				}

				// When no rows come back, the empty-state panel replaces the form, and its button
				// closes the activity.
				if (ClsGlb.eFrms.size() == 0) {
					resultLayout.setVisibility(View.GONE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					Button hereButton = (Button) findViewById(R.id.b2);
					hereButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
						// claim1 stays "Father" until the user changes the radio choice, because
						// this listener only reacts to changes.
						claimGroup1
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group,
																 int checkedId) {
										if (checkedId == R.id.radioButton11)
											claim1 = "Father";
										else if (checkedId == R.id.radioButton12)
											claim1 = "Mother";
									}
								});
						nextMeth_IT_Form();
					} else if (type == 2 || type == 3) {
						itFormLayout.setVisibility(View.GONE);
						transferLayout.setVisibility(View.VISIBLE);
						if(type == 2)
							transferExtraLayout.setVisibility(View.GONE);
						else{
							transferExtraLayout.setVisibility(View.VISIBLE);
							Log.wtf("ToClassOrderid",ClsGlb.eFrms.get(0).get("ToClassOrderid"));
							// Ranges of ToClassOrderid: 3 or less hides the bonafide choice; 4 to
							// 8 shows it with "No" selected and editable; 9 to 15 forces "Yes" and
							// disables both buttons. For example, 6 gives an editable "No" and 10
							// gives a locked "Yes". Above 15 none of these branches runs, and
							// claim2 keeps its previous value.
							if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3)
								claimGroup2.setVisibility(View.GONE);
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))
									> 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <9){
								llkg.setVisibility(View.VISIBLE);
								radioButton22.setChecked(true);
								claim2 = "No";
(claimGroup2).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
public void onCheckedChanged(RadioGroup group, int checkedId) {
if(checkedId == R.id.radioButton22)
claim2 = "No";
else if(checkedId == R.id.radioButton21)
claim2 = "Yes";
}
});
							}
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))
									> 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15){
								llkg.setVisibility(View.VISIBLE);
								radioButton21.setChecked(true);
								radioButton21.setEnabled(false);
								radioButton22.setEnabled(false);
								claim2 = "Yes";
							}
							// Uses the same JoienAcademicyearId == 1 rule that the submit listener
							// uses to require an image, so the caution-deposit panel appears
							// exactly when an image is mandatory.
							if(Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId"))==1)
							{
								llCautionDeposit.setVisibility(View.VISIBLE);
							}
							else
								llCautionDeposit.setVisibility(View.GONE);

							//Buttons for tc image
							final Button pickImage1b = (Button) findViewById(R.id.b3);
							pickImage1b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE1);
								}
							});

							final Button pickImage2b = (Button) findViewById(R.id.b4);
							pickImage2b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE2);
								}
							});

							final Button pickImage3b = (Button) findViewById(R.id.b5);
							pickImage3b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE3);
								}
							});
						}

						// Both labels come from row 0, which is the same row Submit reads for the
						// mode-2 class IDs.
						fromClassText.setText("From :  "
								+ ClsGlb.eFrms.get(0)
								.get("FromclassName"));
						toClassText.setText("To      :  " + ClsGlb.eFrms.get(0).get("ToClassName"));

					}

				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// Runs after the try, so the dialog is dismissed even when JSON parsing fails.
			pd.dismiss();
		}
	}




	/**
	 * Loads the academic years for the user into the spinner. Each selection then starts getterms
	 * for the chosen year.
	 */
	public class getAcademicYearsData extends AsyncTask<String,String,String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			HashMap<String, String> params;
			params = new HashMap<String, String>();
			params.put("username",ClsGlb.loadPref(ctx, "username"));

			return ClsSrvMth.postForm(strings[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			try{
				result = result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string") );
			}catch(Exception e){}

			try{
				// The reply must be an object with a "data" array, and each element supplies an
				// Academicyearid and an AcademicyearName.
				JSONArray termsArray = new JSONObject(result).getJSONArray("data");

				academicList.clear();
				ClsGlb.eAcademicYears.clear();
				for (int i = 0; i < termsArray.length(); i++) {
					JSONObject termObj = termsArray.getJSONObject(i);
					String id=termObj.optString("Academicyearid");
					String name=termObj.optString("AcademicyearName");
					academicList.add(new AcademicModel(id,name));

				}

				// The adapter shows academicList in the same order, so a spinner position indexes
				// directly into academicList.
				ModelAdapter adapter = new ModelAdapter(Main3Activity.this, R.layout.activity_spinner_item,academicList);

				// attaching data adapter to spinner
				acadamicSpinner.setAdapter(adapter);

				acadamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// Stored before getterms starts so its doInBackground posts this year and
						// Submit can send it later in mode 1.
						selectedacaemicId = academicList.get(position).getAcademicYearId().toString();

						new getterms().execute(AppConstants.BASE_URL_COM+"WSITFormOnlinePL.asmx/GetTerms?");
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

			}catch(JSONException e){
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}





	/**
	 * Loader for modes 2 and 3: it fetches the from/to class data for the user and rebuilds the
	 * form the same way getterms does.
	 */
	public class  Request extends AsyncTask<String,String,String> {
		ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			HashMap<String, String> params;
			params = new HashMap<String, String>();
			// Only the username is posted, and the endpoint URL alone selects which kind of
			// request is loaded.
			params.put("username",ClsGlb.loadPref(ctx, "username"));

			return ClsSrvMth.postForm(strings[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);

			try{
				result = result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string") );
			}catch(Exception e){}

			try{
				JSONObject responseObj = new JSONObject(result);
				JSONArray dataArray = responseObj.getJSONArray("data");
				ClsGlb.eFrms.clear();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject dataObj = dataArray.getJSONObject(i);
					HashMap<String, String> feeDetails = new HashMap<String, String>();
					if (type == 1) {
						feeDetails.put("FeeName", dataObj.optString("FeeName"));
						feeDetails.put("PaidAmount", dataObj.optString("PaidAmount"));
						feeDetails.put("StudentLedgerid", dataObj.optString("StudentLedgerid"));
					} else {
						feeDetails.put("ToClassName", dataObj.optString("ToClassName"));
						feeDetails.put("ToClassID", dataObj.optString("ToClassID"));
						feeDetails.put("FromclassName", dataObj.optString("FromclassName"));
						feeDetails.put("FromclassID", dataObj.optString("FromclassID"));
						feeDetails.put("ToClassOrderid",dataObj.optString("ToClassOrderid"));
						feeDetails.put("JoienAcademicyearId",dataObj.optString("JoienAcademicyearId"));

					}
					ClsGlb.eFrms.add(feeDetails);
				}

				if (ClsGlb.eFrms.size() == 0) {
					resultLayout.setVisibility(View.GONE);
					emptyStateLayout.setVisibility(View.VISIBLE);
					Button hereButton = (Button) findViewById(R.id.b2);
					hereButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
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
						claimGroup1
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group,
																 int checkedId) {
										if (checkedId == R.id.radioButton11)
											claim1 = "Father";
										else if (checkedId == R.id.radioButton12)
											claim1 = "Mother";
									}
								});
						nextMeth_IT_Form();
					} else if (type == 2 || type == 3) {
						itFormLayout.setVisibility(View.GONE);
						transferLayout.setVisibility(View.VISIBLE);
						if(type == 2)
							transferExtraLayout.setVisibility(View.GONE);
						else{
							transferExtraLayout.setVisibility(View.VISIBLE);
							Log.wtf("ToClassOrderid", ClsGlb.eFrms.get(0).get("ToClassOrderid"));
							if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3)
								claimGroup2.setVisibility(View.GONE);
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))
									> 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <9){
								llkg.setVisibility(View.VISIBLE);
								radioButton22.setChecked(true);
								claim2 = "No";
								claimGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										if(checkedId == R.id.radioButton22)
											claim2 = "No";
										else if(checkedId == R.id.radioButton21)
											claim2 = "Yes";
									}
								});
							}
							else if(Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid"))
									> 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15){
								llkg.setVisibility(View.VISIBLE);
								radioButton21.setChecked(true);
								radioButton21.setEnabled(false);
								radioButton22.setEnabled(false);
								claim2 = "Yes";
							}
							if(Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId"))==1)
							{
								llCautionDeposit.setVisibility(View.VISIBLE);
							}
							else
								llCautionDeposit.setVisibility(View.GONE);

							//Buttons for tc image
							final Button pickImage1b = (Button) findViewById(R.id.b3);
							pickImage1b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE1);
								}
							});

							final Button pickImage2b = (Button) findViewById(R.id.b4);
							pickImage2b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE2);
								}
							});

							final Button pickImage3b = (Button) findViewById(R.id.b5);
							pickImage3b.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									pickImage(SELECT_FILE3);
								}
							});
						}

						fromClassText.setText("From :  "
								+ ClsGlb.eFrms.get(0)
								.get("FromclassName"));
						toClassText.setText("To      :  " + ClsGlb.eFrms.get(0).get("ToClassName"));

					}

				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}





	/**
	 * Fetches the server date with an empty form, shows it, and then starts the academic-year
	 * load.
	 */
	public class GetServerDate extends AsyncTask<String,String,String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			HashMap<String,String> postDataParams = new HashMap<String, String>();

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSServerDate.asmx/GetServerDate?", postDataParams);
		}

		@Override
		public void onPostExecute(String result) {
			try{
				super.onPostExecute(result);
				// Dismissed before any parsing, so the progress dialog closes even if the reply
				// cannot be read.
				pd.dismiss();

				try{
					result = result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string") );
				}catch(Exception e){}

				// Drops the first character and shows the next ten. For example, an unwrapped text
				// of one leading character followed by a ten-character date shows "Date: " plus
				// that date. A reply shorter than eleven characters throws, and the catch skips
				// the year load.
				String temp = result.substring(1);
				serverDateText.setText("Date: "+temp.substring(0,10));
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM+"WSITFormOnlinePL.asmx/WSGetAcademicYears?");
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}




	/**
	 * Posts the request form for the current mode and reports the outcome. Success shows an alert
	 * that also finishes the activity; anything else shows the server text or a retry message.
	 */
	public class Submit extends AsyncTask<String, String, String> {


		ProgressDialog pd;
		private String lastReportingDate = "";

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
			// Read here on the UI thread, because doInBackground runs off the main thread where
			// views should not be touched.
			lastReportingDate = dateEdit.getText().toString();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> postDataParams = new HashMap<String, String>();
			try {
				postDataParams.put("UserName", ClsGlb.loadPref(ctx, "username"));
				// Each mode adds its own fields. The username and RequestDescription are added for
				// every mode.
				if (type == 1) {
					postDataParams.put("Studentledgerid", ledgerId);
					postDataParams.put("ClaimedBy", claim1);
					postDataParams.put("Academicyearid", selectedacaemicId);
				} else if (type == 2) {
					// Mode 2 sends the class IDs from row 0, which Request stored when the mode
					// was loaded.
					postDataParams.put("Fromclassid", ClsGlb.eFrms.get(0).get("FromclassID"));
					postDataParams.put("Toclassid", ClsGlb.eFrms.get(0).get("ToClassID"));
				} else if (type == 3) {


					postDataParams.put("NextSchoolAdmission", nxtSchool);
					postDataParams.put("DoYouRequireStydycumBonafied", claim2);
					// With an image, three file names are built from a prefix, the username, the
					// picked path for that slot and the current time in milliseconds.
					if (bmp!=null) {
						String imageTC0= "Pic_" +
								ClsGlb.loadPref(ctx, "username") + selectedPath1 +
								System.currentTimeMillis() + ".png";
						String imageTC1= "Picfa_" +
								ClsGlb.loadPref(ctx, "username") + selectedPath2 +
								System.currentTimeMillis() + ".png";
						String imageTC2= "Picmo_" +
								ClsGlb.loadPref(ctx, "username") + selectedPath3 +
								System.currentTimeMillis() + ".png";

						HttpClient mHttpClient = new DefaultHttpClient();
						HttpPost mHttpPost = new HttpPost("http://203.0.113.10:164/webservices/WSTCRequetPL.asmx?op=UploadFile");
						mHttpClient.execute(mHttpPost);

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument of 100 has no effect.
						// Base64.DEFAULT output contains line breaks.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] imgt = bos.toByteArray();


						// The same encoded bytes go under FileImage, FatherFileImage and
						// MotherFileImage, each paired with its own file name.
						postDataParams.put("FileImage", Base64.encodeToString(imgt, Base64.DEFAULT));
						postDataParams.put("filename",imageTC0);
						// The loaders in this class store no fileseqNo key, so this lookup returns
						// null and an empty string is sent unless the map gains that key from
						// elsewhere.
						if (ClsGlb.eFrms.get(0).get("fileseqNo") != null)
							postDataParams.put("fileseqNo", ClsGlb.eFrms.get(0).get("fileseqNo"));
						else
							postDataParams.put("fileseqNo", "");
						//Father image
						postDataParams.put("FatherFileImage", Base64.encodeToString(imgt, Base64.DEFAULT));
						postDataParams.put("FatherFileName", imageTC1);
						if (ClsGlb.eFrms.get(0).get("fileseqNo") != null)
							postDataParams.put("FatherFileseqNo", ClsGlb.eFrms.get(0).get("fileseqNo"));
						else
							postDataParams.put("FatherFileseqNo", "");
						//Mother image
						postDataParams.put("MotherFileImage", Base64.encodeToString(imgt, Base64.DEFAULT));
						postDataParams.put("MotherFileName", imageTC2);
						if (ClsGlb.eFrms.get(0).get("fileseqNo") != null)
							postDataParams.put("MotherFileseqNo", ClsGlb.eFrms.get(0).get("fileseqNo"));
						else
							postDataParams.put("MotherFileseqNo", "");

					} else {
						// Without an image every image key is still sent, as an empty string, so
						// the form always has the same set of fields.
						postDataParams.put("FileImage", "");
						postDataParams.put("filename", "");
						postDataParams.put("fileseqNo", "");

						postDataParams.put("FatherFileImage", "");
						postDataParams.put("FatherFileName", "");
						postDataParams.put("FatherFileseqNo", "");

						postDataParams.put("MotherFileImage", "");
						postDataParams.put("MotherFileName", "");
						postDataParams.put("MotherFileseqNo", "");
					}
					// The date text read in onPreExecute, in the dd/MM/yyyy form that updateLabel
					// writes or in the initial default text.
					postDataParams.put("LastReportingDate", lastReportingDate);

				}
				postDataParams.put("RequestDescription", requestDesc);
				Log.i("V", postDataParams.toString());
				return ClsSrvMth.postForm(arg0[0], postDataParams);

			} catch (NumberFormatException e) {
				e.printStackTrace();
				return "";
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				// Runs after pd.dismiss, so the dialog closes first. If the markers are missing,
				// the raw reply is kept and judged below.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
				Log.i(TAG, "onPostExecute: " + result);
			} catch (Exception e) {
			}
			if (result != null && !result.isEmpty()) {
				// Any reply that contains "success", in any letter case, counts as success. Other
				// non-empty text is shown to the user as it is.
				if (result.toLowerCase().contains("success")) {
					String s = "";
					if (type == 1)
						s = "for IT Form";
					else if (type == 2)
						s = "for Bonafide";
					else if (type == 3)
						s = "for Transfer Certificate";
					ClsGlb.showAlertAndFinish(ctx, "Success !",
							"Request " + s + " sent.");
				} else {
					ClsGlb.showAlert(ctx, "Sorry !",
							result);
				}
			} else {
				ClsGlb.showAlert(ctx, "Sorry !",
						"Something went wrong. Please re-try.");
			}
		}
	}


	/**
	 * Fetches the user's request status records and shows them in an HTML-formatted dialog, or a
	 * "Sorry" dialog when there are none.
	 */
	public class getITFormStatus extends AsyncTask<String, String, String> {

		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> postData = new HashMap<>();
			postData.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGITFormRequestStatus?", postData);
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
				// Renames every "data" key to "ITFormRequestStatus" so that Gson fills the list
				// that getITFormRequestStatus returns on Response.
				String finalResult = result.replace("{\"data\":","{\"ITFormRequestStatus\":");
				Log.i(TAG, "onPostExecute: " + finalResult);
				Response response = new Gson().fromJson(finalResult, Response.class);
				List<ITFormRequestStatus> iTFormRequestStatusArray = response.getITFormRequestStatus();
				//Creating Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				StringBuilder dialogMessage = new StringBuilder();
				String title = "";
				// A missing or empty list leads to the "Sorry" dialog instead of the record list.
				if (iTFormRequestStatusArray != null && iTFormRequestStatusArray.size() != 0) {
					title = "IT Form Request Status";
					for (ITFormRequestStatus iTFormRequestStatus : iTFormRequestStatusArray) {
						// Each record becomes bold labels followed by their values, with entries
						// separated by <br> tags.
						dialogMessage.append("<br><br").append('>').append('<').append('b').append('>').
								append(" Fee Name: ").append('<').append('/').append('b').append('>').
								append(iTFormRequestStatus.getFeeName()).append('<').append("br>");
						dialogMessage.append('<').append('b').append('>').
								append(" Fee Amount: ").append('<').append('/').append('b').append('>').
								append(iTFormRequestStatus.getFeeAmount()).append('<').append("br>");
						dialogMessage.append('<').append('b').append('>').
								append(" Request Date: ").append('<').append('/').append('b').append('>').
								append(iTFormRequestStatus.getRequestDate()).append('<').append("br>");
						// The status colour is green for ISSUED, yellow for REQUESTED and dark red
						// for any other value. A null status throws, and the outer catch skips the
						// dialog.
						if (iTFormRequestStatus.getRequestStatus().equalsIgnoreCase("ISSUED")){
							dialogMessage.append('<').append('b').append('>').
								append(" Request Status: ").append("<font color='#006400'>")
									.append(iTFormRequestStatus.getRequestStatus()).append("</font>").append('<').append('/').append('b').append('>').
								append('<').append("br>");
						}else if(iTFormRequestStatus.getRequestStatus().equalsIgnoreCase("REQUESTED")){
							dialogMessage.append('<').append('b').append('>').
									append(" Request Status: ").append("<font color='#CCCC00'>")
									.append(iTFormRequestStatus.getRequestStatus()).append("</font>").append('<').append('/').append('b').append('>').
									append('<').append("br>");

						}else {
							dialogMessage.append("" +
									"<b> Request Status: ")
									.append("<font color='#8B0000'>")
									.append(iTFormRequestStatus.getRequestStatus())
									.append("</font>")
									.append('<').append("/b>")
									.append('<').append("br>");
						}

						dialogMessage.append('<').append('b').append('>').
								append(" IssueDate: ").append('<').append('/').append('b').append('>').
								append(iTFormRequestStatus.getIssueDate()).append('<').append("br>");
						dialogMessage.append('<').append('b').append('>').
								append(" Comments: ").append('<').append('/').append('b').append('>').
								append(iTFormRequestStatus.getComments()).append('<').append("br>");
					}
					String message = dialogMessage.toString();

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(30, 10, 10, 10); //(left, top, right, bottom)

					TextView dialogMsgTxt = new TextView(ctx);
					// Html.fromHtml turns the tags into styled text.
					dialogMsgTxt.setText(Html.fromHtml(message));
					dialogMsgTxt.setTextColor(Color.BLACK);
					dialogMsgTxt.setLayoutParams(params);
					dialogMsgTxt.setPadding(40,00,00,00);
					// ScrollingMovementMethod lets a long list scroll inside the dialog view.
					dialogMsgTxt.setMovementMethod(new ScrollingMovementMethod());
					builder.setView(dialogMsgTxt);
				}else {
					title = "Sorry";
					builder.setMessage("You are not requested IT Form.");
				}
				builder.setTitle(title);
				// A null listener means the OK button only closes the dialog.
				builder.setPositiveButton("OK", null);
				AlertDialog dialog = builder.create();
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Supplies the layout for BasicActivity. Every view looked up in onCreate must exist in this
	 * layout.
	 */
	@Override
	protected int getLayoutResource(){
		return R.layout.activity_main3;
	}

}
