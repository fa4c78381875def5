/*
 * Shows a student's attendance as a consolidated summary, a month picker and a day-by-day table
 * for the chosen month. onCreate starts GetAttandance, which fills the summary panel, and
 * GetMonths, which loads month names into the shared list ClsGlb.eMons and then calls nextMeth to
 * build the spinner. Choosing a month stores it in month and runs GetAtt. GetAtt parses the month
 * totals into string fields and the day rows into ClsGlb.eSdnt, then calls nextMeth2 to rebuild
 * the table from them. Each request posts form fields built from the stored username and strips
 * the XML wrapper around the JSON reply before parsing.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends BasicActivity{

    Context ctx;

    Spinner spin1;
    ArrayList<String> arrayList1;

    public static final String KEY_NAME = "userName";
    public static final String KEY_MONTH_NAME = "MonthName";

    RelativeLayout nestLay, rlAttendanceConsolidated;
    TextView nestTv1, nestTv2, nestTv3, nestTv4, tvTotalWorkingDays, tvWorkingDaysTillDate, tvTotalAttendDays, tvAttendPercentage;
    /**
     * The month totals are written by GetAtt and StudentInfo and read by nextMeth2. month holds
     * the raw eMons name of the chosen month, without the padding shown in the spinner.
     */
    String month = "", total_days = "", present_days = "", working_days = "", holi_days = "";
    /**
     * This is the same endpoint GetAtt uses; among the shown methods only StudentInfo reads this
     * field.
     */
    String MONTH_ATTENDANCE_URL = AppConstants.BASE_URL_COM+"WSMonthWiseStudentAttedancePL.asmx/GetMonthWiseStudentAttedance?";

    LinearLayout my_layout1, llAttendance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Attendance");

        my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
        nestLay = (RelativeLayout) findViewById(R.id.nestLay);
        llAttendance = (LinearLayout) findViewById(R.id.llAttendance);
        // The consolidated panel stays hidden until GetAttandance parses a reply.
        rlAttendanceConsolidated = (RelativeLayout) findViewById(R.id.rlAttendanceConsolidated); rlAttendanceConsolidated.setVisibility(View.GONE);
        nestTv1 = (TextView) findViewById(R.id.nestTv1);
        nestTv2 = (TextView) findViewById(R.id.nestTv2);
        nestTv3 = (TextView) findViewById(R.id.nestTv3);
        nestTv4 = (TextView) findViewById(R.id.nestTv4);

        tvTotalWorkingDays = (TextView) findViewById(R.id.tvTotalWorkingDays);
        tvWorkingDaysTillDate = (TextView) findViewById(R.id.tvWorkingDaysTillDate);
        tvTotalAttendDays = (TextView) findViewById(R.id.tvTotalAttendDays);
        tvAttendPercentage = (TextView) findViewById(R.id.tvAttendPercentage);

        // Both tasks start together. spin1 stays null until GetMonths parses its reply and calls
        // nextMeth.
        new GetAttandance().execute();
        new GetMonths().execute();
    }

    public void nextMeth()
    {
        spin1 = (Spinner) findViewById(R.id.spin1);
        arrayList1 = new ArrayList<>();
        // The placeholder is the only entry until the spinner is first tapped. Tapping keeps it
        // first and adds the months held in ClsGlb.eMons after it.
        arrayList1.add("       Select Month");
        adapterMeth1();

        // refill the month list from the loaded months when the spinner is tapped
        spin1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP the list is rebuilt in place: the placeholder first, then each
                // eMons name padded with seven spaces. ArrayAdapter keeps a reference to
                // arrayList1, so the spinner shows the new entries. Returning false lets the
                // spinner still handle the touch and open.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    arrayList1.clear();
                    arrayList1.add("       Select Month");
                    for(int i=0; i<ClsGlb.eMons.size(); i++)
                    {
                        arrayList1.add("       "+ClsGlb.eMons.get(i).get("MonthName"));
                        Log.i("month","-------selecte Month--------"+ClsGlb.eMons.get(i).get("MonthName"));
                    }
                }
                return false;
            }
        });

        spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Any failure here, such as a position outside eMons, is printed and no request is
                // sent.
                try
                {
                    ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
                    // Position 0 is always the placeholder, so a month at position p is eMons
                    // entry p - 1.

                    if(!spin1.getSelectedItem().toString().trim().toLowerCase().contains("select month")){
                        // Example: with eMons holding two months, choosing position 2 reads eMons
                        // index 1. The text check also ignores the selection callback a Spinner
                        // raises for position 0 when its adapter is set, so the placeholder never
                        // triggers a request.
                        month = ClsGlb.eMons.get(spin1.getSelectedItemPosition() - 1).get("MonthName");
                        Log.i("month","-------selecte Month--------"+month);
                        new GetAtt().execute();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Volley counterpart of GetAtt. It posts userName and MonthName to MONTH_ATTENDANCE_URL and
     * parses the reply the same way, calling nextMeth2 on success. It sends the spinner's
     * displayed text, leading spaces included, where GetAtt sends the eMons name. A network error
     * is only logged.
     */
    private void StudentInfo() {

        final String selectedMonth=spin1.getSelectedItem().toString();

        Log.i("username", "-----USERNAME------------" + selectedMonth);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, MONTH_ATTENDANCE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("notlogin", "_-----------Hello Response----------------------" + response);

                try{
                    response = response.substring(response.indexOf("tempuri.org")+14, response.indexOf("</string"));
                }
                catch(Exception e){}
                try {

                    JSONObject object = new JSONObject(response);
                        JSONArray jsonArray = object.getJSONArray("data");

                    total_days = object.getString("TotalMonthDays");
                    present_days = object.getString("PrsentTotal");
                    working_days = object.getString("TotalMonthWorkingDays");
                    holi_days = object.getString("TotalMonthHoliDays");

                    ClsGlb.eSdnt.clear();
                    for(int i=0; i<jsonArray.length(); i++){

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("Day", jsonObject.optString("Day").toString());
                        hashMap.put("AttendanceStatus", jsonObject.optString("AttendanceStatus").toString());
                        hashMap.put("SunDayOrHoliday", jsonObject.optString("SunDayOrHoliday").toString());

                        ClsGlb.eSdnt.add(hashMap);
                    }
                    nextMeth2();
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("notlogin", "_---------------------------------" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put(KEY_NAME, ClsGlb.loadPref(ctx, "username"));
                hashMap.put(KEY_MONTH_NAME, selectedMonth);
                return hashMap;
            }
        };

        // Each call creates a new request queue for this single request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Rebuilds the summary texts and the day table from the totals fields and ClsGlb.eSdnt. It
     * must run on the UI thread after they are filled, as GetAtt.onPostExecute and the Volley
     * listener both do.
     */
    public void nextMeth2()
    {
        nestLay.setVisibility(View.VISIBLE);
        llAttendance.setVisibility(View.VISIBLE);
        nestTv1.setText("Working days: "+working_days);
        nestTv2.setText("Present days: "+present_days);
        nestTv3.setText("Holidays: "+holi_days);
        nestTv4.setText("Total Days: "+total_days);

        final LinearLayout my_layout = (LinearLayout) findViewById(R.id.my_layout1);
        // Removing the old rows first keeps a second month choice from appending to the previous
        // table.
        my_layout.removeAllViewsInLayout();

        if(ClsGlb.eSdnt.size() > 0) {
            for (int i = 0; i < ClsGlb.eSdnt.size(); i++) {
                TableRow tableRow = new TableRow(this);
                ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(rowParams);
                tableRow.setPadding(50, 0,50, 0);

                TextView slNo = new TextView(this);
                slNo.setTextColor(Color.parseColor("#111111"));
                // The label width is 70% of the stored width preference; a stored 1080, for
                // example, gives 756 pixels.
                slNo.setWidth((int)((float)ClsGlb.loadIntPref(ctx, "width")*0.70f));
                slNo.setTextSize(15f);
                // The label reads "Day) holiday name", or "Day) Working Day" when SunDayOrHoliday
                // is empty. For example, day 5 with Sunday gives "5) Sunday".
                slNo.setText(ClsGlb.eSdnt.get(i).get("Day") + ") " + (ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").length() > 0? ClsGlb.eSdnt.get(i).get("SunDayOrHoliday") : "Working Day"));

                tableRow.addView(slNo);

                TextView phoneNo = new TextView(this);
                phoneNo.setTextColor(Color.parseColor("#111111"));

                CheckBox checkBox = new CheckBox(this);
                checkBox.setTextColor(Color.parseColor("#111111"));

                // Any status other than A, including an empty one, first marks the day P; the next
                // check may override this.
                if (ClsGlb.eSdnt.get(i).get("AttendanceStatus").equals("A")) {
                    checkBox.setChecked(false);
                    phoneNo.setText("A");
                } else {
                    checkBox.setChecked(true);
                    phoneNo.setText("P");
                }


                // Trace for day 5: an empty status and an empty holiday give "5) Non-Working day"
                // and "-". A non-empty holiday keeps its label and shows "-" whatever the status.
                // Status P on a working day keeps P. These get calls rely on each map holding all
                // three keys, which the parsers ensure by storing optString results.
                if (ClsGlb.eSdnt.get(i).get("AttendanceStatus").equals("") && ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").equals("")) {
                    slNo.setText(ClsGlb.eSdnt.get(i).get("Day") + ") " + "Non-Working day");
                    phoneNo.setText("-");
                }else if(ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").length() > 0) {
                    slNo.setTextColor(Color.parseColor("#111111"));
                    phoneNo.setText("-");
                }

                checkBox.setClickable(false);
                // The checkbox mirrors the status but is hidden and not clickable, so only the
                // text column shows.
                checkBox.setVisibility(View.GONE);
                tableRow.addView(checkBox);
                tableRow.addView(phoneNo);

                my_layout.addView(tableRow);
            }
        }
    }

    /**
     * Binds arrayList1 to the spinner. The casts to TextView rely on the support dropdown item
     * layout having a TextView root. The closed view gets 16sp text and the dropdown rows are
     * centered vertically.
     */
    public void adapterMeth1()
    {
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, arrayList1)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);
                return v;

            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                return v;

            }
        };
        spin1.setAdapter(adapter1);
    }

    /**
     * Loads the stored user's month names into ClsGlb.eMons, each as a map with the key MonthName,
     * then builds the spinner. This request posts the key UserName, while GetAtt posts userName.
     */
    public class GetMonths extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("UserName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSMonthWiseStudentAttedancePL.asmx/GetMonths?", hashMap);        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // eMons is cleared only once the reply parses and holds a data array. A bad reply
                // therefore keeps the earlier months and also skips nextMeth.
                ClsGlb.eMons.clear();
                for(int i=0; i<jsonArray.length();i++){
                    jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap1 = new HashMap<>();
                    hashMap1.put("MonthName", jsonObject.optString("MonthName"));
                    ClsGlb.eMons.add(hashMap1);
                }
                nextMeth();
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the day rows and totals for the month stored in month by onItemSelected.
     */
    public class GetAtt extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("MonthName", month);

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSMonthWiseStudentAttedancePL.asmx/GetMonthWiseStudentAttedance?", postDataParams);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                // getString throws if any total is missing. That skips clearing eSdnt and calling
                // nextMeth2, so the table keeps its previous rows, although totals read before the
                // missing one are already overwritten.
                total_days = object.getString("TotalMonthDays");
                present_days = object.getString("PrsentTotal");
                working_days = object.getString("TotalMonthWorkingDays");
                holi_days = object.getString("TotalMonthHoliDays");

                ClsGlb.eSdnt.clear();
                for(int i=0; i<jsonArray.length(); i++){

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Day", jsonObject.optString("Day").toString());
                    hashMap.put("AttendanceStatus", jsonObject.optString("AttendanceStatus").toString());
                    hashMap.put("SunDayOrHoliday", jsonObject.optString("SunDayOrHoliday").toString());

                    ClsGlb.eSdnt.add(hashMap);
                }
                nextMeth2();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the whole-period summary. optString turns missing fields into empty text, so only a
     * reply that is not a JSON object keeps the panel hidden.
     */
    public class GetAttandance extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("UserName", ClsGlb.loadPref(ctx, "username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSAttendanceConsolidated.asmx/AttendanceConsoleted?", hashMap);        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                JSONObject jsonObject = new JSONObject(result);

                tvTotalWorkingDays.setText("Total working days: "+jsonObject.optString("TotalWorkingDays"));
                tvWorkingDaysTillDate.setText("Working days till Date: "+jsonObject.optString("WorkingDaysTillDate"));
                tvTotalAttendDays.setText("Total Attendance Days: "+jsonObject.optString("TotalAttendDays"));
                // For example, an AttendPercentage of 87.5 shows as "Attendance Percentage:
                // 87.5%".
                tvAttendPercentage.setText("Attendance Percentage: "+jsonObject.optString("AttendPercentage")+"%");

                rlAttendanceConsolidated.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_attendance;
    }
}
