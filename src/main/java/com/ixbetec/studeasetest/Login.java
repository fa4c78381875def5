/*
 * Runs the sign-in screen: it starts a store version check, caches screen size once, restores
 * saved credentials when remember-me was set, and then walks the user through the permission
 * request and the EULA dialog. The login button checks the two fields and starts checkLogin, which
 * posts them with the stored device key and unwraps the XML reply into JSON. That reply either
 * sends a first-time user to change the password, shows a refusal, or stores profile flags and
 * hands off to the main screen. The username and password fields are written by the click handler
 * and read by the background task. Dialog buttons and returning activities re-enter checkPerm, so
 * the permission and EULA steps can repeat until they pass or the screen closes.
 */
package com.ixbetec.studeasetest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ixbetec.studeasetest.util.AppConstants;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WSCallerVersionListener so the version loader started in onCreate can report back
 * through onGetResponse.
 */
public class Login extends AppCompatActivity implements WSCallerVersionListener {
    Context ctx;
    Button lb1, fp1;
    EditText et1, et2;
    /**
     * Never changed here, so cancelling the update dialog always closes this screen.
     */
    boolean isForceUpdate = true;
    CheckBox cb1;
    RelativeLayout parLay;
    /**
     * P_REQ_CODE returns through onRequestPermissionsResult, while INTERNET_CODE and PRIVACY_CODE
     * return through onActivityResult.
     */
    private static final int P_REQ_CODE = 240, INTERNET_CODE = 100, PRIVACY_CODE = 198;
    /**
     * A store separate from the ClsGlb prefs, read here only for the "regId" device key sent with
     * each login.
     */
    SharedPreferences preferences;
    TextView tvSchoolName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Started before the layout is set; its answer arrives later in onGetResponse, which may
        // show the update dialog.
        new GooglePlayStoreAppVersionNameLoader(getApplicationContext(), this).execute();

        Fabric.with(this, new Crashlytics());
        // Any exception during setup is only printed, so a failing step leaves the later views
        // unbound and their listeners unset.
        try {

            logUser();
            ctx = Login.this;
            setContentView(R.layout.activity_login);

            // Screen size is measured once and cached; a stored 0 for either value counts as not
            // yet saved, so both are measured again.
            if (ClsGlb.loadIntPref(ctx, "height") == 0 || ClsGlb.loadIntPref(ctx, "width") == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                ClsGlb.saveIntPref(ctx, "height", height);
                ClsGlb.saveIntPref(ctx, "width", width);

            }
            parLay = findViewById(R.id.parLay);
            et1 = findViewById(R.id.et1);
            et2 = findViewById(R.id.et2);
            lb1 = findViewById(R.id.lb1);
            cb1 = findViewById(R.id.cb1);
            fp1 = findViewById(R.id.fp1);
            tvSchoolName = findViewById(R.id.tvSchoolName);
            preferences = getSharedPreferences("myPreference", Context.MODE_PRIVATE);


            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/timesbd.ttf");
            tvSchoolName.setTypeface(tf, Typeface.BOLD);


            // Prefills only when remember-me was ticked at an earlier login; checkLogin writes
            // this flag after each parsed server reply.
            if (ClsGlb.loadPref(ctx, "saveLogin").equals("1")) {
                cb1.setChecked(true);
                et1.setText("" + ClsGlb.loadPref(ctx, "username"));
                et2.setText("" + ClsGlb.loadPref(ctx, "password"));
            } else {
                cb1.setChecked(false);
                et1.setText("");
                et2.setText("");
            }
            // Touching the background hides the keyboard, and returning true consumes the touch.
            parLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent arg1) {
                    ClsGlb.hideKeyboard(ctx, v);
                    return true;
                }
            });
            lb1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed values go into the activity fields that checkLogin reads on its
                    // background thread, so they must be set before execute.
                    username = et1.getText().toString().trim();
                    password = et2.getText().toString().trim();
                    // Blank fields are rejected locally, so no request is sent for them.
                    if (username.equals("")) {
                        ClsGlb.showAlert(ctx, "Error", "Please enter Username");
                    } else if (password.equals("")) {
                        ClsGlb.showAlert(ctx, "Error", "Please enter Password");
                    } else {
                        new checkLogin().execute();
                    }
                }
            });

            fp1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ctx, Forgotpswd.class));
                }
            });
            ClsGlb.hideKeyboard(ctx, findViewById(android.R.id.content));
            // Starts the permission-then-EULA chain on every create.
            checkPerm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the login click handler and checkLogin; both start empty.
     */
    String username = "", password = "";

    /**
     * Sets the same fixed Crashlytics identity for every user, attached to crash reports.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier("AppUser");
        Crashlytics.setUserEmail("user@mail.example");
        Crashlytics.setUserName("AppUser");
    }


    /**
     * All five permissions must be granted to reach the EULA; if any is missing, all five are
     * requested together and the answer returns with P_REQ_CODE.
     */
    public void checkPerm() {
        int readPer = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int wakePer = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WAKE_LOCK);

        int fineLoc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int cRseLoc = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        int writePer = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (readPer == PackageManager.PERMISSION_GRANTED && wakePer == PackageManager.PERMISSION_GRANTED
                && fineLoc == PackageManager.PERMISSION_GRANTED && cRseLoc == PackageManager.PERMISSION_GRANTED && writePer == PackageManager.PERMISSION_GRANTED) {
            checkEULA();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                    , android.Manifest.permission.WAKE_LOCK,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, P_REQ_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRIVACY_CODE)
            checkPerm();
        else if (requestCode == INTERNET_CODE) {
            if (ClsGlb.isOnline())
                checkEULA();
            else
                inter();
        }
    }

    /**
     * Posts the credentials off the UI thread, then acts on the reply on the UI thread, with a
     * progress dialog shown in between.
     */
    public class checkLogin extends AsyncTask<Void, String, String> {
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = ClsGlb.showProgressDialog(ctx);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            HashMap<String, String> hm = new HashMap<String, String>();
            // The device key falls back to an empty string when no regId was stored.
            String regId = preferences.getString("regId", "");
            hm.put("userName", username);
            hm.put("password", password);
            hm.put("DeviceKey", regId);
            // The fields are sent as a form to the Login endpoint built from
            // AppConstants.BASE_URL_COM.
            return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSLogin.asmx/Login?", hm);
        }

        @Override
        public void onPostExecute(String result) {
            try {

                Log.v("result", result);

                super.onPostExecute(result);

                // Dismissed before parsing, so the dialog closes whichever branch follows.
                pd.dismiss();
                try {
                    // Cuts the JSON out of an XML wrapper: it starts 14 characters after the first
                    // "tempuri.org" and ends before "</string", so a marker at index 30 means the
                    // JSON starts at 44. If "</string" is missing, substring throws, the empty
                    // catch swallows it, and the reply is parsed unchanged.
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                } catch (Exception e) {
                }
                try {
                    JSONObject json = new JSONObject(result);

                    // Branch order matters: a UserCount of "0" wins before userType is looked at.
                    // getString throws JSONException for an absent key, which ends in the retry
                    // toast.
                    if (json.getString("UserCount").equalsIgnoreCase("0")) {//UserCount
                        //CHANGE PASSWORD FIRST TIME LOGIN
                        ClsGlb.savePref(ctx, "username", username);
                        Intent i = new Intent(ctx, ChnagePassword.class);
                        startActivity(i);

                    } else if (json.getString("userType").toString().equals("null")) {// userType
                        //LOGIN FAILED;
                        ClsGlb.showAlert(ctx, "Sorry", "Invalid Credentials");
                    } else if (json.getString("userType").toString().equalsIgnoreCase("student")) { // userType is Student
                        // LOGIN ACCESS FOR PARENT ONLY
                        ClsGlb.showAlert(ctx, "Sorry", "App is valid for parent login only. try Sudent login through browser.");
                    } else {
                        // Success path: userType and branch use getString and must be present,
                        // while the module flags use optString, so an absent key is stored as an
                        // empty string.
                        ClsGlb.savePref(ctx, "userType", json.getString("userType"));
                        ClsGlb.savePref(ctx, "userBranch", json.getString("branch"));
                        ClsGlb.savePref(ctx, "ReportingHead", json.optString("ReportingHead").toLowerCase());
                        ClsGlb.savePref(ctx, "isTransport", json.optString("Transport").toLowerCase());
                        ClsGlb.savePref(ctx, "isHostel", json.optString("Hostel").toLowerCase());
                        ClsGlb.savePref(ctx, "isLibrary", json.optString("Library").toLowerCase());
                        ClsGlb.savePref(ctx, "Website", json.optString("Website"));
                        ClsGlb.savePref(ctx, "Url", json.optString("Url"));

                        Toast.makeText(ctx, "Login Successful", Toast.LENGTH_LONG).show();
                        // Credentials are saved on every successful login; the saveLogin flag
                        // below decides whether they are shown at the next launch.
                        ClsGlb.savePref(ctx, "username", username);
                        ClsGlb.savePref(ctx, "password", password);
                        ClsGlb.savePref(ctx, "UserCount", json.optString("UserCount"));
                        // DepartmentName is stored only for the admin type, matched
                        // case-insensitively.
                        if (json.getString("userType").equalsIgnoreCase("ADMIN")) {
                            ClsGlb.savePref(ctx, "DepartmentName", json.optString("DepartmentName"));
                        }

                        // Notification checks and background requests start before finish removes
                        // this screen, so back does not return to it.
                        ClsGlb.checkNewNotifications(ctx);
                        ClsGlb.requestBackground(ctx, true);


                        ClsGlb.callMain(ctx);
                        ClsGlb.requestBackground2(ctx, true);


                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx, "Please re-try.", Toast.LENGTH_LONG).show();
                }

                Log.i("login", "_--------------Login Response----------------" + result);
                // Sits outside the inner try, so the remember-me flag is written after failed
                // logins and JSON errors too, not just after success.
                if (cb1.isChecked()) {
                    ClsGlb.savePref(ctx, "saveLogin", "1");
                } else {
                    ClsGlb.savePref(ctx, "saveLogin", "0");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The five results must all be granted, in the same order as the request in checkPerm.
        if (requestCode == P_REQ_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED
                    && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                checkEULA();
            } else {
                // The dialog can't be dismissed by tapping outside. Privacy opens the policy page,
                // which leads back to checkPerm; Accept asks again, and Reject closes the screen.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
                builder1.setTitle("Note!");
                builder1.setCancelable(false);
                builder1.setMessage("We require access to your accounts and phone. Find out more at our privacy policy.");
                builder1.setNeutralButton("Privacy", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.14:164/PDF/privacy_policy.html")), PRIVACY_CODE);
                    }
                });
                builder1.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // checkPerm requests the whole set again, not only the denied ones.
                        checkPerm();
                    }
                });
                builder1.setNegativeButton("Reject", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

                AlertDialog alert11 = builder1.create();
                alert11.show();
            }

        }
    }

    /**
     * Offers Wi-Fi settings; coming back with INTERNET_CODE re-checks connectivity in
     * onActivityResult, while Cancel just closes the dialog.
     */
    public void inter() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setMessage("Internet not available");
        builder.setCancelable(false);
        builder.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
                startActivityForResult(new Intent(
                        Settings.ACTION_WIFI_SETTINGS), INTERNET_CODE);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }


    /**
     * Shows the agreement only while "eula_accepted" is not "1", so once agreed, later calls do
     * nothing. Cancel stores "0" and closes the activity. The policy button closes the dialog, and
     * returning from the page re-runs checkPerm, which shows it again.
     */
    public void checkEULA() {
        if (!ClsGlb.loadPref(ctx, "eula_accepted").equals("1")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("EULA (End-User License Agreement)");
            builder.setMessage("We collect device details and accounts to maintain a healthy eco-system (avoid spamming) and maintain uniqueness of our users.");
            builder.setCancelable(false);

            builder.setPositiveButton("Yes, I Agree !", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {

                    dialog.cancel();

                    if (!ClsGlb.loadPref(ctx, "eula_accepted").equals("1")) {
                        ClsGlb.savePref(ctx, "eula_accepted", "1");
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                    ClsGlb.savePref(ctx, "eula_accepted", "0");
                    ((Activity) ctx).finish();

                }
            });
            builder.setNeutralButton("Privacy Policy", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.14:164/PDF/privacy_policy.html")), PRIVACY_CODE);
                }
            });
            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }


    @Override
    public void onGetResponse(boolean isUpdateAvailable) {

        Log.e("ResultAPPMAIN", String.valueOf(isUpdateAvailable));

        if (isUpdateAvailable)
            showUpdateDialog();


    }

    /**
     * Update opens the store page for this package's name; the dialog can't be cancelled by
     * tapping outside, and Cancel finishes the activity because isForceUpdate is true.
     */
    public void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.update_message));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                d.cancel();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int id) {
                if (isForceUpdate)
                    finish();
                d.dismiss();
            }
        });


        builder.show();
    }


}
