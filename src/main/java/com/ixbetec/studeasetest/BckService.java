package com.ixbetec.studeasetest;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Background service started after login and on every alarm tick: it keeps the notification alarm armed. */
public class BckService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClsGlb.requestBackground2(this, true);
        // The service stops itself as soon as the call returns. START_NOT_STICKY keeps the system
        // from recreating it after a kill, so the next start has to come from outside.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
