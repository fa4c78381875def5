/*
 * Lets the user request an IT form, a bonafide certificate or a transfer certificate; the
 * segmented tabs set type to 1, 2 or 3. At startup the activity fetches the server date, and that
 * result loads the academic years into the spinner. Choosing a year runs getterms, while the
 * bonafide and TC tabs run Request; both refill the shared ClsGlb.eFrms list and reveal the form
 * section for the current type. Listeners attached during those loads write claim1, claim2 and the
 * picked images into fields, and b1 checks the input for the current type before Submit posts it.
 * Each background task shows a progress dialog, posts form fields through ClsSrvMth.postForm, and
 * cuts its payload out of the reply between the tempuri.org marker and "</string".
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
import com.ixbetec.studeasetest.util.DateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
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

public class Requestcertificate extends BasicActivity {
	/**
	 * Current tab: 1 for the IT form, 2 for bonafide, 3 for TC. The b1 handler, the response
	 * parsers and Submit all branch on this value, so it must be set before their tasks run.
	 */
	int type = 1;
	String requestDesc = "";
	/**
	 * Sent as ClaimedBy for an IT form request. The rG1 listener switches it between "Father" and
	 * "Mother"; the default matches the first option.
	 */
	String claim1 = "Father";
	/**
	 * Sent as DoYouRequireStydycumBonafied for a TC request. Depending on ToClassOrderid it is
	 * either forced to "Yes" or driven by the rG2 listener.
	 */
	String claim2 = "No";
	/**
	 * Comma-separated StudentLedgerid values of the ticked fee checkboxes, rebuilt on each b1
	 * press, for example "11,13".
	 */
	String ledgerId = "";
	String nxtSchool = "";
	Bitmap bmp2 = null;
	/**
	 * Re-encoded PNG bytes of the image picked for PICK_PHOTO. It starts empty and is
	 * Base64-encoded into FileImage by Submit.
	 */
	byte[] byteArray= new byte[0];
	byte[] byteArray1 = new byte[0];
	byte[] byteArray2 = new byte[0];
	/**
	 * Holds the chosen last reporting date; it seeds the date picker and is formatted into et3 by
	 * updateLabel.
	 */
	Calendar myCalendar = Calendar.getInstance();
	/**
	 * Request codes that tell onActivityResult which of the three image slots a picked image
	 * fills: bmp/byteArray, bmp1/byteArray1 or bmp2/byteArray2.
	 */
	private static int PICK_PHOTO =1;
	private static int PICK_PHOTO1 = 2;
	private static int PICK_PHOTO2 = 3;
	TextView tv0, tv1, tv2, tv3, tv33, tv35;
	private RadioButton radioButton21, radioButton22;
	Button rightb, midb, leftb, b1, b3, b5, b4;
	LinearLayout ll0, ll1, ll2, ll3, llkg, llCautionDeposit, llCautionDeposit1, llCautionDeposit2, llITFrom;
	SegmentedGroup lay;
	Context ctx;
	RadioGroup rG1, rG2;
	EditText et1, et2, et3, etGetStatus;
	RelativeLayout rl;
	Bitmap bmp, bmp1;
	/**
	 * One checkbox per fee row. A checkbox's index and view id equal its row index in
	 * ClsGlb.eFrms, which is how b1 finds each ledger id.
	 */
	List<CheckBox> allCBs;
	private final static int CAMERA_PICTURE = 1;
	private final static int GALLERY_PICTURE = 2;
    /**
     * Academic year chosen in the spinner. getterms sends it, and Submit sends it as
     * Academicyearid for type 1.
     */
    String selectedacaemicId;
	/**
	 * All requests (Request, getAcademicYearsData, getterms, Submit, getITFormStatus, GetServerDate) log
	 * under this tag or hand results back to this activity, so it stays the class name.
	 */
	private String TAG = Requestcertificate.class.getSimpleName();
	/**
	 * Backing list for the spinner adapter; it is cleared and refilled on each academic-year load,
	 * so positions from onItemSelected index straight into it.
	 */
	ArrayList<AcademicModel> academicList = new ArrayList<>();

	ArrayList<String> arrayList1 = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// The spinner is visible at start because type begins at 1, the only tab that uses
		// academic years.
		acadamicSpinner = findViewById(R.id.acadamicSpinner);


		setStitle("Request Certificates");
		lay = (SegmentedGroup) findViewById(R.id.lay);
		ll0 = (LinearLayout) findViewById(R.id.ll0);
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		rl = (RelativeLayout) findViewById(R.id.rl);
		llkg = (LinearLayout) findViewById(R.id.llkg);
		llCautionDeposit = (LinearLayout) findViewById(R.id.llCautionDeposit);
		llCautionDeposit1 = (LinearLayout) findViewById(R.id.llCautionDeposit1);
		llCautionDeposit2 = (LinearLayout) findViewById(R.id.llCautionDeposit2);
		llITFrom = (LinearLayout) findViewById(R.id.llITFrom);

		leftb = (RadioButton) findViewById(R.id.leftb);
		midb = (RadioButton) findViewById(R.id.midb);
		rightb = (RadioButton) findViewById(R.id.rightb);
		rG1 = (RadioGroup) findViewById(R.id.radioGroup1);
		rG2 = (RadioGroup) findViewById(R.id.radioGroup2);
		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tvSchoolName);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv33 = (TextView) findViewById(R.id.tv33);
		tv35 = (TextView) findViewById(R.id.tv35);
		et1 = (EditText) findViewById(R.id.et1);
		et2 = (EditText) findViewById(R.id.et2);
		et3 = (EditText) findViewById(R.id.et3);
		etGetStatus = (EditText) findViewById(R.id.etGetStatus);
		b1 = (Button) findViewById(R.id.b1);
		b5 = (Button) findViewById(R.id.b5);
		b3 = (Button) findViewById(R.id.b3);
		b4 = (Button) findViewById(R.id.b4);
		radioButton22 = (RadioButton) findViewById(R.id.radioButton22);
		radioButton21 = (RadioButton) findViewById(R.id.radioButton21);
		acadamicSpinner.setVisibility(View.VISIBLE);


		// Binds the submit button. Each tab calls this again; every call installs a fresh listener
		// that replaces the old one, and the handler reads type only when pressed.
		btnClick();

		leftb.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				type = 1;
			setStitle("Request Certificates");
				acadamicSpinner.setVisibility(View.VISIBLE);

			ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
			btnClick();
				// Going back to the IT form tab reloads the academic years. ll1 stays hidden until
				// getterms returns fee rows for the selected year.
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM+ "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
				llITFrom.setVisibility(View.GONE);
				ll1.setVisibility(View.GONE);
				acadamicSpinner.setVisibility(View.VISIBLE);
			}
		});

		midb.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			type = 2;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request Bonafide");

			ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
			btnClick();
			// Bonafide and TC skip the academic-year step and load the class-transition row
			// directly through Request.
			new Request().execute(AppConstants.BASE_URL_COM+ "WSBonafideRequest.asmx/GetFromClassToClass?");
				llITFrom.setVisibility(View.GONE);
			}
		});

		rightb.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			type = 3;
				acadamicSpinner.setVisibility(View.GONE);
				setStitle("Request TC");

			ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
			btnClick();
			new Request().execute(AppConstants.BASE_URL_COM+ "WSTCRequetPL.asmx/RequestTransferCertificate?");
				llITFrom.setVisibility(View.GONE);
			}
		});
		// Starts the startup chain: GetServerDate shows the date, then launches
		// getAcademicYearsData.
		new GetServerDate().execute();
		lay.setTintColor(Color.parseColor("#435D88"));
		// Prefills the reporting date with today's date. Until the picker is used, Submit sends
		// this text as LastReportingDate.
		et3.setText(DateUtils.getTodayDate());

		// date picker
	    final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

	        @Override
	        public void onDateSet(DatePicker view, int year, int monthOfYear,
	                int dayOfMonth) {
	            // DatePicker and Calendar both count months from 0, so monthOfYear is stored
	            // unchanged.
	            myCalendar.set(Calendar.YEAR, year);
	            myCalendar.set(Calendar.MONTH, monthOfYear);
	            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	            updateLabel();
	        }

	    };
	    et3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker opens on myCalendar's date, which is the current time until a date
				// has been chosen, not on whatever et3 shows.
				new DatePickerDialog(ctx, date, myCalendar
	                   .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
	                   myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

	    //GET Status

		etGetStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// getITFormStatus builds its own URL, so it is started without arguments.
				new getITFormStatus().execute();

			}
		});
	}

	private void updateLabel() {
	    // Locale.US keeps the digits ASCII whatever the device locale; for example day 5, month
	    // index 2 renders as "05/03/" followed by the four-digit year.
	    String myFormat = "dd/MM/yyyy";
	    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
	    et3.setText(sdf.format(myCalendar.getTime()));
	}

	public void btnClick() {
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
		// The purpose text is read for every type; Submit sends it as RequestDescription.
		requestDesc = et1.getText().toString();
	if (type == 1) {
		ledgerId = "";
		// Collects the ids of the ticked fees. With rows 0 and 2 ticked, holding ids "11" and
		// "13", ledgerId becomes "11,13," and the trailing comma is cut below.
		for (int i = 0; i < allCBs.size(); i++) {
			if (allCBs.get(i).isChecked()) {
				ledgerId = ledgerId
						+ ClsGlb.eFrms.get(allCBs.get(i).getId()).get(
								"StudentLedgerid") + ",";
			}
		}
		// claim1 always has a default, so in practice this check needs a purpose and at least one
		// ticked fee.
		if (claim1.length() == 0 || requestDesc.length() == 0
				|| ledgerId.length() == 0) {
			ClsGlb.showAlert(ctx, "Sorry",
					"Please enter all the details.");
		} else {
			ledgerId = ledgerId.substring(0, ledgerId.length() - 1);
			new Submit().execute(AppConstants.BASE_URL_COM+ "WSITFormOnlinePL.asmx/ITOnlineRequest?");
		}
	} else if (type == 2) {
		// Bonafide needs a purpose of at least three characters; TC below needs more than three
		// characters for both the purpose and the next school.
		if (requestDesc.length() > 2) {
			new Submit().execute(AppConstants.BASE_URL_COM
					+ "WSBonafideRequest.asmx/RequestBonafideCertificate?");
		} else {
			ClsGlb.showAlert(ctx, "Sorry!",
					"Invalid Request. Please enter purpose.");
		}
	} else if (type == 3) {
		nxtSchool = et2.getText().toString();
				if (requestDesc.length() > 3 && nxtSchool.length() > 3) {
					// When row 0's JoienAcademicyearId is 1, the caution-deposit section was
					// shown, and the first image (bmp) is required before a TC request is sent.
					if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
						if (bmp != null) {
							new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");
						} else {
							ClsGlb.showAlert(ctx, "Dear User", "Please select an image to upload");
						}
					} else {
						new Submit().execute(AppConstants.BASE_URL_COM+ "WSTCRequetPL.asmx/TCRequest?");
					}
				} else {
				ClsGlb.showAlert(ctx, "Sorry!","Invalid Request. Please check purpose & next school name.");

				}
			}
				}catch (NumberFormatException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

		});
	}

	/**
	 * Rebuilds the fee list shown for IT form requests from ClsGlb.eFrms: each row gets a checkbox
	 * labelled with FeeName and a text showing PaidAmount. removeAllViewsInLayout clears rows left
	 * by a previous load.
	 */
	public void nextMeth_IT_Form() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.my_layout1);
		layout.removeAllViewsInLayout();
		TableRow tr;
		allCBs= new ArrayList<>();
		if (ClsGlb.eFrms.size()>0) {
			for (int i = 0; i < ClsGlb.eFrms.size(); i++) {
				tr = new TableRow(this);
				tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				CheckBox cb = new CheckBox(this);
                  cb.setTextColor(Color.parseColor("#FFFFFF"));
				cb.setChecked(false);
				cb.setText("\n"
						+ ClsGlb.eFrms.get(i).get("FeeName")
						+ "\n");
				// The checkbox takes 60% of the width saved in the "width" preference, leaving the
				// rest of the row for the amount text.
				cb.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * .6f));
				cb.setGravity(Gravity.CENTER_VERTICAL);
                  allCBs.add(cb);
				// The id is set to the row index so that b1 can map a ticked box back to its
				// ClsGlb.eFrms entry.
				cb.setId(i);
				tr.addView(cb);
				TextView tv = new TextView(this);
                  tv.setTextColor(Color.parseColor("#FFFFFF"));
                  tv.setText("\nRs."
							+ ClsGlb.eFrms.get(i).get("PaidAmount"));
				tr.addView(tv);
				layout.addView(tr);
			}
		}
	}

	private void pickImage(int PICK_PHOTO) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The result comes back to onActivityResult with the same code, which picks the slot the
		// image goes into.
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three branches do the same work for different slots: decode the chosen content into
		// a bitmap, re-encode it as PNG at quality 100 into a byte array, and show the source path
		// in that slot's text view.
		if (requestCode ==PICK_PHOTO && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					InputStream inputStream = ctx.getContentResolver().openInputStream(data.getData());
					bmp = BitmapFactory.decodeStream(inputStream);
					// A null bitmap means the content could not be decoded; the slot keeps
					// whatever it held before and the user is asked to retry.
					if (bmp == null) {
						Toast.makeText(ctx, "Unable to read the image. Please re-try.", Toast.LENGTH_LONG).show();
						return;
					}
					byteArray = new byte[0];
					// Reading into a zero-length array moves no bytes, so the byte array ends up
					// holding only the PNG output written by compress.
					inputStream.read(byteArray);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(byteArray);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byteArray = baos.toByteArray();
					// The bitmap is recycled but the field stays non-null. After this, bmp serves
					// only as the "image chosen" flag checked by b1 and Submit; the bytes live in
					// byteArray.
					bmp.recycle();
					tv3.setText(data.getData().getPath() + " z " + byteArray);
					tv3.setVisibility(View.VISIBLE);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(ctx, "File not found. Please re-try.", Toast.LENGTH_LONG)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode ==PICK_PHOTO1 && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					InputStream inputStream = ctx.getContentResolver().openInputStream(data.getData());
					bmp1 = BitmapFactory.decodeStream(inputStream);
					if (bmp1 == null) {
						Toast.makeText(ctx, "Unable to read the image. Please re-try.", Toast.LENGTH_LONG).show();
						return;
					}
					byteArray1 = new byte[0];
					inputStream.read(byteArray1);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(byteArray1);
					bmp1.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byteArray1 = baos.toByteArray();
					bmp1.recycle();
					tv33.setText(data.getData().getPath() + " z " + byteArray1);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(ctx, "File not found. Please re-try.", Toast.LENGTH_LONG)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode ==PICK_PHOTO2 && resultCode == RESULT_OK) {
			if (data != null) {
				try {
					InputStream inputStream = ctx.getContentResolver().openInputStream(data.getData());
					bmp2 = BitmapFactory.decodeStream(inputStream);
					if (bmp2 == null) {
						Toast.makeText(ctx, "Unable to read the image. Please re-try.", Toast.LENGTH_LONG).show();
						return;
					}
					byteArray2 = new byte[0];
					inputStream.read(byteArray2);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					baos.write(byteArray2);
					bmp2.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byteArray2 = baos.toByteArray();
					bmp2.recycle();
					tv35.setText(data.getData().getPath() + " z " + byteArray2);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(ctx, "File not found. Please re-try.", Toast.LENGTH_LONG)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fetches the class-transition row for the bonafide or TC tab, replaces ClsGlb.eFrms with the
	 * parsed rows, and shows the form section for the current type. It also attaches the claim and
	 * image-picker listeners for that form.
	 */
	public class Request extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			// Only the username is posted; the endpoint passed to execute decides which request
			// type is queried.
			return ClsSrvMth.postForm(arg0[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Keeps the text from 14 characters past the start of the tempuri.org marker up to
				// "</string". If either marker is missing the exception is ignored and the raw
				// reply is parsed as is.
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject dat = new JSONObject(result);
				JSONArray dArray = dat.getJSONArray("data");
					// Cleared before refilling so that rows from an earlier tab or year do not mix
					// with this reply.
					ClsGlb.eFrms.clear();
					HashMap<String, String> tempForm;
					JSONObject dObj;
					for (int i = 0; i < dArray.length(); i++) {
						dObj = dArray.getJSONObject(i);
						tempForm = new HashMap<String, String>();
                         // The keys kept depend on type at the moment the reply arrives: fee
                         // fields for the IT form, class fields for bonafide and TC.
                         if(type == 1) {
							 tempForm.put("FeeName", dObj.optString("FeeName"));
							 tempForm.put("PaidAmount", dObj.optString("PaidAmount"));
							 tempForm.put("StudentLedgerid", dObj.optString("StudentLedgerid"));
                         } else {
							 tempForm.put("ToClassName", dObj.optString("ToClassName"));
							 tempForm.put("ToClassID", dObj.optString("ToClassID"));
							 tempForm.put("FromclassName", dObj.optString("FromclassName"));
							 tempForm.put("FromclassID", dObj.optString("FromclassID"));
							 tempForm.put("ToClassOrderid", dObj.optString("ToClassOrderid"));
                              tempForm.put("JoienAcademicyearId", dObj.optString("JoienAcademicyearId"));

                         }
						ClsGlb.eFrms.add(tempForm);
					}
					// With no rows, the form is swapped for the rl panel, whose b2 button closes
					// the activity.
					if (ClsGlb.eFrms.size() == 0) {
						ll0.setVisibility(View.GONE);
						rl.setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.b2))
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
							finish();
										}
									});
							} else {
								rl.setVisibility(View.GONE);
								ll0.setVisibility(View.VISIBLE);
			if (type == 1) {
				ll1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				ll3.setVisibility(View.GONE);
				rG1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						if (checkedId == R.id.radioButton11) {
							claim1 = "Father";
						} else if (checkedId == R.id.radioButton12) {
							claim1 = "Mother";
						}
						  }
			              });

								nextMeth_IT_Form();
            } else if (type == 2 || type == 3) {
							ll1.setVisibility(View.GONE);
							ll2.setVisibility(View.VISIBLE);
								if (type ==2){
									ll3.setVisibility(View.GONE);
								}
                                else {
								ll3.setVisibility(View.VISIBLE);
								Log.wtf("ToClassOrderid",ClsGlb.eFrms.get(0).get("ToClassOrderid"));
								// Only row 0 is consulted. An order of 3 or less hides rG2 and
								// fixes claim2 to "Yes"; 4 to 8 shows llkg and lets rG2 choose; 9
								// to 15 ticks "Yes" and disables both options.
								if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3) {
									rG2.setVisibility(View.GONE);
									radioButton21.setChecked(true);
									claim2 ="Yes";
								} else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) < 9) {
									llkg.setVisibility(View.VISIBLE);
								rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(RadioGroup group, int checkedId) {
										if (checkedId == R.id.radioButton22) {
											claim2 = "No";
										} else if (checkedId == R.id.radioButton21) {
											claim2 = "Yes";
										}
											}
										});
							    } else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15) {
									rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
									@Override
		                     public void onCheckedChanged(RadioGroup group, int checkedId) {
									if (checkedId == R.id.radioButton21) {
											claim2 = "Yes";
									} else if (checkedId == R.id.radioButton22) {
										 // This branch stores a lowercase "no", but its listener
										 // is replaced by the one attached in the >= 4 block below
										 // before any tap can reach it.
										 claim2 = "no";
									}
										}
									});
									llkg.setVisibility(View.VISIBLE);
									radioButton21.setChecked(true);
									radioButton21.setEnabled(false);
									radioButton22.setEnabled(false);
									claim2 ="Yes";

								}
									// setOnCheckedChangeListener replaces any listener set above,
									// so for every order of 4 or more this mapping is the one in
									// force. For an order of 10 the options are still disabled, so
									// claim2 stays "Yes".
									if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) >= 4) {
										llkg.setVisibility(View.VISIBLE);
										rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
											@Override
											public void onCheckedChanged(RadioGroup group, int checkedId) {
												if (checkedId == R.id.radioButton21) {
													claim2 = "Yes";
												} else if (checkedId == R.id.radioButton22) {
													claim2 = "No";
												}
											}
										});
									}

									// For caution deposit
									if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
										// A JoienAcademicyearId of 1 reveals the caution-deposit
										// section, which is why b1 then demands the first image.
										llCautionDeposit.setVisibility(View.VISIBLE);
									}
									else{
										llCautionDeposit.setVisibility(View.GONE);
										rG2.setVisibility(View.VISIBLE);
									}
									// Each button opens the picker with its own request code,
									// filling bmp, bmp1 or bmp2 respectively.
									b3.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											pickImage(PICK_PHOTO);
										}
									});
									b4.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											pickImage(PICK_PHOTO1);
										}
									});
									b5.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											pickImage(PICK_PHOTO2);
										}
									});

								}

					// The from/to labels come from row 0 after every non-empty load.
					tv1.setText("From :  "+ClsGlb.eFrms.get(0).get("FromclassName"));
					tv2.setText("To      :  "+ClsGlb.eFrms.get(0).get("ToClassName"));
								}
							}
			} catch(JSONException | NumberFormatException e){
						e.printStackTrace();
						}
					// The dialog is dismissed outside the try, so it closes even when parsing
					// fails.
					pd.dismiss();
					}
				}

	/**
	 * Fetches the server's date for the header, then chains into the academic-year load, so that
	 * load waits until this reply has arrived.
	 */
	public class GetServerDate extends AsyncTask<String, String, String> {

	    ProgressDialog pd;
		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<String, String>();
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+ "WSServerDate.asmx/GetServerDate?",	params);
		}

		@Override
		public void onPostExecute(String result) {
			try {
	            super.onPostExecute(result);
	            // The dialog is dismissed before parsing, since a failure below ends in the catch.
	            pd.dismiss();
				try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
				}
				catch (Exception e) {
				}
				// Drops the first character of the payload and shows the next ten as the date; a
				// payload shorter than eleven characters throws, the catch below takes it, and the
				// academic-year load is skipped.
				String trimmedDate = result.substring(1);
				tv0.setText("Date: "+trimmedDate.substring(0, 10));
				new getAcademicYearsData().execute(AppConstants.BASE_URL_COM+ "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Posts the request for the current type and reports the outcome. A success closes the screen
	 * through showAlertAndFinish; any other outcome leaves the form open for another try.
	 */
	public class Submit extends AsyncTask<String, String, String> {
		ProgressDialog pd;
		private String lastReportingDate;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
			// The reporting date is read on the UI thread before the background step, where views
			// must not be touched.
			lastReportingDate = et3.getText().toString();
		}

		@Override
		protected String doInBackground(String... arg0) {
			String toServer = "";
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("filename","filename");
				jsonParam.put("fileseqNo","fileseqNo");
				jsonParam.put("FatherFileName","FatherFileName");
				jsonParam.put("FatherFileseqNo","FatherFileseqNo");
				jsonParam.put("MotherFileName","MotherFileName");
				jsonParam.put("MotherFileseqNo","MotherFileseqNo");
				Log.e("params",jsonParam.toString());

				HashMap<String, String> params = new HashMap<String, String>();
				// UserName and RequestDescription are sent for every type; the block between them
				// adds only the fields for the current type.
				params.put("UserName", ClsGlb.loadPref(ctx, "username"));
				if(type  ==1){
					params.put("Studentledgerid", ledgerId);
					params.put("ClaimedBy", claim1);
					params.put("Academicyearid", selectedacaemicId);
				} else if(type ==2) {
					// Bonafide sends the class ids from row 0, as loaded by Request.
					params.put("Fromclassid", ClsGlb.eFrms.get(0)	.get("FromclassID"));
					params.put("Toclassid", ClsGlb.eFrms.get(0)	.get("ToClassID"));
				} else if(type ==3) {
					params.put("NextSchoolAdmission", nxtSchool);
					params.put("DoYouRequireStydycumBonafied", claim2);

					// A chosen image is sent Base64-encoded with a name built from the username
					// and the current milliseconds, for example Pic_<user>_<millis>.png. With no
					// image, all three fields are sent as empty strings.
					if(bmp != null) {
						String nowTime = System.currentTimeMillis()+"";
						String profileImgPath = "Pic_"+ ClsGlb.loadPref(ctx, "username")+ "_"+ nowTime + ".png";
						Log.i("Tag", "The out put values: "+byteArray);

						params.put("FileImage", Base64.encodeToString(byteArray, Base64.DEFAULT));

						params.put("filename", profileImgPath);
						// Rows loaded by Request and getterms store no fileseqNo key, so this
						// falls back to the empty string.
						params.put("fileseqNo", ClsGlb.eFrms.get(0)	.get("fileseqNo") ==null?"":ClsGlb.eFrms.get(0)	.get("fileseqNo"));
					} else {
						params.put("FileImage", "");
						params.put("filename", "");
						params.put("fileseqNo", "");
					}

					if(bmp1 != null) {
						String nowTime = System.currentTimeMillis()+"";
						String profileImgPath = "Pic_" + "Fa"+ ClsGlb.loadPref(ctx, "username") + "_" + nowTime + ".png";
						params.put("FatherFileImage", Base64.encodeToString(byteArray1, Base64.DEFAULT));
						params.put("FatherFileName", profileImgPath);
						params.put("FatherFileseqNo", ClsGlb.eFrms.get(0)	.get("FatherFileseqNo") ==null?"":ClsGlb.eFrms.get(0)	.get("FatherFileseqNo"));
					} else {
						params.put("FatherFileImage", "");
						params.put("FatherFileName", "");
						params.put("FatherFileseqNo", "");
					}

					if(bmp2 != null) {
						String nowTime = System.currentTimeMillis()+"";
						String profileImgPath = "Pic_" + "Mo"+ ClsGlb.loadPref(ctx, "username") + "_" + nowTime + ".png";
						params.put("MotherFileImage", Base64.encodeToString(byteArray2, Base64.DEFAULT));
						params.put("MotherFileName", profileImgPath);
						params.put("MotherFileseqNo", ClsGlb.eFrms.get(0) .get("MotherFileseqNo") ==null?"":ClsGlb.eFrms.get(0)	.get("MotherFileseqNo"));
					} else {
						params.put("MotherFileImage", "");
						params.put("MotherFileName", "");
						params.put("MotherFileseqNo", "");
					}

					params.put("LastReportingDate", lastReportingDate);
				}
				params.put("RequestDescription", requestDesc);

				Log.i("V", params.toString());
				toServer = ClsSrvMth.postForm(arg0[0], params);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On any exception toServer stays empty, which onPostExecute reports as a generic
			// failure.
			return toServer;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				pd.dismiss();
				// dismiss comes first inside the try, so a null or unwrapped result still closes
				// the dialog before the substring step fails.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
				Log.i(TAG, "onPostExecute: " + result);
			} catch (Exception ignored) {
			}

			if (result == null || result.isEmpty()) {
				ClsGlb.showAlert(ctx, "Sorry !", "Something went wrong. Please re-try.");
			} else if (result.toLowerCase().contains("success")) {
				String requestType = type==1 ? "for IT Form" : type==2 ? "for Bonafide" : type==3 ? "for Transfer Certificate" : "";
				// showAlertAndFinish is used only on success, while failures use showAlert.
				ClsGlb.showAlertAndFinish(ctx, "Success !", "Request "
                       + requestType+ " sent.");
			} else {
				ClsGlb.showAlert(ctx, "Sorry !", result);
			}
		}
	}

    /**
     * Loads the academic years into the spinner and wires its selection to getterms. Both IT form
     * paths go through here: startup via GetServerDate, and the leftb tab.
     */
    public class getAcademicYearsData extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(arg0[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,result.indexOf("</string"));
			} catch (Exception ignored) {
			}
			try {
				JSONObject dat = new JSONObject(result);
				JSONArray dArray = dat.getJSONArray("data");
				// Both lists are cleared before refilling; this task fills only academicList,
				// which backs the adapter below.
				academicList.clear();
				ClsGlb.eAcademicYears.clear();

				for (int i = 0; i < dArray.length(); i++) {
					JSONObject dObj = dArray.getJSONObject(i);
					String AcademicYearId = dObj.optString("Academicyearid");
					String AcademicYearName = dObj.optString("AcademicyearName");
					academicList.add(new AcademicModel(AcademicYearId,AcademicYearName));
				}
				ModelAdapter adapter1 = new ModelAdapter(Requestcertificate.this, R.layout.activity_spinner_item, academicList);
				acadamicSpinner.setAdapter(adapter1);
				acadamicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						// Each selection stores the year id and reloads the fee rows for that
						// year.
						selectedacaemicId = academicList.get(i).getAcademicYearId().toString();
						new getterms().execute(AppConstants.BASE_URL_COM+ "WSITFormOnlinePL.asmx/GetTerms?");

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	/**
	 * Loads the rows for the selected academic year into ClsGlb.eFrms and shows the matching form.
	 * It mirrors Request but posts Academicyearid too; in the IT form tab this is what fills the
	 * fee checkboxes.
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
			// selectedacaemicId is set just before this task starts, in the spinner's selection
			// listener.
			params.put("Academicyearid",selectedacaemicId);
			return ClsSrvMth.postForm(args[0], params);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,result.indexOf("</string"));
			} catch (Exception e) {
			}
			try {
				JSONObject dat = new JSONObject(result);
				JSONArray dArray = dat.getJSONArray("data");
				ClsGlb.eFrms.clear();
				for (int i = 0; i < dArray.length(); i++) {
					JSONObject dObj = dArray.getJSONObject(i);
					HashMap<String, String> temp = new HashMap<String, String>();
					if (type == 1) {
						temp.put("FeeName", dObj.optString("FeeName"));
						temp.put("PaidAmount", dObj.optString("PaidAmount"));
						temp.put("StudentLedgerid",
								dObj.optString("StudentLedgerid"));
					} else {
						temp.put("ToClassName", dObj.optString("ToClassName"));
						temp.put("ToClassID", dObj.optString("ToClassID"));
						temp.put("FromclassName",
								dObj.optString("FromclassName"));
						temp.put("FromclassID", dObj.optString("FromclassID"));
						temp.put("ToClassOrderid", dObj.optString("ToClassOrderid"));
						temp.put("JoienAcademicyearId", dObj.optString("JoienAcademicyearId"));
					}
					ClsGlb.eFrms.add(temp);

				}
				// No rows for the year shows the rl panel, whose b2 button closes the screen.
				if (ClsGlb.eFrms.size() == 0) {
					ll0.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);

					Button b2 = (Button) findViewById(R.id.b2);
					b2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				} else {
					rl.setVisibility(View.GONE);
					ll0.setVisibility(View.VISIBLE);
					if (type == 1) {
						ll1.setVisibility(View.VISIBLE);
						ll2.setVisibility(View.GONE);
						ll3.setVisibility(View.GONE);


						rG1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
						ll1.setVisibility(View.GONE);
						ll2.setVisibility(View.VISIBLE);
						if (type ==2){
							ll3.setVisibility(View.GONE);
						}

                       else {
						ll3.setVisibility(View.VISIBLE);
						Log.wtf("ToClassOrderid",ClsGlb.eFrms.get(0).get("ToClassOrderid"));
						// Unlike Request, an order of 3 or less here shows rG2 and leaves claim2
						// at its current value.
						if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3) {
							rG2.setVisibility(View.VISIBLE);
						} else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) < 9) {
							llkg.setVisibility(View.VISIBLE);
							// An order of 4 to 8 starts on "No", both on screen and in claim2, so
							// they agree before any tap.
							radioButton22.setChecked(true);
							claim2 = "No";
							rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									if (checkedId == R.id.radioButton22) {
										claim2 = "No";
									} else if (checkedId == R.id.radioButton21) {
										claim2 = "Yes";
									}
								}
							});
						} else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15) {
							rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									if (checkedId == R.id.radioButton21) {
										claim2 = "Yes";
									} else if (checkedId == R.id.radioButton22) {
										claim2 = "no";
									}
								}
							});
							llkg.setVisibility(View.VISIBLE);
							radioButton21.setChecked(true);
							radioButton21.setEnabled(false);
							radioButton22.setEnabled(false);
							claim2 ="Yes";

						}
						// This later listener replaces the ones attached in the range branches
						// above, so for orders of 4 or more it decides claim2.
						if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) >= 4) {
							llkg.setVisibility(View.VISIBLE);
							rG2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									if (checkedId == R.id.radioButton21) {
										claim2 = "Yes";
									} else if (checkedId == R.id.radioButton22) {
										claim2 = "No";
									}
								}
							});
						}

						// For caution deposit
						if (Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId")) == 1) {
							// As in Request, a JoienAcademicyearId of 1 reveals the
							// caution-deposit section; here rG2's visibility is left as it is.
							llCautionDeposit.setVisibility(View.VISIBLE);
						}
						else{
							llCautionDeposit.setVisibility(View.GONE);
						}
						((Button) findViewById(R.id.b3)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								pickImage(PICK_PHOTO);
							}
						});
						((Button) findViewById(R.id.b4)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								pickImage(PICK_PHOTO1);
							}
						});
						b5.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								pickImage(PICK_PHOTO2);
							}
						});

                       }

						tv1.setText("From :  "+ClsGlb.eFrms.get(0).get("FromclassName"));
						tv2.setText("To      :  "+ClsGlb.eFrms.get(0).get("ToClassName"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_requestcertificate;
	}

	ArrayAdapter academicadapter;
	Spinner acadamicSpinner;

	/**
	 * Fetches the user's IT form request history and shows it in a dialog, either as a formatted
	 * list or as a notice that no request exists.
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
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("username", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSITFormOnlinePL.asmx/WSGITFormRequestStatus?",params);
		}

		@Override
		public void onPostExecute(String result) {

			try {
				super.onPostExecute(result);
				pd.dismiss();
				try {
					result = result.substring(result.indexOf("tempuri.org") + 14,result.indexOf("</string"));
				} catch (Exception ignored) {
				}
				// Renames the top-level "data" key so the array is found under the name that
				// Response exposes through getITFormRequestStatus.
				result = result.replace("{\"data\":","{\"ITFormRequestStatus\":");
				Log.i(TAG, "onPostExecute: "+result);

				Response response = new Gson().fromJson(result, Response.class);
				List<ITFormRequestStatus> form_rqst_status_data = response.getITFormRequestStatus();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
				String msg;
				StringBuilder html= new StringBuilder();
				String title;
				// A missing or empty list shows a plain message; otherwise each request becomes an
				// HTML block inside a scrollable TextView.
				if(form_rqst_status_data == null || form_rqst_status_data.size()==0){
					title = "Sorry";
					msg = "You are not requested IT Form.";
					alertDialog.setMessage(msg);

				    }
				    else
						{

            for(ITFormRequestStatus model:form_rqst_status_data){
		  html.append("<br><br>");
		  html.append("<b>" +" Fee Name: " + "</b>");
		  html.append(model.getFeeName());
		  html.append("<br>");
		  html.append("<b>" +" Fee Amount: " + "</b>");
		  html.append(model.getFeeAmount());
		  html.append("<br>");
		  html.append("<b>" +" Request Date: " + "</b>");
		  html.append(model.getRequestDate());
		  html.append("<br>");

		          // ISSUED and REQUESTED, matched in any case, each get their own status colour;
		          // any other status gets a third colour.
		          if(model.getRequestStatus().equalsIgnoreCase("ISSUED")){
			      html.append("<b>" +" Request Status: " + "<font color='#006400'>"
			              + model.getRequestStatus() + "</font></b>");
			      html.append("<br>");
		      }else if(model.getRequestStatus().equalsIgnoreCase("REQUESTED")) {
			      html.append("<b>" +" Request Status: " + "<font color='#CCCC00'>"
			              + model.getRequestStatus() + "</font></b>");
			      html.append("<br>");

		      }else {
			      html.append("<b>" +" Request Status: " + "<font color='#8B0000'>"
			              + model.getRequestStatus() + "</font></b>");
			      html.append("<br>");
		      }
		  html.append("<b>" +" IssueDate: " + "</b>");
		  html.append(model.getIssueDate());
		  html.append("<br>");
		  html.append("<b>" +" Comments: " + "</b>");
		  html.append(model.getComments());
		  html.append("<br>");
  }
		title = "IT Form Request Status";
		msg = html.toString();

		LinearLayout.LayoutParams llp = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp.setMargins(30, 10, 10, 10);

		TextView tvStatusData = new TextView(ctx);
		// Html.fromHtml turns the built markup into styled text, so the bold labels and coloured
		// statuses render in the dialog.
		tvStatusData.setText(Html.fromHtml(msg));
		tvStatusData.setTextColor(Color.BLACK);
		tvStatusData.setLayoutParams(llp);
		tvStatusData.setPadding(40, 0, 0, 0);
		tvStatusData.setMovementMethod(new ScrollingMovementMethod());

		alertDialog.setView(tvStatusData);
		}
				alertDialog.setTitle(title);
				alertDialog.setPositiveButton("OK", null);
				alertDialog.create().show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


}
