/*
 * Shows a student's mess fee charges for one academic year and starts an online payment for a
 * chosen charge. On creation, getAcademicYears fills the shared ClsGlb.eLngs list. GetServerDate
 * then sets the date label and calls nextMeth, which picks the first year and runs
 * getAcademicYearFeeDetailsTask. Its reply, filtered to mess fee entries, is drawn by nextMeth2 as
 * one card per charge. Confirming a card's Pay button stores termid and paymentAmount in fields
 * that GetPaymentAmountTask sends together with yearId and studentid, and a complete reply opens
 * WebViewActivity with the gateway parameters. Each server reply is cut out of a SOAP-style string
 * element before it is parsed.
 */
package com.ixbetec.studeasetest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixbetec.studeasetest.model.FeeListamtmess;
import com.ixbetec.studeasetest.model.MessFeePaymentData;
import com.ixbetec.studeasetest.model.ResponseMess;
import com.ixbetec.studeasetest.util.AppConstants;
import com.ixbetec.studeasetest.util.MoneyUtils;
import com.ixbetec.studeasetest.util.ServiceUtility;
import com.ixbetec.studeasetest.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessfeeActicity extends BasicActivity {
	
	
	Context ctx;
	ParentJs jsonParser = new ParentJs();
	ArrayList<String> arrayList1, arrayList2;
	LinearLayout my_layout1, llReqDet;
	Spinner spin1, spin2;
	Button payButton;
	TextView date;
	EditText descriptionField, addressField, landmarkField;
	/**
	 * yearId is the selected academic year id that both the fee-details and payment requests send;
	 * type, desc, addr and landmark are filled from the request-type form in nextMeth4.
	 */
	String yearId = "", type = "", desc = "", addr = "", landmark = "";
	private String url;
	String RSAUrl;
	String	amount;
	String	Accesscode;
	String	Currency;
	String	Merchantid;
	String	Orderid;
	String	RedirectUrl;
	String	CancelUrl;
	/**
	 * feeListamtmess holds every entry of the last fee-details reply, while feeMessfeeList keeps
	 * only the entries that nextMeth2 turns into cards.
	 */
	private List<FeeListamtmess> feeListamtmess;
	private List<FeeListamtmess>feeMessfeeList;
	/**
	 * studentid comes from the fee-details reply and termid from the confirmed card, so both are
	 * set only after fee details have loaded at least once.
	 */
	private String studentid;
	private String termid;
	// set once the user has opened the year spinner; only then do selections reload the fee details
	int spin1LockActive = 0;
	/**
	 * Text form of the confirmed card's amount as produced by String.valueOf on a double, e.g. a
	 * balance of 1500 is sent as "1500.0" and a settled balance as "0.0".
	 */
	private String paymentAmount;
	private String TAG;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setStitle("MessFee Payment");
		TAG= "MessFee Payment";

		initialize();
		// Starts the startup chain; everything else on screen is filled from the callbacks of
		// these tasks.
		new getAcademicYears().execute();
	}

	private void initialize() {

		llReqDet = (LinearLayout) findViewById(R.id.llReqDet);
		my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
		spin1 = (Spinner) findViewById(R.id.spinnerAcademicYears);
		spin2 = (Spinner) findViewById(R.id.spin2);

		date = (TextView) findViewById(R.id.date);

		descriptionField = (EditText) findViewById(R.id.et1);
		addressField = (EditText) findViewById(R.id.et2);
		landmarkField = (EditText) findViewById(R.id.et3);

		payButton = (Button) findViewById(R.id.b1);

		date = (TextView) findViewById(R.id.date);
		// The date label and the request-type spinner start hidden; spin2 only gets its adapter
		// and listeners in nextMeth3.
		date.setVisibility(View.GONE);
		spin2.setVisibility(View.GONE);

		spin1.setEnabled(true);


	}

	/**
	 * Must run after ClsGlb.eLngs is filled: get(0) throws on an empty list, and the exception is
	 * caught and logged by GetServerDate, so no fee details load.
	 */
	public void nextMeth() {

		arrayList1 = new ArrayList<String>();
		// At first the spinner holds only the first year; the full list is built the first time
		// the user touches it.
		arrayList1.add("      "+ ClsGlb.eLngs.get(0).get("AcademicyearName"));
		yearId =ClsGlb.eLngs.get(0).get("Academicyearid");
		// Loads fees for the first year right away, because onItemSelected ignores selections
		// until the spinner has been touched.
		new getAcademicYearFeeDetailsTask().execute();

		adapterMeth1();
		spin1.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					// On touch release, rebuilds the year list from eLngs and hides the request
					// form and pay button before the drop-down opens.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						spin1LockActive = 1;
						arrayList1.clear();
						for (int a = 0; a < ClsGlb.eLngs.size(); a++) {


							arrayList1.add("       " + ClsGlb.eLngs.get(a).get("AcademicyearName"));
						}
						llReqDet.setVisibility(View.GONE);
						payButton.setVisibility(View.GONE);
						adapterMeth1();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Returning false lets the spinner still handle the touch and open its drop-down.
				return false;
			}
		});
		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Skips the selection event fired when the adapter is set or setSelection(0) runs,
				// which would otherwise start a second fee request for the same year.
				if (spin1LockActive == 1) {
					// The position maps directly to the eLngs index because arrayList1 is built in
					// the same order.
					yearId = ClsGlb.eLngs.get(spin1.getSelectedItemPosition())
							.get("Academicyearid");
					new getAcademicYearFeeDetailsTask().execute();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spin1.setSelection(0);
		spin1.setEnabled(true);
	}


	/**
	 * Builds a fresh adapter over arrayList1 on every call, so a cleared and refilled list shows
	 * up in the spinner; rows get text size 16 and drop-down rows are vertically centred.
	 */
	public void adapterMeth1() {
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, arrayList1) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					try {
						View view = super.getView(position, convertView, parent);
						((TextView) view).setTextSize(16);
						return view;
					} catch (Exception e) {
						e.printStackTrace();
						return null;
					}
				}
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View view = super.getDropDownView(position, convertView, parent);
					((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
					return view;
				}
			};
			spin1.setAdapter(adapter);
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Same styling as adapterMeth1, but for spin2 over arrayList2 with the spn_itm1 row layout.
	 */
	public void adapterMeth2() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx,
				R.layout.spn_itm1, arrayList2) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				View view = super.getView(position, convertView, parent);
				((TextView) view).setTextSize(16);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
				return view;
			}
		};
		spin2.setAdapter(adapter);
	}

	/**
	 * Clears the previous cards, then adds one card per mess fee entry, or hides the container
	 * when there are none. Double.parseDouble throws on a null or non-numeric amount, and the
	 * caller's catch then clears the cards and shows an error.
	 */
	public void nextMeth2() {
		my_layout1.removeAllViewsInLayout();

		if(feeMessfeeList.size() >0) {
			my_layout1.setVisibility(View.VISIBLE);
			for (int i =0;i<feeMessfeeList.size();i++) {
				final FeeListamtmess item = feeMessfeeList.get(i);
				final String mess = "\n";
				String space = ":  ";
				final String feeHeader = item.getFeedetailsmess();
				final String noOfWorkingDays = item.getNoofworkingDays();
				// amttopay is shown as "Fee Amount", rounded to 2 places.
				final Double feePaid = Double.parseDouble(item.getAmttopay());
				final String mealPrice= item.getMealPrice();
				final String fromDate= item.getFromDate();
				final String toDate= item.getToDate();
				final Double balanceAmount=Double.parseDouble(item.getBalanceamt());
				final String balanceStatus = item.getBalancestatus();
				final String selectedTermId = item.getTermid();
			final	String selectedStudentId = item.getStudentRegId();

				StringBuilder sb = new StringBuilder();
				sb.append("\n").append(feeHeader+mess).append("\n");

				sb.append("No of Working Days   " + space + noOfWorkingDays).append( mess);
				sb.append("Meal Price                   " + space + mealPrice).append(mess);
				sb.append("From Date                   " + space + fromDate).append(mess);
				sb.append("To Date                        " + space + toDate).append(mess);
				sb.append("Fee Amount                " + space + MoneyUtils.round(feePaid, 2)).append(mess);
				sb.append("Status                          " + space + balanceStatus).append(mess);
				String pay = "Pay";

				// A balance of zero or less marks the charge Paid and hides its button; e.g. a
				// balance of -50 shows Paid with a total of 0.
				if(balanceAmount<=0){
					pay = "Paid";
				}
				// a settled or overpaid balance is shown and paid as zero
				final String paymentAmountText = String.valueOf((balanceAmount <=0)? 0.00 : balanceAmount);
				// The card shows the amount rounded to 2 places, while the dialog and the request
				// use the unrounded String.valueOf text.
				sb.append("\nTotal Paying Amount " + space + MoneyUtils.round((balanceAmount <=0)? 0.00 : balanceAmount, 2)).append(mess);


				LinearLayout bxstdt = new LinearLayout(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(25, 25, 25, 25);
				bxstdt.setLayoutParams(params);
				bxstdt.setPadding(5, 5, 5, 5);
				bxstdt.setOrientation(LinearLayout.VERTICAL);
				bxstdt.setDividerPadding(10);
				bxstdt.setBackgroundResource(R.drawable.bxbckwht);
				bxstdt.setGravity(Gravity.CENTER);

				TableRow rw1 = new TableRow(this);
				rw1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rw1.setPadding(5, 5, 5, 5);
				rw1.setDividerPadding(5);
				rw1.setOrientation(LinearLayout.VERTICAL);

				TextView label = new TextView(this);
				label.setTextColor(Color.parseColor("#000000"));
				TableRow.LayoutParams param1 = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				param1.setMargins(10, 10, 10, 10);
				label.setLayoutParams(param1);
				label.setPadding(10, 10, 10, 10);
				// The label is 70 percent of the stored "width" preference, e.g. 1080 gives 756.
				label.setWidth((int) (ClsGlb.loadIntPref(ctx, "width") * 0.7f));
				label.setTextSize(15);
				label.setText(sb);

				rw1.addView(label);

				Button button = new Button(this);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.setMargins(15, 15, 15, 30);
				button.setLayoutParams(params1);
				button.setText("Pay");
				button.setGravity(Gravity.CENTER);
				if(pay.equalsIgnoreCase("Paid")){
					button.setVisibility(View.GONE);
				}
				// Picks setBackground on newer platforms and falls back to setBackgroundDrawable
				// on older ones.
				if (Utils.hasJellyBean())
					button.setBackground(getResources().getDrawable(R.drawable.rndrct));
				else
					button.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));
				// Each card's listener captures its own term id and amount; they are copied to the
				// shared fields only on Confirm, so Cancel leaves the earlier values untouched.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MessfeeActicity.this.ctx);
						alertDialogBuilder.setTitle("Payment Confirmation");
						alertDialogBuilder.setMessage("Payment amount is " + paymentAmountText);
						alertDialogBuilder.setPositiveButton("Confirm",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										termid = selectedTermId;
										paymentAmount = paymentAmountText;
										// GetPaymentAmountTask reads termid, paymentAmount, yearId
										// and studentid from these fields on its background
										// thread.
										new GetPaymentAmountTask().execute();
									}
								});
						alertDialogBuilder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					}
				});

				bxstdt.addView(rw1);
				bxstdt.addView(button);
				my_layout1.addView(bxstdt);


			}

		}else{
			my_layout1.setVisibility(View.GONE);
		}



		payment();
	}

	private void payment() {
	}



	/**
	 * Sets up the request-type spinner with a "Request Type" placeholder; on touch its options
	 * depend on ClsGlb.eSjc: an empty list offers New Request, otherwise Change Request and
	 * Termination Request.
	 */
	public void nextMeth3() {
		spin2.setVisibility(View.GONE);

		arrayList2 = new ArrayList<String>();
		arrayList2.add("     Request Type");
		adapterMeth2();
		spin2.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				if (event.getAction() == MotionEvent.ACTION_UP) {

					arrayList2.clear();
					if (ClsGlb.eSjc.size() == 0) {
						arrayList2.add("       New Request");
					} else {
						arrayList2.add("       Change Request");
						arrayList2.add("       Termination Request");
					}

					adapterMeth2();
				}

				return false;
			}
		});
		spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
				// Trims the leading padding so that nextMeth4 compares plain words.
				type = MessfeeActicity.this.arrayList2.get(spin2.getSelectedItemPosition()).trim();
				nextMeth4();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * The placeholder contains "type", so selecting it shows no form. A termination request hides
	 * the address and landmark fields. The pay button reads the three fields into desc, addr and
	 * landmark before starting GetPaymentAmountTask.
	 */
	public void nextMeth4() {
		if (!type.toLowerCase().contains("type")) {
			llReqDet.setVisibility(View.VISIBLE);
			if (type.toLowerCase().contains("termination")) {
				addressField.setVisibility(View.GONE);
				landmarkField.setVisibility(View.GONE);

			} else {
				addressField.setVisibility(View.VISIBLE);
				landmarkField.setVisibility(View.VISIBLE);
			}
			payButton.setVisibility(View.VISIBLE);

			payButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					desc = descriptionField.getText().toString();
					addr = addressField.getText().toString();
					landmark = landmarkField.getText().toString();
					// type is empty only before any selection, and then the user is asked to
					// choose a request type.
					if(type.length() > 0){
						new GetPaymentAmountTask().execute();
					}else{
						ClsGlb.showAlert(ctx, "Sorry!", "Please select request type.");
					}

				}
			});
		}
	}



	@Override
	protected int getLayoutResource() {
		return R.layout.activity_messfee_acticity;
	}



	/**
	 * Posts the username and the current yearId and keeps a progress dialog up until the reply
	 * arrives.
	 */
	public class getAcademicYearFeeDetailsTask extends AsyncTask<Void, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {


			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("userName", ClsGlb.loadPref(ctx, "username"));
			nameValuePairs.put("Academicyearid", yearId);
			return ClsSrvMth
					.postForm(Constants.URL_MESSFEE_PAYMENT_AcademicYearFeeDetails, nameValuePairs);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {

				try {
					// Starts 14 characters after where "tempuri.org" begins (its 11 characters
					// plus 3 more) and stops before "</string". If either marker is missing, or
					// the result is null, the exception is swallowed and the raw reply is parsed
					// unchanged.
					result = result.substring(result.indexOf("tempuri.org") + 14,
							result.indexOf("</string"));
				} catch (Exception e) {

				}

				Gson gson = new Gson();
				ResponseMess responseMess = gson.fromJson(result, ResponseMess.class);
				// The Gson parse and the loop below throw on a null list or a null fee name. The
				// outer catch then clears the previous cards and shows an error.
				feeListamtmess = responseMess.getFeeListamtmess();
				studentid = responseMess.getStudentid();

				// keep only the mess fee entries
				feeMessfeeList = new ArrayList<>();
					for (FeeListamtmess item : feeListamtmess) {
							// The match is case-sensitive, so a name such as "Mess Fee" is not
							// kept.
							if(item.getFeedetailsmess().contains("messfee") || item.getFeedetailsmess().contains("MESS FEE")){
							feeMessfeeList.add(item);
						}
					}

				nextMeth2();
			}  catch (Exception e) {
				e.printStackTrace();
				// On any failure, cards from an earlier year are removed so they are not taken for
				// this year's fees.
				my_layout1.removeAllViewsInLayout();
				my_layout1.setVisibility(View.GONE);
				ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
			}
		}
	}



	/**
	 * First step of the startup chain: academic years, then server date (GetServerDate), then nextMeth,
	 * then fee details. Each step starts the next from its onPostExecute, so a failure at any step
	 * stops everything after it.
	 */
	public class getAcademicYears extends AsyncTask<Void, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			nameValuePairs.put("userName", ClsGlb.loadPref(ctx, "username"));
			return ClsSrvMth
					.postForm(Constants.URL_MESSFEE_PAYMENT_GetAcademicYears, nameValuePairs);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {

				// the JSON payload is wrapped in a SOAP string element
				try {
					result = result.substring(result.indexOf("tempuri.org") + 14,
							result.indexOf("</string"));
				} catch (Exception e) {

				}
				JSONObject object = new JSONObject(result);
				JSONArray array = object.getJSONArray("data");
				// Clearing first stops repeated runs from duplicating years; optString stores ""
				// for a missing key.
				ClsGlb.eLngs.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("Academicyearid", obj.optString("Academicyearid"));
					map.put("AcademicyearName", obj.optString("AcademicyearName"));
					ClsGlb.eLngs.add(map);
				}

				// The next step starts only after eLngs is filled, because nextMeth reads it.
				new GetServerDate().execute();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	public class GetServerDate extends AsyncTask<String, String, String> {
		ProgressDialog pd;

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			HashMap<String, String> nameValuePairs = new HashMap<String, String>();

			// Sends an empty form; the reply text carries the date shown on the label.
			return ClsSrvMth.postForm(
					AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?",
					nameValuePairs);
		}

		@Override
		public void onPostExecute(String result) {
			try {
				super.onPostExecute(result);
				pd.dismiss();

				try {
					result = result.substring(result.indexOf("tempuri.org") + 14,
							result.indexOf("</string"));
				} catch (Exception e) {

				}
				// Drops the first character of the cut payload and keeps the next ten. A payload
				// shorter than 11 characters throws, and nextMeth is then skipped, so no fee
				// details load.
				String res=result.substring(1);

				date.setText("Date: " + res.substring(0,10));

				// nextMeth runs inside this try, so its failures are logged here rather than shown
				// to the user.
				nextMeth();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


	/**
	 * Fetches from the token URL through getSourceCode2, then starts an Ion request to the same
	 * URL whose result is only logged. It parses a token and opens URLwebview with the activity's
	 * url field and isFrom set to "payment".
	 */
	public class GenerateTokenTask extends AsyncTask<Void, String, String> {
		ProgressDialog pd;
		String req = "";

		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
			return ClsSrvMth.getSourceCode2(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN);

		}


		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception e) {}

			Log.i(TAG, "onPostExecute: "+url);


			try {
				String req = Constants.URL_FEE_PAYMENT_GENERATE_TOKEN;


				Ion	.with(getApplicationContext())
						.load(req)
						.asString()
						.setCallback(new FutureCallback<String>() {
							@Override
							public void onCompleted(Exception e, String result) {
								Log.i(TAG, "onCompleted");
							}
						});

				JSONObject object = new JSONObject(result);
				String token = object.optString("token");

				Log.i(TAG, "onPostExecute: "+url);

				Intent in =new Intent(ctx,URLwebview.class);
				in.putExtra("url",url);
				in.putExtra("isFrom","payment");
				startActivity(in);


			} catch (JSONException e) {
				e.printStackTrace();
				ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");

			}

		}

	}



	/**
	 * Sends UserName, Academicyearid, Studentid, Termid and PaymentAmount, all read from activity
	 * fields that must be set beforehand.
	 */
	public class GetPaymentAmountTask extends AsyncTask<Void, String, String> {
		ProgressDialog pd;
		String req = "";
		@Override
		public void onPreExecute() {
			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> nameValuePairs = new HashMap<String, String>();

			nameValuePairs.put("UserName", ClsGlb.loadPref(ctx, "username"));
			nameValuePairs.put("Academicyearid", yearId);
			nameValuePairs.put("Studentid", studentid);
			nameValuePairs.put("Termid", termid);
			nameValuePairs.put("PaymentAmount", paymentAmount);
			// req keeps the map's toString form of the sent parameters.
			req=nameValuePairs.toString();

			return ClsSrvMth.postForm(Constants.URL_MESSFEE_PAYMENT_PayProceed, nameValuePairs);

		}


		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();

			try {
				result = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception e) {}
			Gson gson = new Gson();

			try {

				MessFeePaymentData data = gson.fromJson(result, MessFeePaymentData.class);

				// With no data or no RSA URL, nothing further happens and the user sees no
				// message.
				if(data != null && data.getRSAUrl() != null){

					String rsaKeyUrl = data.getRSAUrl();
					String amount = data.getAmount();
					data.getAcademicyearid();
					data.getStudentid();
					String accessCode = data.getAccesscode();
					data.getTermid();
					data.getSdkPaymentUrl();
					String merchantId = data.getMerchantid();
					String currency = data.getCuurency();
					int orderId = data.getOrderid();
					String redirectUrl = data.getRedirectUrl();
					String cancelUrl = data.getCancelUrl();



					// chkNull turns null into an empty value, so a missing access code, merchant
					// id, currency or amount yields "" and the check below shows an error instead
					// of opening the gateway.
					String vAccessCode = ServiceUtility.chkNull( accessCode ).toString().trim();
					String vMerchantId = ServiceUtility.chkNull( merchantId ).toString().trim();
					String vCurrency = ServiceUtility.chkNull( currency ).toString().trim();
					String vAmount = ServiceUtility.chkNull( amount ).toString().trim();

					if(! vAccessCode.equals("") && ! vMerchantId.equals("") && ! vCurrency.equals("") && ! vAmount.equals("")){
						Intent intent = new Intent(MessfeeActicity.this, WebViewActivity.class);
						intent.putExtra("access_code", ServiceUtility.chkNull(accessCode).toString().trim());
						intent.putExtra("merchant_id", ServiceUtility.chkNull(merchantId).toString().trim());
						// orderId is an int and is turned into text through chkNull like the other
						// extras.
						intent.putExtra("order_id", ServiceUtility.chkNull(orderId).toString().trim());
						intent.putExtra("currency", ServiceUtility.chkNull(currency).toString().trim());
						intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());
						intent.putExtra("redirect_url", ServiceUtility.chkNull(redirectUrl).toString().trim());
						intent.putExtra("cancel_url", ServiceUtility.chkNull(cancelUrl).toString().trim());
						intent.putExtra("rsa_key_url", ServiceUtility.chkNull(rsaKeyUrl).toString().trim());

						startActivity(intent);
					}else{
						ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


}
