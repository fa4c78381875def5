/*
 * Checks the parent's vehicle tracking with Robolectric: the transport list, the bus map that
 * reads its vehicle again on a five-second timer, boarding and notice-board notifications raised
 * at login and on each alarm tick, the messaging token, and the store version dialog. The app
 * keeps vehicles, notices, its notification manager and its channel in static fields of ClsGlb, so
 * freshProcess resets them before each test so that one test's state does not reach the next.
 * Vehicle data is read off the main thread, so tests poll with await before asserting. The fake
 * backend's per-vehicle step counter is compared to tell whether a read happened.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ixbetec.studeasetest.firebase.MyFirebaseInstanceIDService;
import com.ixbetec.studeasetest.firebase.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

public class TransportTest extends AppTestBase {
    /**
     * The one boarding event in the fixture, shared by the tests that check the notification text,
     * the map screen's heading and the content intent's msg extra.
     */
    private static final String BOARDED = "Arjun Kumar has Boarded in Bus No: TS07 UA 4521 at 12 Park Road, Hillside"
            + " (Latitude: 17.4401 & Longitude: 78.3489) on 15/06/2026 07:42:10 AM";

    /** The app keeps these for the process; each test is a fresh process. */
    @Before
    public void freshProcess() throws Exception {
        // Gives every data source a media info, so the shadow player can prepare any sound the map
        // plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the bus sounds play
        ValueAnimator.setDurationScale(0); // the speedometer's needle jumps: its animation would move the clock
        ClsGlb.eBses.clear();
        ClsGlb.notificationList.clear();
        // The two private static fields are set to null so that the app builds them again against
        // this test's application.
        for (String f : new String[]{"notificationManager", "channel"}) {
            java.lang.reflect.Field field = ClsGlb.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The system notifications with that title ("Dear Parent, " for boarding, "Notification" for notices). */
    private static List<Notification> notifications(String title) {
        // Keeps notifications whose EXTRA_TITLE equals the given title; String.valueOf turns a
        // missing title into "null", which is filtered out instead of throwing.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .filter(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).collect(Collectors.toList());
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Lets the main thread run until the condition holds (the tracking data is read off the main thread). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of idle() and a 10 ms sleep, about four seconds of sleep in all; the
        // final assert fails the test if the condition never held.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The transport screen as the parent opens it from the dashboard, once its vehicles are read. */
    private ClsTransport transport() throws InterruptedException {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        home.findViewById(R.id.arl13).performClick();
        ClsTransport screen = follow(home, ClsTransport.class);
        // The status text begins with "Loading" until the vehicles have been read, and then
        // becomes the list or an error.
        await(() -> !text(screen, R.id.tvStatus).startsWith("Loading"));
        return screen;
    }

    /** Taps the vehicle's row and opens the bus map it starts. */
    private static ActivityController<ClsMpAc> tapVehicle(ClsTransport screen, int row) {
        ListView list = screen.findViewById(R.id.list);
        // getView builds a new row for the click; the same index is passed as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Builds the map from the intent the list started; setup runs create, start and resume.
        ActivityController<ClsMpAc> map = Robolectric.buildActivity(ClsMpAc.class, shadowOf(screen).getNextStartedActivity()).setup();
        idle();
        return map;
    }

    private JsonObject vehicle(int i) {
        return backend.table("vehicles").get(i).getAsJsonObject();
    }

    private static LatLng busOn(ClsMpAc map) {
        // Exactly one marker is expected, and the camera must be centred on it.
        List<Marker> markers = map.mMap.getMarkers();
        assertEquals(1, markers.size());
        assertEquals(markers.get(0).getPosition(), map.mMap.getCameraPosition().target);
        return markers.get(0).getPosition();
    }

    private LatLng pathPoint(int vehicle, int i) {
        JsonObject p = vehicle(vehicle).getAsJsonArray("path").get(i).getAsJsonObject();
        // The coordinates are read as floats, so the exact LatLng equality with the marker holds,
        // just as the boarding marker is checked against float literals.
        return new LatLng(p.get("latitude").getAsFloat(), p.get("longitude").getAsFloat());
    }

    @Test
    public void transportListsTheVehiclesAndATapOpensThatBus() throws Exception {
        ClsTransport screen = transport();
        ListView list = screen.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("TS07 UA 4521\n12 Park Road, Hillside\nSpeed: 28.4 Km / Hr", list.getAdapter().getItem(0));
        // Only the start of the second item is checked, since its speed line is not asserted here.
        assertTrue(((String) list.getAdapter().getItem(1)).startsWith("TS07 UB 1187\nSchool Depot, Hillside"));
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // An exact width of 1080 px with an unspecified height makes the layout wrap text as on a
        // phone, so three lines means none of the three parts wraps.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(3, row.getLineCount()); // the row shows vehicle, place and speed
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClsMpAc.class.getName(), next.getComponent().getClassName());
        // The intent carries the vehicle's uid, and ClsGlb.eBses keeps only the tapped vehicle,
        // with its values as strings.
        assertEquals("3572", next.getStringExtra("uid"));
        assertEquals(1, ClsGlb.eBses.size());
        assertEquals("School Depot, Hillside", ClsGlb.eBses.get(0).get("address"));
        assertEquals("false", ClsGlb.eBses.get(0).get("ignition"));
    }

    @Test
    public void busMapShowsTheBusMovingEveryFiveSecondsUntilClosed() throws Exception {
        ClsTransport vehicles = transport();
        ActivityController<ClsMpAc> screen = tapVehicle(vehicles, 0);
        ClsMpAc map = screen.get();
        // the list's read showed point 0; the map's own first read moved the bus on
        assertEquals(pathPoint(0, 1), busOn(map));
        assertEquals("Campus Ride", map.mMap.getMarkers().get(0).getTitle());
        assertEquals("Address: Lake View Junction, Hillside.", text(map, R.id.tvaddr));
        assertEquals("34.6 Km / Hr", text(map, R.id.tvspeed));
        // The last digit may vary, since the odometer grows as the bus moves.
        assertTrue(text(map, R.id.tvodo).matches("1,04,25\\d Km"));
        assertTrue(text(map, R.id.tvgps).matches("Time: \\d\\d:\\d\\d:\\d\\d [AP]M"));
        // Moves the main looper's clock forward by one timer period, which triggers one more read
        // and moves the bus to point 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(pathPoint(0, 2), busOn(map));
        assertEquals("22.9 Km / Hr", text(map, R.id.tvspeed));
        // The needle shows the speed rounded: 22.9 gives 23.
        assertEquals(23, map.speedometer.getSpeed(), 0.01);
        assertEquals(R.mipmap.engon, shadowOf(((ImageView) map.findViewById(R.id.iv_eng)).getDrawable()).getCreatedFromResId());
        map.findViewById(R.id.iv_eng).performClick();
        assertEquals("Engine is ON", ShadowToast.getTextOfLatestToast());
        ImageView sound = map.findViewById(R.id.iv_sound);
        // Each click toggles the sound icon: the first shows fl_snd, the second brings back n_snd.
        sound.performClick();
        assertEquals(R.mipmap.fl_snd, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(R.mipmap.n_snd, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // Once destroyed, four timer periods pass and the step counter must not change, so no read
        // happens after close.
        screen.pause().stop().destroy();
        int reads = vehicle(0).get("step").getAsInt();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(reads, vehicle(0).get("step").getAsInt());

        // the needle moves as on a phone, the clock with it: the opening sweep outlasts the next reads
        ValueAnimator.setDurationScale(1);
        map = tapVehicle(vehicles, 0).get();
        // With real animation time, the needle must still end on the rounded current speed.
        assertEquals(Math.round(Float.parseFloat(ClsGlb.eBses.get(0).get("speed"))), map.speedometer.getSpeed(), 0.01);
    }

    @Test
    public void aParkedBusShowsTheEngineOffAndNoVehiclesAreSaid() throws Exception {
        ClsMpAc map = tapVehicle(transport(), 1).get();
        // The second vehicle is parked, so its map stays on path point 0.
        assertEquals(pathPoint(1, 0), busOn(map));
        assertEquals("0 Km / Hr", text(map, R.id.tvspeed));
        assertEquals(R.mipmap.engof, shadowOf(((ImageView) map.findViewById(R.id.iv_eng)).getDrawable()).getCreatedFromResId());
        map.findViewById(R.id.iv_eng).performClick();
        assertEquals("Engine is OFF", ShadowToast.getTextOfLatestToast());

        // Index 1 is removed first so that index 0 still refers to the first vehicle.
        backend.table("vehicles").remove(1);
        backend.table("vehicles").remove(0);
        assertEquals("No vehicles found.", text(transport(), R.id.tvStatus));
        // Changing the stored password makes the tracking login fail, which the list reports with
        // a different message than an empty result.
        backend.row("trackingAccounts", "UserName", "demo_user").addProperty("Password", "changed");
        assertEquals("The vehicles could not be read.", text(transport(), R.id.tvStatus));
    }

    @Test
    public void boardingNotificationOpensTheMapOfTheBus() throws Exception {
        logIn(openLogin(), "P1000001", "parent123");
        // Logging in raises exactly one boarding notification for the fixture's one event.
        assertEquals(1, notifications("Dear Parent, ").size());
        Notification n = notifications("Dear Parent, ").get(0);
        assertEquals(BOARDED, text(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ClsNtTrMp.class.getName(), tap.getComponent().getClassName());
        ClsNtTrMp map = open(ClsNtTrMp.class, tap);
        // The heading is the title, a newline, the event text and a closing period.
        assertEquals("Dear Parent, \n" + BOARDED + ".", text(map, R.id.tvSchoolName));
        Marker bus = map.mMap.getMarkers().get(0);
        assertEquals(new LatLng(17.4401f, 78.3489f), bus.getPosition());
        assertEquals("Arjun Kumar", bus.getTitle());
        map.findViewById(R.id.b2).performClick();
        // b2 loads the student's tracking page into the web view, with the student id in the
        // query.
        assertEquals("http://203.0.113.10/fleet/tracking/studentvehicletracking.aspx?studentid=1000001",
                shadowOf(map.webView).getLastLoadedUrl());
    }

    @Test
    public void loginArmsTheAlarmAndEachTickChecksForNewBoardingOnly() throws Exception {
        Login login = openLogin();
        logIn(login, "P1000001", "parent123");
        // Login starts BckService and arms a repeating alarm.
        assertEquals(BckService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 60000 ms, one minute.
        assertEquals(60000L, alarm.interval);
        assertEquals(BackGround.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertEquals(BckService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // A tick that finds only the event already shown adds no notification.
        assertEquals(1, notifications("Dear Parent, ").size()); // the same boarding event again

        JsonObject off = new JsonObject();
        off.addProperty("studentId", "1000001");
        off.addProperty("uid", "3571");
        off.addProperty("Status", "De-Boarded");
        off.addProperty("TrackDateTime", "15/06/2026 08:05:40 AM");
        off.addProperty("Location", "School Gate, Hillside");
        off.addProperty("Latitude", "17.4468");
        off.addProperty("Longitude", "78.3559");
        // A second event with another status and place is added to the backend, so the next tick
        // must raise exactly one more.
        backend.table("boardingEvents").add(off);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        assertEquals(2, notifications("Dear Parent, ").size());
        assertTrue(notifications("Dear Parent, ").stream().anyMatch(n -> text(n).equals("Arjun Kumar has De-Boarded in Bus No: TS07 UA 4521"
                + " at School Gate, Hillside (Latitude: 17.4468 & Longitude: 78.3559) on 15/06/2026 08:05:40 AM")));
        Notification boarded = notifications("Dear Parent, ").stream().filter(n -> text(n).equals(BOARDED)).findFirst().get();
        // Each notification's pending intent keeps its own msg extra, so a later event does not
        // overwrite the tap of an earlier one.
        assertEquals(BOARDED, shadowOf(boarded.contentIntent).getSavedIntent().getStringExtra("msg")); // each event keeps its own tap
    }

    @Test
    public void noticeBoardNotificationsShowOnceEachAndOpenTheDashboardMessage() {
        Intent next = logIn(openLogin(), "P1000001", "parent123");
        List<Notification> notices = notifications("Notification");
        // Login raises one notice notification for each notice row.
        assertEquals(backend.table("notifications").size(), notices.size());
        String meeting = "12/01/2026 09:30:00 AM\nParent-teacher meeting on Saturday 19/12/2026 at 10:00 AM.";
        Notification n = notices.stream().filter(x -> text(x).equals(meeting)).findFirst().orElse(null);
        assertNotNull(n);
        ActivityController<MnAc> home = Robolectric.buildActivity(MnAc.class, next).setup();
        idle();
        // Handing the tapped intent to the running dashboard as a new intent shows that notice in
        // an alert.
        home.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        idle();
        assertEquals(meeting, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        ClsGlb.checkNewNotifications(app()); // the same list
        idle();
        ClsGlb.notificationList.clear(); // a new process: the stored ones are not shown again
        ClsGlb.checkNewNotifications(app());
        idle();
        assertEquals(notices.size(), notifications("Notification").size());
        // A new notice row makes the next check raise exactly one more notification.
        JsonObject notice = new JsonObject();
        notice.addProperty("notifText", "Sports day on 12/12/2026.");
        notice.addProperty("notifDate", "07/12/2026 11:00");
        backend.table("notifications").add(notice);
        ClsGlb.checkNewNotifications(app());
        idle();
        assertEquals(notices.size() + 1, notifications("Notification").size());
        // A copy with the same date and minute but different text; the count below must include
        // it, so notices are not told apart by their time alone.
        JsonObject sameMinute = notice.deepCopy();
        sameMinute.addProperty("notifText", "Sports kits are on sale at the office.");
        backend.table("notifications").add(sameMinute);
        ClsGlb.checkNewNotifications(app());
        idle();
        assertEquals(backend.table("notifications").size(), ClsGlb.notificationList.size()); // no notice of the same minute is lost
    }

    @Test
    public void firebaseTokenIsStoredAndSentAtLogin() {
        // Starting the instance-ID service stores the token in myPreference under both regId and
        // DeviceId.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        String token = app().getSharedPreferences("myPreference", 0).getString("regId", "");
        assertTrue(token.startsWith("stand-in-token-"));
        assertEquals(token, app().getSharedPreferences("myPreference", 0).getString("DeviceId", ""));
        logIn(openLogin(), "P1000001", "parent123");
        // Login sends the stored token, which is saved as the user's deviceKey.
        assertEquals(token, backend.row("users", "userName", "P1000001").get("deviceKey").getAsString());

        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "school").putExtra("title", "Holiday")).create().startCommand(0, 1);
        // The service logs the message's data under the tag dataChat; the "from" extra is not part
        // of the logged map.
        assertEquals("{title=Holiday}", ShadowLog.getLogsForTag("dataChat").get(0).msg);
    }

    @Test
    public void updateDialogOnlyWhenTheStoreListsANewerVersion() {
        Login login = openLogin();
        // the store is out of reach: no update, the last dialog is the licence one
        assertEquals("EULA (End-User License Agreement)", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // With a store version of 1.0 no update dialog shows, while 1.2 and the three-part 1.0.1
        // both count as newer.
        new GooglePlayStoreAppVersionNameLoader(app(), login).onPostExecute("1.0");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        new GooglePlayStoreAppVersionNameLoader(app(), login).onPostExecute("1.2");
        AlertDialog update = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=com.ixbetec.studeasetest",
                shadowOf(login).getNextStartedActivity().getDataString());
        new GooglePlayStoreAppVersionNameLoader(app(), login).onPostExecute("1.0.1");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void clsDmAndrFillsTheVehiclesWhenStarted() throws Exception {
        Robolectric.buildActivity(ClsDmAndr.class).setup();
        // The activity's reads run off the main thread, so the test waits for both vehicles before
        // checking them.
        await(() -> ClsGlb.eBses.size() == 2);
        // The token of the demo tracking account is copied into ClsGlb.SOAP_TOKEN.
        assertEquals(backend.row("trackingAccounts", "UserName", "demo_user").get("Token").getAsString(), ClsGlb.SOAP_TOKEN);
        assertEquals("TS07 UA 4521", ClsGlb.eBses.get(0).get("vehicle"));
        assertEquals("12 Park Road, Hillside", ClsGlb.eBses.get(0).get("location"));
        assertEquals("1", ClsGlb.eBses.get(1).get("stp"));
    }
}
