/*
 * Drives a progress-card screen with a fixed chain of server calls. On create, GetAcadamictear
 * loads the user's academic years into ClsGlb.eTerm, and nextMeth1 builds the year spinner from
 * them. Selecting a year stores its id and starts GetTerms, which fills termList and builds the
 * term spinner through nextMeth2; selecting a term stores term and termid. The report button then
 * runs GetReportcard, which posts the username, year id, term and term id, and opens WebARep with
 * the returned URL or shows the answer text in an alert. All steps share state through the
 * activity fields and the static ClsGlb.eTerm list.
 */
package com.ixbetec.studeasetest;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prograsscard extends BasicActivity {

    /**
     * The activity itself, used by the tasks and adapters for dialogs, preferences, toasts and
     * adapters.
     */
    Context ctx;

    /**
     * spin is the academic-year spinner (spin17) and spin1 the term spinner (spin33); nextMeth1
     * and nextMeth2 look them up again before rebuilding them.
     */
    Spinner spin,spin1;
    /**
     * Display strings for the year spinner, padded with leading spaces; arrayList1 plays the same
     * role for the term spinner.
     */
    ArrayList<String> arrayList;
    ArrayList<String> arrayList1;

    Button reportButton;
    public Integer number;

    private String Urlname;
    String username;
    /**
     * Report URL taken from the latest GetReportcard answer, decided on by the blank check in that
     * task's onPostExecute.
     */
    String urlNamefroms = "";


    /**
     * Year id sent by both GetTerms and GetReportcard; it is first set to the first year in eTerm
     * and then to each year the user picks.
     */
    String academicyearid = "";
    String academicyearName = "";

    /**
     * Set by the term spinner and cleared when a year has no terms; GetReportcard sends whatever
     * these hold, including empty strings when no term was chosen.
     */
    String term = "";
    String termid ="";
    /**
     * One map per term with the keys "term" and "termid", replaced on each GetTerms answer; term
     * spinner positions index into it.
     */
    ArrayList<HashMap<String, String>> termList = new ArrayList<HashMap<String, String>>();

    TextView date;

    private String TAG = "Testing";
    private String url;

    /**
     * Parameters of the latest report request as printed by HashMap.toString, used only for
     * logging.
     */
    String req = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_prograsscard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ctx = this;
            spin = findViewById(R.id.spin17);
            spin1 = findViewById(R.id.spin33);
            reportButton = (Button) findViewById(R.id.b119);
            // The button can be pressed at any time, and the report request uses the year and term
            // values current at that moment.
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new GetReportcard().execute();
                }
            });
            // Loading the years starts the chain; the spinners and their listeners are set up only
            // from this task's answer.
            new GetAcadamictear().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only by GetAcadamictear when at least one year came back. The initial list holds
     * every year name with six spaces in front, so names A and B show as "      A" and "      B".
     */
    public void nextMeth1() {
        spin = (Spinner) findViewById(R.id.spin17);
        arrayList = new ArrayList<String>();
        for (int loop = 0; loop < ClsGlb.eTerm.size(); loop++) {
                arrayList.add("      " + ClsGlb.eTerm.get(loop).get("AcademicyearName"));
                // Gives academicyearid the first year's id before the selection listener runs.
                academicyearid = ClsGlb.eTerm.get(0).get("Academicyearid");
            }
        adapterMeth1();

        // On finger lift the list is rebuilt and a new adapter is set; returning false leaves the
        // touch to the spinner, so it still opens its dropdown.
        spin.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // rebuild the list so repeated touches do not duplicate entries
                    arrayList.clear();
                    for (int loop = 0; loop < ClsGlb.eTerm.size(); loop++) {
                        // Only entries that have a year name are listed.
                        if (ClsGlb.eTerm.get(loop).get("AcademicyearName") != null) {
                                arrayList.add("       " + ClsGlb.eTerm.get(loop).get("AcademicyearName"));
                            }
                        }
                    adapterMeth1();
                }
                return false;
            }
        });

        // Runs on each year selection made by the user or by setSelection below; the displayed
        // text in item is not used to find the year.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                try {
                        // The spinner position is used as an index into ClsGlb.eTerm, so the two
                        // must keep the same order and count.
                        academicyearid = ClsGlb.eTerm.get(spin.getSelectedItemPosition()).get("Academicyearid");
                        // Every selection, including the one from setSelection(0), sends a new
                        // terms request, and that request refills termList when its answer arrives.
                        new GetTerms().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Position 0 is the year already stored above, so the first terms request is for that same
        // year.
        spin.setSelection(0);
        spin.setEnabled(true);
    }

    /**
     * Creates a new adapter over arrayList on each call, so the list must be filled before the
     * call. The closed view passes mode 1 and the dropdown rows pass mode 2 to
     * ClsGlb.setSpinnerTextSize.
     */
    public void adapterMeth1() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, arrayList) {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 1);


                return v;
            }

            @Override
            public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);
                return v;
            }
        };
        spin.setAdapter(adapter);
    }

    /**
     * Posts the chosen year and term and opens the report URL from the answer. The dialog is shown
     * on the UI thread before the request and dismissed first in onPostExecute.
     */
    private class GetReportcard extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<String, String>();
            // The username comes from the stored preference at request time; the username field is
            // not used.
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            params.put("Academicyearid", academicyearid);
            params.put("term", term);
            params.put("termid", termid);
            req = params.toString();
            // postForm runs on the background thread, and its string goes unchanged to
            // onPostExecute.
            String result = ClsSrvMth.postForm(Constants.URL_PROGRASSCARD_REPORT, params);
            Log.i(TAG, "gftr: " + Constants.URL_PROGRASSCARD_REPORT);
            Log.i(TAG,"gftryuuu: "+ req);
            Log.i(TAG, "Thr result" + result);
            return result;

        }

        @Override
        public void onPostExecute(String result1) {
            super.onPostExecute(result1);

            pd.dismiss();
            urlNamefroms = "";
            try {
                // Keeps the text that starts 14 characters after the beginning of "tempuri.org"
                // and ends before "</string", so the 11 marker characters and the next three are
                // skipped. If a marker is missing, substring throws, the empty catch keeps result1
                // as it was, and it is parsed as received.
                String startString = "tempuri.org";
                String endString = "</string";
                result1 = result1.substring(result1.indexOf(startString) + 14, result1.indexOf(endString));
                Log.i(TAG, " result" + result1);
            } catch (Exception e) {
            }
            try {
                // The answer must be an object with a "Urlslist" array. A missing key or text that
                // is not JSON goes to the JSONException catch and leaves urlNamefroms empty.
                JSONObject json = new JSONObject(result1);
                JSONArray Termslist = json.getJSONArray("Urlslist");
                for (int i = 0; i < Termslist.length(); i++) {
                    JSONObject c = Termslist.getJSONObject(i);
                    Log.i(TAG, "THe result of the valueKLkf" + c.optString("Urlname"));
                    // Only the last entry's Urlname survives the loop. urlNamefroms is a field and
                    // is cleared before each answer is read.
                    urlNamefroms = c.optString("Urlname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // goto another activity
                try {
                    // A non-blank URL opens the report. Otherwise the stripped answer text is
                    // shown as the alert message, so server text reaches the user.
                    if(urlNamefroms != null && urlNamefroms.trim().length() > 0){

                    String s = "amp;";
                    // Every "amp;" is removed, so "a=1&amp;b=2" becomes "a=1&b=2" before the
                    // WebView opens it.
                    String urlNamefroms2 = urlNamefroms.replace(s,"");
                    Log.i(TAG, "yuyub: " + urlNamefroms2);
                    // WebARep receives the cleaned URL under the extra key "Urlname".
                    Intent intent = new Intent(ctx, WebARep.class);
                    intent.putExtra("Urlname", urlNamefroms2);
                    startActivity(intent);
                    }else{
                        ClsGlb.showAlert(ctx, "Sorry!", result1);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

    /**
     * Loads the terms of the year in academicyearid and rebuilds the term spinner. It is started
     * from the year spinner's selection listener, so each year choice starts one request.
     */
    public class GetTerms extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<String, String>();
            // The key here is spelled "userName", while the other requests send "UserName"; each
            // key is sent exactly as written.
            params.put("userName", ClsGlb.loadPref(ctx, "username"));
            params.put("Academicyearid", academicyearid);
            Log.i(TAG,"doInBackground: "+ params.toString());
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSProgressCard.asmx/GetTerms", params);

        }

        @Override
        public void onPostExecute(String result1) {
            super.onPostExecute(result1);

            pd.dismiss();
            try {
                String startString = "tempuri.org";
                String endString = "</string";
                // Strips the same wrapper as the report answer, and keeps the text unchanged when
                // the markers are absent.
                result1 = result1.substring(result1.indexOf(startString) + 14, result1.indexOf(endString));
            } catch (Exception e) {
            }
            try {
                JSONObject json = new JSONObject(result1);
                JSONArray Termslist = json.getJSONArray("Termslist");
                // The term maps go into termList, so ClsGlb.eTerm keeps the year maps for the
                // year spinner's position lookup.
                termList.clear();
                for (int i = 0; i < Termslist.length(); i++) {
                    JSONObject c = Termslist.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    // optString returns "" for a missing field, so a term without an id is stored
                    // with an empty termid.
                    map.put("term", c.optString("term"));
                    map.put("termid", c.optString("termid"));
                    termList.add(map);
                }
                // nextMeth2 reads termList.get(0), so an empty Termslist clears the term spinner
                // and the chosen term instead.
                if (Termslist.length() == 0) {
                    term = "";
                    termid = "";
                    arrayList1 = new ArrayList<String>();
                    adapterMeth2();
                    // The year spinner stays as it is, so the user can pick another year, which
                    // sends a new terms request.
                    ClsGlb.showAlert(ctx, "Sorry", "No terms found.");
                } else {
                    nextMeth2();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                    pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * The term spinner first holds only the first term, and the full list appears on touch.
         * For example, with terms T1, T2 and T3 it shows just "      T1" until a finger lift, then
         * three entries padded with seven spaces. Choosing position 2 reads term and termid from
         * termList.get(2).
         */
        private void nextMeth2() {
            spin1 = (Spinner) findViewById(R.id.spin33);
            arrayList1 = new ArrayList<String>();

                arrayList1.add("      " + termList.get(0).get("term"));

            adapterMeth2();
            // Rebuilds the full term list on finger lift and returns false so the spinner still
            // opens.
            spin1.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        arrayList1.clear();
                        for (int loop = 0; loop < termList.size(); loop++) {
                            arrayList1.add("       " + termList.get(loop).get("term"));
                        }
                        adapterMeth2();
                    }
                    return false;
                }
            });

            spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String item = parent.getItemAtPosition(position).toString();

                    try {

                            // This is a position lookup into termList, like the year spinner's into
                            // eTerm, and relies on the same order.
                            term = termList.get(spin1.getSelectedItemPosition()).get("term");
                            termid = termList.get(spin1.getSelectedItemPosition()).get("termid");


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ctx, "No data found for this selection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Stores the first term's name and id right away, so a report can be requested without
            // touching the term spinner.
            spin1.setSelection(0);
            spin1.setEnabled(true);
        }


        /**
         * Works like adapterMeth1 but is backed by arrayList1 and sets the adapter on spin1.
         */
        public void adapterMeth2() {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, arrayList1) {
                @Override
                public View getView(final int position, final View convertView, final ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 1);
                    String item = spin1.getSelectedItem().toString();
                    return v;
                }

                @Override
                public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
                    View v = super.getDropDownView(position, convertView, parent);
                    ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                    ClsGlb.setSpinnerTextSize(ctx, ((TextView) v), 2);
                    return v;
                }
            };
            spin1.setAdapter(adapter);
        }
    }

    /**
     * Loads the user's academic years into ClsGlb.eTerm and hands off to nextMeth1. It runs once,
     * from onCreate.
     */
    private class GetAcadamictear extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("UserName", ClsGlb.loadPref(ctx, "username"));
            // Uses the same base URL and service as GetTerms, with only the username as a
            // parameter.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSProgressCard.asmx/WSGetAcademicYears", params);

        }

        @Override
        public void onPostExecute(String result1) {
            // The outer catch handles any other failure from parsing or building the spinner.
            try{
            super.onPostExecute(result1);

            try {
                String startString = "tempuri.org";
                String endString = "</string";
                result1 = result1.substring(result1.indexOf(startString) + 14, result1.indexOf(endString));
            } catch (Exception e) {
            }
            try {
                JSONObject json = new JSONObject(result1);
                // The years come in the "data" array, and each entry is read through its
                // "Academicyearid" and "AcademicyearName" fields.
                JSONArray Termslist = json.getJSONArray("data");
                // eTerm holds the year maps; GetTerms keeps its term maps in termList.
                ClsGlb.eTerm.clear();
                for (int i = 0; i < Termslist.length(); i++) {
                    JSONObject c = Termslist.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Academicyearid", c.optString("Academicyearid"));
                    map.put("AcademicyearName", c.optString("AcademicyearName"));
                    ClsGlb.eTerm.add(map);
                }
                // With no years, the alert is shown, the year spinner is not built and no terms
                // request starts, so both spinners stay empty.
                if (Termslist.length() == 0) {
                    ClsGlb.showAlert(ctx, "Sorry", "No Departments found." );
                } else {
                	nextMeth1();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Dismissed after the year spinner is built, which already started the first terms
            // request with its own dialog.
            pd.dismiss();
            }catch(Exception e){
                e.printStackTrace();
            }
			
	    }
	}
}
