/*
 * Loads a student's fee ledger for one academic year, shows it as cards and hands the chosen
 * payment to WebViewActivity. onCreate starts a chain of AsyncTasks, and each one launches the
 * next from its onPostExecute: the year list fills ClsGlb.eLngs, the server date is read, nextMeth
 * picks the first year, and the fee details reply is split into tuition or month rows and
 * transport rows. nextMeth2 then builds one card per tuition row, with the transport rows of the
 * same term added in. Ticking a card appends its values to six parallel lists, whose sums and
 * joined strings are copied into the request fields termid, fineAmount, studentledgerId,
 * paymentAmount, Monthid and StudentMonthRegId. GetPaymentAmountTask reads those fields, so they
 * must be set before it runs. Its reply opens WebViewActivity only when it carries an RSA key URL
 * and a non-empty access code, merchant id, currency and amount.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feepaymentchecking extends BasicActivity {

    Context ctx;
    /**
     * yearId holds the Academicyearid sent with every fee and payment request. It is set from the
     * first entry of ClsGlb.eLngs in nextMeth and replaced when the user picks another year. type,
     * desc, addr and landmark belong to the request-type form that nextMeth4 shows.
     */
    String yearId = "", type = "", desc = "", addr = "", landmark = "";
    Spinner spin1, spin2;
    /**
     * Stays 0 until the first finger lift on the year spinner. While it is 0, selection events do
     * not refetch fees, so the spinner's initial selection does not start a second load next to
     * the one nextMeth starts.
     */
    int spin1LockActive = 0;
    ArrayList<String> arrayList1, arrayList2;
    TextView date;
    EditText descriptionEdit, addressEdit, landmarkEdit;
    Button submitButton;
    LinearLayout llReqDet;
    private String url;

    /**
     * Read only in onCreate, before any fee is ticked. The click handlers sum into their own local
     * variables of the same name.
     */
    double total_amount;
    ParentJs jsonParser = new ParentJs();
    private String
        vehicle = "vehicle",
        uid = "uid",
        vehicleinfo = "vehicleinfo",
        ditancetoday = "ditancetoday",
        latitude = "latitude",
        longitude = "longitude",
        location = "location",
        speed = "speed",
        stop = "stp",
        gpsupdatedtime = "gpsupdatedtime",
        geofencelocation = "geofencelocation",
        geofenceinout = "geofenceinout",
        geofencedatetime = "geofencedatetime",
        transporter = "transporter",
        odometer = "odometer";
    /**
     * Six parallel lists with one entry per ticked card, appended in the same order on each tick.
     * The check handler fills them, the uncheck handler removes entries by value, and nextMeth2
     * clears all of them when cards are rebuilt.
     */
    ArrayList<Double> totalamount_list = new ArrayList<>();
    ArrayList<String> studemonthid_list = new ArrayList<>();
    ArrayList<String> studentled_list = new ArrayList<>();
    ArrayList<String> month_list = new ArrayList<>();
    ArrayList<Double> fineamount_list = new ArrayList<>();
    ArrayList<String> term_list = new ArrayList<>();
    CheckBox checkBox;
    Button payButton;
    Button totalFeesButton;
    private String studentid;
    private String studentRegId;
    private List<FeeListamt> feeListamtList;
    private List<FeeListamt> feeTuitionList;
    private List<FeeListamt> feeTransportIList;
    private String TAG;
    /**
     * Request fields read by GetPaymentAmountTask. The confirm handlers and the card checkboxes
     * write them. Each holds either one card's raw value or the ticked cards' values joined with
     * ", ".
     */
    private String termid;
    private String fineAmount;
    private String studentledgerId;
    private String paymentAmount;
    private String StudentMonthRegId;
    private String Monthid;

    LinearLayout my_layout1, my_layout2;

    String RSAUrl;
    String Accesscode;
    String Merchantid;
    String Currency;
    String Orderid;
    String RedirectUrl;
    String CancelUrl;

    String paymentAmountF;
    ArrayList<CheckBox> monthsarrayList;

    /**
     * Only builds the views and starts the load chain here. The fee cards appear later, when
     * getAcademicYearFeeDetailsTask finishes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Fee Payment");
        TAG = "Fee Payment" ;

        Log.i("vehicle", vehicle);

        initialize();

        payButton = (Button) findViewById(R.id.b2);
        totalFeesButton = (Button) findViewById(R.id.b3);

        payButton.setText("Proceed To Pay");

        // "0.00" always prints two decimals, so 1234.5 shows as "1234.50". With total_amount still
        // 0 at this point, the button reads "Total Fees : 0.00".
        DecimalFormat precision = new DecimalFormat("0.00");
        precision.setMaximumFractionDigits(2);

        totalFeesButton.setText("Total Fees : " + precision.format(total_amount));

        // The ticked-card list is still empty when onCreate runs, so this leaves the button
        // disabled until a card checkbox enables it.
        if (totalamount_list.size() > 0) {
            payButton.setEnabled(true);
        } else {
            payButton.setEnabled(false);
        }

        // Proceed To Pay sums the ticked cards again, asks for confirmation, and only on Confirm
        // overwrites the request fields and starts the payment request.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Recomputed from the list on every click rather than trusted from the button
                // text. With cards of 750.0 and 500.0 ticked, the dialog shows "Payment amount is
                // 1250.0", because the raw double is printed unformatted.
                double total_amount = 0;
                for (double amount: totalamount_list) {
                    total_amount += amount;
                }

                double totalf_amount = 0;
                for (double amount: fineamount_list) {
                    totalf_amount += amount;
                }

                String monthId = String.valueOf(0);
                for (String monthid:month_list){
                    monthId += monthid;
                }
                String studentMonthRegId = String.valueOf(0);
                for (String monthregid:studemonthid_list){
                    studentMonthRegId += monthregid;
                }
                String studentlgid = String.valueOf(0);
                for (String studentldgid:studentled_list){
                    studentlgid += studentldgid;
                }

                String termidf = String.valueOf(0);
                for (String termoid:term_list){
                    termidf += termoid;
                }
                final double finalTotalf_amount = totalf_amount;
                final double finalTotal_amount = total_amount;
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle("Payment Confirmation");
                builder.setMessage("Payment amount is " + total_amount);

                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // String.valueOf on a list gives "[a, b]". Stripping the brackets leaves
                        // the ids joined with ", ", so term ids "3" and "4" are sent as "3, 4".
                        termid = String.valueOf(term_list);
                        termid = termid.replace("[","").replace("]","");
                        fineAmount = String.valueOf(finalTotalf_amount);
                        studentledgerId = String.valueOf(studentled_list);
                        studentledgerId = studentledgerId.replace("[","").replace("]","");
                        paymentAmount = String.valueOf(finalTotal_amount);
                        Monthid = String.valueOf(month_list);
                        Monthid = Monthid.replace("[","").replace("]","");
                        Log.i("Monthid", Monthid);
                        StudentMonthRegId = String.valueOf(studemonthid_list);
                        StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                        Log.i("Monthid", StudentMonthRegId);

                        // Each confirm starts a new task. Nothing here blocks a second request
                        // while one is running, apart from the progress dialog.
                        new GetPaymentAmountTask().execute();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();

            }
        });

        // This starts the load chain: getAcademicYears, then GetServerDate, then nextMeth, then
        // getAcademicYearFeeDetailsTask, then nextMeth2. Each step starts the next one from its
        // onPostExecute.
        new getAcademicYears().execute();
    }

    /**
     * Looks up the views. The date label and the request-type spinner are hidden, and the year
     * spinner ends up enabled.
     */
    private void initialize() {
        llReqDet = (LinearLayout) findViewById(R.id.llReqDet);
        my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
        spin1 = (Spinner) findViewById(R.id.spinnerAcademicYears);
        spin1.setEnabled(false);
        spin2 = (Spinner) findViewById(R.id.spin2);
        date = (TextView) findViewById(R.id.date);
        descriptionEdit = (EditText) findViewById(R.id.et1);
        addressEdit = (EditText) findViewById(R.id.et2);
        landmarkEdit = (EditText) findViewById(R.id.et3);
        submitButton = (Button) findViewById(R.id.b1);
        checkBox = findViewById(R.id.check);
        date = (TextView) findViewById(R.id.date);
        date.setVisibility(View.GONE);
        spin2.setVisibility(View.GONE);
        spin1.setEnabled(true);
    }

    /**
     * Runs once, after the server date has been read. It shows only the first academic year, loads
     * its fees at once, and then wires the spinner to offer every year when it is touched.
     */
    public void nextMeth() {
        arrayList1 = new ArrayList<>();
        // This assumes ClsGlb.eLngs is not empty. If the year list came back empty, get(0) throws
        // and GetServerDate's catch swallows it, so no fees are shown.
        arrayList1.add("      " + ClsGlb.eLngs.get(0).get("AcademicyearName"));
        // Defaults to the first year the server returned, so the fee load below asks for that
        // year.
        yearId = ClsGlb.eLngs.get(0).get("Academicyearid");
        new getAcademicYearFeeDetailsTask().execute();
        adapterMeth1();

        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                try {
                    // On finger lift, the spinner's list is refilled with every year and the
                    // request form is hidden. Returning false lets the spinner still open its
                    // dropdown. The rebuilt adapter keeps the eLngs order, so a list position
                    // matches an index into ClsGlb.eLngs.
                    if (action == MotionEvent.ACTION_UP) {
                        spin1LockActive = 1;
                        arrayList1.clear();
                        for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                            arrayList1.add("       " + ClsGlb.eLngs.get(i).get("AcademicyearName"));
                        }
                        llReqDet.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                if (spin1LockActive == 1) {
                    // The selected position indexes ClsGlb.eLngs directly, which works because
                    // arrayList1 was filled from eLngs in the same order.
                    yearId = ClsGlb.eLngs.get(spin1.getSelectedItemPosition()).get("Academicyearid");
                    new getAcademicYearFeeDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        spin1.setSelection(0);
        spin1.setEnabled(true);
    }

    /**
     * Binds arrayList1 to the year spinner. The closed view uses 16sp text, and dropdown rows are
     * centred vertically.
     */
    public void adapterMeth1() {
        try {
            ArrayAdapter adapter = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, arrayList1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    try {
                        View view = super.getView(position, convertView, parent);
                        TextView textview = (TextView) view;
                        textview.setTextSize(16.0F);
                        return view;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                    View v = super.getDropDownView(position, cnvtView, prnt);
                    TextView tv = (TextView) v;
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    return v;
                }
            };
            spin1.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same styling as adapterMeth1, for the request-type spinner and its arrayList2.
     */
    public void adapterMeth2() {
        ArrayAdapter adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textview = (TextView) view;
                textview.setTextSize(16.0F);
                return view;
            }

            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View v = super.getDropDownView(position, cnvtView, prnt);
                TextView tv = (TextView) v;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                return v;
            }
        };
        spin2.setAdapter(adapter);
    }

    private void monthWiseFeeList(FeeListamt feeListamt) {
        switch (feeListamt.getFeedetails()){
            case "NOVEMBER FEE-2020":
                break;
            case "DECEMBER FEE-2020":
                break;
            case "JANUARY FEE-2021":
                break;
            case "FEBRUARY FEE-2021":
                break;
            case "MARCH FEE-2020":
                break;
            case "APRIL FEE-2020":
                break;
            case "MAY FEE-2020":
                break;
            case "JUNE FEE-2020":
                break;
            case "JULY FEE-2020":
                break;
            case "AUGUST FEE-2020":
                break;
            case "SEPTEMBER FEE-2020":
                break;
            case "OCTOBER FEE-2020":
                break;
            case "TUITION FEE":
                break;
            default:
                break;
        }
    }
    /**
     * Rebuilds the whole card list from feeTuitionList. It first clears the old cards, the six
     * ticked-value lists and the total, so every reload or year change starts with nothing ticked
     * and the pay button disabled.
     */
    @SuppressLint("ResourceAsColor")
    public void nextMeth2() {

        my_layout1.removeAllViewsInLayout();
        totalamount_list.clear();
        studemonthid_list.clear();
        studentled_list.clear();
        month_list.clear();
        fineamount_list.clear();
        term_list.clear();
        totalFeesButton.setText("Total Fees : 0.00");
        payButton.setEnabled(false);
        DecimalFormat precision = null;
        // An empty tuition list hides the card area. The error path of the fee task relies on this
        // by passing an empty list.
        if(feeTuitionList.size()>0){

            my_layout1.setVisibility(View.VISIBLE);
            for(int i=0;i<feeTuitionList.size();i++){
                FeeListamt feeListamt = feeTuitionList.get(i);
                String feedetails = feeListamt.getFeedetails();
                String lastdate = feeListamt.getLastdate();
                // Every amount field must parse as a number. One bad row throws here, and the
                // caller's catch clears all the cards.
                Double amttopay = Double.parseDouble(feeListamt.getAmttopay());
                Double concession = Double.parseDouble(feeListamt.getConamt());
                Double amountpaid = Double.parseDouble(feeListamt.getAmtPaid());
                Double balanceamt = Double.parseDouble(feeListamt.getBalanceamt());
                String balancestatus = feeListamt.getBalancestatus();
                String StudentMonthRegIdValue = feeListamt.getStudentMonthRegId();
                String MonthidValue = feeListamt.getMonthid();
                String termid = feeListamt.getTermid();
                String feecolr = feeListamt.getFeecolr();
                String studentRegId = feeListamt.getStudentRegId();
                Double fine = Double.parseDouble(feeListamt.getFine());

                // Starts from this row's id. Each matching transport row appends ",id", so tuition
                // id "11" with transport id "21" becomes "11,21", and that merged string is sent
                // as the ledger id.
                StringBuilder studentRegIdStringBuilder = new StringBuilder(studentRegId);

                StringBuilder feeDetListStrBuilder;
                feeDetListStrBuilder = new StringBuilder();
                feeDetListStrBuilder.append("\n"+feedetails + "\n");
                // Transport rows of the same term are merged into this row.
                for(FeeListamt feeListti : feeTransportIList){
                    // Transport rows are matched to the card by term id, ignoring case. A
                    // transport row whose term matches several tuition rows is added to each of
                    // those cards.
                    if(termid.equalsIgnoreCase(feeListti.getTermid())){
                        feeDetListStrBuilder.append(feeListti.getFeedetails() + "\n");
                        amttopay = amttopay+Double.parseDouble(feeListti.getAmttopay());
                        concession = concession+Double.parseDouble(feeListti.getConamt());
                        balanceamt = balanceamt+Double.parseDouble(feeListti.getBalanceamt());
                        amountpaid = amountpaid+Double.parseDouble(feeListti.getAmtPaid());
                        // The transport fine is added only when it differs from the running fine.
                        // Tuition fine 50 with transport fine 50 stays 50, and with transport fine
                        // 20 it becomes 70.
                        if (fine != Double.parseDouble(feeListti.getFine())){
                            fine = fine+Double.parseDouble(feeListti.getFine());
                        }
                        studentRegIdStringBuilder.append(","+feeListti.getStudentRegId());
                    }
                }
                studentRegId = studentRegIdStringBuilder.toString();
                final String studentledgerIdFL = studentRegId;
                String paidstring = String.valueOf(amountpaid);
                Float paidfloat = Float.parseFloat(paidstring);
                String totalstring = String.valueOf(amttopay);
                Float totalfloat = Float.parseFloat(totalstring);

                // Two-decimal formatting for the card text. The raw fine line below is printed
                // without it.
                precision = new DecimalFormat("0.00");
                precision.setMaximumFractionDigits(2);
                final String termidF = termid;
                System.out.println("liters of petrol before putting in editor"+precision.format(amttopay));
                feeDetListStrBuilder.append("\n");
                feeDetListStrBuilder.append("Last Date                     : "+lastdate+"\n");
                feeDetListStrBuilder.append("Fine                              : "+fine+"\n");
                feeDetListStrBuilder.append("Fee Amount                : "+precision.format(amttopay)+"\n");
                if (concession > 0){
                    feeDetListStrBuilder.append("Concession                 : "+precision.format(concession)+"\n");
                }
                feeDetListStrBuilder.append("Amount Paid               : "+precision.format(amountpaid)+"\n");
                String strStatus = "UNPAID";
                // A card counts as PAID when the merged balance is zero or negative. PAID cards
                // hide their checkbox, so they cannot be ticked.
                if(balanceamt <= 0){
                    strStatus = "PAID";
                }
                feeDetListStrBuilder.append("Balance Amount         : "+precision.format(balanceamt)+"\n");

                final Double finalFine = MoneyUtils.round(fine, 2);

                feeDetListStrBuilder.append("Status                          : "+strStatus+"\n");

                // Amount due is fee minus concession minus paid plus fine. For example, 1000 - 100
                // - 200 + 50 = 750. A paid card is forced to 0, whatever that formula gives.
                double paymentAmount = amttopay - concession - amountpaid + finalFine;
                if (balanceamt <= 0){
                    paymentAmount = 0;
                }

                final String paymentAmountF = String.valueOf(paymentAmount);
                final String fineAmountF = String.valueOf(finalFine);

                // Overwritten on each pass through the loop, so after building, these fields hold
                // the last card's raw ids until a checkbox or a confirm sets them again.
                StudentMonthRegId = String.valueOf(StudentMonthRegIdValue);
                Monthid = String.valueOf(MonthidValue);

                feeDetListStrBuilder.append("\nTotal Paying Amount : "+precision.format(paymentAmount)).append("\n");

                // One card: a white box holding the text row and the Select checkbox.
                LinearLayout maillin = new LinearLayout(this);

                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                par.setMargins(25, 25, 25, 25);
                maillin.setLayoutParams(par);
                maillin.setPadding(5,5,5,5);
                maillin.setOrientation(LinearLayout.VERTICAL);
                maillin.setDividerPadding(10);
                maillin.setBackgroundResource(R.drawable.bxbckwht);
                maillin.setGravity(Gravity.CENTER);

                TableRow tableRow1=new TableRow(this);
                tableRow1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow1.setPadding(5,5,5,5);
                tableRow1.setDividerPadding(5);
                tableRow1.setOrientation(LinearLayout.VERTICAL);


                TextView t1=new TextView(this);
                t1.setTextColor(Color.parseColor("#000000"));
                TableRow.LayoutParams dd = new TableRow.LayoutParams (TableRow.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dd.setMargins(10,10,10,10);
                t1.setLayoutParams(dd);
                t1.setPadding(10,10,10, 10);
                // The text width is 70% of the "width" value stored in preferences.
                t1.setWidth((int)(ClsGlb.loadIntPref(ctx, "width")*0.7f));
                t1.setTextSize(15.0F);
                t1.setText(feeDetListStrBuilder);

                tableRow1.addView(t1);

                Button btnPay=new Button(this);
                CheckBox check = new CheckBox(this);
                LinearLayout.LayoutParams check_par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                check.setLayoutParams(check_par);

                LinearLayout.LayoutParams btn_par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                btn_par.setMargins(15, 15, 15,30);//left,top,right,bottom
                check_par.setMargins(20, 20, 20,30); //left,top,right,bottom
                btnPay.setLayoutParams(btn_par);

                btnPay.setText("Pay");
                check.setText("Select");

                btnPay.setGravity(Gravity.CENTER);

                if (strStatus.equalsIgnoreCase("Paid")){
                    btnPay.setVisibility(View.GONE);
                }
                if (strStatus.equalsIgnoreCase("Paid")){
                    check.setVisibility(View.GONE);
                }

                if (Utils.hasJellyBean()) {
                    btnPay.setBackground(
                            getResources().getDrawable(
                                    R.drawable.rndrct));
                } else {
                    btnPay.setBackgroundDrawable(
                            getResources().getDrawable(
                                    R.drawable.rndrct));
                }
                // The card's amount due, captured for the checkbox and dialog handlers. The same
                // value is used both to add to and to remove from totalamount_list.
                final double totalFinal = paymentAmount;
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        // Ticking appends this card's six values and then recomputes the total and
                        // the joined request fields from the whole lists. The request therefore
                        // always reflects every ticked card, not just this one.
                        if (check.isChecked())
                        {
                            //This means user checked the box
                            totalFeesButton.setVisibility(View.VISIBLE);
                            totalamount_list.add(totalFinal);
                            Log.e("testarray", totalamount_list.toString());
                            month_list.add(MonthidValue);
                            Log.e("testarray", month_list.toString());
                            studentled_list.add(studentledgerIdFL);
                            Log.e("testarray", studentled_list.toString());
                            studemonthid_list.add(StudentMonthRegIdValue);
                            Log.e("testarray", studemonthid_list.toString());
                            fineamount_list.add(finalFine);
                            Log.e("testarray", fineamount_list.toString());
                            term_list.add(termidF);
                            Log.e("testarray", term_list.toString());

                            // Sum of every ticked card's amount due. For 750.0 and 500.0 this is
                            // 1250.0, shown as "Total Fees : 1250.00" and stored as paymentAmount
                            // "1250.0".
                            double total_amount = 0;
                            for (double amount: totalamount_list) {
                                total_amount += amount;
                            }

                            double totalf_amount = 0;
                            for (double amount: fineamount_list) {
                                totalf_amount += amount;
                            }

                            String monthId = String.valueOf(0);
                            for (String monthid:month_list){
                                monthId += monthid;
                            }
                            String studentMonthRegId = String.valueOf(0);
                            for (String monthregid:studemonthid_list){
                                studentMonthRegId += monthregid;
                            }
                            String studentlgid = String.valueOf(0);
                            for (String studentldgid:studentled_list){
                                studentlgid += studentldgid;
                            }

                            String termidf = String.valueOf(0);
                            for (String termoid:term_list){
                                termidf += termoid;
                            }

                            DecimalFormat precision = new DecimalFormat("0.00");
                            precision.setMaximumFractionDigits(2);
                            totalFeesButton.setText("Total Fees : " + precision.format(total_amount));

                            // The outer field is named because a local termid in the loop hides
                            // it. These lines set the same fields as the Proceed To Pay confirm,
                            // in the same ", " joined form.
                            Feepaymentchecking.this.termid = String.valueOf(term_list);
                            Feepaymentchecking.this.termid = Feepaymentchecking.this.termid.replace("[","").replace("]","");
                            fineAmount = String.valueOf(totalf_amount);
                            studentledgerId = String.valueOf(studentled_list);
                            studentledgerId = studentledgerId.replace("[","").replace("]","");
                            Feepaymentchecking.this.paymentAmount = String.valueOf(total_amount);
                            Monthid = String.valueOf(month_list);
                            Monthid = Monthid.replace("[","").replace("]","");
                            Log.i("Monthid", Monthid);
                            StudentMonthRegId = String.valueOf(studemonthid_list);
                            StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                            Log.i("Monthid", StudentMonthRegId);

                            // Inside the checked branch the list was just appended to, so the pay
                            // button is always enabled here.
                            if (totalamount_list.size() > 0) {
                                payButton.setEnabled(true);
                            } else {
                                payButton.setEnabled(false);
                            }

                        }else
                        {
                            //This means user unchecked the box
                            totalamount_list.remove(totalFinal);
                            Log.e("totalamount", totalamount_list.toString());

                            // Each remove takes out the first entry equal to this card's value.
                            // The double is boxed, so remove(Object) is called rather than remove
                            // by index. When two ticked cards share an amount, either entry may
                            // go, but the sum stays the same.
                            month_list.remove(MonthidValue);
                            Log.e("monthid", month_list.toString());

                            studentled_list.remove(studentledgerIdFL);
                            Log.e("studentldid", studentled_list.toString());

                            studemonthid_list.remove(StudentMonthRegIdValue);
                            Log.e("studentmid", studemonthid_list.toString());

                            fineamount_list.remove(finalFine);
                            Log.e("fineamount", fineamount_list.toString());

                            term_list.remove(termidF);
                            Log.e("termid", term_list.toString());

                            // The total and the joined fields are rebuilt from what remains. When
                            // nothing is ticked, the total is 0.00, the joined fields are empty
                            // strings, and the pay button is disabled.
                            double total_amount = 0;
                            for (double amount: totalamount_list) {
                                total_amount += amount;
                            }

                            double totalf_amount = 0;
                            for (double amount: fineamount_list) {
                                totalf_amount += amount;
                            }

                            String monthId = String.valueOf(0);
                            for (String monthid:month_list){
                                monthId += monthid;
                            }
                            String studentMonthRegId = String.valueOf(0);
                            for (String monthregid:studemonthid_list){
                                studentMonthRegId += monthregid;
                            }
                            String studentlgid = String.valueOf(0);
                            for (String studentldgid:studentled_list){
                                studentlgid += studentldgid;
                            }

                            String termidf = String.valueOf(0);
                            for (String termoid:term_list){
                                termidf += termoid;
                            }

                            DecimalFormat precision = new DecimalFormat("0.00");
                            precision.setMaximumFractionDigits(2);
                            totalFeesButton.setText("Total Fees : " + precision.format(total_amount));

                            Feepaymentchecking.this.termid = String.valueOf(term_list);
                            Feepaymentchecking.this.termid = Feepaymentchecking.this.termid.replace("[","").replace("]","");
                            fineAmount = String.valueOf(totalf_amount);
                            studentledgerId = String.valueOf(studentled_list);
                            studentledgerId = studentledgerId.replace("[","").replace("]","");
                            Feepaymentchecking.this.paymentAmount = String.valueOf(total_amount);
                            Monthid = String.valueOf(month_list);
                            Monthid = Monthid.replace("[","").replace("]","");
                            Log.i("Monthid", Monthid);
                            StudentMonthRegId = String.valueOf(studemonthid_list);
                            StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                            Log.i("Monthid", StudentMonthRegId);

                            if (totalamount_list.size() > 0) {
                                payButton.setEnabled(true);
                            } else {
                                payButton.setEnabled(false);
                            }
                        }
                    }
                });

                // The single-card path. On Confirm, it sets the request fields to this card's
                // unjoined values, ignoring the ticked lists, and starts the payment request.
                btnPay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setTitle("Payment Confirmation");
                        builder.setMessage("Payment amount is " + totalFinal);

                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Feepaymentchecking.this.termid = termidF;
                                fineAmount = fineAmountF;
                                studentledgerId = studentledgerIdFL;
                                Feepaymentchecking.this.paymentAmount = paymentAmountF;
                                Monthid = MonthidValue;
                                StudentMonthRegId = StudentMonthRegIdValue;

                                new GetPaymentAmountTask().execute();

                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert1 = builder.create();
                        alert1.show();

                    }
                });

                // Only the text row and the checkbox are placed in the card.
                maillin.addView(tableRow1);
                maillin.addView(check);
                my_layout1.addView(maillin);
            }
        } else {
            my_layout1.setVisibility(View.GONE);
        }

        payment();
    }

    /**
     * Sets up the request-type spinner with a "Request Type" placeholder. The real choices are
     * loaded on touch and depend on whether ClsGlb.eSjc holds any entries.
     */
    public void nextMeth3() {
        spin2.setVisibility(View.GONE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("     Request Type");
        adapterMeth2();
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    arrayList2.clear();
                    // An empty ClsGlb.eSjc offers only a new request. Otherwise, change and
                    // termination are offered.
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
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                // The padding is trimmed so that nextMeth4 compares bare labels.
                type = arrayList2.get(spin2.getSelectedItemPosition()).trim();
                nextMeth4();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows the request form unless the placeholder is still selected. The placeholder is the only
     * label containing "type".
     */
    public void nextMeth4() {

        if (!type.toLowerCase().contains("type")) {
            llReqDet.setVisibility(View.VISIBLE);

            // A termination request needs no address or landmark, so those inputs are hidden.
            if (type.toLowerCase().contains("termination")) {
                addressEdit.setVisibility(View.GONE);
                landmarkEdit.setVisibility(View.GONE);
            } else {
                addressEdit.setVisibility(View.VISIBLE);
                landmarkEdit.setVisibility(View.VISIBLE);
            }

            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    desc = descriptionEdit.getText().toString();
                    addr = addressEdit.getText().toString();
                    landmark = landmarkEdit.getText().toString();
                    // After the trim in nextMeth3, type is a label string, so this check sends the
                    // request whenever a choice has been made.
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

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_feepaymentchecking;
    }

    /**
     * Calling server to get {@link Response}
     */
    public class getAcademicYearFeeDetailsTask extends AsyncTask<Void, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute, so the dialog stays up for the
         * whole request.
         */
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            // The form carries the stored username and the currently chosen yearId. A year change
            // must set yearId before this task runs.
            HashMap<String, String> values = new HashMap<>();
            values.put("userName", ClsGlb.loadPref(ctx, "username"));
            values.put("Academicyearid", yearId);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSOnlineFeePaymentPL.asmx/AcademicYearFeeDetails", values);

        }

        /**
         * Runs on the UI thread. It strips the XML wrapper, parses the fee list, sorts its rows
         * into tuition and transport, and redraws the cards.
         */
        @Override
        public void onPostExecute(String sourceCode) {
            super.onPostExecute(sourceCode);

            pd.dismiss();

            try {
                // The JSON sits inside an XML string element. start skips "tempuri.org" (11
                // characters) plus the 3 characters after it, and end is where the closing tag
                // begins. If the tag is missing, end is -1 and substring throws. A null reply
                // throws at indexOf. Either way the catch leaves sourceCode as it was.
                int start = sourceCode.indexOf("tempuri.org") + 14;
                int end = sourceCode.indexOf("</string");
                sourceCode = sourceCode.substring(start, end);
            } catch (Exception e) {

            }

            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(sourceCode, Response.class); // parse json String to object

                // If the response has no fee list, this is null and the loop below throws. The
                // catch then clears the cards and the ticked rows and shows an error.
                feeListamtList = response.getFeeListamt();
                // Stored for GetPaymentAmountTask. It stays null until a fee reply has been
                // parsed.
                studentid = response.getStudentid();


                // Fresh lists on each reply, so switching years never mixes rows from the previous
                // year.
                feeTuitionList = new ArrayList<>();
                feeTransportIList = new ArrayList<>();

                // Only rows whose feedetails exactly equal one of these labels become cards. The
                // match is case sensitive. Transport rows are folded into the card of their term,
                // and any other label is dropped silently.
                List<String> tfee = Arrays.asList("TUITION FEE", "MARCH FEE-2020", "APRIL FEE-2020", "MAY FEE-2020",
                        "JUNE FEE-2020", "JULY FEE-2020", "AUGUST FEE-2020", "SEPTEMBER FEE-2020", "OCTOBER FEE-2020",
                        "NOVEMBER FEE-2020", "DECEMBER FEE-2020", "JANUARY FEE-2021", "FEBRUARY FEE-2021");

                for(FeeListamt feeListamti : feeListamtList) {
                    monthWiseFeeList(feeListamti);
                    boolean isFeeFound = tfee.contains(feeListamti.getFeedetails());

                    if (isFeeFound){
                        feeTuitionList.add(feeListamti);
                    } else if (feeListamti.getFeedetails().contains("transport") || feeListamti.getFeedetails().contains("TRANSPORT")) {
                        feeTransportIList.add(feeListamti);
                    }
                }

                nextMeth2();
            } catch (Exception e) {
                e.printStackTrace();
                // Passing an empty tuition list makes nextMeth2 hide the card area and reset the
                // ticked lists before the alert shows.
                feeTuitionList = new ArrayList<>();
                nextMeth2();
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
            }

        }
    }

    /**
     * First step of the load chain. It fills the shared year list and then starts GetServerDate.
     * Any parsing failure ends the chain without an alert, so no fees load.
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

            HashMap<String, String> values = new HashMap<>();
            values.put("userName", ClsGlb.loadPref(ctx, "username"));
            // Sends only the stored username.
            return ClsSrvMth.postForm(Constants.URL_FEE_PAYMENT_GetAcademicYears, values);

        }

        @Override
        public void onPostExecute(String sourceCode) {
            super.onPostExecute(sourceCode);

            pd.dismiss();

            try {
                int start = sourceCode.indexOf("tempuri.org") + 14;
                int end = sourceCode.indexOf("</string");
                sourceCode = sourceCode.substring(start, end);
            } catch (Exception e) {
            }

            try {
                JSONObject jsonObject = new JSONObject(sourceCode);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Cleared before refilling, so the shared list holds exactly this reply's years in
                // server order. optString stores "" for a missing key.
                ClsGlb.eLngs.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    map1.put("Academicyearid", o.optString("Academicyearid"));
                    map1.put("AcademicyearName", o.optString("AcademicyearName"));


                    ClsGlb.eLngs.add(map1);
                }

                new GetServerDate().execute();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of the chain. It reads a date string for the hidden date label, then calls
     * nextMeth.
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

            HashMap<String, String> values = new HashMap<>();

            // Posts an empty form. The trailing "?" is part of the URL as written.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", values);

        }

        @Override
        public void onPostExecute(String sourceCode) {

            // The outer try also covers the date slicing. A reply shorter than 11 characters
            // throws there, and nextMeth never runs.
            try {
                super.onPostExecute(sourceCode);

                pd.dismiss();

                try {
                    int start = sourceCode.indexOf("tempuri.org") + 14;
                    int end = sourceCode.indexOf("</string");
                    sourceCode = sourceCode.substring(start, end);
                } catch (Exception e) {

                }

                // Drops the first character of the payload. The label then shows the next 10
                // characters.
                String currentDate = sourceCode.substring(1);

                date.setText("Date: " + currentDate.substring(0, 10));
                nextMeth();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the payment request built from the request fields and opens the payment web view if
     * the reply is complete.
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
            // Every value comes from a field set earlier by a confirm handler or a checkbox.
            // yearId and studentid come from the year choice and the fee reply.
            HashMap<String, String> values = new HashMap<>();
            values.put("UserName", ClsGlb.loadPref(ctx, "username"));

            values.put("Academicyearid", yearId);
            values.put("Studentid", studentid);
            values.put("Termid", termid);
            values.put("StudentledgerId", studentledgerId);
            values.put("Fine", fineAmount);
            values.put("PaymentAmount", paymentAmount);
            values.put("StudentledgerMonthId", StudentMonthRegId);
            values.put("MonthId", Monthid);
            // The same map rendered as JSON. It is kept in req and logged below.
            req = new JSONObject(values).toString();
            String result = ClsSrvMth.postForm(Constants.URL_FEE_PAYMENT_PayProceed, values);
            Log.i(TAG, "gftr: " + result);
            Log.i("Json", new JSONObject(values).toString());
            return result;
        }

        /**
         * Strips the XML wrapper in the same way as the other tasks, then parses FeePaymentData.
         * Parse errors are only printed, so the user sees nothing.
         */
        @Override
        public void onPostExecute(String sourceCode) {
            super.onPostExecute(sourceCode);

            pd.dismiss();

            try {
                int start = sourceCode.indexOf("tempuri.org") + 14;
                int end = sourceCode.indexOf("</string");
                sourceCode = sourceCode.substring(start, end);
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson(); // json parser
                FeePaymentData feePaymentData = gson.fromJson(sourceCode, FeePaymentData.class); // parse json String to object

                if (feePaymentData != null){
                    // A reply without an RSA key URL ends here silently. With one, the four
                    // checked values must all be non-empty after chkNull and trim, or an alert is
                    // shown instead.
                    if (feePaymentData.getRSAUrl() != null) {
                        String RSAUrl = feePaymentData.getRSAUrl();
                        feePaymentData.getPayFine();
                        String amount = feePaymentData.getAmount();
                        feePaymentData.getAcademicyearid();
                        feePaymentData.getStudentid();
                        String Accesscode = feePaymentData.getAccesscode();
                        feePaymentData.getTermid();
                        feePaymentData.getFineDisplay();
                        feePaymentData.getSdkPaymentUrl();
                        String Merchantid = feePaymentData.getMerchantid();
                        String Currency = feePaymentData.getCuurency();
                        int Orderid = feePaymentData.getOrderid();
                        String RedirectUrl = feePaymentData.getRedirectUrl();
                        String CancelUrl = feePaymentData.getCancelUrl();

                        String accessCode = ServiceUtility.chkNull(Accesscode).toString().trim();
                        String merchantId = ServiceUtility.chkNull(Merchantid).toString().trim();
                        String currency = ServiceUtility.chkNull(Currency).toString().trim();
                        String amount1 = ServiceUtility.chkNull(amount).toString().trim();

                        if (accessCode.equals("") || merchantId.equals("") || currency.equals("") || amount1.equals("")) {
                            ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
                        } else {

                            // Passes eight payment values to WebViewActivity as string extras.
                            // Each is run through chkNull, converted to a string and trimmed, as
                            // in the check above.
                            Intent intent = new Intent(Feepaymentchecking.this, WebViewActivity.class);

                            intent.putExtra("access_code", ServiceUtility.chkNull(Accesscode).toString().trim());
                            intent.putExtra("merchant_id", ServiceUtility.chkNull(Merchantid).toString().trim());
                            intent.putExtra("order_id", ServiceUtility.chkNull(Orderid).toString().trim());
                            intent.putExtra("currency", ServiceUtility.chkNull(Currency).toString().trim());
                            intent.putExtra("amount", ServiceUtility.chkNull(amount).toString().trim());
                            intent.putExtra("redirect_url", ServiceUtility.chkNull(RedirectUrl).toString().trim());
                            intent.putExtra("cancel_url", ServiceUtility.chkNull(CancelUrl).toString().trim());
                            intent.putExtra("rsa_key_url", ServiceUtility.chkNull(RSAUrl).toString().trim());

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
     * Fetches a token from the token URL and opens WebViewActivity with no extras.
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

            HashMap<String, String> values = new HashMap<>();
            // A plain GET through getSourceCode2. The map above is not passed.
            return ClsSrvMth.getSourceCode2(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN);
        }

        @Override
        public void onPostExecute(String sourceCode) {
            super.onPostExecute(sourceCode);

            pd.dismiss();

            try {
                int start = sourceCode.indexOf("tempuri.org") + 14;
                int end = sourceCode.indexOf("</string");
                sourceCode = sourceCode.substring(start, end);
            } catch (Exception e) {
            }
            String token ="";
            Log.i(TAG, "onPostExecute: "+RSAUrl);
            Log.i(TAG, "onPostExecute: "+sourceCode);
            try {
                // A second, asynchronous GET of the same URL through Ion, whose result is only
                // logged. It does not delay the parsing below.
                Ion.with(getApplicationContext())

                        .load(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.i(TAG, "onCompleted: " + result);
                            }
                        });


                // Expects a JSON object after the wrapper is stripped. optString returns "" when
                // "token" is missing.
                JSONObject object = new JSONObject(sourceCode);

               token = object.optString("token");
                Log.i(TAG, "onPostExecute: "+RSAUrl);

                Intent intent = new Intent(ctx, WebViewActivity.class);

                startActivity(intent);

            } catch (JSONException e) {

                e.printStackTrace();

                // Only JSONException is caught here. A null reply throws earlier, at indexOf,
                // inside the wrapper-stripping try.
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong. Try again later.");
            }

        }
    }
}
