/*
 * Home screen of the app: it builds a grid of tiles that each start another screen, hiding or
 * wiring tiles according to stored preferences such as userType and the isLibrary, isHostel and
 * isTransport flags. On create and on every resume it starts two background tasks while online.
 * GetStudentProfile saves profile fields into preferences and fills the header views.
 * GetNotifications refills notifList, which NotifAdapter reads for the list. Screens started for a
 * result report back through onActivityResult by request code: 6 share, 7 rate, 56 location
 * settings, and 70 for settings or password change, which reapplies the chosen font.
 */
package com.ixbetec.studeasetest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasetest.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MnAc extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

	/**
	 * Used by onOptionsItemSelected to open or close the drawer; onBackPressed and
	 * onNavigationItemSelected look the drawer up again into a local variable.
	 */
	public DrawerLayout drawer = null;
	/**
	 * Set first in onCreate; every listener, task and helper below uses it as the Context, so it
	 * must be assigned before any of them runs.
	 */
	Context ctx;
	RelativeLayout arl1, arl2, arl2a, arl19,arl130;
	ListView list;
	NotifAdapter adapter;
	/**
	 * One map per list row, keyed "notifBody" and "notifDate". GetNotifications replaces its
	 * contents on the main thread in onPostExecute, and NotifAdapter reads its size and rows.
	 */
	ArrayList<HashMap<String, String>> notifList;
	ImageView iv1, biv1, biv2, biv3;
	TextView tv1;
	ProgressBar pb1, pb2;
String STUDENT_INFO="http://203.0.113.10/WebApi/API/Portal/GetStudentInfo/1000001";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A single catch covers the whole setup, so an exception at any step skips every later
		// step and only prints a stack trace.
		try {
			ctx = this;
			setContentView(R.layout.act_mn);
			biv1 = (ImageView) findViewById(R.id.biv1);
			biv2 = (ImageView) findViewById(R.id.biv2);
			biv3 = (ImageView) findViewById(R.id.biv3);
			arl1 = (RelativeLayout) findViewById(R.id.arl1);
			arl2 = (RelativeLayout) findViewById(R.id.arl2);
			arl2a = (RelativeLayout) findViewById(R.id.arl2a);
			arl3 = (RelativeLayout) findViewById(R.id.arl3);
			arl4 = (RelativeLayout) findViewById(R.id.arl4);
			arl5 = (RelativeLayout) findViewById(R.id.arl5);
			arl6 = (RelativeLayout) findViewById(R.id.arl6);
			arl7 = (RelativeLayout) findViewById(R.id.arl7);
			arl8 = (RelativeLayout) findViewById(R.id.arl8);
			arl9 = (RelativeLayout) findViewById(R.id.arl9);
			arl10 = (RelativeLayout) findViewById(R.id.arl10);
			arl58 = (RelativeLayout) findViewById(R.id.ar58);
			rlDPSRouteMap = (RelativeLayout) findViewById(R.id.rlDPSRouteMap);
			arl12 = (RelativeLayout) findViewById(R.id.arl12);
			arl13 = (RelativeLayout) findViewById(R.id.arl13);
			arl130 = (RelativeLayout) findViewById(R.id.arl130);
			arl14 = (RelativeLayout) findViewById(R.id.arl14);
			arl15 = (RelativeLayout) findViewById(R.id.arl15);
			arl16 = (RelativeLayout) findViewById(R.id.arl16);
			arl17 = (RelativeLayout) findViewById(R.id.arl17);
			arl18 = (RelativeLayout) findViewById(R.id.arl18);
			arl19 = (RelativeLayout) findViewById(R.id.arl19);
			arl20 = (RelativeLayout) findViewById(R.id.arl20);
			arl21 = (RelativeLayout) findViewById(R.id.arl21);
			arl22 = (RelativeLayout) findViewById(R.id.arl22);
			ttftv5 = (TextView) findViewById(R.id.ttftv5);
			ttftv22 = (TextView) findViewById(R.id.ttftv22);
			ttftv58 = (TextView) findViewById(R.id.ttftv58);
			tvmFeePayment=(TextView)findViewById(R.id.tvmFeePayment);
			rlFeePayment=(RelativeLayout)findViewById(R.id.rlFeePayment);
			rlmessFeePayment=(RelativeLayout)findViewById(R.id.rlmessFeePayment);
			tvFeePayment=(TextView)findViewById(R.id.tvFeePayment);

			// These visibility defaults are set before the role checks below, which may hide some
			// of the same tiles again.
			rlFeePayment.setVisibility(View.VISIBLE);
			rlmessFeePayment.setVisibility(View.VISIBLE);
			arl19.setVisibility(View.GONE);
			arl5.setVisibility(View.VISIBLE);

			iv1 = (ImageView) findViewById(R.id.iv1);
			tv1 = (TextView) findViewById(R.id.tvSchoolName);
			tvStudentID = (TextView) findViewById(R.id.tvStudentID);
			textView1 = (TextView) findViewById(R.id.textView1);
			textView2 = (TextView) findViewById(R.id.textView2);
			loadLay = (LinearLayout) findViewById(R.id.navrel);
			pb1 = (ProgressBar) findViewById(R.id.pb1);
			pb2 = (ProgressBar) findViewById(R.id.pb2);

			// The list must exist before the adapter is attached, because getCount reads
			// notifList.size() as soon as the ListView asks for rows.
			notifList = new ArrayList<HashMap<String, String>>();
			list = (ListView) findViewById(R.id.list);
			adapter = new NotifAdapter(ctx);
			list.setAdapter(adapter);
			// updateFonts finds its own views and reads the "fontName" preference through ctx, so
			// it must run after ctx is set.
			updateFonts();
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String version = pInfo.versionName;
				int versionCode = pInfo.versionCode;
				// For example, versionName "2.1" with versionCode 14 is shown as "App Ver: 2.1
				// (14)".
				ttftv22.setText("App Ver: " + version + " (" + versionCode + ")");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// The toggle links the toolbar's navigation icon to the drawer. syncState makes the
			// icon match the current open or closed state.
			ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.setDrawerListener(toggle);
			toggle.syncState();

			NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);

			arl1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, Parent.class));
				}
			});

			arl2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, Attendance.class));
				}
			});

			arl2a.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, Announcement.class));
				}
			});

			// Role gating follows one pattern in this block: the tile is wired only when the
			// stored userType is exactly "PARENT", and for other roles it is hidden.
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						startActivity(new Intent(ctx, Feedetails.class));
					}
				});
			} else {
				arl3.setVisibility(View.GONE);
			}


			// For roles other than PARENT, the fee payment tile stays visible but gets no click
			// listener, so tapping it does nothing.
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				rlFeePayment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						startActivity(new Intent(ctx, Feepaymentchecking.class));
					}
				});
			} else {
				rlFeePayment.setVisibility(View.VISIBLE);
			}


			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				tvmFeePayment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						startActivity(new Intent(ctx, MessfeeActicity.class));
					}
				});
			}

			// For parents, Exam and several tiles below are hidden, yet their listeners are
			// attached for every role. Only non-parents can reach them.
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl4.setVisibility(View.GONE);
			}

			arl4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, Exam.class));
				}
			});


			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl5.setVisibility(View.VISIBLE);
			}
			arl5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, ClsRsl.class));
				}
			});
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl6.setVisibility(View.GONE);
			}
			arl6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, CircleNotice.class));
				}
			});
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl7.setVisibility(View.GONE);
			}
			arl7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, SchoolClnd.class));
				}
			});

			arl8.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					startActivity(new Intent(ctx, Downloads.class));
				}
			});

			arl9.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, Remark.class));
				}
			});
			// An empty "isLibrary" preference (length 0) hides the library tile; any non-empty
			// stored value keeps it shown.
			if (ClsGlb.loadPref(ctx, "isLibrary").length() < 1) {
				arl10.setVisibility(View.GONE);
			}
			arl10.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, TeacherLib.class));
				}
			});

			rlDPSRouteMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap goes through routeMap rather than straight to a screen, because the
					// GPS provider must be checked first.
					routeMap();
				}
			});

			if (ClsGlb.loadPref(ctx, "isHostel").length() < 1) {
				arl12.setVisibility(View.GONE);
			}
			arl12.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, Hostel.class));
				}
			});

			arl13.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, ClsTransport.class));
				}
			});


			arl58.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, Prograsscard.class));
				}
			});
			if (ClsGlb.loadPref(ctx, "isTransport").length() < 1) {
				arl130.setVisibility(View.GONE);
			}
			arl130.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ctx, URLwebview.class);
					// The student id in the tracking URL is the stored username with every 'P' and
					// 'p' removed, so "P10234" becomes "10234".
					i.putExtra("url", "http://203.0.113.10/portal/tracking/studentvehicletracking.aspx?studentid=" + ClsGlb.loadPref(ctx, "username").replace("P", "").replace("p", ""));
					Log.d("gettingUrl","http://203.0.113.10/portal/tracking/studentvehicletracking.aspx?studentid=" + ClsGlb.loadPref(ctx, "username").replace("P", "").replace("p", ""));
					startActivity(i);

				}
			});

			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl14.setVisibility(View.GONE);
			}
			arl14.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, Feedback.class));
				}
			});

			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl15.setVisibility(View.GONE);
			}
			arl15.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, ParentMst.class));
				}
			});

			arl16.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, Requestcertificate.class));
				}
			});

			arl17.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ctx, StudentAlmanoc.class));
				}
			});
			// Concern feedback is offered to both PARENT and TEACHER users; every other userType
			// has the tile hidden.
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT") || ClsGlb.loadPref(ctx, "userType").equals("TEACHER")) {
				arl18.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ctx, ConcernFeedbackActivity.class));
					}
				});
			} else {
				arl18.setVisibility(View.GONE);
			}
			if (ClsGlb.loadPref(ctx, "userType").equals("PARENT")) {
				arl19.setVisibility(View.GONE);
				arl19.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ctx, Requestcertificate.class));
					}
				});
			}
				arl20.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareApp();
					}
				});
			arl21.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rateApp();
				}
			});
			biv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ctx, URLwebview.class);
					// Both web tiles open URLwebview with a branch-specific address from
					// ClsGlb.getBranchUrl, using index 1 here and index 3 for biv3.
					i.putExtra("url", ClsGlb.getBranchUrl(ctx, 1));
					startActivity(i);
				}
			});
			biv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ctx, GalleryActivity.class);
					startActivity(i);
				}
			});
			biv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ctx, URLwebview.class);
					i.putExtra("url", ClsGlb.getBranchUrl(ctx, 3));
					startActivity(i);
				}
			});

			// onResume runs this same check. On a fresh launch, onCreate and then onResume each
			// start both tasks, so each request is sent twice.
			if (ClsGlb.isOnline()) {
				new GetStudentProfile().execute();
				new GetNotifications().execute();
			} else {
				Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_LONG).show();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent){
		try {
			// Runs only when the new intent carries extras. setIntent makes later getIntent calls
			// in onStart and onResume see this intent's "msg" extra instead of the launching one.
			if (intent.getExtras() != null) {
				setIntent(intent);
				String msg = getIntent().getStringExtra("msg");
				Log.i("onResume", getIntent().getStringExtra("msg"));

				AlertDialog.Builder alertDialog;
				// Lollipop (API 21) and later get the Material alert theme; older versions use the
				// default builder theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					alertDialog = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Dialog_Alert);
				} else {
					alertDialog = new AlertDialog.Builder(ctx);
				}
				// Both buttons have empty handlers, so either one only dismisses the dialog. A
				// second alert with the same message then comes from ClsGlb.showAlert.
				alertDialog.setTitle("Notification").setMessage(msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();

				ClsGlb.showAlert(ctx, "Notification", msg);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Re-fetches profile and notifications each time the screen returns to the foreground,
			// for example after closing a screen opened from a tile.
			if (ClsGlb.isOnline()) {
				new GetStudentProfile().execute();
				new GetNotifications().execute();
			} else {
				Toast.makeText(ctx, "Please check your internet connection", Toast.LENGTH_LONG).show();

			}
			// The logging of the stored notification message and the intent extra sits inside the
			// try, so a failure there is caught and printed.
			getIntent().getExtras();
			Log.i("onResume", ClsGlb.eNotificationMessage);
			Log.i("onResume", getIntent().getStringExtra("msg"));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Log.i("OnStart", getIntent().getStringExtra("msg"));
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
			// A back press first closes an open drawer. Only a press with the drawer closed leaves
			// the activity. If anything throws, the default back action still runs.
			if (drawer.isDrawerOpen(GravityCompat.START)) {
				drawer.closeDrawer(GravityCompat.START);
			} else {
				super.onBackPressed();
			}
		}catch(Exception ex) {
			ex.printStackTrace();
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.m_n, menu);
		return true;
	}

	// Action bar click functions
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		item.getItemId();


		// The home icon toggles the drawer and then falls through to the superclass call at the
		// end, so it returns that call's value rather than true.
		if (item.getItemId() == android.R.id.home) {

			if(drawer.isDrawerOpen(Gravity.LEFT))
			{
				drawer.closeDrawer(Gravity.LEFT);
			}
			else
			{
				drawer.openDrawer(Gravity.LEFT);
			}
	}
		else if (item.getItemId() == R.id.action_settings) {
			// Settings and password change share request code 70, so returning from either one
			// makes onActivityResult reapply fonts.
			startActivityForResult(new Intent(ctx, ChangeFuntn.class), 70);
			return true;
		}

		else if (item.getItemId() == R.id.action_change) {
			startActivityForResult(new Intent(ctx, ChnagePassword.class), 70);
			return true;

		}
		else if (item.getItemId() == R.id.action_logout) {
			logout();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Navigation item clicks only close the drawer.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the request code is checked, never resultCode. The thanks toasts therefore appear
		// even when the user backs out of the share chooser or the store page.
		if (requestCode == 6) {
			Toast.makeText(ctx, "Thanks for sharing our app", Toast.LENGTH_LONG).show();
		} else if (requestCode == 7) {
			Toast.makeText(ctx, "Thanks for rating our app", Toast.LENGTH_LONG).show();
		} else if (requestCode == 56) {
			// Code 56 means the user is back from location settings; routeMap runs again and
			// re-checks whether GPS is now enabled.
			routeMap();
		} else if (requestCode == 70) {
			updateFonts();
		}
	}

	/**
	 * Adapter over the enclosing activity's notifList; it reads rows directly from that field
	 * rather than holding its own copy.
	 */
	class NotifAdapter extends BaseAdapter {

		LayoutInflater li;
		Context c;
		TextView notifBody, notifDate;

		NotifAdapter(Context c) {
			li = LayoutInflater.from(c);
			this.c = c;
		}

		@Override
		public int getCount() {
			return notifList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map; callers wanting the data must index
			// notifList.
			return position;
		}


		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view passed in is ignored, so
			// scrolling costs one inflation per row shown.
			v = li.inflate(R.layout.act_vnfs, null);
			try {
				notifBody = (TextView) v.findViewById(R.id.notifBody);
				notifDate = (TextView) v.findViewById(R.id.notifDate);

				// getCount returns notifList.size(), so position normally stays below it. The
				// check only guards against reading one past the last row.
				if (position != notifList.size()) {
					notifBody.setText(notifList.get(position).get("notifBody"));
					notifDate.setText(notifList.get(position).get("notifDate"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	public class GetStudentProfile extends AsyncTask<Void, String, String> {

		@Override
		public void onPreExecute() {
			// The spinner replaces the header layout while the request runs; onPostExecute swaps
			// them back.
			pb1.setVisibility(View.VISIBLE);
			loadLay.setVisibility(View.INVISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// Sends the stored username and password as form fields to the profile endpoint under
			// AppConstants.BASE_URL_COM.
			hm.put("userName", ClsGlb.loadPref(ctx, "username"));
			hm.put("password", ClsGlb.loadPref(ctx, "password"));

			return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSStudentProfile.asmx/GetStudentProfile?", hm);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pb1.setVisibility(View.INVISIBLE);
			loadLay.setVisibility(View.VISIBLE);
			try {
				// Cuts the JSON out of the XML-wrapped reply: the start index skips the
				// 11-character "tempuri.org" marker and the three characters after it, and the end
				// index stops at the closing string tag. If substring throws, the reply is kept
				// unchanged.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				JSONObject jo = new JSONObject(result);
				// getJSONObject throws JSONException when "parent" or "classteacher" is missing.
				// Since the saves come after both calls, no preference is written in that case.
				JSONObject parent = jo.getJSONObject("parent");
				JSONObject classteacher = jo.getJSONObject("classteacher");
				// optString yields "" for any absent key, so missing fields overwrite earlier
				// saved values with empty strings.
				ClsGlb.savePref(ctx, "parentName", parent.optString("parentName"));
				ClsGlb.savePref(ctx, "MotherName", parent.optString("MotherName"));
				ClsGlb.savePref(ctx, "parentEmail", parent.optString("parentEmail"));
				ClsGlb.savePref(ctx, "parentPhone", parent.optString("parentPhone"));
				ClsGlb.savePref(ctx, "clsTeacherName", classteacher.optString("clsTeacherName"));
				ClsGlb.savePref(ctx, "clsTeacherEmail", classteacher.optString("clsTeacherEmail"));
				ClsGlb.savePref(ctx, "clsTeacherPhone", classteacher.optString("clsTeacherPhone"));
				ClsGlb.savePref(ctx, "studentClass", jo.optString("classname"));
				ClsGlb.savePref(ctx, "studentSection", jo.optString("section"));
				ClsGlb.savePref(ctx, "studentRoll", jo.optString("rollno"));
				ClsGlb.savePref(ctx, "studentName", jo.optString("name"));
				ClsGlb.savePref(ctx, "studentAddress", jo.optString("address"));
				ClsGlb.savePref(ctx, "studentEmail", jo.optString("email"));
				ClsGlb.savePref(ctx, "image", jo.optString("image"));

				// isOnline is checked again here; if the connection dropped while the request ran,
				// name, class and roll number show "N/A".
				tv1.setText(ClsGlb.isOnline() ? ClsGlb.loadPref(ctx, "studentName") : "N/A");
				// With class "5", section "B" and roll "12", this shows "Class: 5 B" on one line
				// and "Roll No: 12" on the next.
				textView1.setText("Class: " + (ClsGlb.isOnline() ? ClsGlb.loadPref(ctx, "studentClass") : "N/A") + " " + ClsGlb.loadPref(ctx, "studentSection") + "\nRoll No: " + (ClsGlb.isOnline() ? ClsGlb.loadPref(ctx, "studentRoll") : "N/A"));
				textView2.setText("Class Teacher : " + ClsGlb.loadPref(ctx, "clsTeacherName"));
				tvStudentID.setText("" + ClsGlb.loadPref(ctx, "username").replace("P", "").replace("p", ""));

				// The "image" preference holds the photo as Base64 text. If the decoded bytes are
				// not an image, decodeByteArray returns null and the ImageView is cleared.
				byte[] imageAsBytes = Base64.decode(ClsGlb.loadPref(ctx, "image"), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

				iv1.setImageBitmap(bitmap);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Fetches the notification list and rebuilds notifList, showing one placeholder row when there
	 * are none.
	 */
	public class GetNotifications extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			list.setVisibility(View.INVISIBLE);
			pb2.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = "";

			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userName", ClsGlb.loadPref(ctx, "username"));
				map.put("password", ClsGlb.loadPref(ctx, "password"));
				// Any exception during the request becomes an empty result. onPostExecute then
				// fails to parse it and leaves the list without a refresh.
				result = ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSNotifications.asmx/WSNotifList?", map);
			} catch (Exception ex) {
				ex.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			pb2.setVisibility(View.INVISIBLE);
			list.setVisibility(View.VISIBLE);

			try {
				// Uses the same envelope trimming as GetStudentProfile: the 11-character marker
				// plus three characters, up to the closing string tag.
				result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
			} catch (Exception e) {
			}

			try {
				notifList.clear();
				JSONObject jo = new JSONObject(result);
				// optJSONArray returns null when "notif" is absent or not an array. That case is
				// treated as an empty array, so the placeholder row below is used.
				JSONArray ja = jo.optJSONArray("notif");
				if (ja == null) {
					ja = new JSONArray();
				}

				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					HashMap<String, String> hm = new HashMap<String, String>();

					hm.put("notifBody", jo.optString("notifText").toString());
					hm.put("notifDate", jo.optString("notifDate").toString());
					notifList.add(hm);
				}

				// With zero notifications the list still gets one row, "No new notifications
				// found.", dated by ClsGlb.getDate().
				if (notifList.size() == 0) {
					HashMap<String, String> hm = new HashMap<String, String>();

					hm.put("notifBody", "No new notifications found.");
					hm.put("notifDate", ClsGlb.getDate());
					notifList.add(hm);
				}

				// Tells the ListView that notifList changed so it calls getCount and getView
				// again.
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateFonts() {
		// Does nothing while the "fontName" preference is empty. Otherwise the font is loaded from
		// assets under "fonts/" plus that name, and createFromAsset throws if no such file exists.
		if (!ClsGlb.loadPref(ctx, "fontName").equals("")) {
			ttftv1 = (TextView) findViewById(R.id.ttftv1);
			ttftv2 = (TextView) findViewById(R.id.ttftv2);
			ttftv2a = (TextView) findViewById(R.id.ttftv2a);
			ttftv3 = (TextView) findViewById(R.id.ttftv3);
			ttftv4 = (TextView) findViewById(R.id.ttftv4);
			ttftv5 = (TextView) findViewById(R.id.ttftv5);
			ttftv6 = (TextView) findViewById(R.id.ttftv6);
			ttftv7 = (TextView) findViewById(R.id.ttftv7);
			ttftv8 = (TextView) findViewById(R.id.ttftv8);
			ttftv9 = (TextView) findViewById(R.id.ttftv9);
			ttftv10 = (TextView) findViewById(R.id.ttftv10);
			tvDPSRouteMap = (TextView) findViewById(R.id.tvDPSRouteMap);
			ttftv12 = (TextView) findViewById(R.id.ttftv12);
			ttftv13 = (TextView) findViewById(R.id.ttftv13);
			ttftv130 = (TextView) findViewById(R.id.ttftv130);
			ttftv14 = (TextView) findViewById(R.id.ttftv14);
			ttftv15 = (TextView) findViewById(R.id.ttftv15);
			ttftv16 = (TextView) findViewById(R.id.ttftv16);
			ttftv17 = (TextView) findViewById(R.id.ttftv17);
			ttftv18 = (TextView) findViewById(R.id.ttftv18);
			ttftv19 = (TextView) findViewById(R.id.ttftv19);
			ttftv20 = (TextView) findViewById(R.id.ttftv20);

			ttftv22 = (TextView) findViewById(R.id.ttftv22);

			// One Typeface is applied to every tile caption and to the version label. It runs
			// again after request code 70 returns, so a font chosen in settings takes effect at
			// once.
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ClsGlb.loadPref(ctx, "fontName"));
			ttftv1.setTypeface(tf);
			ttftv2.setTypeface(tf);
			ttftv2a.setTypeface(tf);
			ttftv3.setTypeface(tf);
			ttftv4.setTypeface(tf);
			ttftv5.setTypeface(tf);
			ttftv6.setTypeface(tf);
			ttftv7.setTypeface(tf);
			ttftv8.setTypeface(tf);
			ttftv9.setTypeface(tf);
			ttftv10.setTypeface(tf);
			tvDPSRouteMap.setTypeface(tf);
			ttftv12.setTypeface(tf);
			ttftv13.setTypeface(tf);
			ttftv130.setTypeface(tf);
			ttftv14.setTypeface(tf);
			ttftv15.setTypeface(tf);
			ttftv16.setTypeface(tf);
			ttftv17.setTypeface(tf);
			ttftv18.setTypeface(tf);
			ttftv19.setTypeface(tf);
			ttftv20.setTypeface(tf);
			ttftv22.setTypeface(tf);
		}
	}

	RelativeLayout arl20, arl21, arl22,arl3,arl4,arl5,arl58, arl6, arl7, arl8, arl9, arl10, arl12, arl13, arl14, arl15, arl16, arl17, arl18;
	RelativeLayout rlmessFeePayment,rlDPSRouteMap;
	private RelativeLayout rlFeePayment;
	TextView ttftv1, ttftv2, ttftv5,ttftv22,tvStudentID,tvmFeePayment,ttftv58;
	private TextView tvFeePayment;
	TextView ttftv2a, ttftv3, ttftv4, ttftv6, ttftv7, ttftv8, ttftv9, ttftv10,tvDPSRouteMap, ttftv12, ttftv13,ttftv130, ttftv14, ttftv15, ttftv16, ttftv17, ttftv18, ttftv19, ttftv20;
	LinearLayout loadLay;
	TextView textView1,textView2;

	public void shareApp() {
		// A plain-text share: the app name and short link come from string resources, and a
		// chooser is started with request code 6.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Hello Friend,\n\n Download \"" + getResources().getString(R.string.a_n) + "\" app and get access to Student Activity.\n\n" + getResources().getString(R.string.short_url) + "";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

		Intent chooserIntent = Intent.createChooser(sharingIntent, "Share via");
		startActivityForResult(chooserIntent, 6);
	}

	public void logout() {
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setTitle("Are you sure?");
		adb.setCancelable(true);
		adb.setPositiveButton("Logout", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The EULA flag is read before the wipe and written back after it, so a user who
				// already accepted it is not asked again after logging out.
				boolean eulaAgreed = ClsGlb.loadPref(ctx, "eula_accepted").equals("1");

				clearApplicationData();

				if (eulaAgreed) {
					ClsGlb.savePref(ctx, "eula_accepted", "1");
				}
				Intent i = new Intent(ctx, Login.class);
				// CLEAR_TASK together with NEW_TASK makes Login the only activity left in the
				// task, so back cannot return to this home screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				Toast.makeText(ctx, "Logout Successful", Toast.LENGTH_LONG).show();
				finish();
			}
		});

		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		adb.show();
	}

	public void rateApp() {
		try {

			// Opens the app's store page through a market URI with request code 7. If no app
			// handles that URI, a second view intent is tried, and if that fails too a toast is
			// shown.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
			startActivityForResult(intent, 7);
		} catch (ActivityNotFoundException anfe) {

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(""));
				startActivityForResult(intent, 7);
			} catch (ActivityNotFoundException anfe2) {

				Toast.makeText(ctx, "No App Found. Please Install browser to update app", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void clearApplicationData() {
		// commit writes the cleared "VUESOL" preferences synchronously before the files are
		// deleted below.
		ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE).edit().clear().commit();

		File cache = getCacheDir();
		// The parent of the cache directory is the app's data directory. Every entry there except
		// "lib" is deleted recursively, including the cache and preference folders.
		File appDir = new File(cache.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
					Log.i("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
				}
			}
		}
	}

	// The teacher's and the admin's home screens: a tile opens its screen, and the chosen font re-fonts the captions.
	protected void openOnClick(int id, final Class<?> screen) {
		// The screen class is final so the anonymous listener can capture it. Each tap starts a
		// new instance of that screen.
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, screen));
			}
		});
	}

	protected void fontTiles() {
		ViewGroup tiles = (ViewGroup) findViewById(R.id.tiles);
		// Returns early when the layout has no tiles container or no font has been chosen.
		if (tiles == null || ClsGlb.loadPref(ctx, "fontName").equals("")) {
			return;
		}
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + ClsGlb.loadPref(ctx, "fontName"));
		// Each child of the tiles container must be a ViewGroup whose first child is a TextView;
		// any other layout makes the casts throw ClassCastException.
		for (int i = 0; i < tiles.getChildCount(); i++) {
			((TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).setTypeface(tf);
		}
	}

	/**
	 * Depth-first removal: a directory's children are deleted before the directory itself. The
	 * first child that fails stops the walk and returns false, leaving the rest in place. A plain
	 * file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	public void routeMap() {
		try {
			AlertDialog.Builder builder;
			// The progress dialog is dismissed again in both branches right after the provider
			// check, so it shows only for that check.
			ProgressDialog pd = ClsGlb.showProgressDialog(ctx);
			pd.show();
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
				route();
			} else {
				if (pd.isShowing()) {
					pd.dismiss();
				}

				builder = new AlertDialog.Builder(this);
				// setCancelable(false) forces a choice. Enable opens the location settings with
				// request code 56, so onActivityResult calls routeMap again on return.
				builder.setTitle("GPS Disabled !").setMessage("Please enable it to access Route Map.").setCancelable(false).setPositiveButton("Enable", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 56);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
						dialog.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void route() {
		// Getrc supplies canGetLocation, getLatitude and getLongitude; when no location is
		// available the user gets an alert and nothing is opened.
		Getrc gps = new Getrc(ctx);
		if (!gps.canGetLocation()) {
			ClsGlb.showAlert(ctx, "Sorry !", "We aren't able to retrieve your location. Please try later.");
		} else {
			Geocoder gcd = new Geocoder(ctx, Locale.getDefault());
			List<Address> addresses;
			try {
				// Requests at most one address. An empty result makes get(0) throw
				// IndexOutOfBoundsException, which shows the same "unable to retrieve location"
				// alert.
				addresses = gcd.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1);

				String data;
				String a1 = addresses.get(0).getAddressLine(0);
				String a2 = addresses.get(0).getAddressLine(1);
				addresses.get(0).getAddressLine(2);

				data = "http://maps.google.com/maps?saddr=";
				// Builds the start address from the first two address lines, skipping null ones.
				// For example, "12 Park Rd" and "Springfield" give saddr=12 Park Rd, Springfield.
				if (a1 != null)
					data += a1;
				if (a2 != null)
					data += ", " + a2;

				final Intent i = new Intent(ctx, URLwebview.class);
				// The destination is fixed text around the stored "userBranch" preference, and the
				// directions page opens inside URLwebview.
				i.putExtra("url", data + "&daddr=Example School " + ClsGlb.loadPref(ctx, "userBranch") + " Example City");
				startActivity(i);
			} catch (IOException e1) {
				ClsGlb.showAlert(ctx, "Uh-Ohh!", "Unknown error occurred. Please contact developer.");
			} catch (IndexOutOfBoundsException e) {
				ClsGlb.showAlert(ctx, "Sorry !", "We aren't able to retrieve your location. Please try later.");
			}
		}
	}
}
