/*
 * Lists the user's hostel rooms fetched from a web service. onCreate attaches an adapter over the
 * still-empty notifList and starts GetHostelDetails. That task hides the list and shows a progress
 * dialog, then posts the stored username and password in the background. It parses the reply's
 * "rem" array into one map per room and tells the adapter to redraw. When the array is absent or
 * empty, a single placeholder row is shown instead.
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

public class Hostel extends BasicActivity {

	/**
	 * Holds one map per row, keyed HostelName, Building, Floor and RoomNo; it is filled only in
	 * onPostExecute and read by the adapter.
	 */
	ArrayList<HashMap<String, String>> notifList;

	ListView list;

	NotifAdapter adapter;

	Context ctx;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ctx = Hostel.this;
		setStitle("Hostel Details");
		notifList = new ArrayList<>();
		list = (ListView) findViewById(R.id.list);

		adapter = new NotifAdapter(ctx);

		list.setAdapter(adapter);
		new GetHostelDetails().execute();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.hstldtls;
	}


	class NotifAdapter extends BaseAdapter {

		TextView notifBody;
		TextView notifDate;
		Context context;
		LayoutInflater li;

		/*************************************************
		 *               Constructor
		 *************************************************/
		NotifAdapter(Context c) {
			li = LayoutInflater.from(c);
			this.context = c;
		}

		@Override
		public int getCount() {
			return notifList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			convertView = li.inflate(R.layout.act_vnfs, null);
			notifBody = (TextView) convertView.findViewById(R.id.notifBody);
			notifDate = (TextView) convertView.findViewById(R.id.notifDate);
			// The date line is hidden, so only the four-field body shows.
			notifDate.setVisibility(View.GONE);
			if (position != notifList.size()) {
				notifBody
						.setText("HostelName: "+ notifList.get(position).get("HostelName") + "\nBuilding: "
								+ notifList.get(position).get("Building") + "\nFloor: "
								+ notifList.get(position).get("Floor") + "\nRoomNo: "
								+ notifList.get(position).get("RoomNo"));
			}
			return convertView;
		}
	}

	public class GetHostelDetails
			extends
			AsyncTask<Void, String, String> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The list is hidden during the request and shown again in onPostExecute before
			// parsing begins.
			list.setVisibility(View.INVISIBLE);
			pd = ClsGlb.showProgressDialog(ctx);
		}

		@Override
		protected String doInBackground(Void... params) {

			HashMap paramsMap = new HashMap<>();
			paramsMap.put("userName", ClsGlb.loadPref(ctx,"username"));
			paramsMap.put("password", ClsGlb.loadPref(ctx,"password"));
			String url = AppConstants.BASE_URL_COM + "WSHostelDetailsPL.asmx/WSGetHostelDetails?";
			return ClsSrvMth.postForm(url, paramsMap);
		}

		@Override
		public void onPostExecute(String s) {
			super.onPostExecute(s);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			list.setVisibility(View.VISIBLE);
			try {
				// Strips the XML wrapper down to the JSON body; if the markers are missing, the
				// failure is ignored and the raw reply is parsed as it is below.
				s = s.substring(s.indexOf("tempuri.org") + 14,
						s.indexOf("</string"));
			} catch (Exception e) {

			}
			try {

				// Cleared before parsing so a repeated run replaces rows rather than appending
				// them.
				notifList.clear();
				JSONObject jsonObject = new JSONObject(s);
				JSONArray jsonArray = jsonObject.optJSONArray("rem");
				// The null check lets a reply without "rem" fall through to the placeholder row.
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					HashMap<String, String> notifItem = new HashMap<>();
					notifItem.put("HostelName", obj.optString("HostelName")
							.toString());
					notifItem.put("Building", obj.optString("Building")
							.toString());
					notifItem.put("Floor", obj.optString("Floor").toString());
					notifItem.put("RoomNo", obj.optString("RoomNo").toString());
					notifList.add(notifItem);
				}

				// The placeholder row shows the message in the HostelName line and the value from
				// ClsGlb.getDate in the Floor line.
				if (notifList.size() == 0) {
					HashMap<String, String> notifItem = new HashMap<>();
					notifItem.put("HostelName", "No hostels found.");
					notifItem.put("Floor", ClsGlb.getDate());
					notifList.add(notifItem);

				}
				// Redraws from notifList, since getCount reads its size directly.
				adapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
