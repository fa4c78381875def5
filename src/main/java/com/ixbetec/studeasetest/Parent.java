/*
 * Fills the student profile screen from values saved in preferences through ClsGlb.loadPref, with
 * no network request of its own. Student, class teacher and parent details go into text views. The
 * photo view is set both from a Picasso URL load and from a Base64 image kept in preferences.
 */
package com.ixbetec.studeasetest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Parent extends BasicActivity {
	Context ctx;
	ImageView iv1;
	TextView tv0, tv1, tv2, tv3, tv4, tv5,tv6, ctv1,ctv2,ctv3,tvStudentID,tvnew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setStitle("Student Profile");
	    tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tvSchoolName);
		tvnew = (TextView) findViewById(R.id.textview);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
        ctv1 = (TextView) findViewById(R.id.ctv1);
		ctv2 = (TextView) findViewById(R.id.ctv2);
		ctv3 = (TextView) findViewById(R.id.ctv3);
		tvStudentID = (TextView) findViewById(R.id.tvStudentID);
		iv1 = (ImageView) findViewById(R.id.iv1);
        // A stored value of 15 characters or fewer is not treated as an image URL and is skipped.
        if (ClsGlb.loadPref(ctx, "studentImage").length() > 15) {
            Picasso.with(ctx).load(ClsGlb.loadPref(ctx, "studentImage")).into(iv1);
        }
		tv0.setText("" + ClsGlb.loadPref(ctx, "studentName"));
		tvnew.setText("" + ClsGlb.loadPref(ctx, "StudentId"));
        // Every "P" and "p" is removed from the username, e.g. "P1024" is shown as "1024".
        tvStudentID.setText(String.valueOf("" + ClsGlb.loadPref(ctx, "username").replace("P", "").replace("p", "")));
        tv1.setText("Class: " + ClsGlb.loadPref(ctx, "studentClass") + " " + ClsGlb.loadPref(ctx, "studentSection") + "\nRoll No: " + ClsGlb.loadPref(ctx, "studentRoll"));
        tv2.setText("Email: " + ClsGlb.loadPref(ctx, "studentEmail"));
		ctv1.setText("Name: " + ClsGlb.loadPref(ctx, "clsTeacherName"));
        ctv2.setText("Email: " + ClsGlb.loadPref(ctx, "clsTeacherEmail"));
        ctv3.setText("Phone: " + ClsGlb.loadPref(ctx, "clsTeacherPhone"));
        tv3.setText("Father Name: " + ClsGlb.loadPref(ctx, "parentName") +
                    "\nMother Name: "+ ClsGlb.loadPref(ctx, "MotherName"));
        tv4.setText("Address: " + ClsGlb.loadPref(ctx, "studentAddress"));
        tv5.setText("Email: " + ClsGlb.loadPref(ctx, "parentEmail"));
        tv6.setText("Contact: " + ClsGlb.loadPref(ctx, "parentPhone"));
		// The Base64 text is decoded to bytes and then to a bitmap; BitmapFactory returns null
		// when the bytes are not an image, and that null is still set on iv1.
		byte[] data = Base64.decode(ClsGlb.loadPref(ctx, "image"), Base64.DEFAULT);
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		iv1.setImageBitmap(bmp);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.prfl;
	}
}
