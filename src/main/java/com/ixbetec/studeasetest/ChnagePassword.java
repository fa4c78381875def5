/*
 * Change-password screen with old, new and confirm fields. Submit checks the input locally, then
 * runs the chnagePassword task, which posts the stored username and the three values to a web
 * service and shows the server's message. The click handler copies the field text into old_psd,
 * new_psd and confirm_psd before starting the task, because doInBackground reads those fields
 * rather than the views. The reply wraps JSON in XML, and onPostExecute cuts the JSON out before
 * reading it.
 */
package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChnagePassword extends AppCompatActivity {
    private TextInputLayout inputLayoutName, inputLayoutEmail,inputLayoutPassword;
    private EditText edt_oldPws,edt_newPws,edt_confirmPws;
    private Button btn_submit;
    private String old_psd,new_psd,confirm_psd;
    Context ctx;
    ImageView lefttoolback;
    ImageView rightIv;
    TextView tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx=this;
        setContentView(R.layout.activity_chnage_password);

        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);

        edt_oldPws=(EditText)findViewById(R.id.input_old_pws);
        edt_newPws=(EditText)findViewById(R.id.input_new_pws);
        edt_confirmPws=(EditText)findViewById(R.id.input_confirm_pws);
        btn_submit=(Button)findViewById(R.id.btn_submit);
        lefttoolback=(ImageView)findViewById(R.id.lefttoolback);
        rightIv=(ImageView)findViewById(R.id.rightIv);
        tv_title=(TextView)findViewById(R.id.tv_title);
        rightIv.setVisibility(View.GONE);

        lefttoolback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        tv_title.setText("Change Password");

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                old_psd=edt_oldPws.getText().toString();
                new_psd=edt_newPws.getText().toString();
                confirm_psd=edt_confirmPws.getText().toString();
                // The match ignores case, so "Abc" and "abc" pass this check.
                if(new_psd.equalsIgnoreCase(confirm_psd)){
                    // Only the old password is tested for emptiness here; an empty new password
                    // passes this check but then fails the length check below.
                    if(old_psd != null && old_psd.length() > 0 && new_psd != null && confirm_psd != null){
                        // Only a minimum of 3 characters is enforced; for example "ab" in both new
                        // fields clears all three fields and shows the error.
                        if(new_psd.length() >=3 && confirm_psd.length() >= 3) {
                            new chnagePassword().execute();
                        }
                        else {
                            // Every failed check clears all three fields before showing its alert.
                            edt_oldPws.setText("");
                            edt_newPws.setText("");
                            edt_confirmPws.setText("");
                            ClsGlb.showAlert(ChnagePassword.this, "Error", "Password should be between3 to 32 characters!");
                        }
                    }
                    else {

                        edt_oldPws.setText("");
                        edt_newPws.setText("");
                        edt_confirmPws.setText("");
                        ClsGlb.showAlert(ChnagePassword.this, "Error", "Please fill all fields ");
                    }

                }
                else{
                    edt_oldPws.setText("");
                    edt_newPws.setText("");
                    edt_confirmPws.setText("");
                    ClsGlb.showAlert(ChnagePassword.this,"Error","Password does not match");
                }
            }
        });

    }

    /**
     * Shows a progress dialog, posts the form off the main thread, then parses the reply on the
     * main thread. It reads the outer activity's password fields and context.
     */
    public class chnagePassword extends AsyncTask<Void,String,String> {
        ProgressDialog pd;
        @Override
        public void onPreExecute(){
            // pd is created here and dismissed first thing in onPostExecute, so the dialog stays
            // up for the whole request.
            pd=ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,String> mp=new HashMap<String, String>();
            // The username comes from the saved "username" preference, not from the form.
            mp.put("UserName",ClsGlb.loadPref(ctx,"username"));
            mp.put("OldPassword",old_psd);
            mp.put("NewPassword",new_psd);
            mp.put("ConfirmPassword",confirm_psd);
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM+"WSChangePassword.asmx/NewPasswordGenarate?",mp);
        }

        @Override
        public void onPostExecute(String rs){
            super.onPostExecute(rs);
            pd.dismiss();
            // Any exception here, such as a null reply, missing markers or bad JSON, is caught
            // silently and no alert is shown.
            try{
                rs=rs.substring(rs.indexOf("tempuri.org")+14,rs.indexOf("</string"));
                JSONObject reader = new JSONObject(rs);
                String msg=reader.getString("msg1");
                // A msg1 of "0" shows ErrorMessage with a prompt to log in again and then closes
                // the screen, and "1" shows ErrorMessage and keeps the screen open. Any other
                // value shows nothing.
                if(msg.equalsIgnoreCase("0")){
                    ClsGlb.showAlertAndFinish(ctx,"Dear User !",reader.getString("ErrorMessage")+"Please Login with New Password");
                }
                else if(msg.equalsIgnoreCase("1")){
                    ClsGlb.showAlert(ctx,"Dear User !","" + reader.getString("ErrorMessage"));
                }
            }
            catch (Exception ex){

            }

        }

    }
}
