/*
 * Runs the fee payment screen: it loads the user's academic years, then the server date, then the
 * fee ledger for the chosen year, and draws one card per monthly fee with a Pay button. Each step
 * is an AsyncTask whose onPostExecute starts the next one, so the screen only fills in after the
 * chain reaches getAcademicYearFeeDetailsTask. The tasks pass data through activity fields and
 * ClsGlb lists: yearId picks the year to fetch, studentid comes from the ledger reply, and the
 * term, fine, amount and month fields are set by a card's confirm dialog. GetPaymentAmountTask
 * reads those fields and opens WebViewActivity with the gateway parameters from the server.
 */
package com.ixbetec.studeasetest;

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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixbetec.studeasetest.model.FeeListamt;
import com.ixbetec.studeasetest.model.FeePaymentData;
import com.ixbetec.studeasetest.model.Response;
import com.ixbetec.studeasetest.util.AppConstants;
import com.ixbetec.studeasetest.util.MoneyUtils;
import com.ixbetec.studeasetest.util.ServiceUtility;
import com.ixbetec.studeasetest.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each card's confirm dialog copies that card's values into shared fields, and the payment request
 * then reads them. Every server reply first has its XML string wrapper cut away before it is
 * parsed as JSON.
 */
public class FeePaymentActivity extends BasicActivity {
    Context ctx;
    LinearLayout llReqDet;
    LinearLayout my_layout1;
    Spinner spin1;
    Spinner spin2;
    CheckBox checkBox;
    TextView date;
    EditText descriptionField;
    EditText addressField;
    EditText landmarkField;
    Button payButton;
    /**
     * Academic year id sent with the fee details and payment requests. It is set from the first
     * year in nextMeth and changed by a later spinner selection.
     */
    String yearId = "";
    String type = "";
    String desc = "";
    String addr = "";
    String landmark = "";
    /**
     * Stays 0 until the user first touches the year spinner. While it is 0, the selection events
     * fired by setting the adapter do not start a second fee fetch.
     */
    int spin1LockActive = 0;
    ArrayList<String> arrayList1;
    ArrayList<String> arrayList2;
    ArrayList<String> monthsarrayList;

    ParentJs jsonParser = new ParentJs();
    private String vehicle = "vehicle";
    private String uid = "uid";
    private String vehicleinfo = "vehicleinfo";
    private String ditancetoday = "ditancetoday";
    private String latitude = "latitude";
    private String longitude = "longitude";
    private String location = "location";
    private String speed = "speed";
    private String stop = "stp";
    private String gpsupdatedtime = "gpsupdatedtime";
    private String geofencelocation = "geofencelocation";
    private String geofenceinout = "geofenceinout";
    private String geofencedatetime = "geofencedatetime";
    private String transporter = "transporter";
    private String odometer = "odometer";
    /**
     * The full ledger list from the last reply. The next two lists are filled from it: entries
     * whose detail is exactly an upper-case month name, and entries whose detail holds "transport"
     * or "TRANSPORT".
     */
    private List<FeeListamt> feeListamtList;
    private List<FeeListamt> feeTuitionList;
    private List<FeeListamt> feeTransportIList;

    /**
     * The fields from here to termid are filled by a card's confirm dialog just before
     * GetPaymentAmountTask runs, and that task sends them as form fields. studentid is the
     * exception and comes from the fee details reply.
     */
    private String StudentMonthRegId;
    private String Monthid;
    private String studentid;
    private String fineAmount;
    private String studentledgerId;
    private String paymentAmount;
    private String termid;
    private String studentRegId;
    private String url;


    @Override
    protected int getLayoutResource() {
        return R.layout.activity_fee_payment;
    }

    private String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Fee Payment");
        TAG = "Fee Payment";

        // The views must be bound before the task starts, because the callbacks in the chain write
        // to date, spin1 and my_layout1.
        initialize();

        new getAcademicYears().execute();

    }

    private void initialize() {
        // The date label and request-type spinner start hidden. Only my_layout1 is filled during
        // the normal startup chain.
        llReqDet = findViewById(R.id.llReqDet);
        my_layout1 = findViewById(R.id.my_layout1);
        spin1 = findViewById(R.id.spinnerAcademicYears);
        spin2 = findViewById(R.id.spin2);
        date = findViewById(R.id.date);
        descriptionField = findViewById(R.id.et1);
        addressField = findViewById(R.id.et2);
        landmarkField = findViewById(R.id.et3);
        payButton = findViewById(R.id.b1);
        checkBox = findViewById(R.id.check);
        date = findViewById(R.id.date);
        date.setVisibility(View.GONE);
        spin2.setVisibility(View.GONE);
        spin1.setEnabled(true);
    }

    String Accesscode;
    String Orderid;
    String Merchantid;
    String RedirectUrl;
    String CancelUrl;
    String Currency;
    String RSAUrl;
    String paymentAmountF;

    /**
     * Called from GetServerDate once the academic years are loaded and the server date is shown. At first
     * the spinner holds only the first year, and that year's fee details are fetched at once.
     */
    public void nextMeth() {
        arrayList1 = new ArrayList<String>();
        arrayList1.add("      " + ClsGlb.eLngs.get(0).get("AcademicyearName"));
        yearId = ClsGlb.eLngs.get(0).get("Academicyearid");
        // The first year's fees are fetched here directly, because the lock is still 0 and the
        // selection listener below ignores the initial selection.
        new getAcademicYearFeeDetailsTask().execute();
        adapterMeth1();

        // On finger-up, the single-entry list is replaced with every loaded year and the request
        // panel and pay button are hidden. Returning false lets the spinner still open its
        // dropdown with the new entries.
        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        spin1LockActive = 1;
                        arrayList1.clear();
                        for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                            arrayList1.add("       " + ClsGlb.eLngs.get(i).get("AcademicyearName"));
                        }
                        llReqDet.setVisibility(View.GONE);
                        payButton.setVisibility(View.GONE);
                        adapterMeth1();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                // Example: after a touch sets the lock, picking the third entry reads
                // ClsGlb.eLngs.get(2) for its id and refetches the fees. This relies on arrayList1
                // and ClsGlb.eLngs having the same order and length.
                if (spin1LockActive == 1) {
                    yearId = ClsGlb.eLngs.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    new getAcademicYearFeeDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Position 0 matches the first year, whose id nextMeth already put in yearId.
        spin1.setSelection(0);
        spin1.setEnabled(true);
    }

    /**
     * Rebuilds the year adapter from arrayList1 each time the list changes. Item text is 16sp and
     * dropdown rows are centred vertically. A failure while building a row view is caught and
     * gives a null view.
     */
    public void adapterMeth1() {
        try {
            ArrayAdapter adapter = new ArrayAdapter<String>(ctx,
                    R.layout.support_simple_spinner_dropdown_item, arrayList1) {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    try {
                        View v = super.getView(position, convertView, parent);
                        ((TextView) v).setTextSize(16);
                        return v;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                    return v;
                }
            };
            spin1.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling as adapterMeth1 but for the request-type spinner, with no exception handling.
     */
    public void adapterMeth2() {
        ArrayAdapter adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                return v;
            }
        };
        spin2.setAdapter(adapter);
    }

    private void monthWiseFeeList(FeeListamt feeListamt) {

        String feeDescription = feeListamt.getFeedetails();
        switch (feeDescription) {
            case "APRIL":
            case "JUNE":
            case "MARCH":
            case "MAY":
            case "AUGUST":
            case "JULY":
            case "OCTOBER":
            case "SEPTEMBER":
            case "DECEMBER":
            case "FEBRUARY":
            case "JANUARY":
            case "NOVEMBER":
                break;
        }

    }

    /**
     * For each month entry it adds the transport entries that share its term id, then works out
     * the status and the amount to pay. A bad number in any entry throws out of here, and
     * getAcademicYearFeeDetailsTask's catch hides the cards.
     */
    public void nextMeth2() {
        // Builds one card per monthly fee entry
        my_layout1.removeAllViewsInLayout();
        if (feeTuitionList.size() > 0) {
            my_layout1.setVisibility(View.VISIBLE);

            for (int i = 0; i < feeTuitionList.size(); i++) {
                FeeListamt feeListamt = feeTuitionList.get(i);
                String feedetails = feeListamt.getFeedetails();
                String lastdate = feeListamt.getLastdate();
                // Each amount arrives as a string. A null or non-numeric value makes parseDouble
                // throw, which abandons every card, not just this one.
                Double amttopay = Double.parseDouble(feeListamt.getAmttopay());
                Double conamt = Double.parseDouble(feeListamt.getConamt());
                Double amtPaid = Double.parseDouble(feeListamt.getAmtPaid());
                Double balanceamt = Double.parseDouble(feeListamt.getBalanceamt());
                String balancestatus = feeListamt.getBalancestatus();
                String studentMonthRegId = feeListamt.getStudentMonthRegId();
                String monthid = feeListamt.getMonthid();
                String termid = feeListamt.getTermid();
                String feecolr = feeListamt.getFeecolr();
                String studentRegId = feeListamt.getStudentRegId();
                Double fine = Double.parseDouble(feeListamt.getFine());
                // Collects the student reg ids of the month entry and its matching transport
                // entries, comma separated, e.g. "12,34". This string is later sent as
                // StudentledgerId.
                final StringBuilder tt = new StringBuilder(studentRegId);
                final StringBuilder ss = new StringBuilder();
                ss.append("\n");
                ss.append(feedetails + "\n");

                // Example: a month with amttopay 1000, conamt 100 and balance 900, plus a
                // same-term transport entry with amttopay 500 and balance 500, gives a card with
                // fee 1500, concession 100 and balance 1400. Transport entries are compared with
                // every month, so one transport entry is added to each month that shares its term.
                for (FeeListamt its : feeTransportIList) {

                    if (termid.equalsIgnoreCase(its.getTermid())) {
                        ss.append(its.getFeedetails() + "\n");
                        amttopay +=  Double.parseDouble(its.getAmttopay());
                        conamt += Double.parseDouble(its.getConamt());
                        balanceamt +=  Double.parseDouble(its.getBalanceamt());
                        amtPaid += Double.parseDouble(its.getAmtPaid());

                        // A transport fine is added only when it differs from the running fine.
                        // Month fine 50 and transport fine 50 stay at 50, while 50 and 20 give 70.
                        if(fine!=Double.parseDouble(its.getFine()))
                        {
                            fine +=  Double.parseDouble(its.getFine());
                        }
                        tt.append(",");
                        tt.append(its.getStudentRegId());

                    }
                }

                String studentledgerIdFL = tt.toString();
                ss.append("\n");
                ss.append("Last Date                     : " + lastdate + "\n");
                ss.append("Fee Amount                : " + MoneyUtils.round(amttopay, 2) + "\n");
                if (conamt > 0) {
                    ss.append("Concession                 : " + MoneyUtils.round(conamt, 2) + "\n");
                }
                ss.append("Amount Paid               : " + MoneyUtils.round(amtPaid, 2) + "\n");
                ss.append("Balance Amount         : " + MoneyUtils.round(balanceamt, 2) + "\n");

                // A combined balance of zero or less counts as paid, whatever balancestatus the
                // server sent.
                String balancestatusFinal = (balanceamt <= 0) ? "Paid" : "Pay";

                Double fineAmountF =  MoneyUtils.round(fine, 2);

                ss.append("Fine                              : " + fineAmountF + "  \n Status                         : " + balancestatusFinal + "\n");

                // Example: fee 1500, concession 100, paid 0 and fine 50 give 1450. When the
                // balance is at or below zero the amount is forced to 0, even if a fine remains.
                Double totalFinal = (amttopay - conamt - amtPaid + fineAmountF);
                totalFinal = (balanceamt <= 0) ? 0 : totalFinal;


                // Copied into final locals so that each card's click handler keeps its own values,
                // not those of the last loop pass.
                final String paymentAmountF = String.valueOf(totalFinal);
                final String termidF        = termid;
                final String fineAmountFl   = String.valueOf(fineAmountF);
                // These shared fields are overwritten on every pass, so after the loop they hold
                // the last card's ids. The confirm handler sets them again for the card that was
                // actually chosen.
                StudentMonthRegId           = String.valueOf(studentMonthRegId);
                Monthid                     = String.valueOf(monthid);
                final String MonthidValue = monthid;
                final String StudentMonthRegIdValue = studentMonthRegId;


                ss.append("\nTotal Paying Amount : " + MoneyUtils.round(totalFinal, 2)).append("\n");


                LinearLayout linear1 = new LinearLayout(this);
                LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linp.setMargins(25, 25, 25, 25);
                linear1.setLayoutParams(linp);
                linear1.setPadding(5, 5, 5, 5);
                linear1.setOrientation(LinearLayout.VERTICAL);
                linear1.setDividerPadding(10);
                linear1.setBackgroundResource(R.drawable.bxbckwht);
                linear1.setGravity(Gravity.CENTER);


                TableRow tableRowParent = new TableRow(this);
                ViewGroup.LayoutParams tableRowParentParams = new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRowParent.setLayoutParams(tableRowParentParams);
                tableRowParent.setPadding(5, 5, 5, 5);
                tableRowParent.setDividerPadding(5);
                tableRowParent.setOrientation(LinearLayout.VERTICAL);

                TextView textChild1 = new TextView(this);
                textChild1.setTextColor(Color.parseColor("#000000"));

                TableRow.LayoutParams textParams = new TableRow.LayoutParams
                        (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(10, 10, 10, 10);
                textChild1.setLayoutParams(textParams);
                textChild1.setPadding(10, 10, 10, 10);
                // The text is sized to 70% of a width stored in preferences. If no width was
                // saved, the computed width is whatever loadIntPref returns for a missing key.
                int wt = ClsGlb.loadIntPref(ctx, "width");
                int wid = (int) (wt * 0.7f);
                textChild1.setWidth(wid);
                textChild1.setTextSize(15);
                textChild1.setText(ss);

                tableRowParent.addView(textChild1);

                Button button1 = new Button(this);
                LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lpc.setMargins(20, 20, 20, 30);
                button1.setText("Pay");
                button1.setGravity(Gravity.CENTER);

                // Paid cards lose the Pay button, so the background change below only affects a
                // button that is already hidden.
                if ((balancestatusFinal.equalsIgnoreCase("Paid"))) {
                    button1.setVisibility(View.GONE);
                }

                if ((balancestatusFinal.equalsIgnoreCase("Paid"))) {
                    if (Utils.hasJellyBean()) {
                        button1.setBackground(getResources().getDrawable(R.drawable.rndrct));
                    } else {
                        button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));
                    }
                }
                // Unrounded double shown in the confirm message, so it can show more decimals than
                // the card's rounded total.
                double totalF = totalFinal;

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                        alertDialogBuilder.setTitle("Payment Confirmation");
                        alertDialogBuilder.setMessage("Payment amount is "+totalF);
                        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                // All payment fields must be set before the task runs, because its
                                // doInBackground reads them on another thread.
                                FeePaymentActivity.this.termid = termidF;
                                fineAmount = fineAmountFl;
                                studentledgerId = studentledgerIdFL;
                                paymentAmount = paymentAmountF;

                                Monthid = MonthidValue;
                                StudentMonthRegId = StudentMonthRegIdValue;
                                new GetPaymentAmountTask().execute();
                            }
                        });

                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Showing Alert Message
                        alertDialogBuilder.create().show();

                    }
                });


                linear1.addView(tableRowParent);
                linear1.addView(button1, lpc);
                my_layout1.addView(linear1);
            }
        } else {
            my_layout1.setVisibility(View.GONE);
        }
        payment();
    }


    /**
     * Prepares the request-type spinner with a single placeholder. Its real choices are only
     * filled in when the spinner is touched.
     */
    public void nextMeth3() {
        spin2.setVisibility(View.GONE);

        arrayList2 = new ArrayList<String>();
        arrayList2.add("     Request Type");
        adapterMeth2();

        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    arrayList2.clear();
                    // With no entries in ClsGlb.eSjc only "New Request" is offered; otherwise
                    // "Change Request" and "Termination Request" are offered.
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
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                // The leading spaces added for display are trimmed off, so later checks see e.g.
                // "Termination Request".
                type = arrayList2.get(spin2.getSelectedItemPosition()).trim();
                nextMeth4();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    public void nextMeth4() {
        // The placeholder "Request Type" contains "type", so selecting it shows nothing. A
        // termination request hides the address and landmark fields.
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
                public void onClick(View view) {
                    desc = descriptionField.getText().toString();
                    addr = addressField.getText().toString();
                    landmark = landmarkField.getText().toString();
                    // Descriptions and addresses are read into fields on click, but only the
                    // non-empty type is checked before the payment request starts.
                    if (type.length() > 0) {
                        new GetPaymentAmountTask().execute();

                    } else {
                        ClsGlb.showAlert(ctx, "Sorry!", "Please select request type.");
                    }
                }
            });
        }
    }

    private void payment() {
    }

    /**
     * Fetches a token from the token URL, strips the XML wrapper, parses the result as JSON and
     * then opens WebViewActivity. It also sends a second request to the same URL through Ion,
     * whose result is only logged.
     */
    public class GenerateTokenTask extends AsyncTask<Void, String, String> {

        ProgressDialog progressDialog;
        String req = "";

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.showProgressDialog(ctx);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> args = new HashMap<>();
            return ClsSrvMth.getSourceCode2(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN);
        }

        @Override
        public void onPostExecute(String xml) {
            super.onPostExecute(xml);
            progressDialog.dismiss();
            try {
                // indexOf returns the start of "tempuri.org", and adding 14 skips its 11
                // characters and the 3 after them. If the markers are missing, substring throws,
                // the error is swallowed and the unstripped text is parsed instead.
                int i = xml.indexOf("tempuri.org") + 14;
                int j = xml.indexOf("</string");
                xml = xml.substring(i, j);
            } catch (Exception e) {
            }
            Log.i(TAG, "onPostExecute: " + RSAUrl);
            Log.i(TAG, "onPostExecute: " + (xml == null ? 0 : xml.length()));
            try {
                String url = Constants.URL_FEE_PAYMENT_GENERATE_TOKEN;
                Ion.with(getApplicationContext())
                        .load(url)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.i(TAG, "onCompleted: " + (result == null ? "no response" : "response received"));

                            }
                        });


                // A reply that is not a JSON object lands in the JSONException handler, which
                // shows the error alert instead of opening the web view.
                JSONObject jsonObject = new JSONObject(xml);

                String token = jsonObject.optString("token");

                Log.i(TAG, "onPostExecute: " + RSAUrl);

                Intent pInfoIntent = new Intent(ctx, WebViewActivity.class);
                startActivity(pInfoIntent);

            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
            }
        }
    }

    /**
     * Posts the chosen card's payment fields and, if the reply names a gateway RSA URL, opens
     * WebViewActivity with the access code, merchant id, order id, currency, amount, redirect and
     * cancel URLs and RSA URL as extras.
     */
    public class GetPaymentAmountTask extends AsyncTask<Void, String, String> {

        ProgressDialog progressDialog;
        String req = "";

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.showProgressDialog(ctx);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            // studentid is null until a fee details reply has been parsed. HashMap accepts null
            // values, so the map is still built.
            HashMap<String, String> args = new HashMap<>();
            args.put("UserName", ClsGlb.loadPref(ctx, "username"));
            args.put("Academicyearid", yearId);
            args.put("Studentid", studentid);
            args.put("Termid",       termid);
            args.put("StudentledgerId", studentledgerId);
            args.put("Fine", fineAmount);
            args.put("PaymentAmount", paymentAmount);
            args.put("StudentledgerMonthId", StudentMonthRegId);
            args.put("MonthId", Monthid);

            // req keeps a text copy of the form fields. It is not read anywhere in this activity.
            req = args.toString();

            String xml = ClsSrvMth.postForm(Constants.URL_FEE_PAYMENT_PayProceed, args);
            Log.i(TAG, "gftr: " + (xml == null ? 0 : xml.length()));


            return xml;
        }

        @Override
        public void onPostExecute(String xml) {
            super.onPostExecute(xml);
            progressDialog.dismiss();
            try {
                // Same wrapper stripping as the other tasks. A null reply throws here and is
                // swallowed, and Gson then gets null and returns null, so nothing happens.
                int i = xml.indexOf("tempuri.org") + 14;
                int j = xml.indexOf("</string");
                xml = xml.substring(i, j);
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson();
                FeePaymentData feePayment = gson.fromJson(xml, FeePaymentData.class);
                if (feePayment != null) {
                    // A reply without an RSA URL is dropped with no message to the user.
                    if (feePayment.getRSAUrl() != null) {
                        String rsaUrl =         feePayment.getRSAUrl();
                        feePayment.getPayFine();
                        String amount =         feePayment.getAmount();
                        feePayment.getAcademicyearid();
                        feePayment.getStudentid();
                        String accesscode =     feePayment.getAccesscode();
                        feePayment.getTermid();
                        feePayment.getFineDisplay();
                        feePayment.getSdkPaymentUrl();
                        String merchantid =     feePayment.getMerchantid();
                        String cuurency =       feePayment.getCuurency();
                        int orderid =           feePayment.getOrderid();
                        String redirectUrl =    feePayment.getRedirectUrl();
                        String cancelUrl    =   feePayment.getCancelUrl();

                        String access_code    =     ServiceUtility.chkNull(accesscode).toString().trim();
                        String merchant_id  =  ServiceUtility.chkNull(merchantid).toString().trim();
                        String currency     =      ServiceUtility.chkNull(cuurency).toString().trim();
                        String amount1      =      ServiceUtility.chkNull(amount).toString().trim();

                        // Each required value goes through chkNull and trim. If any one is empty,
                        // the alert is shown and the gateway page is not opened.
                        if(access_code.equals("") || merchant_id.equals("") || currency.equals("") || amount1.equals("")){
                            ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
                        }else{

                            Intent intent = new Intent(FeePaymentActivity.this,WebViewActivity.class);
                            intent.putExtra("access_code", ServiceUtility.chkNull(accesscode).toString().trim());
                            intent.putExtra("merchant_id", ServiceUtility.chkNull(merchantid).toString().trim());
                            // orderid is an int, so chkNull gets a boxed Integer and the extra
                            // holds its decimal text.
                            intent.putExtra("order_id", ServiceUtility.chkNull(orderid).toString().trim());
                            intent.putExtra("currency", ServiceUtility.chkNull(cuurency).toString().trim());
                            intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());
                            intent.putExtra("redirect_url", ServiceUtility.chkNull(redirectUrl).toString().trim());
                            intent.putExtra("cancel_url", ServiceUtility.chkNull(cancelUrl).toString().trim());
                            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(rsaUrl).toString().trim());

                            startActivity(intent);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The first step of the startup chain: academic years, then server date (GetServerDate), then
     * nextMeth, then fee details, then nextMeth2.
     */
    public class getAcademicYears extends AsyncTask<Void, String, String> {

        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.showProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> args = new HashMap<>();
            // The stored username is the only parameter. The reply's "data" array holds one object
            // per academic year.
            args.put("userName", ClsGlb.loadPref(ctx, "username"));

            return ClsSrvMth.postForm(Constants.URL_FEE_PAYMENT_GetAcademicYears, args);
        }

        @Override
        public void onPostExecute(String xml) {
            super.onPostExecute(xml);
            progressDialog.dismiss();

            try {
                int i = xml.indexOf("tempuri.org") + 14;
                int j = xml.indexOf("</string");
                xml = xml.substring(i, j);
            } catch (Exception e) {
            }

            try {
                JSONObject jObj = new JSONObject(xml);
                JSONArray jArr = jObj.getJSONArray("data");
                // The shared year list is cleared before refilling, so running the task again does
                // not add duplicate years or stale ones.
                ClsGlb.eLngs.clear();
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject myjObj = jArr.getJSONObject(i);
                    HashMap<String, String> hm = new HashMap<>();
                    hm.put("Academicyearid", myjObj.optString("Academicyearid"));
                    hm.put("AcademicyearName", myjObj.optString("AcademicyearName"));
                    ClsGlb.eLngs.add(hm);
                }
                // Started only after the years are stored, because nextMeth reads
                // ClsGlb.eLngs.get(0). An empty "data" array makes that call throw, and the
                // exception is caught in GetServerDate.
                new GetServerDate().execute();
            } catch (JSONException e) {
                // A parse failure stops the chain here, so GetServerDate, nextMeth and the fee
                // fetch never run and the screen stays empty.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second link of the startup chain. It shows the server date in the date label, which
     * initialize hid, and then calls nextMeth.
     */
    public class GetServerDate extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.showProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> args = new HashMap<>();
            // The args map is empty, so the post carries no form fields.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", args);
        }

        @Override
        public void onPostExecute(String xml) {
            try {
                super.onPostExecute(xml);
                progressDialog.dismiss();
                try {
                    int i = xml.indexOf("tempuri.org") + 14;
                    int j = xml.indexOf("</string");
                    xml = xml.substring(i, j);
                } catch (Exception e) {
                }
                // After stripping, one leading character is dropped and the next ten are shown. A
                // body shorter than eleven characters throws, and nextMeth is then skipped.
                xml = xml.substring(1);
                date.setText("Date: " + xml.substring(0, 10));
                // Called inside the try, so a failure in nextMeth, such as an empty year list, is
                // caught and printed here.
                nextMeth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the ledger for yearId, splits it into month and transport lists and rebuilds the
     * cards. It runs on startup and on each year selection after the spinner is unlocked.
     */
    public class getAcademicYearFeeDetailsTask extends AsyncTask<Void, String, String> {

        ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.showProgressDialog(ctx);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> args = new HashMap<>();
            args.put("userName", ClsGlb.loadPref(ctx, "username"));
            // Reads yearId when the task runs in the background, so the year is whatever the field
            // holds at that moment.
            args.put("Academicyearid", yearId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM
                    + "WSOnlineFeePaymentPL.asmx/AcademicYearFeeDetails", args);
        }

        @Override
        public void onPostExecute(String xml) {
            super.onPostExecute(xml);
            progressDialog.dismiss();
            try {
                int i = xml.indexOf("tempuri.org") + 14;
                int j = xml.indexOf("</string");
                xml = xml.substring(i, j);
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(xml, Response.class);
                // A null response or a missing fee list throws here or in the loop, and the catch
                // clears the cards and shows an error.
                feeListamtList = response.getFeeListamt();
               // Saved for the payment request, which sends it as Studentid.
               studentid = response.getStudentid();

                // New lists on every fetch, so cards from the previous year never mix with this
                // year's entries.
                feeTuitionList = new ArrayList<>();
                feeTransportIList = new ArrayList<>();
                // Matching is exact and case-sensitive, so "April" or "APRIL FEE" is not treated
                // as a month entry.
                List asList = Arrays.asList("APRIL", "JUNE", "MARCH", "MAY", "AUGUST", "JULY", "OCTOBER",
                        "SEPTEMBER", "DECEMBER", "FEBRUARY", "JANUARY", "NOVEMBER");
                for (FeeListamt feeListamt22 : feeListamtList) {
                    monthWiseFeeList(feeListamt22);
                    if (asList.contains(feeListamt22.getFeedetails())) {
                        feeTuitionList.add(feeListamt22);
                    } else if (feeListamt22.getFeedetails().contains("transport") || feeListamt22.getFeedetails().contains("TRANSPORT")) {
                        feeTransportIList.add(feeListamt22);
                    }
                }
                // Cards are built only after both lists are complete, because each month card
                // scans the whole transport list.
                nextMeth2();
            } catch (Exception e) {
                e.printStackTrace();
                // The error path also clears cards left from an earlier year, so a failed refetch
                // shows no stale amounts.
                my_layout1.removeAllViewsInLayout();
                my_layout1.setVisibility(View.GONE);
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
            }
        }
    }
}
