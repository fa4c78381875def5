/*
 * Shows a student's mess fee records in a list. On create it binds the views, attaches a
 * FeeAdapter and starts GetFeeDetailsmess, which posts the saved username to the mess fee web
 * service off the main thread. When the reply arrives, the JSON is cut out of its XML wrapper and
 * each entry of FeeListamt1 becomes a string map in the shared list ClsGlb.eFdet. The adapter is
 * then told to redraw, and FeeAdapter reads its rows straight from that list by position.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messfeedetails extends BasicActivity {

	Context ctx;
	ListView list;
	TextView tv_amountpaidstatus, tv_balance_topay_status, tv_amount_paybles_tatus, tv_concession_status;
	FeeAdapter adapter;
	Float amt = 0f;
    String AmountPaidStatus;
    String AmountPaybleStatus;
    String BalanceToPayStatus;
    String ConcessionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this; setStitle("MessFee Details");
		list = (ListView) findViewById(R.id.list);
         tv_amountpaidstatus = (TextView) findViewById(R.id.tv_amountpaidstatus);
        tv_balance_topay_status = (TextView) findViewById(R.id.tv_balance_topay_status);

		// The adapter starts with whatever ClsGlb.eFdet already holds; fresh rows appear only
		// after the task calls notifyDataSetChanged.
		adapter = new FeeAdapter(ctx);
		list.setAdapter(adapter);

		new GetFeeDetailsmess().execute();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_messfeedetails;
	}

	// adapter for listview
	class FeeAdapter extends BaseAdapter {
		LayoutInflater inflater;
		TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10;
		LinearLayout ll;
        Context context;

		FeeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
            this.context = context;
		}

		@Override
		public int getCount() {
            // A null eFdet is reported as zero rows instead of crashing the list.
            try {
                return ClsGlb.eFdet.size();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return 0;
            }
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; callers that need the row's data must
			// index ClsGlb.eFdet with it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused, so tv1 to
			// tv10 always refer to the row being drawn.
			convertView = inflater.inflate(R.layout.f_cdmess, null);

			tv1 = (TextView) convertView.findViewById(R.id.tvSchoolName);
			tv2 = (TextView) convertView.findViewById(R.id.tv2);
			tv3 = (TextView) convertView.findViewById(R.id.tv3);
			tv4 = (TextView) convertView.findViewById(R.id.tv4);
            tv5 = (TextView) convertView.findViewById(R.id.tv5);
            tv6 = (TextView) convertView.findViewById(R.id.tv6);
            tv7 = (TextView) convertView.findViewById(R.id.tv7);
            tv8 = (TextView) convertView.findViewById(R.id.tv8);
            tv9 = (TextView) convertView.findViewById(R.id.tv9);
			tv10 = (TextView) convertView.findViewById(R.id.tv10);

            tv1.setText(ClsGlb.eFdet.get(position).get("NoofWorkingDays"));
            tv2.setText("Amount Payable: Rs." + ClsGlb.eFdet.get(position).get("amttopay"));
            tv3.setText("MealPrice :   Rs." + ClsGlb.eFdet.get(position).get("MealPrice"));
            tv4.setText("FromDate : " + ClsGlb.eFdet.get(position).get("FromDate"));
            tv5.setText("ToDate : " + ClsGlb.eFdet.get(position).get("ToDate"));
            tv6.setText("Classid : " + ClsGlb.eFdet.get(position).get("Classid"));
            tv7.setText("Termid : " + ClsGlb.eFdet.get(position).get("Termid"));
            tv8.setText("Term : " + ClsGlb.eFdet.get(position).get("Term"));
            tv9.setText("Amount Paid: Rs." + ClsGlb.eFdet.get(position).get("amtPaid"));
			tv3.setVisibility(View.VISIBLE);
			tv3.setVisibility(View.GONE);
			// An empty balanceamt is shown as a plain balance; a non-numeric value throws
			// NumberFormatException here and the row cannot be drawn. A negative balance is shown
			// without its sign as an overpayment, e.g. "-150" becomes "Paid Extra: Rs.150".
			String balanceAmt = ClsGlb.eFdet.get(position).get("balanceamt");
			if (balanceAmt != null && balanceAmt.trim().length() > 0 && Float.parseFloat(balanceAmt) < 0) {
                tv9.setText("Paid Extra: Rs." + ClsGlb.eFdet.get(position).get("balanceamt").replace("-", ""));
			} else {
                tv9.setText("Balance: Rs." + ClsGlb.eFdet.get(position).get("balanceamt"));
			}

            // paymode comes from optString, which gives an empty string for a missing key, so the
            // length check hides the line rather than throwing.
            if (ClsGlb.eFdet.get(position).get("paymode").length() > 0) {
                tv10.setText("Payment Mode: " + ClsGlb.eFdet.get(position).get("paymode"));
            } else
				tv10.setVisibility(View.GONE);
			return convertView;
		}
	}


    public class GetFeeDetailsmess extends AsyncTask<Void, String, String> {

		ProgressDialog pd;

		@Override
		protected String doInBackground(Void... params) {

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("userName", ClsGlb.loadPref(ctx, "username"));
            // Returns the raw response text; all parsing happens on the main thread in
            // onPostExecute.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSMessFeePL.asmx/WSFDetails", data);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null) {
				pd.dismiss();
			}

			JSONArray feelst = null;
			String seperator = "tempuri.org";
			String seperator1 = "</string";
			try {

                // The JSON sits inside an ASMX-style XML string element: it starts three
                // characters after the tempuri.org namespace text, past the end of the attribute
                // and tag, and ends at the closing string tag. If the cut throws, result keeps its
                // full text and parsing is tried on that.
                int pos = result.indexOf(seperator);
                int pos1 = result.indexOf(seperator1);
                result = result.substring(pos + seperator.length() + 3, pos1);
            } catch (Exception ex) {
            }
			try {
                JSONObject jsonObj = new JSONObject(result);
                // optString gives an empty string for any status field missing from the reply.
                AmountPaidStatus = jsonObj.optString("AmountPaidStatus");
                AmountPaybleStatus = jsonObj.optString("AmountPaybleStatus");
                BalanceToPayStatus = jsonObj.optString("BalanceToPayStatus");
                feelst = jsonObj.getJSONArray("FeeListamt1");
                // An empty list leaves eFdet as it was and shows an alert instead of rows.
                if (feelst.length() == 0) {
                    ClsGlb.showAlertAndFinish(ctx, "Dear " + ClsGlb.loadPref(ctx, "userType"), "No previous records found.");
                } else {
                    // Clearing first makes each successful load replace the previous rows instead
                    // of appending to them.
                    ClsGlb.eFdet.clear();
                    for (int i = 0; i < feelst.length(); i++) {
                        JSONObject c = feelst.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<String, String>();

                        map.put("NoofWorkingDays", c.optString("NoofWorkingDays").toString());
                        map.put("amttopay", c.optString("amttopay").toString());
                        map.put("MealPrice", c.optString("MealPrice").toString());
                        map.put("FromDate", c.optString("FromDate").toString());
                        map.put("ToDate", c.optString("ToDate").toString());
                        map.put("Classid", c.optString("Classid").toString());
                        map.put("Termid", c.optString("Termid").toString());
                        map.put("Term", c.optString("Term").toString());
                        map.put("amtPaid", c.optString("amtPaid").toString());
                        map.put("balanceamt", c.optString("balanceamt").toString());
                        map.put("paymode", c.optString("paymode"));
                        ClsGlb.eFdet.add(map);
                    }

                    tv_amountpaidstatus.setText(AmountPaidStatus);
                    tv_balance_topay_status.setText(BalanceToPayStatus);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}

	}
}
