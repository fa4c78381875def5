/*
 * Posts the order fields from the intent extras as a form to the payment gateway inside a WebView,
 * then watches each navigation. When the gateway sends the page to the redirect or cancel address,
 * it reads order_status and shows the outcome as a toast. It then closes the screen instead of
 * loading that page.
 */
package com.ixbetec.studeasetest;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLEncoder;

/**
 * The payment page: opens the payment gateway for the order in the extras, and when the gateway sends the user back
 * to redirect_url or cancel_url, shows the outcome and closes.
 */
public class WebViewActivity extends BasicActivity {
    static final String GATEWAY_URL = "http://payment-gateway.example/transaction/initiate";
    static final String[] ORDER_FIELDS = {"access_code", "merchant_id", "order_id", "currency", "amount", "redirect_url", "cancel_url", "rsa_key_url"};
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStitle("Payment");
        // String.valueOf turns a missing extra into the text null rather than a null reference, so
        // the startsWith checks below cannot throw.
        final String redirectUrl = String.valueOf(getIntent().getStringExtra("redirect_url"));
        final String cancelUrl = String.valueOf(getIntent().getStringExtra("cancel_url"));
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(redirectUrl) || url.startsWith(cancelUrl)) {
                    String status = Uri.parse(url).getQueryParameter("order_status");
                    // Status Success wins even on the cancel address. Otherwise the cancel
                    // address, or a status of Aborted, means cancelled. Anything else, such as the
                    // redirect address with Failure, means declined.
                    String outcome = "Success".equalsIgnoreCase(status) ? "Transaction Successful!"
                            : url.startsWith(cancelUrl) || "Aborted".equalsIgnoreCase(status) ? "Transaction Cancelled!" : "Transaction Declined!";
                    Toast.makeText(ctx, outcome, Toast.LENGTH_LONG).show();
                    finish();
                    return true;
                }
                return false;
            }
        });
        StringBuilder order = new StringBuilder();
        try {
            for (String field : ORDER_FIELDS) {
                String value = getIntent().getStringExtra(field);
                // Fields are added in ORDER_FIELDS order, each value URL-encoded and a null value
                // sent empty. For example, currency INR and amount 100.00 give
                // ...&currency=INR&amount=100.00&...
                order.append(order.length() == 0 ? "" : "&").append(field).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.postUrl(GATEWAY_URL, order.toString().getBytes());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.wbvw;
    }
}
