/*
 * Fetches the app's public store page on a background thread and pulls out the listed version with
 * a regular expression. On the UI thread it compares that version segment by segment with the
 * installed versionName, then calls the listener with the outcome.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the version the app store lists for this app and tells the listener whether it is newer than the installed one. */
public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<Void, Void, String> {
    /**
     * Captures the version text after softwareVersion">, so softwareVersion"> 2.3.1 < gives 2.3.1.
     * A page without that text, or the empty reply of a failed fetch, yields an empty string.
     */
    private static final Pattern VERSION = Pattern.compile("softwareVersion\">\\s*([0-9][0-9.]*)\\s*<");
    private final Context context;
    private final WSCallerVersionListener listener;

    public GooglePlayStoreAppVersionNameLoader(Context context, WSCallerVersionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String page = ClsSrvMth.getSourceCode("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en");
        Matcher m = VERSION.matcher(page);
        return m.find() ? m.group(1) : "";
    }

    @Override
    protected void onPostExecute(String storeVersion) {
        boolean newer = false;
        try {
            String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // An empty store version, a failed package lookup, or a segment that will not parse
            // all leave newer false.
            newer = !storeVersion.isEmpty() && compare(storeVersion, installed) > 0;
        } catch (Exception e) {
            Log.e("VersionLoader", "version check", e);
        }
        listener.onGetResponse(newer);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing segments count as 0, so 2.1 equals 2.1.0. Segments compare as numbers, so
            // 2.10 beats 2.9.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return p > q ? 1 : -1;
        }
        return 0;
    }
}
