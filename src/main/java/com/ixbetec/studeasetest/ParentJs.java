/*
 * Fetches a response body as text from a URL with the Apache HTTP client and shares cookies with
 * the WebView CookieManager. Before a request, cookies stored for the fixed host are copied into
 * the client unless the URL is a session call. Session calls go out as POST with form params, all
 * others as GET. Afterwards every cookie in the client's store is written back to CookieManager,
 * and the body is read line by line into the static json string that is returned.
 */
package com.ixbetec.studeasetest;

import android.util.Log;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class ParentJs {

	/**
	 * Static, so this stream and json are shared by every instance; both are reset at the start of
	 * each call.
	 */
	static InputStream is = null;
	static String json = "";

	// function get json from url
	// by making HTTP POST or GET method
	public String getJSONFromUrl(String url, List<NameValuePair> params) {
		is = null;
		json = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Session URLs skip this copy and start with an empty cookie store.
			if (CookieManager.getInstance().getCookie("203.0.113.10") != null && !url.contains("/api/session")) {
				String domain = "203.0.113.10";
				String allCookiesString = CookieManager.getInstance().getCookie(domain);
				String[] PairCookies = allCookiesString.split(";");

				for (String PairCookie : PairCookies) {
					// The pair is split only at the first '=', so a value may itself contain '=';
					// a pair with no '=' gets an empty value. Spaces left after splitting on ';'
					// are trimmed from the cookie name.
					String[] SeparedCookie = PairCookie.split("=", 2);

					String Name = SeparedCookie[0].trim();
					String Value = "";

					if (SeparedCookie.length > 1)
						Value = SeparedCookie[1];

					BasicClientCookie c = new BasicClientCookie(Name, Value);
					c.setDomain(domain);
					c.setPath("/");
					httpClient.getCookieStore().addCookie(c);
				}
			}


			HttpResponse httpResponse;
			if (url.contains("/api/session")) {
				HttpPost httpPost = new HttpPost(url);
				if (params != null)
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				httpResponse = httpClient.execute(httpPost);
			} else {
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}



			// Writes back every cookie in the store, both those copied in above and any set by the
			// response, under its own domain and always with path "/".
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			if (cookies != null) {
				for (Cookie c : cookies) {
					String cookieString = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain() + "; path=/";
					CookieManager.getInstance().setCookie(c.getDomain(), cookieString);
				}
			}


			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("UnsupportedEncoding", "UnsupportedEncoding" + e.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("ClientProtocolException", "ClientProtocolException" + e.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			Log.e("UnknownHostException", "UnknownHostException" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("IOException", "IOException" + e.toString());
		}

		try {
			// A failed request leaves is null; the error is logged and an empty json value is
			// returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Each line gets a trailing newline, so non-empty text always ends with one; the
			// buffer size of 8 only affects how reads are batched.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			Log.e("JSON", json);
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}
		return json;
	}
}
