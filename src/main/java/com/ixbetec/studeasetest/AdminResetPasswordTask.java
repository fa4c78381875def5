package com.ixbetec.studeasetest;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixbetec.studeasetest.util.AppConstants;

import java.util.HashMap;

/**
 * The Reset Password tab of the admin SMS and report screens: resets the password of the user
 * named in the tab (user, new password, confirmation) and shows the school's reply.
 */
public class AdminResetPasswordTask extends AsyncTask<String, String, String> {
    private final Context ctx;
    private ProgressDialog pd;

    public AdminResetPasswordTask(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onPreExecute() {
        pd = ClsGlb.showProgressDialog(ctx);
        pd.show();
    }

    @Override
    protected String doInBackground(String... user) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userName", ClsGlb.loadPref(ctx, "username"));
        data.put("User", user[0]);
        data.put("NewPassword", user[1]);
        data.put("ConfirmPassword", user[2]);
        return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSResetPasswordAL.asmx/WSUserDetails?", data);
    }

    @Override
    public void onPostExecute(String result) {
        pd.dismiss();
        try {
            result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
        } catch (Exception e) {
        }
        ClsGlb.showAlert(ctx, "", result);
    }
}
