/*
 * Walks the user through a chain of dropdowns and server calls, then shows a student's mess fee
 * ledger as cards. After the views are found, GetServerDate shows the server date and starts
 * GetAcademicYearsTask. Each task posts a form through ClsSrvMth.postForm, cuts the JSON out of
 * the XML-wrapped reply, stores rows as string maps in ClsGlb lists and calls the next nextMeth
 * step, which fills a spinner whose selection starts the following task. The usual path is
 * academic year, campus, curriculum, then a typed student ID whose ledger nextMeth12 renders.
 * Activity fields carry the chosen IDs from step to step, and spinner positions index straight
 * into the matching ClsGlb list, so each list and its spinner must be filled in the same order.
 */
package com.ixbetec.studeasetest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasetest.components.MyGridView;
import com.ixbetec.studeasetest.model.Compliant;
import com.ixbetec.studeasetest.model.Compliants;
import com.ixbetec.studeasetest.model.Data;
import com.ixbetec.studeasetest.model.FeeListamtmess;
import com.ixbetec.studeasetest.model.ResponseMess;
import com.ixbetec.studeasetest.model.Student;
import com.ixbetec.studeasetest.util.AppConstants;
import com.ixbetec.studeasetest.util.MoneyUtils;
import com.ixbetec.studeasetest.util.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies its layout through getLayoutResource. In the inner AsyncTask classes, only the
 * doInBackground bodies run off the main thread; onPreExecute, onPostExecute and all listeners run
 * on it, and all of them read and write the same activity fields.
 */
public class MessfeeLedgerActivity extends BasicActivity {

    LinearLayout ll1, ll2;
    /**
     * Selections and form values start as empty strings, so a request built before a step has run
     * puts empty values rather than null into its map for these keys.
     */
    String campus = "", UserTypeId = "", UserType = "", cSubj = "", cDesc = "", cmpNo = "";
    /**
     * Gate checked in GetServerDate: while it is 0, the academic-year request starts right after
     * the date arrives, and nothing in this class changes it.
     */
    int user = 0;
    Spinner spin1, spin2, spin3, spin4, spin5,spin6;
    EditText et1, et2, et3, et4;
    private EditText et21, et22, et23;
    Context ctx;
    /**
     * Only arrayList1 is created at declaration, because onCreate binds it to spin1 through
     * adapterMeth1 before any data arrives; the other lists are created by their init and nextMeth
     * methods.
     */
    ArrayList<String> arrayList1 = new ArrayList<>();
    ArrayList<String> arrayList2, arrayList3, arrayList4, arrayList5,arrayList6;
    Button leftb, rightb, searchButton;
    TextView dHead;
    RelativeLayout rel;
    RelativeLayout Nrel;
    EditText Net1;
    Button Nb1;
    TextView tv0, tv1, tv2, tv3, tv4, tvNoComplaints;
    LinearLayout lvAllStatuses;
    private LinearLayout llClass, llGroup;
    private LinearLayout linearLayout;
    private MyGridView gridViewClass, gridViewGroup;
    /**
     * Gson-mapped rows from the class, section and campus replies. GetUserTypesTask also
     * overwrites classDataList, and the grid adapters receive these lists while reading ClsGlb
     * maps for what they draw.
     */
    private List<Data> classDataList, groupDataList,campusList;
    private List<Student> studentList;
    SegmentedGroup lay;
    /**
     * Names and IDs chosen in the spinners; later tasks post the IDs, for example academicyearid
     * in GetStudentDetailsTask.
     */
    private String Curriculum, Section, classStd, academicyearName, classId, SectionId, CurriculumId,academicyearid;
    private String Classids, Sectionids, studentId;
    /**
     * Backing list for ComplaintsAdapter; GetCompliantsTask replaces it in onPreExecute, and the
     * adapter sees the new list because it reads this field on every call.
     */
    private List<Compliant> compliantsList;
    private ComplaintsAdapter complaintsAdapter;
    ListView lvAllComplaints;
    private String TAG = "Testing";
    /**
     * SMSMessage holds the text of the chosen template and nextMeth7 copies it into et3; it stays
     * null until a template is picked in nextMeth6.
     */
    private String TemplateName,TemplateId,campusId,SMSMessage;
    private String newPassword, confirmPassword, fineAmount;



    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs before any lookup, and the views below come from the layout named in
        // getLayoutResource.
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, which leaves the screen partly initialised,
        // for example without the date request started.
        try {
            // Registers Crashlytics with Fabric so crashes are reported.
            Fabric.with(this, new Crashlytics());
            ctx = this;
            lay = (SegmentedGroup) this.findViewById(R.id.lay);
            rel = (RelativeLayout) this.findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            searchButton = (Button) findViewById(R.id.b1);
            tv0 = (TextView) this.findViewById(R.id.tv0);
            tvNoComplaints = (TextView) this.findViewById(R.id.tvNoComplaints);
            leftb = (RadioButton) this.findViewById(R.id.leftb);
            rightb = (RadioButton) this.findViewById(R.id.rightb);
            dHead = (TextView) this.findViewById(R.id.dHead);
            et1 = (EditText) this.findViewById(R.id.et1);
            et2 = (EditText) this.findViewById(R.id.et2);
            et4 = (EditText) this.findViewById(R.id.et4);
            // et1, et2 and et4 stay hidden on this screen; et3 is the only text field the ledger
            // flow uses, and nextMeth7 makes it visible.
            et2.setVisibility(View.GONE);
            et1.setVisibility(View.GONE);
            et4.setVisibility(View.GONE);
            et3 = (EditText) this.findViewById(R.id.et3);
            et21 = (EditText) this.findViewById(R.id.et21);
            et22 = (EditText) this.findViewById(R.id.et22);
            et23 = (EditText) this.findViewById(R.id.et23);

            spin1 = (Spinner) this.findViewById(R.id.spin1);
            spin2 = (Spinner) this.findViewById(R.id.spin2);
            spin3 = (Spinner) this.findViewById(R.id.spin3);
            spin4 = (Spinner) this.findViewById(R.id.spin4);
            spin5 = (Spinner) this.findViewById(R.id.spin5);
            spin6 = (Spinner) this.findViewById(R.id.spin6);

            ll1 = (LinearLayout) this.findViewById(R.id.ll1);
            ll2 = (LinearLayout) this.findViewById(R.id.ll2);

            lvAllStatuses = (LinearLayout) this.findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) this.findViewById(R.id.llClass);
            llGroup = (LinearLayout) this.findViewById(R.id.llGroup);
            lvAllComplaints = (ListView) this.findViewById(R.id.lvAllComplaints);
            lvAllComplaints = (ListView) this.findViewById(R.id.lvAllComplaints);
            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);
            // The class and section checkbox grids start hidden, and nothing in this class sets
            // them visible again.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);

            // The complaint ListView gets an empty list and its adapter up front, so it has
            // something to draw before GetCompliantsTask fills it.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(ctx);
            lvAllComplaints.setAdapter(complaintsAdapter);


            setStitle(getString(R.string.title_fee_leddger));

            // Binds the still empty arrayList1 to spin1 so the spinner has an adapter before the
            // academic years arrive.
            adapterMeth1();
            // Starts the request chain: the server date reply triggers GetAcademicYearsTask, whose
            // result drives the remaining dropdown steps.
            new GetServerDate().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set inside nextMeth12's loop over mess fee rows, so it ends up holding the total computed
     * for the last row.
     */
    private String paymentAmount;
    /**
     * Parsed student ledger reply. GetStudentDetailsTask assigns it before it calls nextMeth12,
     * which reads the header fields from it, so nextMeth12 must not run earlier.
     */
    private ResponseMess response;
    /**
     * Subset of feeListamtmess whose getFeedetailsmess text contains messfee or MESS FEE;
     * GetStudentDetailsTask builds it.
     */
    private List<FeeListamtmess> feeMessfeeList;
    /**
     * Every fee row of the last student reply, unfiltered; nextMeth12 draws one plain card for
     * each.
     */
    private List<FeeListamtmess> feeListamtmess;
    /**
     * termid, like studentRegId and studentledgerId below, is overwritten for each mess fee row in
     * nextMeth12 and keeps the last row's value.
     */
    private String studentid,termid;
    private List<FeeListamtmess> feeListamtList;
    private String studentRegId;
    private String studentledgerId;

    /**
     * Rebuilds the result area from the student reply. It adds a header card with ID, name,
     * class/section and three status lines, then one card per row in feeListamtmess, then one
     * hidden card with a Pay button per row in feeMessfeeList. response and both lists must
     * already be set, as GetStudentDetailsTask does. A non-numeric or null amount in a mess fee
     * row makes Double.parseDouble throw. That exception reaches the catch in
     * GetStudentDetailsTask.onPostExecute, which shows its No details found alert, and the cards
     * already added stay on screen.
     */
    public void nextMeth12() {
        // Hides the campus, curriculum and class dropdowns so the results get the space; spin1,
        // spin5 and spin6 keep their current visibility.
        spin3.setVisibility(View.GONE);
        spin2.setVisibility(View.GONE);
        spin4.setVisibility(View.GONE);

        // Drops the cards of any earlier search before the new ones are added.
        linearLayout.removeAllViewsInLayout();
        LinearLayout linearLayout1 = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(25, 25, 25, 25);
        linearLayout1.setLayoutParams(layoutParams2);
        linearLayout1.setPadding(5, 5, 5, 5);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        linearLayout1.setDividerPadding(10);
        linearLayout1.setBackgroundResource(R.drawable.bxbckwht);
        linearLayout1.setGravity(Gravity.CENTER);

        LinearLayout linearLayout2=new LinearLayout(this);
        linearLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout2.setPadding(5, 5, 5, 5);
        linearLayout2.setDividerPadding(5);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);

        TextView textView=new TextView(this);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setLayoutParams(layoutParams);
        textView.setPadding(10, 10, 10, 10);
        // Text width is 70% of the int stored under the width preference; a stored 1080 gives
        // 756.0f, which the cast turns into 756.
        int wid = (int) (ClsGlb.loadIntPref(ctx,"width")*0.7f);
        textView.setWidth(wid);
        textView.setTextSize(15);
        textView.setText("Student ID : "+response.getStudentid());
        linearLayout2.addView(textView);


        TextView textView1=new TextView(this);

        // textView1 and the header views after it reuse the layoutParams object of textView, so
        // each setMargins call writes the same values into that one shared object.
        layoutParams.setMargins(10,10,10,10);
        textView1.setLayoutParams(layoutParams);
        textView1.setPadding(10, 10, 10, 10);

        textView1.setWidth(wid);
        textView1.setTextSize(15);
        textView1.setText("Student Name : "+response.getStudentName());
        linearLayout2.addView(textView1);

        TextView textView2=new TextView(this);
        layoutParams.setMargins(10,10,10,10);
        textView2.setLayoutParams(layoutParams);
        textView2.setPadding(10, 10, 10, 10);

       textView2.setWidth(wid);
        textView2.setTextSize(15);
        textView2.setText("Class/Section: "+response.getClasss()+"/"+response.getSection());
        linearLayout2.addView(textView2);

        TextView textView3=new TextView(this);
        layoutParams.setMargins(10,10,10,10);
        textView3.setLayoutParams(layoutParams);
        textView3.setPadding(10, 10, 10, 10);

        textView3.setWidth(wid);
        textView3.setTextSize(15);
        // The three status strings are shown in red exactly as the reply gives them; textView5 is
        // added with no text and stays hidden.
        textView3.setText(response.getAmountPaidStatus());
        textView3.setTextColor(Color.RED);

        linearLayout2.addView(textView3);



        TextView textView4=new TextView(this);
        layoutParams.setMargins(10,10,10,10);
        textView4.setLayoutParams(layoutParams);
        textView4.setPadding(10, 10, 10, 10);

        textView4.setWidth(wid);
        textView4.setTextSize(15);
        textView4.setTextColor(Color.RED);
        textView4.setText(response.getAmountPaybleStatus());
        linearLayout2.addView(textView4);

        TextView textView5=new TextView(this);
        layoutParams.setMargins(10,10,10,10);
        textView5.setLayoutParams(layoutParams);
        textView5.setPadding(10, 10, 10, 10);

        textView5.setWidth(wid);
        textView5.setTextSize(15);
        textView5.setTextColor(Color.RED);
        textView5.setVisibility(View.GONE);
        linearLayout2.addView(textView5);

        TextView textView6=new TextView(this);
        layoutParams.setMargins(10,10,10,10);
        textView6.setLayoutParams(layoutParams);
        textView6.setPadding(10, 10, 10, 10);

        textView6.setWidth(wid);
        textView6.setTextSize(15);
        textView6.setTextColor(Color.RED);
        textView6.setText(response.getBalanceToPayStatus());
        linearLayout2.addView(textView6);


        linearLayout1.addView(linearLayout2);
        linearLayout.addView(linearLayout1);

        // Loops over the full reply list, not the mess fee subset, so every fee row gets a plain
        // details card whatever its type.
        for (FeeListamtmess feeListamtmess1:feeListamtmess) {
            String noofworkingDays;
            String mealPrice;
            String fromDate;
            String toDate;
            String amttopay;
            String amtPaid;
            String balanceamt;
            String balancestatus;

            noofworkingDays = feeListamtmess1.getNoofworkingDays();
            mealPrice = feeListamtmess1.getMealPrice();
            fromDate = feeListamtmess1.getFromDate();
            toDate = feeListamtmess1.getToDate();
            amttopay = feeListamtmess1.getAmttopay();
            amtPaid = feeListamtmess1.getAmtPaid();
            balanceamt = feeListamtmess1.getBalanceamt();
            balancestatus = feeListamtmess1.getBalancestatus();

            LinearLayout linearLayout3 = new LinearLayout(this);
            final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.setMargins(25, 25, 25, 25);
            linearLayout3.setLayoutParams(layoutParams3);
            linearLayout3.setPadding(5, 5, 5, 5);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            linearLayout3.setDividerPadding(10);
            linearLayout3.setBackgroundResource(R.drawable.bxbckwht);
            linearLayout3.setGravity(Gravity.CENTER);

            LinearLayout linearLayout4 = new LinearLayout(this);
            linearLayout4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout4.setPadding(5, 5, 5, 5);
            linearLayout4.setDividerPadding(5);
            linearLayout4.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams4.setMargins(10, 10, 10, 10);

            TextView textView7 = new TextView(this);
            textView7.setTextColor(Color.parseColor("#000000"));
            textView7.setLayoutParams(layoutParams4);
            textView7.setPadding(10, 10, 10, 10);
            // Each card recomputes the same 70% width from the preference.
            int wid1 = (int) (ClsGlb.loadIntPref(ctx,"width") * 0.7f);
            textView7.setWidth(wid1);
            textView7.setTextSize(15);
            // Values go into the text as received strings; no number parsing happens in this loop,
            // so unusual values cannot throw here, unlike the mess fee cards below.
            textView7.setText("No of Working Days : " + noofworkingDays+"\n\nMeal Price : "+mealPrice+"\n\nFrom Date : "+fromDate+"\n\nTo Date : "+toDate+"\n\nFee Amount : "+amttopay+"\n\nAmt Paid : "+amtPaid+"\n\nBalance amt : "+balanceamt+"\n\nBalance status : "+balancestatus+"\n\n");
            linearLayout4.addView(textView7);

            linearLayout3.addView(linearLayout4);
            linearLayout.addView(linearLayout3);
        }
        // feeMessfeeList is built in GetStudentDetailsTask before this method is called. An empty
        // list still leaves the result layout, with the cards added above, visible.
        if(feeMessfeeList.size()>0){
            // Each mess fee row produces a card that is added but set to GONE at the end of the
            // loop, so the visible content after this branch is the header and the plain cards
            // built above.
            linearLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < feeMessfeeList.size(); i++) {

                FeeListamtmess feeListamt = feeMessfeeList.get(i);
                String lable;
                String noofworkingDays;
                String mealPrice;
                String fromDate;
                String toDate;
                Double amttopay;
                Double amtPaid;
                Double balanceamt;
                String balancestatus;

                lable = feeListamt.getFeedetailsmess();
                noofworkingDays = feeListamt.getNoofworkingDays();

                fromDate = feeListamt.getFromDate();
                toDate = feeListamt.getToDate();
                mealPrice = feeListamt.getMealPrice();
                // Amounts are parsed to Double so they can be rounded for display and compared
                // with zero; an empty string throws NumberFormatException and a null throws
                // NullPointerException.
                amttopay = Double.parseDouble(feeListamt.getAmttopay());
                amtPaid = Double.parseDouble(feeListamt.getAmtPaid());
                balanceamt = Double.parseDouble(feeListamt.getBalanceamt());
                balancestatus = feeListamt.getBalancestatus();
                // termid, studentRegId and studentledgerId are activity fields, so after the loop
                // they hold the values of the last mess fee row.
                termid = feeListamt.getTermid();

                studentRegId = feeListamt.getStudentRegId();
                studentledgerId="";
                studentledgerId=studentRegId;

                StringBuilder sb = new StringBuilder();
                // The card text lists the fee label, working days, date range and meal price, then
                // the fee and paid amounts passed through MoneyUtils.round with 2 as its second
                // argument.
                sb.append("\n").append(lable + "\n").append("\n")

                        .append("No Of Working Days: " + noofworkingDays + "\n\n")
                        .append("From Date: " + fromDate + "\n\n")
                        .append("To Date: " + toDate + "\n\n")
                        .append("Meal Price: " + mealPrice + "\n\n")
                        .append("Fee Amount: " + MoneyUtils.round(amttopay, 2) + "\n\n")
                        .append("Amount Paid: " + MoneyUtils.round(amtPaid, 2) + "\n\n");

                // A balance of zero or less marks the row as Paid.
                String bal = (balanceamt <= 0) ? "Paid" : "Pay";
                sb.append("Balance Amount: " + MoneyUtils.round(balanceamt, 2) + "\n\n");
                // The balance is subtracted and then added back, so the total equals the fee
                // amount: with fee 1500 and balance 300 it is 1500 - 300 + 300 = 1500. A balance
                // at or below zero then overrides it with 0, so a fully paid row shows a total of
                // 0.
                double totalAmount = amttopay - balanceamt  + balanceamt ; //already paid + to pay
                if(balanceamt <= 0)
                { totalAmount = 0;

                }
                // paymentAmount keeps String.valueOf of the unrounded double, for example 1500.0,
                // not the rounded text shown on the card.
                paymentAmount = String.valueOf(totalAmount);
                sb.append("\n\nTotal Paying Amount: " + MoneyUtils.round(totalAmount,2)).append("\n");

                linearLayout1 = new LinearLayout(this);
                layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.setMargins(25, 25, 25, 25);
                linearLayout1.setLayoutParams(layoutParams2);
                linearLayout1.setPadding(5, 5, 5, 5);
                linearLayout1.setOrientation(LinearLayout.VERTICAL);
                linearLayout1.setDividerPadding(10);
                linearLayout1.setBackgroundResource(R.drawable.bxbckwht);
                linearLayout1.setGravity(Gravity.CENTER);

                // A vertical TableRow serves as the container for the card text, and the TextView
                // gets TableRow.LayoutParams to match that parent.
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setPadding(5, 5, 5, 5);
                tableRow.setDividerPadding(5);
                tableRow.setOrientation(LinearLayout.VERTICAL);

                TextView textView7 = new TextView(this);
                textView7.setTextColor(Color.parseColor("#000000"));
                TableRow.LayoutParams layoutParams7 = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams7.setMargins(10, 10, 10, 10);
                textView7.setLayoutParams(layoutParams7);
                textView7.setPadding(10, 10, 10, 10);

                int wid1 = (int) (ClsGlb.loadIntPref(ctx,"width")*0.7f);
                textView7.setWidth(wid1);
                textView7.setTextSize(15);
                textView7.setText(sb);
                tableRow.addView(textView7);

                Button button = new Button(this);
                final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(15, 15, 15, 30);
                button.setLayoutParams(layoutParams3);
                button.setText("Pay");
                button.setGravity(Gravity.CENTER);

                // The Paid check hides the button, and the next line hides it again in every case,
                // so with the current code the button is not shown whatever the balance.
                if (bal.equalsIgnoreCase("Paid")) {
                    button.setVisibility(View.GONE);
                }
                button.setVisibility(View.GONE);


                   // setBackground exists only from API 16 (Jelly Bean); older versions get the
                   // same drawable through setBackgroundDrawable.
                   if(Utils.hasJellyBean()){
                    button.setBackground( getResources().getDrawable(R.drawable.rndrct) );
                }else{
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));
                }

                // totalAmount is reassigned above, so it cannot be captured by the anonymous
                // listener; this final copy lets each card's dialog show its own row's amount.
                final double totalFinal = totalAmount;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                        builder.setTitle("Payment Confirmation");
                        builder.setMessage("Payment amount is " +totalFinal);
                        // Confirm and Cancel both only dismiss the dialog; confirming starts no
                        // request.
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                });

                linearLayout1.addView(tableRow);
                linearLayout1.addView(button);
                // Each mess fee card is hidden as soon as it is built, before it is added to the
                // result area.
                linearLayout1.setVisibility(View.GONE);
                linearLayout.addView(linearLayout1);

            }
        }
        else {
           linearLayout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Shows the campus dropdown from ClsGlb.eCampuses, whose entry 0 is the Campus placeholder
     * that GetCampusesTask adds. Picking any later entry hides the lower steps, stores the campus
     * name and ID, and requests curricula for that campus.
     */
    public void nextMeth2() {

        spin2 = (Spinner) this.findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);


        // The Campus entry added here does not survive. init2 replaces arrayList2 with a new list
        // holding User Type, and that list is cleared right after and refilled from eCampuses.
        arrayList2 = new ArrayList<>();
        arrayList2.add("Campus");
        init2();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList2.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
            arrayList2.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
        }


        // Rebinding an adapter after the refill makes the spinner redraw with the campus names.
        adapterMeth2();

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both the text check and the position check skip the placeholder, which sits at
                // index 0 with ID 0.
                if (!spin2.getSelectedItem().toString().trim().equals("Campus")) {
                    if (position != 0) {
                        rel.setVisibility(View.GONE);
                        spin2.setVisibility(View.VISIBLE);
                        spin3.setVisibility(View.GONE);
                        spin4.setVisibility(View.GONE);
                        spin5.setVisibility(View.GONE);
                        spin6.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);


                        // The spinner position indexes eCampuses directly because arrayList2 was
                        // built from that list in the same order, placeholder included: spinner
                        // entry 2 is eCampuses.get(2).
                        campus = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(spin2.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: "+campus+campusId);
                        // The curriculum request posts the campus name and ID just stored.
                        new GetCurriculumDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Shows spin6 holding only the Template label.
     */
    public void init6() {
        spin6 = (Spinner) this.findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");

        adapterMeth6();
    }

    /**
     * Shows spin2 holding only the User Type label; callers that need real entries clear
     * arrayList2 afterwards and refill it.
     */
    public void init2() {

        spin2 = (Spinner) this.findViewById(R.id.spin2);
        spin2.setVisibility(View.VISIBLE);
        arrayList2 = new ArrayList<>();
        arrayList2.add("User Type");

        adapterMeth2();
    }

    /**
     * Unlike the other init methods, it appends to the existing arrayList1 instead of creating a
     * new list; nextMeth1 clears the list right after, so repeated calls do not pile up labels.
     */
    public void init1() {
        spin1 = (Spinner) this.findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);
        arrayList1.add("Academic Year");
        adapterMeth1();
    }

    /**
     * Shows spin3 with a single Curriculums label until nextMeth3 refills the list.
     */
    public void init3() {

        spin3 = (Spinner) this.findViewById(R.id.spin3);
        spin3.setVisibility(View.VISIBLE);
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculums");
        adapterMeth3();
    }

    /**
     * Shows spin4 with a single Class label until nextMeth4 refills the list.
     */
    public void init4() {
        spin4 = (Spinner) this.findViewById(R.id.spin4);
        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");

        adapterMeth4();
    }

    /**
     * Shows spin5 with a single Section label until nextMeth5 refills the list.
     */
    public void init5() {
        spin5 = (Spinner) this.findViewById(R.id.spin5);
        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Section");

        adapterMeth5();
    }

    /**
     * Wires spin2 for the user-type choice after GetUserTypesTask fills ClsGlb.eUserType. PARENT
     * or STUDENT types go on to the academic-year request. Any other type clears the curriculum,
     * class, section, year and student IDs to empty strings and jumps straight to the student ID
     * field.
     */
    public void nextMeth23() {


        init6();

        // On finger lift, the current position is read and arrayList2 is rebuilt from eUserType;
        // returning false leaves the touch unconsumed, so the spinner still opens its list.
        spin2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        arrayList2.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            arrayList2.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }


                        adapterMeth6();

                    } catch (Exception ex) {
                        // An empty eUserType makes get throw IndexOutOfBoundsException, which ends
                        // up here as a toast.
                        ex.printStackTrace();
                        Toast.makeText(ctx, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }

                }
                return false;
            }
        });

        spin2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Skips an entry labelled User Type; the position still indexes eUserType, which
                // holds no placeholder entry.
                if (!spin2.getSelectedItem().toString().trim().equals("User Type")) {
                    try {
                        UserTypeId = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserTypeId");
                        UserType = ClsGlb.eUserType.get(spin2.getSelectedItemPosition()).get("UserType");
                        // The type comparison ignores case, so Parent or student also take this
                        // branch.
                        if (UserType.equalsIgnoreCase("PARENT") || UserType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            rel.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.GONE);
                        } else {
                            spin3.setVisibility(View.GONE);
                            spin4.setVisibility(View.GONE);
                            spin5.setVisibility(View.GONE);
                            spin6.setVisibility(View.GONE);
                            // The IDs become empty strings instead of keeping earlier choices, so
                            // requests made after this carry empty values for them.
                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            studentId = "";
                            nextMeth7();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the academic year dropdown from ClsGlb.eAcademicYears. When a year is picked, it
     * stores the year name and ID, hides the later steps and requests campuses. No placeholder is
     * inserted, so spinner positions map one to one onto eAcademicYears.
     */
    public void nextMeth1() {
        spin1 = (Spinner) this.findViewById(R.id.spin1);
        spin1.setVisibility(View.VISIBLE);

        init1();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList1.clear();
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
            arrayList1.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }


        adapterMeth1();

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After the refill, arrayList1 holds only server years, so this check skips an
                // entry only if a year is literally named Academic Year. Because a Spinner also
                // reports its initial selection, the first year normally starts the campus request
                // without a tap.
                if (!arrayList1.get(position).equals("Academic Year")) {

                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(spin1.getSelectedItemPosition()).get("Academicyearid");

                    spin3.setVisibility(View.GONE);
                    spin4.setVisibility(View.GONE);
                    spin5.setVisibility(View.GONE);
                    spin6.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    rel.setVisibility(View.GONE);

                    // Starts the campus step; its reply shows the campus dropdown through
                    // nextMeth2.
                    new GetCampusesTask().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the curriculum dropdown from ClsGlb.eCurriculumDetails, whose entry 0 is the
     * Curriculum placeholder with ID 0. Picking any other entry stores the curriculum and goes
     * straight to the student ID step through nextMeth7, without class or section dropdowns.
     */
    public void nextMeth3() {
        spin3 = (Spinner) findViewById(R.id.spin3);

        spin3.setVisibility(View.VISIBLE);
        // init3 replaces this list and it is then cleared, so neither label added before the
        // refill survives.
        arrayList3 = new ArrayList<>();
        arrayList3.add("Curriculum");


        init3();

        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList3.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
            arrayList3.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
        }


        adapterMeth3();

        spin3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin3.getSelectedItem().toString().trim().equals("Curriculum")) {
                    if (position != 0) {

                        rel.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        // The position indexes eCurriculumDetails directly, since the placeholder
                        // occupies index 0 in both the list and the spinner.
                        Curriculum = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(spin3.getSelectedItemPosition()).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: "+Curriculum+CurriculumId);
                        nextMeth7();

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the class dropdown from ClsGlb.eClasses, which has no placeholder. When a class is
     * picked, it stores the class name and ID and requests that class's sections.
     */
    public void nextMeth4() {
        spin4 = (Spinner) findViewById(R.id.spin4);

        spin4.setVisibility(View.VISIBLE);
        arrayList4 = new ArrayList<>();
        arrayList4.add("Class");


        init4();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList4.clear();
        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
            arrayList4.add("" + ClsGlb.eClasses.get(i).get("Class"));
        }


        adapterMeth4();

        spin4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only an entry literally labelled Class is ignored; any real class, including the
                // first, starts the section request.
                if (!spin4.getSelectedItem().toString().trim().equals("Class")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    classStd = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(spin4.getSelectedItemPosition()).get("ClassId");

                    new GetSectionDetailsTask().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the section dropdown from ClsGlb.eSections. When a section is picked, it stores the
     * section name and ID and moves to the student ID step.
     */
    public void nextMeth5() {
        spin5 = (Spinner) findViewById(R.id.spin5);

        spin5.setVisibility(View.VISIBLE);
        arrayList5 = new ArrayList<>();
        arrayList5.add("Section");


        init5();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList5.clear();
        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
            arrayList5.add("" + ClsGlb.eSections.get(i).get("Section"));
        }


        adapterMeth5();

        spin5.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin5.getSelectedItem().toString().trim().equals("Section")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Section = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(spin5.getSelectedItemPosition()).get("SectionId");

                    nextMeth7();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills the template dropdown from ClsGlb.eMessageTemplate and makes spin4, spin5 and spin6
     * visible together. When a template is picked, it stores the template name, ID and SMS text,
     * and nextMeth7 then copies that text into et3.
     */
    public void nextMeth6() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);

        spin6 = (Spinner) findViewById(R.id.spin6);
        spin6.setVisibility(View.VISIBLE);
        spin5.setVisibility(View.VISIBLE);
        spin4.setVisibility(View.VISIBLE);

        arrayList6 = new ArrayList<>();
        arrayList6.add("Template");


        init6();
        rel.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        arrayList6.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++) {
            arrayList6.add("" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        }


        adapterMeth6();

        spin6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spin6.getSelectedItem().toString().trim().equals("Template")) {
                    rel.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    TemplateName = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("TemplateId");
                    SMSMessage = ClsGlb.eMessageTemplate.get(spin6.getSelectedItemPosition()).get("SMSMessage");

                    nextMeth7();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Shows the result area, the input field and the search button, and sets the click handler
     * that sends the typed student ID to GetStudentDetailsTask. Each call replaces the previous
     * click handler, so repeated calls do not stack requests.
     */
    public void nextMeth7() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        rel.setVisibility(View.VISIBLE);

        // Loads the chosen template text into et3; when no template was picked, SMSMessage is null
        // and the field shows empty text.
        et3.setText(SMSMessage);
        et3.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same field is read back as the student ID. Only an empty string blocks the
                // request, so text made only of spaces is still sent.
                studentId = et3.getText().toString();
                if (!studentId.isEmpty()) {
                    new GetStudentDetailsTask().execute();
                }

            }
        });


    }

    /**
     * Replaces the result area with one card per Student in studentList. Each card is a single
     * TextView listing the profile, parent and fee-defaulter fields as received. studentList must
     * be set before the call.
     */
    public void nextMeth8() {
        rel.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();

        for (int i = 0; i < studentList.size(); i++) {
            Student student = studentList.get(i);
            String studentId = student.getStudentId();
            String studentName = student.getStudentName();
            String admissionNo = student.getAdmissionNo();
            String classs = student.getClasss();
            String section = student.getSection();
            String rollNo = student.getRollNo();
            String iIndlanguage = student.getIIndlanguage();
            String iiIrdlanguage = student.getIIIrdlanguage();
            String fatherName = student.getFatherName();
            String fatherPhNo = student.getFatherPhNo();
            String fatherEmailId = student.getFatherEmailId();
            String motherName = student.getMotherName();
            String motherPhNo = student.getMotherPhNo();
            String motherEmailId = student.getMotherEmailId();
            String studentEmailId = student.getStudentEmailId();
            String guardianPhNo = student.getGuardianPhNo();
            String address = student.getAddress();
            String route = student.getRoute();
            String feeDefaulters = student.getFeeDefaulters();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout1 = new LinearLayout(this);
            // One LayoutParams object serves both the container and its TextView, so the 10 px
            // bottom margin applies to both.
            layoutParams.setMargins(0, 0, 0, 10);
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setId(i);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setWeightSum(3);
            linearLayout1.setPadding(20, 10, 10, 10);
            linearLayout1.setDividerPadding(10);
            linearLayout1.setGravity(Gravity.CENTER);
            TextView textView = new TextView(this);
            textView.setId(i);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            textView.setTextColor(Color.parseColor("#000000"));
            textView.setPadding(20, 0, 0, 0);
            textView.setTextSize(15);
            textView.setText("Student ID : " + studentId + "\n\nStudent Name : " + studentName + "\n\nAdmission No : " + admissionNo + "\n\nClass : " + classs + "\n\nSection : " + section + "\n\nRollNo : " + rollNo + "\n\nIInd Language : " + iIndlanguage + "\n\nIIIrd Language : " + iiIrdlanguage + "\n\nFather Name : " + fatherName + "\n\nFather PhNo : " + fatherPhNo + "\n\nFather Email ID : " + fatherEmailId + "\n\nMother Name : " + motherName + "\n\nMother PhNo : " + motherPhNo + "\n\nMother Email ID : " + motherEmailId + "\n\nStudent Email ID : " + studentEmailId + "\n\nGuardian PhNo : " + guardianPhNo + "\n\nAddress : " + address + "\n\nRoute : " + route + "\n\nFee Defaulters : " + feeDefaulters + "\n\n");

            linearLayout1.addView(textView);
            linearLayout.addView(linearLayout1);

        }

    }

    /**
     * Binds arrayList1 to spin1 through an adapter that sizes text with ClsGlb.setSpinnerTextSize,
     * passing 1 for the closed view and 2 for drop-down rows. ArrayAdapter keeps a reference to
     * the list it was given, so the method must run again whenever the field points to a new list
     * object.
     */
    public void adapterMeth1() {
        ArrayAdapter<String> ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 2);

                return view;
            }
        };
        spin1.setAdapter(ArrayAdapter);
        ArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as adapterMeth1 for arrayList2 and spin2; callers rebind after refilling
     * because init2 gives arrayList2 a new list object each time.
     */
    public void adapterMeth2() {
        ArrayAdapter ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 2);
                return view;
            }
        };
        spin2.setAdapter(ArrayAdapter);
    }

    /**
     * Same pattern for arrayList6 and spin6, except that drop-down rows pass 6 instead of 2 to
     * setSpinnerTextSize.
     */
    public void adapterMeth6() {
        ArrayAdapter ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList6) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 6);
                return view;
            }
        };
        spin6.setAdapter(ArrayAdapter);
    }

    /**
     * Same pattern for arrayList3 and spin3; nextMeth3 calls it after every refill.
     */
    public void adapterMeth3() {

        ArrayAdapter ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList3) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 2);
                return view;
            }
        };
        spin3.setAdapter(ArrayAdapter);
    }

    /**
     * Same pattern for arrayList4 and spin4; nextMeth4 calls it after every refill.
     */
    public void adapterMeth4() {

        ArrayAdapter ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList4) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 2);
                return view;
            }
        };
        spin4.setAdapter(ArrayAdapter);
    }

    /**
     * Same pattern for arrayList5 and spin5; nextMeth5 calls it after every refill.
     */
    public void adapterMeth5() {

        ArrayAdapter ArrayAdapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList5) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, (TextView) view, 1);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView text = (TextView) view;
                text.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, text, 2);
                return view;
            }
        };
        spin5.setAdapter(ArrayAdapter);
    }

    /**
     * Supplies the layout whose spinners, fields and containers onCreate looks up.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Lists complaints from compliantsList, reading the field on every call, so a list swapped in
     * by GetCompliantsTask is seen after notifyDataSetChanged. getItem returns the position itself
     * rather than the complaint.
     */
    class ComplaintsAdapter extends BaseAdapter {
        LayoutInflater li;
        TextView tvCompliantOn, tvDescription, tvRemarks, tvClosedDate, tvSubject, tvUserType, tvCompliantStatus;
        Context c;

        ComplaintsAdapter(Context c) {
            li = LayoutInflater.from(c);
            this.c = c;
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call without using convertView; the text view fields
            // are overwritten each time and refer only to the row being built.
            convertView = li.inflate(R.layout.layout_stutus_item_list, null);

            tvCompliantOn = (TextView) convertView.findViewById(R.id.tvCompliantOn);
            tvUserType = (TextView) convertView.findViewById(R.id.tvDepartmentName);
            tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            tvCompliantStatus = (TextView) convertView.findViewById(R.id.tvCompliantStatus);
            tvRemarks = (TextView) convertView.findViewById(R.id.tvRemarks);
            tvClosedDate = (TextView) convertView.findViewById(R.id.tvClosedDate);

            // Positions the ListView requests are always below getCount, so for them this check
            // holds and the row is filled.
            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);


                tvCompliantOn.setText("Complaint on: " + compliant.getCompliantOn());
                tvUserType.setText("Department Name: " + compliant.getDepartmentName());
                tvDescription.setText("Description: " + compliant.getDescription());
                tvCompliantStatus.setText("Status: " + compliant.getCompliantStatus());
                tvRemarks.setText("Comments: " + compliant.getRemarks());
                tvClosedDate.setText("Closed: " + compliant.getClosedDate());


            }


            return convertView;
        }


    }

    /**
     * Fetches the complaint status list for the user stored under the username preference and
     * refreshes the complaint ListView. onPreExecute swaps in a new empty list before the request.
     */
    public class GetCompliantsTask extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it, and the dismissal
            // comes before any parsing, so a bad reply still closes it.
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
            compliantsList = new ArrayList<>();
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<>();

            postDataParams.put("studentId", ClsGlb.loadPref(ctx, "username"));
            // The form goes to the complaint status service through ClsSrvMth.postForm, and its
            // string reply reaches onPostExecute on the main thread.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", postDataParams);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                // The JSON sits inside an XML string element. It starts 14 characters after the
                // start of the tempuri.org marker, which is the marker's 11 characters plus the 3
                // that follow it, and ends at the closing string tag. If that closing tag is
                // absent or s is null, the exception is swallowed and res keeps the raw reply.
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
                // The key renames run over the whole text, so the same words inside values change
                // too. They lower the first letter of Description, ClosedDate, Remarks and
                // CompliantOn before Gson maps the text onto Compliants.
                res = res.replace("UserType", "UserType");
                res = res.replace("Description", "description");
                res = res.replace("Description", "description");
                res = res.replace("ClosedDate", "closedDate");
                res = res.replace("Remarks", "remarks");
                res = res.replace("CompliantOn", "compliantOn");

            } catch (Exception e) {
            }
            try {
                compliantsList.clear();

                Gson gson = new Gson();
                Compliants compliants = gson.fromJson(res, Compliants.class);
                // A reply without a data array makes addAll throw NullPointerException, which the
                // catch below prints, leaving the list empty.
                compliantsList.addAll(compliants.getData());
                // With no rows, the empty-state text replaces the list; with rows, the list is
                // shown, but tvNoComplaints is not hidden again here.
                if (compliantsList.size() == 0) {

                    tvNoComplaints.setVisibility(View.VISIBLE);
                    lvAllComplaints.setVisibility(View.GONE);
                } else {
                    lvAllComplaints.setVisibility(View.VISIBLE);
                }
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Posts a new complaint built from cSubj, cDesc, campus, UserTypeId and the username
     * preference, then reports the outcome in an alert.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("studentId", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("UserTypeId", UserTypeId);

            // Sends the ID of the first entry in eAcademicYears rather than academicyearid; the
            // list must hold at least one year, or get(0) throws on the background thread.
            dataToSend.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));

            dataToSend.put("CompliantSubject", cSubj);
            dataToSend.put("CompliantDescription", cDesc);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {

            }
            // Any unwrapped reply containing success in any letter case counts as posted; every
            // other non-null reply shows the failure alert.
            if (res.toLowerCase().contains("success")) {
                ClsGlb.showAlert(ctx, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(ctx, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Requests SMS templates for the chosen campus, curriculum and year. It stores each one as a
     * TemplateName, TemplateId and SMSMessage map in ClsGlb.eMessageTemplate, then shows the
     * template dropdown through nextMeth6.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);
            dataToSend.put("AcademicyearId", academicyearid);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {

            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);

                JSONObject object = new JSONObject(res);

                JSONArray jsonArray = object.getJSONArray("data");

                // The shared list is cleared before the refill so templates from an earlier
                // request do not linger; optString turns any absent key into an empty string.
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TemplateName", jsonObject.optString("TemplateName"));
                    map.put("TemplateId", jsonObject.optString("TemplateId"));
                    map.put("SMSMessage", jsonObject.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(map);
                }
                nextMeth6();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the sections of the chosen class. It stores each one as Section, SectionId and an
     * isChecked flag of false in ClsGlb.eSections, rebuilds the section checkbox grid and then
     * shows the section dropdown.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);
            dataToSend.put("AcademicyearId", academicyearid);
            dataToSend.put("ClassId", classId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSStudentProfileReportAL.asmx/WSGetSectionsDetails?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);
                // groupDataList comes from the same reply through Gson and is passed again
                // whenever GroupAdapter rebuilds the grid.
                groupDataList = response.getData();

                JSONObject object = new JSONObject(res);

                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eSections.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Section", jsonObject.optString("Section"));
                    map.put("SectionId", jsonObject.optString("SectionId"));
                    map.put("isChecked", "false");
                    ClsGlb.eSections.add(map);
                }
                gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));

                // With no sections, only an alert appears; the grid adapter has already been set
                // over the now empty eSections.
                if (jsonArray.length() == 0) {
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
     * Requests the classes of the chosen campus and curriculum, stores each as Class, ClassId and
     * isChecked false in ClsGlb.eClasses, rebuilds the class grid and shows the class dropdown
     * through nextMeth4.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("CampusId", campusId);
            dataToSend.put("CurriculumId", CurriculumId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSStudentProfileReportAL.asmx/WSGetClassDetails?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);
                classDataList = response.getData();

                JSONObject object = new JSONObject(res);
                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eClasses.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Class", jsonObject.optString("Class"));
                    map.put("ClassId", jsonObject.optString("ClassId"));
                    map.put("isChecked", "false");
                    ClsGlb.eClasses.add(map);
                }
                // The class grid adapter is set before the empty check, so an empty reply leaves
                // an empty grid behind the alert.
                gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Class Details found.");
                } else {

                    nextMeth4();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests the curricula of the chosen campus; this service gets the ID under the key
     * campusId, while the other tasks send CampusId.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("campusId", campusId);



            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetCurriculumDetails?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);


                JSONObject object = new JSONObject(res);
                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Curriculum", jsonObject.optString("Curriculum"));
                    map.put("CurriculumId", jsonObject.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(map);
                }

                // The Curriculum placeholder with ID 0 goes in at index 0 after the loop, so
                // spinner position 0 is the label and server row k sits at position k+1. It is
                // added even for an empty reply, in which case an alert takes the place of the
                // dropdown step.
                HashMap<String, String> map = new HashMap<>();
                map.put("Curriculum", "Curriculum");
                map.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, map);

                if (jsonArray.length() == 0) {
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
     * Requests academic years for the username, campus and UserTypeId. It fills
     * ClsGlb.eAcademicYears with Academicyearid and AcademicyearName maps, without a placeholder,
     * and shows the year dropdown. Unlike the other steps, an empty reply still calls nextMeth1
     * and gives an empty dropdown with no alert, and only JSONException is caught.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("userName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);
            dataToSend.put("UserTypeId", UserTypeId);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSFeeLedgerDetailsAL.asmx/WSGetAcademicYears?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {

                JSONObject object = new JSONObject(res);

                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    map.put("AcademicyearName", jsonObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(map);
                }
                nextMeth1();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests user types for the username and campus, fills ClsGlb.eUserType and hands over to
     * nextMeth23. It also overwrites classDataList with this reply's Gson data, the same field the
     * class grid is built from.
     */
    public class GetUserTypesTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("campus", campus);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);
                classDataList = response.getData();

                JSONObject object = new JSONObject(res);

                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eUserType.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    map.put("UserType", jsonObject.optString("UserType"));
                    ClsGlb.eUserType.add(map);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No UserTypes found.");
                } else {
                    nextMeth23();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the campuses for the username. It stores each row's Campus and CampusId under the
     * keys campusName and campusId, which nextMeth2 and its listener read.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMessFeeLedgerDetailsAL.asmx/WSGetCampusDetails", dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                ResponseMess response = new Gson().fromJson(res, ResponseMess.class);
                campusList = response.getData();

                JSONObject object = new JSONObject(res);

                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eCampuses.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("campusName", jsonObject.optString("Campus"));
                    map.put("campusId", jsonObject.optString("CampusId"));

                    ClsGlb.eCampuses.add(map);
                }

                // The Campus placeholder with ID 0 is inserted at index 0 before the empty check,
                // so an empty reply still leaves one entry, and an alert takes the place of the
                // dropdown.
                HashMap<String, String> map = new HashMap<>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                ClsGlb.eCampuses.add(0, map);

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No campus found.");
                } else {
                    nextMeth2();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the typed student ID with the username and chosen academic year. It keeps the parsed
     * reply in response and its fee rows in feeListamtmess, filters out the mess fee rows and
     * renders everything through nextMeth12.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> dataToSend = new HashMap<>();

            dataToSend.put("UserName", ClsGlb.loadPref(ctx, "username"));
            dataToSend.put("StudentId", studentId);
            dataToSend.put("Academicyearid", academicyearid);
            // Logs the full request map, student ID and year included, under TAG.
            Log.i(TAG, "doInBackground: "+dataToSend.toString());

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMessFeeLedgerDetailsAL.asmx/WSGetStudentDetails", dataToSend);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            String res = s;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
            } catch (Exception e) {
            }
            try {
                response = new Gson().fromJson(res, ResponseMess.class);
                feeListamtmess = response.getFeeListamtmess();
                studentid = response.getStudentid();

                // A null fee list makes size() throw; the catch below turns that, and any failure
                // inside nextMeth12, into the same No details found alert.
                if (feeListamtmess.size() == 0) {
                    ClsGlb.showAlert(ctx, "Oops!", "No details found");
                    linearLayout.setVisibility(View.GONE);
                } else {
                    feeMessfeeList  = new ArrayList<>();
                    // keep only the mess fee entries
                    for (FeeListamtmess feeListamtmess1:feeListamtmess) {
                        // The match is case-sensitive: a description containing messfee or MESS
                        // FEE is kept, but one reading Mess Fee is not, and a null description
                        // throws into the catch.
                        if (feeListamtmess1.getFeedetailsmess().contains("messfee") || feeListamtmess1.getFeedetailsmess().contains("MESS FEE")) {
                            feeMessfeeList.add(feeListamtmess1);
                        }

                    }
                    nextMeth12();
                }

            } catch (Exception e) {
                e.printStackTrace();
                ClsGlb.showAlert(ctx, "Oops!", "No details found");
            }
        }
    }

    /**
     * Fetches the server date with an empty form, shows it in tv0 and, while user is 0, starts the
     * academic-year step.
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
            HashMap<String, String> dataToSend = new HashMap<>();

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", dataToSend);

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            // res starts as null here, and all steps share one try, so any parse failure skips
            // both the date display and the next request.
            String res = null;
            try {
                int res1 = s.indexOf("tempuri.org");
                int res2 = s.indexOf("</string");
                res = s.substring(res1 + 14, res2);
                // drop the leading character and show only the date part
                res = res.substring(1);
                // Shows the first ten characters left after the leading one is dropped; an
                // unwrapped reply shorter than eleven characters throws, so neither the date nor
                // the academic-year request follows.
                String reee = res.substring(0, 10);
                tv0.setText("Date: " + reee);
                if (user == 0) {
                    new GetAcademicYearsTask().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }


        }
    }


    /**
     * Draws one CheckBox per entry of ClsGlb.eSections and keeps each entry's isChecked flag
     * there; the count, items and labels all come from eSections.
     */
    public class GroupAdapter extends BaseAdapter {

        private Context mContext;
        private final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> classDataList) {
            mContext = context;
            mDataList = classDataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eSections.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // A new CheckBox is built on every call without using convertView, and its checked
            // state is restored from the isChecked string.
            final CheckBox checkBox = new CheckBox(mContext);

            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));

            // Each cell has a fixed width of 230 pixels.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton group, boolean checked) {
                    Toast.makeText(mContext, checkBox.getText().toString(), Toast.LENGTH_SHORT).show();
                    if (checked) {
                        ClsGlb.eSections.get(position).put("isChecked", "true");
                    } else {
                        ClsGlb.eSections.get(position).put("isChecked", "false");
                    }
                    // Toggling an entry labelled All sets every flag to its new state; toggling
                    // any other entry clears the flag of the last entry. With Section A, Section B
                    // and All in that order, ticking All marks all three; unticking B then leaves
                    // A true, B false and All false.
                    if (group.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (checked) {
                                ClsGlb.eSections.get(i).put("isChecked", "true");
                            } else {
                                ClsGlb.eSections.get(i).put("isChecked", "false");
                            }
                        }
                    } else {
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // Setting a new adapter redraws every checkbox from the flags, which is how a
                    // change to All reaches the other boxes.
                    gridViewGroup.setAdapter(new GroupAdapter(ctx, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });
            return checkBox;
        }
    }


    /**
     * Draws one CheckBox per entry of ClsGlb.eClasses with a fixed width of 250 pixels and keeps
     * each isChecked flag in those maps; the toggle rules match GroupAdapter.
     */
    public class ClassAdapter extends BaseAdapter {

        private Context mContext;
        private final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> classDataList) {
            mContext = context;
            mClassDataList = classDataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            final CheckBox checkBox = new CheckBox(mContext);

            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton group, boolean checked) {
                    // Any exception inside the handler is printed, and the grid then keeps its
                    // current adapter.
                    try {
                        Toast.makeText(mContext, checkBox.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (checked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }
                        // As in GroupAdapter, All sets every class flag, while any other label
                        // clears the flag of the last class; the grid is then rebuilt from
                        // classDataList so every box redraws.
                        if (group.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (checked) {
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                                }
                            }
                        } else {
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
                        gridViewClass.setAdapter(new ClassAdapter(ctx, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            return checkBox;

        }

    }


}
