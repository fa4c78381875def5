/*
 * Attendance screen driven by a chain of three web calls. onCreate starts GetTimeConfig, and when
 * the server's Time value is "Yes" it shows the server date and starts GetStu. GetStu refills the
 * shared list ClsGlb.eSdnt and then calls nextMeth, which builds one row per student with the name
 * and a checkbox. Pressing b1 turns the checkbox states into a JSON payload in jsonObject, and
 * SubmitAtt posts it together with the date kept from GetTimeConfig. The class and section
 * spinners only display fixed lists that are loaded when touched.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsAttandance extends BasicActivity {
    Context ctx;
    /**
     * Built by b1's click handler and read by SubmitAtt.doInBackground, so it must be filled
     * before that task runs.
     */
    JSONObject jsonObject;
    Spinner spin1,spin2;
    LinearLayout my_layout1;
    Button b1;
    CheckBox checkBox;
    TextView tv1,textView;
    ArrayList<HashMap<String ,String >> timeList;
    ArrayList<String> arrayList1, arrayList2;
    int unl = 0;
    int hrl = 0;
    // set to 0 when the server reports attendance as not editable
    int cbl = 1;
    /**
     * date holds the servertime value from GetTimeConfig and is sent as "date" on submit; time
     * holds that reply's Time value.
     */
    String date="", time="", Statu="";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Take Attendance");
        timeList = new ArrayList<>();
        my_layout1=(LinearLayout) findViewById(R.id.my_layout1);
        new GetTimeConfig().execute();
    }

    /**
     * Must run after ClsGlb.eSdnt has been filled; GetStu.onPostExecute calls it once parsing
     * succeeds. Each call adds rows to my_layout1 without removing earlier ones.
     */
    public void nextMeth(){
        spin1=(Spinner)findViewById(R.id.spin1);
        spin2=(Spinner)findViewById(R.id.spin2);
        arrayList1 = new ArrayList<>();
        // A single placeholder entry is shown until the spinner is first touched.
        arrayList1.add("     Class");
        adapterMeth1();
        spin1.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // On finger lift the list is replaced and a new adapter is set. Returning false
                // lets the spinner handle the touch as usual, so it still opens. Every tap
                // rebuilds the same 13 entries.
                if(arg1.getAction()== MotionEvent.ACTION_UP){
                    arrayList1.clear();
                    arrayList1.add("   10th Class");
                    arrayList1.add("   9th Class");
                    arrayList1.add("   8th Class");
                    arrayList1.add("   7th Class");
                    arrayList1.add("   6th Class");
                    arrayList1.add("   5th Class");
                    arrayList1.add("   4th Class");
                    arrayList1.add("   3rd Class");
                    arrayList1.add("   2nd Class");
                    arrayList1.add("   1st Class");
                    arrayList1.add("   UKG Class");
                    arrayList1.add("   LKG Class");
                    arrayList1.add("   Pre-KG Class");
                    adapterMeth1();
                }
                return false;
            }
        });

        arrayList2 = new ArrayList<>();
        arrayList2.add("     Section");
        adapterMeth2();
        spin2.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Same pattern as the class spinner, with four fixed sections.
                if(arg1.getAction()== MotionEvent.ACTION_UP){
                    arrayList2.clear();
                    arrayList2.add("   A Section");
                    arrayList2.add("   B Section");
                    arrayList2.add("   C Section");
                    arrayList2.add("   D Section");
                    adapterMeth2();
                }
                return false;
            }
        });

        // Keeps the checkboxes in row order so the submit handler can read each state and map it
        // back to its student.
        final List<CheckBox> allCBs = new ArrayList<>();
        for (int i = 0; i < ClsGlb.eSdnt.size(); i++){
            TableRow tableRow = new TableRow(this);
            tableRow.setId(i);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableRow.setLayoutParams(p);

            textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#111111"));

            // The name column is 80% of the stored "width" preference; for example, a width of
            // 1000 gives 800 pixels.
            int screenWidth =(int) (ClsGlb.loadIntPref(ctx,"width") * 0.80f);
            textView.setWidth(screenWidth);

            textView.setTextSize(18);
            // A student with rollno 5 is shown as "5. " followed by the name, plus a trailing
            // newline that adds height to the row.
            textView.setText(ClsGlb.eSdnt.get(i).get("rollno")+". "+ClsGlb.eSdnt.get(i).get("studentname")+"\n");
            tableRow.addView(textView);

            checkBox = new CheckBox(this);
            allCBs.add(checkBox);
            // the checkbox id is the student's index in ClsGlb.eSdnt
            checkBox.setId(i);
           checkBox.setTextColor(Color.parseColor("#111111"));
           // GetStu stores missing keys as "" through optString, so get never returns null here.
           // An empty or "Present" status starts checked, and any other status starts unchecked.
           if(ClsGlb.eSdnt.get(i).get("attendance").equals("") || ClsGlb.eSdnt.get(i).get("attendance").equals("Present")){
               checkBox.setChecked(true);}
            // When the server reports "nav", the boxes cannot be toggled, so a submit sends the
            // states exactly as loaded.
            if(cbl==0){
               checkBox.setClickable(false);
            }
            tableRow.addView(checkBox);
            my_layout1.addView(tableRow);
        }

        b1 = (Button) findViewById(R.id.b1);
        b1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try {
                    jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (int j = 0; j < allCBs.size(); j++) {
                        JSONObject newJsonObject = new JSONObject();
                        // Each entry carries studentID and sid from the matching eSdnt entry, plus
                        // "p" for a checked box or "a" for an unchecked one.
                        newJsonObject.put("studentID", ClsGlb.eSdnt.get(allCBs.get(j).getId()).get("studentID"));
                        newJsonObject.put("sid", ClsGlb.eSdnt.get(allCBs.get(j).getId()).get("sid"));
                        if (allCBs.get(j).isChecked()){newJsonObject.put("attendance","p"); }
                        else{ newJsonObject.put("attendance","a"); }
                        jsonArray.put(newJsonObject);
                    }
                    jsonObject.put("data", jsonArray); //after this the json should be: jsonObject = {"data":[{...},{...},{...}]}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // SubmitAtt is started after the catch, so it also runs when one of the puts
                // threw.
                new SubmitAtt().execute();
            }
        });

    }

    /**
     * Builds a new adapter over arrayList1 each time, so after the list is cleared and refilled,
     * the next setAdapter call shows the new entries. The closed spinner uses 16sp text, and
     * dropdown rows are centred vertically.
     */
    public void adapterMeth1() {
        ArrayAdapter adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextSize(16);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View dropDownView = super.getDropDownView(position, convertView, parent);
                ((TextView) dropDownView).setGravity(Gravity.CENTER_VERTICAL);
                return dropDownView;
            }
        };
        // attaching data adapter to spinner
        spin1.setAdapter(adapter);
    }

    /**
     * Same as adapterMeth1 but for arrayList2 and spin2.
     */
    public void adapterMeth2() {
        ArrayAdapter adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList2) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTextSize(16);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View dropDownView = super.getDropDownView(position, convertView, parent);
                ((TextView) dropDownView).setGravity(Gravity.CENTER_VERTICAL);
                return dropDownView;
            }
        };
        // attaching data adapter to spinner
        spin2.setAdapter(adapter);
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.tk_atdnc;
    }

    /**
     * Sends the saved username to the time-config service and decides whether attendance can be
     * taken now.
     */
    public class GetTimeConfig extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        public void onPreExecute(){
            pd= ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            Map<String,String> mp=new HashMap<String, String>();
            mp.put("username", ClsGlb.loadPref(ctx,"username"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSMarkAttendance.asmx/TimeConfigurable",mp);
        }
        @Override
        public void onPostExecute(String rs){
            super.onPostExecute(rs);
            pd.dismiss();
            // If the markers are missing, the exception is swallowed and the raw reply is handed
            // to the JSON parser below.
            try{ rs=rs.substring(rs.indexOf("tempuri.org")+14,rs.indexOf("</string")); }catch (Exception ex){ }
            try {
                JSONObject json=new JSONObject(rs);
                JSONArray invArray = json.getJSONArray("list");
                // date and time are overwritten for each entry in "list", and each entry whose
                // Time is "Yes" starts its own GetStu; one such entry sets the header to "Date: "
                // plus servertime and starts one load. Any other Time text is shown as the alert
                // message before the screen closes.
                for( int i = 0; i < invArray.length(); i++) {
                    JSONObject obj = invArray.getJSONObject(i);
                    HashMap<String,String> map=new HashMap<String,String>();
                    map.put("Time",obj.optString("Time").toString());
                    map.put("servertime",obj.optString("servertime").toString());
                    date=obj.optString("servertime").toString();
                    time=obj.optString("Time").toString();
                    if(time.equals("Yes")) {
                        tv1=(TextView) findViewById(R.id.tvSchoolName);
                        tv1.setText("Date: "+ date);
                        new GetStu().execute();
                    }else{
                        ClsGlb.showAlertAndFinish(ctx, "Sorry", time);
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the saved username and password and loads the student list for marking.
     */
    public class GetStu extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        public void onPreExecute(){
            pd= ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            Map<String,String> mp=new HashMap<String, String>();
            mp.put("userName",ClsGlb.loadPref(ctx,"username"));
            mp.put("password",ClsGlb.loadPref(ctx,"password"));
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM +"WSMarkAttendance.asmx/MarkAttendance?",mp);
        }
        @Override
        public void onPostExecute(String rs){
            super.onPostExecute(rs);
            pd.dismiss();
            try{
                rs=rs.substring(rs.indexOf("tempuri.org")+14,rs.indexOf("</string"));
            }
            catch (Exception ex){

            }
            try {
                JSONObject json=new JSONObject(rs);
                // cbl is set before nextMeth builds the checkboxes, so "nav" makes them read-only.
                // A missing attStatus throws JSONException, which skips the whole list and
                // nextMeth.
                if(json.getString("attStatus").equals("nav")) {
                    cbl = 0;
                }
                JSONArray invArray = json.getJSONArray("att");
                // The list is cleared before refilling, so eSdnt holds only this reply's students,
                // in reply order; the checkbox ids depend on that order.
                ClsGlb.eSdnt.clear();
                for( int i = 0; i < invArray.length(); i++) {
                    JSONObject obj = invArray.getJSONObject(i);
                    HashMap<String,String> map=new HashMap<String,String>();
                    map.put("rollno",obj.optString("rollno").toString());
                    map.put("studentname",obj.optString("studentname").toString());
                    map.put("studentID",obj.optString("studentID").toString());
                    map.put("sid",obj.optString("sid").toString());
                    map.put("attendance",obj.optString("attendance").toString());

                    ClsGlb.eSdnt.add(map);
                }
                // Runs only if every step above parsed without a JSONException.
                nextMeth();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Posts the built JSON, the server date and the saved username as teacherid, then reports the
     * outcome.
     */
    public class SubmitAtt extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        @Override
        public void onPreExecute(){
            pd= ClsGlb.showProgressDialog(ctx);
            pd.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            Map<String,String> mp=new HashMap<String, String>();
            // jsonObject is read here on the background thread, after the click handler has
            // finished filling it.
            mp.put("JSONString", jsonObject.toString());
            mp.put("date",date);
            mp.put("teacherid",ClsGlb.loadPref(ctx,"username"));
            String s= ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSMarkAttendance.asmx/AttendanceEntry?",mp);
            Log.v("values",s);
            return s;
        }
        @Override
        public void onPostExecute(String rs){
            super.onPostExecute(rs);
            pd.dismiss();

            try{
                rs=rs.substring(rs.indexOf("tempuri.org")+14,rs.indexOf("</string"));
            }
            catch (Exception ex){

            }
            // Any reply containing "success" in any letter case counts as uploaded. Both outcomes
            // show an alert and then close the screen.
            if(rs.toLowerCase().contains("success")) {
                ClsGlb.showAlertAndFinish(ctx, "Success !", "Attendance Uploaded.");
            }
            else{
                ClsGlb.showAlertAndFinish(ctx, "Oops !", "Something went wrong. We are being notified and we will resolve it soon.");
            }
        }
    }
}
