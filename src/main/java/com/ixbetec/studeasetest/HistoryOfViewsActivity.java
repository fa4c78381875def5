/*
 * Shows the signed-in user's almanac view count and assignment download count. onCreate binds the
 * two text views and starts an AsyncTask. The task shows a progress dialog on the UI thread, posts
 * the stored username to the web service in the background, then cuts the reply down to its JSON
 * body and writes both counts into the text views.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class HistoryOfViewsActivity extends BasicActivity implements
        View.OnClickListener {
    TextView tv1, tv2;
    Context ctx;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_history_of_views;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setStitle("History of Views");
            initialize();
            new GetViewOrDownloadCounts().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        ctx = HistoryOfViewsActivity.this;
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
    }

    @Override
    public void onClick(View v) {
    }

    public class GetViewOrDownloadCounts extends AsyncTask<String, String, String> {

        ProgressDialog pd;

        @Override
        public void onPreExecute() {

            pd = ClsGlb.showProgressDialog(ctx);

            pd.show();
        }

        @Override
        protected String doInBackground(String... paramss) {

            HashMap paramsMap = new HashMap<>();
            paramsMap.put("UserName", ClsGlb.loadPref(ctx,"username"));
            String url = AppConstants.BASE_URL_COM
                    + "WSViewsorDownloadsCountAL.asmx/WSGetViewOrDownloadCounts?";

            return ClsSrvMth
                    .postForm(
                            url, paramsMap);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing so it closes even when the reply cannot be
            // parsed.
            pd.dismiss();
            try {
                // This keeps only the text between the wrapper's opening tag and "</string"; the
                // offset 14 steps past "tempuri.org" and the rest of that tag. A null reply or
                // missing markers throw here and are caught, leaving both labels unchanged.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                JSONObject jobj = new JSONObject(s);
                // optString returns an empty string for a missing key, so a partial reply still
                // fills both labels.
                tv1.setText("Almanac Views: " + jobj.optString("AlmanacViews"));
                tv2.setText("Assignment Downloads: " + jobj.optString("AssignmentDownloads"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
