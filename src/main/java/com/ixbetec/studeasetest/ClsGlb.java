/*
 * Static helpers used across the app's screens: alert and progress dialogs, a private
 * SharedPreferences store, date formatting, keyboard control, file reading and downloading, and
 * navigation to a home screen chosen by role. The public static lists live for the whole process
 * and hold rows as maps from column name to value; this class only declares them.
 * checkNewNotifications starts two background tasks. One polls a bus-tracking endpoint and posts a
 * boarding notification when the tracked time changes. The other fetches the notice-board list and
 * posts only entries it has not seen before. Both tasks share the lazily created notification
 * manager and channel "0", and the preference helpers carry login, role and de-duplication state
 * between calls.
 */
package com.ixbetec.studeasetest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasetest.model.Notification;
import com.ixbetec.studeasetest.model.Notifications;
import com.ixbetec.studeasetest.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ClsGlb {
    /**
     * Public mutable flag with no reads or writes in this class; its meaning comes from whatever
     * code sets it.
     */
    public static int MAP_ACTIVITY_CHECK = 0;

    /**
     * Size of the read buffer in downloadFile, so each read pulls up to 1,048,576 bytes.
     */
    private static final int MEGABYTE = 1024 * 1024;
    /**
     * Service endpoint and token kept as mutable statics, so any caller can change them for the
     * whole process.
     */
    public static String
            SOAP_DOMAIN = "http://service-host.example/Services.asmx",
            SOAP_TOKEN = "";
    public static boolean actionBarGallery;
    /**
     * Holds the last response from getIp; it keeps its old value if a later lookup fails.
     */
    public static String READ_IP = "";
    /**
     * Static row caches shared for the life of the process; each entry is one record as a map from
     * column name to value.
     */
    public static ArrayList<HashMap<String, String>> eSdnt = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eSjc = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eTerm = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eEam = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eFbck = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eFrms = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eLngs = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eLvsDpt = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eCats = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eCampuses = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eUserType = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eCurriculumDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eClasses = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eStudents = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eSections = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eGroupDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eUserPassword = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eMessageTemplate = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eDpts = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eDptsHds = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eAcademicYears = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eRouteDetails = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eFdet = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eBses = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eMons = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eAttendanceConsolidated = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eTodayAnouncements = new ArrayList<>();
    /**
     * Last notice-board list seen by notificationsTodayTask; its size is the baseline for spotting
     * newly added entries.
     */
    public static List<Notification> notificationList = new ArrayList<>();

    public static ArrayList<HashMap<String, String>> eRemarks = new ArrayList<>();

    /**
     * Created lazily on first use by either notification task, then reused by later calls.
     */
    private static NotificationManager notificationManager;
    /**
     * Channel "0" is registered at most once per process; both tasks post to this same channel id.
     */
    private static NotificationChannel channel;
    /**
     * Text of the most recent bus-tracking notification that was posted.
     */
    public static String eNotificationMessage = "";

    /**
     * Shows a one-button warning dialog; the null click listener means OK simply dismisses it.
     */
    public static void showAlert(Context ctx, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.stat_sys_warning);
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    public static void showSomethingWentWrong(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("Oops!");
        builder.setMessage("Something went wrong");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * ctx must be an Activity, because the OK handler casts it to finish the screen.
     */
    public static void showAlertAndFinish(final Context ctx, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the Activity is finished only through the OK button and never by back
        // or an outside touch.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((Activity) ctx).finish();
            }
        });
        // Showing a dialog on an Activity that is already finishing throws; the exception is
        // swallowed so the caller goes on.
        try {
            builder.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * fbOrWeb 1 picks the social page for the stored branch, and any other value picks the
     * website; an empty or unrecognized branch falls through to the third entry.
     */
    public static String getBranchUrl(Context ctx, int fbOrWeb) {
        if (fbOrWeb == 1) {
            if (loadPref(ctx, "userBranch").equals("NACHARAM")) {
                return "https://social.example/campus-one";
            } else if (loadPref(ctx, "userBranch").equals("NADERGUL")) {
                return "https://social.example/campus-two/";
            } else {
                return "https://social.example/campus-three/";
            }
        } else {
            if (loadPref(ctx, "userBranch").equals("NACHARAM")) {
                return "http://www.campus-one.example/";
            } else if (loadPref(ctx, "userBranch").equals("NADERGUL")) {
                return "http://www.campus-two.example/";
            } else {
                return "http://www.campus-three.example/";
            }
        }
    }

    /**
     * Every preference helper uses the same private file "VUESOL", so keys written here are
     * visible to every load method. commit writes synchronously before returning.
     */
    public static void savePref(Context ctx, String key, String value) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void saveIntPref(Context ctx, String key, int value) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveBoolPref(Context ctx, String key, boolean value) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A missing key gives true. A key stored with a different type makes getBoolean throw, and the
     * catch also returns true.
     */
    public static boolean loadBoolPref(Context ctx, String key) {
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        boolean value = true;
        try {
            value = sharedpreferences.getBoolean(key, true);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * A missing or wrongly typed key yields 0.
     */
    public static int loadIntPref(Context ctx, String key) {
        int value = 0;
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        try {
            value = sharedpreferences.getInt(key, 0);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * A missing or wrongly typed key yields "", so callers compare with equals without a null
     * check.
     */
    public static String loadPref(Context ctx, String key) {
        String value = "";
        SharedPreferences sharedpreferences = ctx.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
        try {
            value = sharedpreferences.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Copies the file in 8192-byte chunks until read returns -1. A 20,000-byte file takes three
     * reads (8192, 8192, 3616). Returns null when opening or reading fails.
     */
    public static byte[] readFileBytes(File file) {
        try {
            InputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (true) {
                int n = fis.read(buf);
                if (n == -1) {
                    break;
                }
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses a size for a spinner label from the screen size class and the text length; flag only
     * matters for texts over 25 characters.
     */
    public static void setSpinnerTextSize(Context ctx, TextView tv, int flag) {
        boolean largeScreen
                = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean xLargeScreen
                = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // Large and xlarge screens: a 30-character text gets 22 with flag 1 and 20 otherwise, and
        // a text of 25 or fewer characters gets 20.
        if (largeScreen || xLargeScreen) {
            if (tv.getText().toString().length() > 25) {
                tv.setTextSize(flag == 1 ? 22 : 20);
            } else {
                tv.setTextSize(20);
            }
        } else {
            if (tv.getText().toString().length() > 25) {
                tv.setTextSize(flag == 1 ? 12 : 14);
            } else {
                tv.setTextSize(14);
            }
        }
    }

    /**
     * Returns the dialog even when showing it failed, so the caller always has an object to
     * dismiss later.
     */
    public static ProgressDialog showProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            // show() runs before setContentView because the custom layout replaces the content the
            // dialog builds when first shown. A BadTokenException from a dead window is logged,
            // and setup continues.
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
            // A transparent window background lets only the R.layout.pd content appear, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.pd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Current date in the default locale as day, short month name and four-digit year, such as "dd
     * MMM, yyyy".
     */
    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy");
        return format.format(calendar.getTime());
    }

    /**
     * Twelve-hour time with a marker, so 14:05 becomes "02:05 PM".
     */
    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        return format.format(calendar.getTime());
    }

    /**
     * Reparses dateStr with inputRegex and writes it out with outPutRegex, reusing one formatter
     * through applyPattern.
     */
    public static String formatDateStr(String dateStr, String inputRegex, String outPutRegex) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(inputRegex);
            Date date = null;
            try {
                // If parsing fails, date stays null. format(null) then throws, and the outer catch
                // returns LeaveStatus.todayte.
                date = format.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            format.applyPattern(outPutRegex);
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return LeaveStatus.todayte;
        }
    }

    /**
     * Runs the lookup on a background thread but blocks the caller with get() until it finishes,
     * then returns READ_IP.
     */
    public static String getIp() {

        class getIp extends AsyncTask<Void, String, String> {

            protected String doInBackground(Void... unsued) {
                HashMap<String, String> params = new HashMap<String, String>();
                return ClsSrvMth.postForm("http://ifcfg.me/ip", params);
            }

            protected void onPostExecute(String sResponse) {
                super.onPostExecute(sResponse);
                // Also stores the result; the assignment after get() stores the same value.
                READ_IP = sResponse;
            }
        }

        try {
            READ_IP = new getIp().execute().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return READ_IP;
    }

    /**
     * Starts both tasks and returns at once; notifications are posted later from onPostExecute on
     * the main thread.
     */
    public static synchronized void checkNewNotifications(final Context ctx) {
        Log.i("checkNewNotifications", "checkNewNotifications");
        class newNotificationTask extends AsyncTask<Void, String, String> {
            protected String doInBackground(Void... unsued) {
                // The stored username loses every "P" and "p" before it is appended to the path,
                // so "P1234" becomes "1234".
                String result = ClsSrvMth.getSourceCode("http://203.0.113.10/TransportApi/API/Transport/GetStudentInfo/"+loadPref(ctx, "username").replace("P","").replace("p",""));
                Log.v("tracker",result);
                return result;
            }

            protected void onPostExecute(String sResponse) {
                super.onPostExecute(sResponse);
                try {
                    // An empty or non-JSON response throws here, and the catch below discards it
                    // with no notification.
                    JSONObject mainObject = new JSONObject(sResponse);
                    Log.i("TAG", "onPostExecute: " + sResponse);

                    // Every listed field must be non-empty except VehicleNo. TrackDateTime must
                    // also differ from the last one saved, so repeated polls of the same event
                    // post only once.
                    if (!sResponse.equals("") && !mainObject.getString("StudentName").equals("") && !mainObject.getString("Location").equals("") && !mainObject.getString("Latitude").equals("")
                            && !mainObject.getString("Longitude").equals("") && !mainObject.getString("TrackDateTime").equals("") && !mainObject.getString("Status").equals("") && !loadPref(ctx, "prevNtfcTrackMap2").equals(mainObject.getString("TrackDateTime"))) {
                        // Saves the time before posting, so a failure further on still suppresses
                        // this event on the next poll.
                        savePref(ctx, "prevNtfcTrackMap2", mainObject.getString("TrackDateTime"));
                        int id = (int) System.currentTimeMillis();
                        // Any Status other than "De-Boarded" is reported as "Boarded".
                        String message = mainObject.getString("StudentName") + " has " + (mainObject.getString("Status").equals("De-Boarded") ? "De-Boarded" : "Boarded") + " in Bus No: " + mainObject.getString("VehicleNo") + " at " + mainObject.getString("Location") + " (Latitude: " + mainObject.getString("Latitude") + " & Longitude: " + mainObject.getString("Longitude") + ") on " + mainObject.getString("TrackDateTime");
                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The extras give the map screen the message, coordinates and name it
                            // opens with.
                            Intent resultIntent = new Intent(ctx, ClsNtTrMp.class);
                            resultIntent.putExtra("msg", message);
                            resultIntent.putExtra("lat", mainObject.getString("Latitude"));
                            resultIntent.putExtra("lon", mainObject.getString("Longitude"));
                            resultIntent.putExtra("name", mainObject.getString("StudentName"));
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            if (channel == null) {
                                channel = new NotificationChannel("0", "Dear Parent, ", NotificationManager.IMPORTANCE_HIGH);
                                channel.setDescription(message);
                                channel.enableVibration(true);
                                notificationManager.createNotificationChannel(channel);
                            }

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "0");

                            // The request code comes from TrackDateTime's hash. Distinct events
                            // get separate PendingIntents, and FLAG_UPDATE_CURRENT refreshes the
                            // extras when codes match.
                            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, mainObject.getString("TrackDateTime").hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            builder.setContentTitle("Dear Parent, ")
                                    .setSmallIcon(getNotificationIcon())
                                    .setContentText(message)
                                    .setDefaults(android.app.Notification.DEFAULT_ALL)
                                    .setAutoCancel(true)
                                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_ln))
                                    .setBadgeIconType(R.mipmap.ic_ln)
                                    .setContentIntent(pendingIntent)
                                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            android.app.Notification notification = builder.build();
                            // nextInt(8999) + 1000 gives an id from 1000 to 9998. Ids differ most
                            // of the time, so earlier tracking notifications usually stay visible.
                            int MY_REQUEST_CODE = new Random().nextInt(8999) + 1000;
                            notificationManager.notify(MY_REQUEST_CODE, notification);
                            eNotificationMessage = message;
                        } else {
                            // Below Android O no channel is needed; the builder without a channel
                            // id is used and BigTextStyle shows the full long message.
                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(ctx)
                                            .setSmallIcon(R.mipmap.ic_ln)
                                            .setContentTitle("Dear Parent, ")
                                            .setContentText(message)
                                            .setDefaults(android.app.Notification.DEFAULT_ALL)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                            .setAutoCancel(true);

                            Intent resultIntent = new Intent(ctx, ClsNtTrMp.class);
                            resultIntent.putExtra("msg", message);
                            resultIntent.putExtra("lat", mainObject.getString("Latitude"));
                            resultIntent.putExtra("lon", mainObject.getString("Longitude"));
                            resultIntent.putExtra("name", mainObject.getString("StudentName"));
                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, mainObject.getString("TrackDateTime").hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            mBuilder.setContentIntent(pendingIntent);

                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Millisecond time cast to int gives an id that changes on each post,
                            // so notifications do not replace one another.
                            id = (int) System.currentTimeMillis();
                            mNotificationManager.notify(id, mBuilder.build());
                            eNotificationMessage = message;
                            Log.i("TAG", "onPostExecute: " + eNotificationMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Both tasks run on AsyncTask's default executor, so this one finishes before the
        // notice-board task starts.
        new newNotificationTask().execute();

        class notificationsTodayTask extends AsyncTask<Void, String, String> {

            protected String doInBackground(Void... params) {
                HashMap<String, String> param = new HashMap<String, String>();
                // Sends the stored login credentials as form fields on every poll.
                param.put("userName", loadPref(ctx, "username"));
                param.put("password", loadPref(ctx, "password"));
                return ClsSrvMth.postForm(AppConstants.BASE_URL_COM + "WSNotifications.asmx/PushNotifNoticeBoardList?", param);
            }

            protected void onPostExecute(String sResponse) {
                super.onPostExecute(sResponse);
                try {
                    try {
                        // Cuts out the JSON held inside the XML string element: 14 characters past
                        // the start of the namespace marker up to "</string". If either marker is
                        // missing, substring throws and the raw response is kept.
                        sResponse = sResponse.substring(sResponse.indexOf("tempuri.org") + 14, sResponse.indexOf("</string"));
                        // Gson matches names case-sensitively, so the key is renamed to "userDate"
                        // before mapping.
                        sResponse = sResponse.replace("UserDate", "userDate");
                    } catch (Exception e) {
                    }
                    try {
                        if (!sResponse.isEmpty()) {
                            // throws JSONException when the response is not a JSON object
                            new JSONObject(sResponse);
                            Log.i("TAG", "onPostExecute: " + sResponse);

                            Gson gson = new Gson();
                            Notifications notifications = gson.fromJson(sResponse, Notifications.class);

                            List<Notification> dataList = notifications.getNotif();

                            // Only a change in list size counts as new data. From 3 entries to 5,
                            // indices 3 and 4 are treated as new. If the list shrinks, none are
                            // new, but the baseline is still replaced.
                            if (notificationList.size() != dataList.size()) {
                                List<Notification> newNotifications = new ArrayList<>();
                                // Right after process start notificationList is empty, so every
                                // entry is a candidate and the database check is what prevents
                                // repeats.
                                for (int i = notificationList.size(); i < dataList.size(); i++) {
                                    newNotifications.add(dataList.get(i));
                                }
                                notificationList.clear();
                                notificationList.addAll(dataList);
                                for (Notification newNotif : newNotifications) {
                                    // Entries with empty text update the baseline but are never
                                    // stored or shown.
                                    if (!newNotif.getNotifText().equalsIgnoreCase("")) {
                                        DatabaseHandler databaseHandler = new DatabaseHandler(ctx);
                                        // An entry is stored and posted only when
                                        // checkNotification returns true for its userDate.
                                        if (databaseHandler.checkNotification(newNotif.getUserDate())) {
                                            databaseHandler.addNotification(newNotif);
                                            String message = newNotif.getUserDate() + "\n" + newNotif.getNotifText();
                                            // The channel is created only if the tracking task has
                                            // not already created it in this process.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
                                                if (notificationManager == null) {
                                                    notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                                }
                                                channel = new NotificationChannel("0", "Dear Parent, ", NotificationManager.IMPORTANCE_HIGH);
                                                channel.enableVibration(true);
                                                notificationManager.createNotificationChannel(channel);
                                            }
                                            NotificationCompat.Builder mBuilder =
                                                    new NotificationCompat.Builder(ctx, "0")
                                                            .setSmallIcon(R.mipmap.ic_ln)
                                                            .setContentTitle("Notification")
                                                            .setContentText(message)
                                                            .setDefaults(android.app.Notification.DEFAULT_ALL)
                                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                                            .setAutoCancel(true);

                                            Intent resultIntent = new Intent(ctx, MnAc.class);
                                            resultIntent.putExtra("msg", message);
                                            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                            // The request code comes from the userDate hash, so
                                            // each entry keeps its own PendingIntent and extras.
                                            PendingIntent pendingIntent = PendingIntent.getActivity(ctx, newNotif.getUserDate().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                            mBuilder.setContentIntent(pendingIntent);

                                            NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                                            // Date(String) parses userDate. The epoch time cast to
                                            // int is the id, and with userDate as the tag it lets
                                            // a later post of the same entry replace the earlier
                                            // one instead of duplicating it.
                                            Date date = new Date(newNotif.getUserDate());
                                            int id = (int) date.getTime();
                                            android.app.Notification notification = mBuilder.build();
                                            // If the same tag and id are posted again, the update
                                            // is silent and does not sound or vibrate a second
                                            // time.
                                            notification.flags |= android.app.Notification.FLAG_ONLY_ALERT_ONCE;
                                            if (mNotificationManager != null)
                                                mNotificationManager.notify(newNotif.getUserDate(), id, notification);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                }

            }
        }

        new notificationsTodayTask().execute();
    }

    /**
     * Both branches return the same icon, so the SDK check does not change the result.
     */
    private static int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.mipmap.ic_ln;
        return R.mipmap.ic_ln;
    }

    //background service
    public static void requestBackground(Context ctx, boolean status) {
        try {
            Intent myIntent = new Intent(ctx, BckService.class);
            ctx.startService(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Controls a repeating broadcast to BackGround; the "stt" preference (true when unset) tells
     * whether the alarm may be armed.
     */
    public static void requestBackground2(Context ctx, boolean status) {
        boolean stt = loadBoolPref(ctx, "stt");
        PendingIntent pendingIntent = null;
        Intent myIntent = new Intent(ctx, BackGround.class);
        // The fixed request code 1 and the same intent make the cancel path match the
        // PendingIntent that was armed.
        pendingIntent = PendingIntent.getBroadcast(ctx, 1, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        if (status) {
            if (stt) {
                // Fires every 60 seconds. The start time of 60000 in elapsed-realtime terms is
                // normally already past, and a past start fires at once.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 60000L, 60000L, pendingIntent);
                // Clearing "stt" makes later calls with status true skip re-arming until the alarm
                // is cancelled.
                saveBoolPref(ctx, "stt", false);
            }
        } else {
            alarmManager.cancel(pendingIntent);
            // Cancelling sets "stt" back to true so the next enable call arms the alarm again.
            saveBoolPref(ctx, "stt", true);
        }
    }

    /**
     * Hides the soft keyboard for the window that holds currentView.
     */
    public static void hideKeyboard(Context ctx, View currentView) {
        InputMethodManager inputMethodManager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
    }

    public static void showKeyboard(Context ctx, View currentView) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly; currentView is not
            // used.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Clears the task and opens the home screen for the stored userType. STUDENT and PARENT share
     * one screen.
     */
    public static void callMain(Context ctx) {
        Intent intent = null;
        try {
            if (loadPref(ctx, "userType").equals("TEACHER"))
                intent = new Intent(ctx, ClsTchPr.class);
            else if (loadPref(ctx, "userType").equals("STUDENT") || loadPref(ctx, "userType").equals("PARENT"))
                intent = new Intent(ctx, MnAc.class);
            else if (loadPref(ctx, "userType").equals("ADMIN"))
                intent = new Intent(ctx, AdminDashboardActivity.class);
            // An unrecognized or empty userType leaves intent null. The NullPointerException here
            // is caught and shown as a server error toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_TASK is needed with CLEAR_TASK, and it also lets ctx be a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "Something went wrong with our server. Please try later.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * position is 1-based: 1 gives months[0], the default locale's name for January. 0 or 13
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getMonth(int position) {
        String[] months;
        DateFormatSymbols dfs = new DateFormatSymbols();
        months = dfs.getMonths();
        return months[position - 1];
    }

    /**
     * Streams the response body to the file path given by directory, overwriting it. Errors are
     * only logged, so the caller cannot tell whether the download succeeded.
     */
    public static void downloadFile(String fileURL, File directory) {
        try {

            HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileURL).openConnection();
            urlConnection.connect();

            InputStream inputStream = urlConnection.getInputStream();
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            int totalSize = urlConnection.getContentLength();

            byte[] buffer = new byte[MEGABYTE];
            int bufferLength = 0;
            // The loop stops when read returns -1 at end of stream; a read of 0 would also end it.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a complaint's date, subject, description and status in the custom layout, each with
     * its label prefix.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void showCustomeDialog(Context ctx, String complainceonTitle, String subjectTitle, String DescriptionTitle,
                                  String status) {

        final Dialog dialog = new Dialog(ctx);
        // Touches outside do not close the dialog; the submit button dismisses it, and so does
        // back, since the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);


        dialog.setContentView(R.layout.custome_alert_dialog);

        TextView tvcomplencedaon = (TextView) dialog.findViewById(R.id.tvcomp);
        TextView tvSubject = (TextView) dialog.findViewById(R.id.tvsubject);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvdesc);
        TextView tvStatus=(TextView)dialog.findViewById(R.id.tvstatus);

        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        tvcomplencedaon.setText("Complained on: "+complainceonTitle);
        tvSubject.setText("Subject : "+subjectTitle);
        tvDescription.setText("Description : "+DescriptionTitle);
        tvStatus.setText("Status : "+status);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    public static boolean isOnline(){
       return true;
    }

    /**
     * More process-wide row caches in the same format as the lists above.
     */
    public static ArrayList<HashMap<String, String>> eSjcc = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> ecos = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eGrade = new ArrayList<>();
    public static ArrayList<HashMap<String, String>> eTime = new ArrayList<>();
}
