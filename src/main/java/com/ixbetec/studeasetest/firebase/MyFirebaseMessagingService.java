/*
 * Handles incoming Firebase messages by reading two flags from the "myPreference" preferences and
 * logging the sender and data payload. It then checks whether the payload, rewritten from map
 * form, parses as JSON.
 */
package com.ixbetec.studeasetest.firebase;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    String isregistered1, isRegistered;
    String flagdata;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.e(TAG, "From: " + message.getFrom());

        SharedPreferences preferences = getSharedPreferences("myPreference", 0);
        // Both flags default to "0" when unset; they are kept in fields but not read again in this
        // method.
        isRegistered = preferences.getString("Flag", "0");
        isregistered1 = preferences.getString("SkipFlag", "0");

        if (message == null)
            return;

        Log.d(TAG, "From: " + message.getFrom());
        Log.d("dataChat", message.getData().toString());

        // Turn the map's "key=value" form into "key:value" before parsing it as JSON
        String str = message.getData().toString().replace("=", ":");

        try {
            System.out.println("message = " + str);
            // The parsed object is not kept; a parse failure is only printed, and the method
            // returns normally.
            new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
