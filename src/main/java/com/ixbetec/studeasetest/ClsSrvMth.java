/*
 * Makes the app's HTTP calls over HttpURLConnection. postForm URL-encodes a map as a form body and
 * posts it, and getSourceCode issues a plain GET. Both hand the connection to read, which applies
 * timeouts and returns the body as UTF-8 text. Any exception, or an HTTP status of 400 or above,
 * ends in an empty string, so a caller cannot tell a failed call from an empty reply.
 */
package com.ixbetec.studeasetest;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's HTTP helper: the web services take form posts, the transport API and the token are read with GET.
 * Every call runs on a background thread and answers the body, or "" when the call fails.
 */
public class ClsSrvMth {

    public static String postForm(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are joined with & in the map's iteration order, and a null value is sent as an
            // empty field. Keys and values are both encoded, so name a b with value x&y becomes
            // a+b=x%26y.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                String value = e.getValue() == null ? "" : e.getValue();
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = con.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            return read(con);
        } catch (Exception e) {
            Log.e("ClsSrvMth", "postForm " + url, e);
            return "";
        }
    }

    public static String getSourceCode(String url) {
        try {
            return read((HttpURLConnection) new URL(url).openConnection());
        } catch (Exception e) {
            Log.e("ClsSrvMth", "getSourceCode " + url, e);
            return "";
        }
    }

    /**
     * Only delegates to getSourceCode.
     */
    public static String getSourceCode2(String url) {
        return getSourceCode(url);
    }

    private static String read(HttpURLConnection con) throws Exception {
        con.setConnectTimeout(15000);
        con.setReadTimeout(30000);
        if (con.getResponseCode() >= 400) return "";
        InputStream in = con.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
