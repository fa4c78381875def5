/*
 * Opens the address returned by getUrl in a WebView with JavaScript and zoom controls. Web links
 * stay inside the view, while any other scheme is handed to an installed app. Subclasses such as
 * WebARep change only where the address comes from.
 */
package com.ixbetec.studeasetest;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the address given in the "url" extra in a WebView. */
public class URLwebview extends BasicActivity {
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle(getString(R.string.app_name));
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link such as tel: or mailto: is sent out as ACTION_VIEW. Returning true stops
                // the WebView from trying to load it, even when no app accepted it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no installed app handles this scheme; stay on the current page
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.wbvw;
    }
}
