/*
 * Sends a password-reset request made of a username and an optional date of birth. Tapping the
 * date field opens a picker that stores the date as day/month/year text. The button checks the
 * username length and runs `forgotPassword`, which posts both values. The server's message is then
 * shown in an alert.
 */
package com.ixbetec.studeasetest;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.Calendar;
import java.util.HashMap;

public class Forgotpswd extends BasicActivity{

	Context ctx;
	EditText et1,et2;
	Button b1;
	/**
	 * Both start empty; `date` stays empty unless a date is picked, and is then sent as an empty
	 * value.
	 */
	String username="",date="";

	@Override
	public void onCreate(Bundle b) {
		// Any exception during setup is printed and the screen stays open, possibly without its
		// listeners.
		try {
			super.onCreate(b);
			ctx=this;
			setStitle("Forgot Password");

			et1=(EditText)findViewById(R.id.et1);
			et2=(EditText)findViewById(R.id.et2);
			b1=(Button)findViewById(R.id.b1);

			et2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectDate();
				}
			});

			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					username=et1.getText().toString();
					// Only usernames of five or more characters reach the server; the date is not
					// checked here.
					if(username.length()<5){
						ClsGlb.showAlert(ctx,"Error","Invalid Username.");
					}else{
						new forgotPassword().execute();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void selectDate(){
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Launch Date Picker Dialog
		DatePickerDialog dpd = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				// Day and month are padded to two digits and the zero-based month is shifted by
				// one, so day 5 with `monthOfYear` 0 gives "05/01/" followed by the year.
				date=(dayOfMonth<10?"0"+dayOfMonth:dayOfMonth)+"/"+((monthOfYear+1)<10?"0"+(monthOfYear+1):(monthOfYear+1))+"/"+year;
				et2.setText("Selected Date: "+date);
			}
		}, year, month, day);
		dpd.show();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.frgpsd;
	}


	public class forgotPassword extends AsyncTask<Void, String, String>{
		ProgressDialog pd;
		public void onPreExecute() {
			pd= ClsGlb.showProgressDialog(ctx);
			pd.show();
		}
		@Override
		protected String doInBackground(Void... arg0) {

			HashMap<String, String>dataMap=new HashMap<String, String>();
			dataMap.put("UserName",username);
			dataMap.put("DateofBirth", date);
			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSForgotPassword.asmx/PasswordGenarate?", dataMap);
		}
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			try{
				// Same extraction as the other screens, from 14 characters past the start of
				// "tempuri.org" up to "</string"; a failure is ignored and `result` keeps the full
				// response.
				result=result.substring(result.indexOf("tempuri.org")+14, result.indexOf("</string"));
			}catch(Exception e){

			}
			// Shows whatever text is left after extraction; concatenating with "" turns a null
			// result into the word "null".
			ClsGlb.showAlert(ctx, "Dear User !", ""+result);

		}
	}
}
