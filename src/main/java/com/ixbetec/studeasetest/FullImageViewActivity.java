/*
 * Displays one drawable full screen by reading the int resource id from the launching intent's
 * "imageResourceID" extra and setting it on the image view. Any failure while doing so, such as an
 * intent without extras, closes the screen through the back action.
 */
package com.ixbetec.studeasetest;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

public class FullImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image_view);
        try {
            ImageView ivFullImage = (ImageView) findViewById(R.id.lvImage);
            Bundle bundle=getIntent().getExtras();
            Log.i("",getIntent().getStringExtra("imageResourceID")+"");
            Log.i("",getIntent().getIntExtra("imageResourceID",0)+"");
            Log.i("",bundle.getInt("imageResourceID")+"");
            // This is read as an int, matching the Integer extra that GalleryActivity puts; a
            // missing key yields 0.
            int imageResourceId = bundle.getInt("imageResourceID");
            ivFullImage.setImageResource(imageResourceId);
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
