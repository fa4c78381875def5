package com.ixbetec.studeasetest;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Wakeful receiver that re-arms background work on each broadcast. It checks for new notifications
 * only when ClsGlb.isOnline() holds.
 */
public class BackGround extends WakefulBroadcastReceiver {

    Context ctx;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        try {
            this.ctx = ctx;
            ClsGlb.requestBackground(this.ctx, true);
            if (ClsGlb.isOnline()) {
                ClsGlb.checkNewNotifications(this.ctx);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
