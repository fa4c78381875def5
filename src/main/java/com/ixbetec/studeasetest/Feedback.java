/*
 * Runs the feedback screen: the user picks a department, sets a star rating and types a message,
 * and the three are posted together to a web service. `GetDepartments` runs once from `onCreate`
 * and fills the shared `ClsGlb.eFbck` list. It then calls `nextMeth1`, which wires the spinner so
 * that touching it swaps its placeholder for the department names. Choosing a name sets `deptId`
 * and shows the form. The submit button starts `SubmitFeedback` only when the rating, the text and
 * `deptId` are all non-empty.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BasicActivity{

	Context ctx;
	TextView rostv;
	EditText et1;
	LinearLayout ll;
	RatingBar ratingBar;
	/**
	 * `rating` holds a whole-number string that stays empty until the bar is first moved;
	 * `feedback` is read from the text field only at submit time.
	 */
	String rating,feedback;
	Button b1;
	Spinner spin1;
	ArrayList<String> arrayList1;
	/**
	 * Stays empty until a department is chosen, and an empty value blocks submission.
	 */
	String deptId="";
	/**
	 * False while the spinner shows only its placeholder; `onItemSelected` does nothing until this
	 * turns true.
	 */
	boolean deptListShown=false;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		ctx=this;
		setStitle("Feedback");
		rating=feedback="";
		rostv=(TextView)findViewById(R.id.rostv);
		et1=(EditText)findViewById(R.id.et1);

		ll=(LinearLayout)findViewById(R.id.ll);

		ratingBar=(RatingBar)findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingbar, float rating,boolean arg2) {
				String ro;
				// The float is rounded to the nearest whole star before lookup, e.g. 2.5 rounds to
				// 3 and reads "Average"; values outside 0 to 5 give an empty label.
				ro =Math.round(rating)==0?"Worst":
					Math.round(rating)==1?"Bad":
						Math.round(rating)==2?"Below Average":
							Math.round(rating)==3?"Average":
								Math.round(rating)==4?"Good":
									Math.round(rating)==5?"Excellent"	:	"";
									rostv.setText(ro);
									// Stores the rounded value, so a rating of 3.5 is sent as "4".
									Feedback.this.rating=String.valueOf(""+Math.round(rating));
									// Snaps the bar to the whole star that was stored, so what is
									// shown matches what is submitted.
									ratingbar.setRating(Math.round(rating));
			}
		});

		b1=(Button)findViewById(R.id.b1);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				feedback=et1.getText().toString();
				// All three values must be non-empty; `deptId` only becomes non-empty after a
				// department has been chosen from the loaded list.
				if(rating.length()>0&&feedback.length()>0&&deptId.length()>0){
					new SubmitFeedback().execute();
				}else{
					ClsGlb.showAlert(ctx, "Sorry", "Please check the details you have entered.");
				}
			}
		});

		// Departments load as soon as the screen opens; the spinner's listeners are attached only
		// after this request parses.
		new GetDepartments().execute();

	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fbck;
	}

	public class GetDepartments extends AsyncTask<Void, String, String>{
		public void onPreExecute() {
			pd= ClsGlb.showProgressDialog(ctx);
			pd.show();
		}
		ProgressDialog pd;
		@Override
		protected String doInBackground(Void... arg0) {
			HashMap<String, String>dataMap=new HashMap<String, String>();
			dataMap.put("username", ClsGlb.loadPref(ctx,"username"));
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM +"WSFeedBackPL.asmx/GetDepartments?", dataMap);
		}
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// Keeps the text from 14 characters past the start of "tempuri.org" (its 11
				// characters plus three more) up to "</string". If either marker is missing, the
				// exception is swallowed and `result` stays unchanged.
				result=result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string"));
			}catch(Exception e){

			}
			try {
				JSONObject json = new JSONObject(result);
				JSONArray FeedbackList=json.getJSONArray("data");
				// The shared list is cleared first, so a second load replaces the departments
				// instead of appending duplicates.
				ClsGlb.eFbck.clear();
				JSONObject jsonob = null;
				for(int i=0;i<FeedbackList.length();i++){
					jsonob=FeedbackList.getJSONObject(i);
					HashMap<String, String>map=new HashMap<String, String>();
					map.put("DepartmentName", jsonob.optString("DepartmentName").toString());
					map.put("DepartmentID", jsonob.optString("DepartmentID").toString());
					ClsGlb.eFbck.add(map);
				}
				// Reached only when the JSON parses; after a `JSONException` the spinner keeps no
				// listeners and no department can be chosen.
				nextMeth1();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			pd.dismiss();
		}
	}

	public void nextMeth1(){
		spin1=(Spinner)findViewById(R.id.spin1);
		arrayList1 = new ArrayList<String>();
		// The placeholder stays the only item until the spinner is touched.
		arrayList1.add("       Department");
		adapterMeth1();

		spin1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				// On finger release the list is rebuilt from `eFbck` in the same order, so spinner
				// position N maps to `eFbck` entry N. The names get the same leading padding as
				// the placeholder.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					arrayList1.clear();
					for(int i=0;i<ClsGlb.eFbck.size();i++){
						arrayList1.add("       "+ClsGlb.eFbck.get(i).get("DepartmentName"));
					}
					deptListShown=true;
					adapterMeth1();
				}
				// Returning false leaves the touch to the spinner, so it still opens its drop-down
				// after the list is swapped.
				return false;
			}
		});

		spin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Skips selection events that arrive while only the placeholder is listed, such as
				// the first selection after the adapter is set.
				if (!deptListShown) {
					return;
				}
				try {
					// Spinner position is used directly as an index into eFbck once the
					// department list is showing; an empty eFbck throws, hiding the form.
					deptId=ClsGlb.eFbck.get(spin1.getSelectedItemPosition()).get("DepartmentID");
					ll.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					ll.setVisibility(View.GONE);
					Toast.makeText(ctx, "No data found for this selection", 0).show();
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	public  void adapterMeth1() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.spn_itm1, arrayList1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// The closed spinner uses text size mode 1, while drop-down rows use mode 2 and
				// are centred vertically.
				ClsGlb.setSpinnerTextSize(ctx,(TextView)v,1);
				return v;
			}
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setGravity(Gravity.CENTER_VERTICAL);;
				ClsGlb.setSpinnerTextSize(ctx,(TextView)v,2);
				return v;

			}
		};
		// Each call installs a new adapter over the current contents of `arrayList1`.
		spin1.setAdapter(adapter);
	}

	public class SubmitFeedback extends AsyncTask<Void, String, String>{
		public void onPreExecute() {
			pd= ClsGlb.showProgressDialog(ctx);
			pd.show();
		}
		ProgressDialog pd;
		@Override
		protected String doInBackground(Void... arg0) {
			HashMap<String, String>dataMap=new HashMap<String, String>();
			dataMap.put("username", ClsGlb.loadPref(ctx,"username"));
			dataMap.put("Departmentid", deptId);
			dataMap.put("Rating", rating);
			dataMap.put("Feedback", feedback);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM +"WSFeedBackPL.asmx/FeedBack?", dataMap);
		}
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				result=result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string"));
			}catch(Exception e){
				e.printStackTrace();
			}
			pd.dismiss();

			// Any response containing "success" in any letter case counts as done and closes the
			// screen through `showAlertAndFinish`. Everything else leaves the form open with an
			// error.
			if(result.toLowerCase().contains("success")){
				ClsGlb.showAlertAndFinish(ctx, "Success", "Feedback Submitted.");
			}else{
				ClsGlb.showAlert(ctx, "Sorry","Something went wrong.");
			}
		}
	}
}
