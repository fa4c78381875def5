/*
 * Base activity that sets up the shared toolbar for each screen. onCreate takes the layout from
 * the subclass's getLayoutResource and finds the title, back and right image views inside the
 * toolbar. It wires them so the back image finishes the screen, the right image opens the main
 * screen through ClsGlb.callMain and then finishes, and the navigation icon acts as the back key.
 * Subclasses call super.onCreate first and then setStitle to show their title.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public abstract class BasicActivity extends AppCompatActivity {

    TextView Stitle;
    ImageView lefttoolback, rightIv;
    private Toolbar toolbar;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // All setup sits in one try block. Any failure, such as a layout without these toolbar
        // views, is printed and the remaining steps are skipped.
        try {

            super.onCreate(savedInstanceState);

            Fabric.with(this, new Crashlytics());

            ctx=this;
            // getLayoutResource is called here, so the subclass must return a layout containing
            // R.id.toolbar with tv_title, lefttoolback and rightIv inside it.
            setContentView(getLayoutResource());

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            Stitle = (TextView) toolbar.findViewById(R.id.tv_title);
            lefttoolback = (ImageView) toolbar.findViewById(R.id.lefttoolback);
            rightIv = (ImageView) toolbar.findViewById(R.id.rightIv);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }

            lefttoolback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            rightIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClsGlb.callMain(ctx);
                    finish();
                }
            });

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes the title visible and sets its text. If the title lookup failed in onCreate, the
     * resulting exception is printed instead of crashing the screen.
     */
    protected void setStitle(String title){
        try{
            Stitle.setVisibility(View.VISIBLE);
            Stitle.setText(title);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutResource();
}
