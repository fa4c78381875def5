/*
 * Shows the logged-in user's teacher remarks in a list. On create, the activity attaches a
 * RemarkAdapter and starts GetRemarks, which posts the stored username and password and parses the
 * "rem" array of the answer into the static ClsGlb.eRemarks list. The adapter reads that static
 * list directly for its count and row text, so the list fills once the answer is parsed and the
 * adapter is notified.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remark extends BasicActivity{
	
	Context ctx;
	/**
	 * The one adapter instance, attached before the fetch and attached again after it.
	 */
	RemarkAdapter adapter;
	ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx = this;
		setStitle("Remarks");
		
		list = (ListView) findViewById(R.id.list);
        adapter = new RemarkAdapter(ctx);
        list.setAdapter(adapter);
                
        // The list stays empty until the answer arrives, since eRemarks is refilled only in
        // onPostExecute.
        new GetRemarks().execute();
	}

	@Override
	protected int getLayoutResource() {
		
        return R.layout.rmks;
    }
	
	public class GetRemarks extends AsyncTask<Void, String, String> {
				
		ProgressDialog pd;

		@Override
		public void onPreExecute() {

			pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
		}

		@Override
		protected String doInBackground(Void... voids) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("username", ClsGlb.loadPref(ctx, "username"));
			// The stored password is sent together with the username as a form field.
			params.put("password", ClsGlb.loadPref(ctx, "password"));
			
			// The trailing "?" is part of the URL passed to postForm.
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+ "WSTeacherRemarks.asmx/WSGetTeacherRemarks?",
                    params);

		}

		@Override
		public void onPostExecute(String result1) {
			super.onPostExecute(result1);

			try {
				pd.dismiss();
			} catch (IllegalArgumentException e) {
				// The dialog's window went away with the activity.
			}

			try {
				String startString = "tempuri.org";
				String endString = "</string";
				// Cuts out the JSON between 14 characters past "tempuri.org" and "</string". If
				// either marker is missing, the empty catch keeps the text as received.
				result1 = result1.substring(result1.indexOf(startString) + 14,
						result1.indexOf(endString));
			} catch (Exception e) {
			}

			try {
				JSONObject json = new JSONObject(result1);
				JSONArray resultJson = json.getJSONArray("rem");

				// Cleared first so that opening the screen again does not append a second copy of
				// the remarks.
				ClsGlb.eRemarks.clear();

				for (int i = 0; i < resultJson.length(); i++) {

					JSONObject c = resultJson.getJSONObject(i);

					HashMap<String, String> map = new HashMap<String, String>();

					// optString gives "" for a missing field, so each row has all six keys.
					map.put("subject", c.optString("subject").toString());
					map.put("remark", c.optString("remark").toString());
					map.put("teacher", c.optString("teacher").toString());
					map.put("acadYear", c.optString("acadYear").toString());
					map.put("datetime", c.optString("datetime").toString());
					map.put("section", c.optString("section").toString());

					ClsGlb.eRemarks.add(map);
				}
				
				// Attaching again and notifying makes the list redraw from the refilled eRemarks.
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Row count is the size of ClsGlb.eRemarks; getItem and getItemId both return the position,
	 * not the remark map.
	 */
	class RemarkAdapter extends BaseAdapter {
		LayoutInflater li;
		Context c;

		/**
		 * These hold the views of the row built most recently and are overwritten on every getView
		 * call.
		 */
		TextView remarkBody, remarkSubject, remarkTeacher, remarkDate,
				remarkSection, remarkAcadYear;

		RemarkAdapter(Context c) {
			li = LayoutInflater.from(c);
			this.c = c;
		}

		@Override
		public int getCount() {
			return ClsGlb.eRemarks.size();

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

			// A new row is inflated on every call, and convertView is not reused.
			View view = li.inflate(R.layout.act_vrmk, null);

			remarkAcadYear = (TextView) view.findViewById(R.id.remarkAcadYear);
			remarkBody = (TextView) view.findViewById(R.id.remarkBody);
			remarkDate = (TextView) view.findViewById(R.id.remarkDate);
			remarkSection = (TextView) view.findViewById(R.id.remarkSection);
			remarkSubject = (TextView) view.findViewById(R.id.remarkSubject);
			remarkTeacher = (TextView) view.findViewById(R.id.remarkTeacher);

			if (position == ClsGlb.eRemarks.size()) {

			} else {
				remarkBody
						.setText(ClsGlb.eRemarks.get(position).get("remark"));  

				remarkAcadYear.setText(ClsGlb.eRemarks.get(position).get(
						"acadYear")); 

				remarkDate
						.setText(ClsGlb.eRemarks.get(position).get("datetime")); 

				remarkSection.setText(ClsGlb.eRemarks.get(position).get(
						"section"));

				// The subject text is shown with one leading space.
				remarkSubject.setText(" "
						+ ClsGlb.eRemarks.get(position).get("subject"));  

				remarkTeacher.setText(ClsGlb.eRemarks.get(position).get(
						"teacher"));  

			}
			return view;

		}
	}

}
