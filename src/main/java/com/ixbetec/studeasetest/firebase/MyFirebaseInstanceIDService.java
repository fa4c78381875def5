/*
 * On a token refresh, fetches the current Firebase instance ID token and writes it twice into the
 * "myPreference" preferences, under "DeviceId" and "regId". It then passes the token to a method
 * that only logs it.
 */
package com.ixbetec.studeasetest.firebase;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseInstanceIDService";

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Mode 0 is MODE_PRIVATE, and the messaging service reads its flags from this same file
        // name.
        preferences = getSharedPreferences("myPreference", 0);
        editor = preferences.edit();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // commit() writes synchronously; storeRegIdInPref writes the same token again under
        // "regId".
        editor.putString("DeviceId",refreshedToken).commit();
        Log.e("DevTag",refreshedToken);

        storeRegIdInPref(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer: " + token);
    }
    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("myPreference", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }
}
