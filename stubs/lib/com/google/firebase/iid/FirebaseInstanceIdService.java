/*
 * Stand-in for Firebase's token-refresh service: a real android.app.Service that the app
 * subclasses and its manifest declares. No push service exists here, so nothing ever refreshes a
 * token by itself: instead, starting the service (onStartCommand) calls onTokenRefresh() once,
 * which lets the app's subclass run. It cannot be bound (onBind returns null).
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public FirebaseInstanceIdService() {
    }

    /** Called when the token may have changed; the subclass reads it from FirebaseInstanceId. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
