/*
 * Shows a notification's location as a map marker and, on request, a tracking page in a WebView.
 * The greeting comes from the intent extra "msg", and the marker comes from the extras "lat",
 * "lon" and "name". The two buttons switch which of segLay1 and segLay2 is visible, and the route
 * button also loads the page for the stored username.
 */
package com.ixbetec.studeasetest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ClsNtTrMp extends AppCompatActivity implements OnMapReadyCallback   {

    TextView schoolNameText;
    Button routeButton, statusButton;
    Context ctx;

    WebView webView;
    ProgressDialog mProgressDialog;

    Marker mark = null;
    GoogleMap mMap;
    LinearLayout segLay1, segLay2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); ctx = this;
        setContentView(R.layout.ntfc_trk_mp);

        schoolNameText = (TextView) findViewById(R.id.tvSchoolName);
        statusButton = (Button) findViewById(R.id.b1);
        routeButton = (Button) findViewById(R.id.b2);
        segLay1 = (LinearLayout) findViewById(R.id.segLay1);
        segLay2 = (LinearLayout) findViewById(R.id.segLay2);

        // A stored value of 0 labels the button "Drop Point"; any other value gives "Pick-up
        // Point".
        statusButton.setText(((ClsGlb.loadIntPref(ctx, "busBoardStatus") == 0) ? "Drop Point" : "Pick-up Point"));
        schoolNameText.setText("Dear Parent, \n" + getIntent().getStringExtra("msg")+".");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { segLay1.setVisibility(View.VISIBLE); segLay2.setVisibility(View.GONE);  }  });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override public void onClick(View view) {segLay1.setVisibility(View.GONE); segLay2.setVisibility(View.VISIBLE);
                webView = (WebView) findViewById(R.id.webView1);
                // Removes every "P" and "p" from the stored username before adding it to the
                // query, so "P1234" becomes "1234"; the WebView is looked up again on each click.
                loadUrlInWebView("http://203.0.113.10/fleet/tracking/studentvehicletracking.aspx?studentid="+ClsGlb.loadPref(ctx, "username").replace("P", "").replace("p", ""));  }  });
    }

    /**
     * Shows a new, non-cancelable progress dialog on each call; the chrome client advances it and
     * closes it when progress reaches 100.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void loadUrlInWebView(String url) {
        //Showing progress dialog while our webview is loading
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading..");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        final Activity activity = this;
        //Our chrome client updates the progress dialog while the page loads
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgressDialog.setProgress(progress);
                if(progress == 100) {
                    mProgressDialog.dismiss();
                }
                // Scales progress from 0–100 to the window's 0–10000 range.
                activity.setProgress(progress * 100);
            }
        });
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Schemes other than http and https are handed to an ACTION_VIEW intent, and returning
            // true stops the WebView from loading them itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(callIntent);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {  webView.setAlpha(0.9f);   }

        /**
         * Any load error shows the failing URL, the description and the code, appended straight
         * after the fixed text.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(ctx, "SSL not supported"+failingUrl+" "+description+" "+errorCode, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mark = mMap.addMarker(new MarkerOptions().position(new LatLng(Float.valueOf(getIntent().getStringExtra("lat")), Float.valueOf(getIntent().getStringExtra("lon")))).title(getIntent().getStringExtra("name")));
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Float.valueOf(getIntent().getStringExtra("lat")), Float.valueOf(getIntent().getStringExtra("lon"))), 15.0f));
        mMap.getUiSettings().setZoomGesturesEnabled(true);
    }

}
