/*
 * Stand-in for Firebase's push-message service: a real android.app.Service that the app
 * subclasses and its manifest declares. No push service exists here; instead, starting the
 * service with an Intent that carries extras delivers one message to onMessageReceived: the
 * extra "from" (if any) becomes getFrom(), and every other extra becomes a data entry
 * (key -> String.valueOf(value)). Starting it without extras delivers nothing. It cannot be bound
 * (onBind returns null).
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public FirebaseMessagingService() {
    }

    /** Called with each message delivered; see above for where messages come from. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    @SuppressWarnings("deprecation") // Bundle.get(String): the extras may be of any type
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            String from = null;
            Map<String, String> data = new LinkedHashMap<String, String>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if ("from".equals(key)) {
                    from = value == null ? null : String.valueOf(value);
                } else {
                    data.put(key, String.valueOf(value));
                }
            }
            onMessageReceived(new RemoteMessage(from, data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
