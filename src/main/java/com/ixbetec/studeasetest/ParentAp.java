/*
 * Keeps a static application Context, starts Fabric with Crashlytics, and tags crash reports with
 * the saved branch, user type and username, each followed by one letter.
 */
package com.ixbetec.studeasetest;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class ParentAp extends Application {
	public static Context ctx;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;

		Fabric.with(ctx, new Crashlytics());

		Crashlytics.setUserIdentifier(ClsGlb.loadPref(ctx, "userBranch") + "b");
        Crashlytics.setUserEmail(ClsGlb.loadPref(ctx, "userType") + "c");
        Crashlytics.setUserName(ClsGlb.loadPref(ctx, "username") + "a");
	}
}
