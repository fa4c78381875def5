/*
 * Shows the logged-in user's fee records. `GetFeeDetails` posts the username once from `onCreate`
 * and reads four summary strings plus the `FeeListamt` array from the response. The array rows go
 * into the shared `ClsGlb.eFdet` list. `FeeAdapter` reads that list by position to draw one card
 * per fee row, hiding or relabelling lines based on the amounts. An empty array closes the screen
 * after an alert instead of showing an empty list.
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

public class Feedetails extends BasicActivity{
	
	Context ctx;
	ListView list;
	Feedetails.FeeAdapter adapter;
	Float amt=0.0f;

	TextView tv_amountpaidstatus,tv_amount_paybles_tatus,tv_concession_status,tv_balance_topay_status;
	/**
	 * Summary texts taken from the top level of the response; they reach the screen only when at
	 * least one fee row exists.
	 */
	String AmountPaidStatus,AmountPaybleStatus,ConcessionStatus,BalanceToPayStatus;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		ctx=this;
		setStitle("Fee Details");


		list=(ListView)findViewById(R.id.list);
		
		tv_amountpaidstatus=(TextView)findViewById(R.id.tv_amountpaidstatus);
		tv_amount_paybles_tatus=(TextView)findViewById(R.id.tv_amount_paybles_tatus);
		tv_concession_status=(TextView)findViewById(R.id.tv_concession_status);
		tv_balance_topay_status=(TextView)findViewById(R.id.tv_balance_topay_status);


		adapter=new FeeAdapter(ctx);
		list.setAdapter(adapter);

		new GetFeeDetails().execute();


	}


	@Override
	protected int getLayoutResource() {
		return R.layout.fdet;
	}

	/**
	 * Turns amount text into a number for comparisons only, never for display. Text that
	 * `Double.parseDouble` rejects, e.g. "" or "abc", counts as 0, and "-250" gives -250.0.
	 */
	private static double parseAmt(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}


	   public class GetFeeDetails extends AsyncTask<Void, String, String>{
			public void onPreExecute() {
				pd= ClsGlb.showProgressDialog(ctx);
				pd.show();
			}
			ProgressDialog pd;
			@Override
			protected String doInBackground(Void... arg0) {
				HashMap<String, String>dataMap=new HashMap<String, String>();
				dataMap.put("userName", ClsGlb.loadPref(ctx, "username"));
				return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSFeeDetailsPL.asmx/WSFDetails?", dataMap);
			}
			public void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is dismissed before parsing, so it closes even if the response is
				// unusable.
				pd.dismiss();
				try{
					// Same extraction as the other screens: from 14 characters past the start of
					// "tempuri.org" up to "</string". On failure the full response is left in
					// `result`.
					result=result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string"));
				}catch(Exception e){

				}
				try {
					JSONObject obj=new JSONObject(result);

					// `optString` yields an empty string for a missing key, so absent summaries
					// show as blank text.
					AmountPaidStatus=obj.optString("AmountPaidStatus");
					AmountPaybleStatus=obj.optString("AmountPaybleStatus");
					ConcessionStatus=obj.optString("ConcessionStatus");
					BalanceToPayStatus=obj.optString("BalanceToPayStatus");


					// A missing `FeeListamt` array throws here; the catch leaves the list and the
					// summaries as they were.
					JSONArray feeDetails=obj.getJSONArray("FeeListamt");

					// With no rows, the list is emptied and redrawn, then `showAlertAndFinish`
					// closes the screen; the summary views are never set on this path.
					if(feeDetails.length()==0){
						ClsGlb.eFdet.clear();
						adapter.notifyDataSetChanged();
						ClsGlb.showAlertAndFinish(ctx, "Dear "+ClsGlb.loadPref(ctx, "userType")+"", "No previous records found.");
					}else{

						// The shared list is cleared in both branches, so earlier rows are never
						// kept.
						ClsGlb.eFdet.clear();
						JSONObject jsonob = null;
						for(int i=0;i<feeDetails.length();i++){
							jsonob=feeDetails.getJSONObject(i);
							HashMap<String, String>map=new HashMap<String, String>();
							map.put("feedetails", jsonob.optString("feedetails").toString());
							map.put("amttopay", jsonob.optString("amttopay").toString());
							map.put("conamt", jsonob.optString("conamt").toString());
							map.put("netamt", jsonob.optString("netamt").toString());
							map.put("amtPaid", jsonob.optString("amtPaid").toString());
							map.put("balanceamt", jsonob.optString("balanceamt").toString());
							map.put("fine", jsonob.optString("fine").toString());
							map.put("paymode", jsonob.optString("paymode").toString());
							ClsGlb.eFdet.add(map);

						}

						
						// Summaries are set only together with a non-empty row list.
						tv_amountpaidstatus.setText(AmountPaidStatus);
						tv_amount_paybles_tatus.setText(AmountPaybleStatus);
						tv_concession_status.setText(ConcessionStatus);
						tv_balance_topay_status.setText(BalanceToPayStatus);



						adapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	/**
	 * Draws rows straight from `ClsGlb.eFdet`, so each refresh must follow a change to that list.
	 * `getItem` returns the position, not the row map.
	 */
	class FeeAdapter extends BaseAdapter{
		LinearLayout ll;
		LayoutInflater li;
		TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
		Context c;

		FeeAdapter(Context c) {
			li = LayoutInflater.from(c);
			this.c = c;
		}
		public int getCount() {
			try {
				return ClsGlb.eFdet.size();
			} catch (NullPointerException npe) {
				npe.printStackTrace();
				return 0;
			}
		}
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new card is inflated on every call, ignoring `convertView`. A view hidden for one
			// row therefore never carries over to another, and the `tv` fields refer only to the
			// last card drawn.
			convertView = li.inflate(R.layout.f_cd, null);
			tv1 = (TextView) convertView.findViewById(R.id.tvSchoolName);
			tv2 = (TextView) convertView.findViewById(R.id.tv2);
			tv3 = (TextView) convertView.findViewById(R.id.tv3);
			tv4 = (TextView) convertView.findViewById(R.id.tv4);
			tv5 = (TextView) convertView.findViewById(R.id.tv5);
			tv6 = (TextView) convertView.findViewById(R.id.tv6);
			tv7 = (TextView) convertView.findViewById(R.id.tv7);
			tv8 = (TextView) convertView.findViewById(R.id.tv8);


			tv1.setText(ClsGlb.eFdet.get(position).get("feedetails"));
			tv2.setText("Amount Payable: Rs."+ClsGlb.eFdet.get(position).get("amttopay"));
			tv3.setText("Concession Amount Rs."+ClsGlb.eFdet.get(position).get("conamt"));

			tv4.setText("Net Amount: Rs."+ClsGlb.eFdet.get(position).get("netamt"));
			tv5.setText("Amount Paid: Rs."+ClsGlb.eFdet.get(position).get("amtPaid"));


			// Non-numeric "conamt", including the empty string from optString, is treated as
			// zero here.
			if(parseAmt(ClsGlb.eFdet.get(position).get("conamt"))>0){
				tv3.setVisibility(View.VISIBLE);
			}else{
				tv3.setVisibility(View.GONE);
			}



			//Balance & Paid Extra
			if(parseAmt(ClsGlb.eFdet.get(position).get("balanceamt"))<0){
				
				// A negative balance means overpayment and is shown with the minus removed, e.g.
				// "-250" becomes "Paid Extra: Rs.250"; zero and non-numeric values take the
				// "Balance" branch.
				tv6.setText("Paid Extra: Rs."+ClsGlb.eFdet.get(position).get("balanceamt").replace("-", ""));
				
			}else{
				
				tv6.setText("Balance: Rs."+ClsGlb.eFdet.get(position).get("balanceamt"));
			}
			
			
			tv7.setText("Fine: Rs."+ClsGlb.eFdet.get(position).get("fine"));

			// An empty payment mode hides its line instead of showing a bare label.
			if(ClsGlb.eFdet.get(position).get("paymode").length()>0){
				tv8.setText("Payment Mode: "+ClsGlb.eFdet.get(position).get("paymode"));
			}else{
				tv8.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
}
