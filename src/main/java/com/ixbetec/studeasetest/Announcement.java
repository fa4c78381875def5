/*
 * Shows the logged-in user's announcements in a list. onCreate binds NotifAdapter to the shared
 * notifList and starts GetNotifications. That task posts the username and password stored in
 * preferences to the notifications service. onPostExecute strips the XML wrapper, parses the notif
 * array into maps keyed notifBody and notifDate, adds a placeholder row when nothing was parsed
 * and notifies the adapter. The list stays hidden while the request runs.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Announcement extends BasicActivity{

    Context ctx;
    ListView list;
    /**
     * Rows shared by the adapter and GetNotifications. Each map holds the keys notifBody and
     * notifDate, and only onPostExecute, which runs on the UI thread, changes the list.
     */
    ArrayList<HashMap<String, String>> notifList;
    NotifAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setStitle("Announcements");

        notifList = new ArrayList<>();

        list = (ListView) findViewById(R.id.list);
        // The adapter reads notifList directly, so it starts with getCount 0. Rows appear only
        // after GetNotifications fills the list and calls notifyDataSetChanged.
        adapter = new NotifAdapter(ctx);
        list.setAdapter(adapter);
        new GetNotifications().execute();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ancmn;
    }

    /**
     * Notifications adapter
     */
    class NotifAdapter extends BaseAdapter {

        LayoutInflater inflater;
        Context context;

        TextView notifBody, notifDate;

        NotifAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            context = ctx;
        }

        @Override
        public int getCount() {
            return notifList.size();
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

            // Each call inflates a new row and fills it from the map at position. The two text
            // views are adapter fields, but they are reassigned for every row.
            View view = inflater.inflate(R.layout.act_vnfs, null);

            notifBody = (TextView) view.findViewById(R.id.notifBody);
            notifDate = (TextView) view.findViewById(R.id.notifDate);

            if (position != notifList.size()) {
                notifBody.setText(notifList.get(position).get("notifBody"));
                notifDate.setText(notifList.get(position).get("notifDate"));
            }

            return view;
        }

    }

    public class GetNotifications extends AsyncTask<Void, String, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list becomes visible again in onPostExecute, whether or not the request
            // succeeded.
            list.setVisibility(View.INVISIBLE);
            pd = ClsGlb.showProgressDialog(ctx);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(ctx, "username"));
            postDataParams.put("password", ClsGlb.loadPref(ctx, "password"));

            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSNotifications.asmx/WSNotifList?", postDataParams);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
            list.setVisibility(View.VISIBLE);
            // strip the XML wrapper around the JSON payload
            try {
                // Keeps the text between the namespace marker and the closing string tag. The
                // marker is 11 characters long, so the offset of 14 also skips the three
                // characters after it. If either marker is absent the call throws, the exception
                // is ignored and the whole response goes to the JSON parser.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                // Clearing first means that a later JSONException leaves notifList empty, and
                // notifyDataSetChanged is then skipped.
                notifList.clear();
                JSONObject response = new JSONObject(result);

                // optJSONArray gives null when "notif" is absent, and the loop is then skipped.
                JSONArray array = response.optJSONArray("notif");

                JSONObject object;
                for (int i = 0; array != null && i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    HashMap<String, String> notifMap = new HashMap<>();
                    // optString yields an empty string for a missing field, so each map holds both
                    // keys. The server's notifText field is stored under notifBody, the key the
                    // adapter reads.
                    notifMap.put("notifBody", object.optString("notifText").toString());
                    notifMap.put("notifDate", object.optString("notifDate").toString());
                    notifList.add(notifMap);
                }

                // When nothing was parsed, one row with a fixed message and the date from
                // ClsGlb.getDate() keeps the list from being blank.
                if (notifList.size() == 0) {
                    HashMap<String, String> notifMap = new HashMap<>();
                    notifMap.put("notifBody", "No new notifications found.");
                    notifMap.put("notifDate", ClsGlb.getDate());
                    notifList.add(notifMap);
                }
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
