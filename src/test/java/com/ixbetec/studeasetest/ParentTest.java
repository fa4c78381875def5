/*
 * Logs in as a parent, opens the dashboard and the screens its tiles and menu start, and checks
 * their text, lists and the intents they send against SchoolBackend's seeded data. Most tests
 * start with dashboard(), which performs a full login. They then reach a screen either by tapping
 * a tile and following the intent it starts, or by opening it directly with a plain intent.
 * Spinners are driven by touch(), which loads their lists, and pick(), which selects an item. List
 * content is compared as strings built by rows, texts, cells and day, which join the chosen views
 * of each row with "|".
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The parent's dashboard and the screens it opens, against the stand-in's seed (parent P1000001 of Arjun Kumar). */
public class ParentTest extends AppTestBase {

    /** A spinner reports a selection once it is laid out, as on a device (not also at once, as Robolectric's would). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void usualSpinnerSelection() {
        // This is cleared after each test so that other test classes keep Robolectric's default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static MnAc dashboard() {
        // Each call logs in afresh as the seeded parent.
        return home(MnAc.class, "P1000001", "parent123");
    }

    /** Taps a dashboard tile and opens the screen it starts. */
    private static <T extends Activity> T tap(MnAc home, int tile, Class<T> screen) {
        home.findViewById(tile).performClick();
        // follow fails unless the tile started exactly this screen.
        return follow(home, screen);
    }

    @Test
    public void dashboardShowsTheProfileAndTheNotifications() {
        MnAc home = dashboard();
        assertEquals("Arjun Kumar", text(home, R.id.tvSchoolName));
        assertEquals("Class: 5th Grade A\nRoll No: 12", text(home, R.id.textView1));
        assertEquals("Class Teacher : Anita Sharma", text(home, R.id.textView2));
        assertEquals("1000001", text(home, R.id.tvStudentID));
        // photoWidth casts to BitmapDrawable, so this passes only once a decoded bitmap of that
        // width is in the ImageView.
        assertEquals(4, photoWidth(home));
        // Each notification row is compared as body|date, in the order the list shows them.
        assertEquals(Arrays.asList("Half Yearly results are published. Please check Exam Results.|05/12/2026 16:00",
                "Parent-teacher meeting on Saturday 19/12/2026 at 10:00 AM.|01/12/2026 09:30",
                "The school stays closed on 09/11/2026 for Diwali.|04/11/2026 08:45",
                "Term 2 tuition fee is due by 30/11/2026.|20/10/2026 10:00"), rows(home.findViewById(R.id.list), R.id.notifBody, R.id.notifDate));
        // Tiles for this parent's services are shown.
        for (int tile : new int[]{R.id.arl10, R.id.arl12, R.id.arl130, R.id.arl3, R.id.arl5}) {
            assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
        }
        // These tiles are expected to be hidden for this parent.
        for (int tile : new int[]{R.id.arl4, R.id.arl6, R.id.arl7, R.id.arl14, R.id.arl15, R.id.arl19}) {
            assertEquals(View.GONE, home.findViewById(tile).getVisibility());
        }
    }

    @Test
    public void parentWithoutServicesSeesNeitherTheirTilesNorNotifications() {
        // The backend is given an empty notifications table before the login.
        backend.db.add("notifications", new JsonArray());
        MnAc home = home(MnAc.class, "P1000003", "parent789");
        assertEquals("Kiran Das", text(home, R.id.tvSchoolName));
        for (int tile : new int[]{R.id.arl10, R.id.arl12, R.id.arl130}) {
            assertEquals(View.GONE, home.findViewById(tile).getVisibility());
        }
        // With no notifications, a single placeholder row is expected, dated with
        // ClsGlb.getDate().
        assertEquals(Arrays.asList("No new notifications found.|" + ClsGlb.getDate()), rows(home.findViewById(R.id.list), R.id.notifBody, R.id.notifDate));
    }

    /**
     * The profile screen is expected to show the same student data that the dashboard saved after
     * login.
     */
    @Test
    public void profileScreenShowsWhatTheDashboardSaved() {
        Parent profile = tap(dashboard(), R.id.arl1, Parent.class);
        assertEquals("Arjun Kumar", text(profile, R.id.tv0));
        assertEquals("Class: 5th Grade A\nRoll No: 12", text(profile, R.id.tvSchoolName));
        assertEquals("Father Name: Ravi Kumar\nMother Name: Lakshmi Kumar", text(profile, R.id.tv3));
        assertEquals("Address: 12 Park Road, Hillside", text(profile, R.id.tv4));
        assertEquals("Contact: 9000000001", text(profile, R.id.tv6));
        assertEquals("Name: Anita Sharma", text(profile, R.id.ctv1));
        assertEquals("1000001", text(profile, R.id.tvStudentID));
        assertEquals(4, photoWidth(profile));
    }

    @Test
    public void attendanceShowsTheTotalsAndTheChosenMonth() {
        Attendance screen = tap(dashboard(), R.id.arl2, Attendance.class);
        assertEquals("Total Attendance Days: 70", text(screen, R.id.tvTotalAttendDays));
        assertEquals("Attendance Percentage: 95.89%", text(screen, R.id.tvAttendPercentage));
        assertEquals("Total working days: 75", text(screen, R.id.tvTotalWorkingDays));
        Spinner months = screen.findViewById(R.id.spin1);
        // The month list loads only on touch, so items() before this would not see the months.
        touch(months);
        assertEquals(Arrays.asList("Select Month", "September 2026", "October 2026", "November 2026"), items(months));
        pick(months, 1);                    // the first month is picked from where the placeholder stood
        assertEquals("Total Days: 30", text(screen, R.id.nestTv4));
        pick(months, 2);
        assertEquals("Working days: 25", text(screen, R.id.nestTv1));
        assertEquals("Present days: 24", text(screen, R.id.nestTv2));
        assertEquals("Holidays: 6", text(screen, R.id.nestTv3));
        assertEquals("Total Days: 31", text(screen, R.id.nestTv4));
        ViewGroup days = screen.findViewById(R.id.my_layout1);
        // October has 31 rows, one for each calendar day.
        assertEquals(31, days.getChildCount());
        // Each day row shows a label in child 0 and a mark in child 2: P for present, A for
        // absent, "-" where none applies.
        assertEquals("1) Working Day|P", day(days, 0));
        assertEquals("2) Gandhi Jayanti|-", day(days, 1));
        assertEquals("4) Sunday|-", day(days, 3));
        assertEquals("16) Working Day|A", day(days, 15));
    }

    /**
     * November shows a named holiday, a plain holiday and a non-working day, and 22 working days.
     */
    @Test
    public void unmarkedAndHolidayDaysOfAMonth() {
        Attendance screen = tap(dashboard(), R.id.arl2, Attendance.class);
        Spinner months = screen.findViewById(R.id.spin1);
        touch(months);
        pick(months, 3);
        ViewGroup days = screen.findViewById(R.id.my_layout1);
        assertEquals("9) Diwali|-", day(days, 8));
        assertEquals("14) Holiday|-", day(days, 13));
        assertEquals("28) Non-Working day|-", day(days, 27));
        assertEquals("Working days: 22", text(screen, R.id.nestTv1));
    }

    @Test
    public void announcementsListTheNotifications() {
        // The announcements screen lists the same four notifications as the dashboard, newest
        // first.
        Announcement screen = tap(dashboard(), R.id.arl2a, Announcement.class);
        List<String> notes = rows(screen.findViewById(R.id.list), R.id.notifBody);
        assertEquals(4, notes.size());
        assertEquals("Half Yearly results are published. Please check Exam Results.", notes.get(0));
    }

    @Test
    public void feeDetailsShowTheStatementAndItsTotals() {
        Feedetails screen = tap(dashboard(), R.id.arl3, Feedetails.class);
        assertEquals("Rs.72500|Rs.2000|Rs.51000|Rs.20200", text(screen, R.id.tv_amount_paybles_tatus) + "|" + text(screen, R.id.tv_concession_status)
                + "|" + text(screen, R.id.tv_amountpaidstatus) + "|" + text(screen, R.id.tv_balance_topay_status));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(7, list.getCount());
        // Row 1 is an overpaid term and row 3 is an unpaid one; each hides the view that does not
        // apply to it.
        View overpaid = list.getAdapter().getView(1, null, list), owed = list.getAdapter().getView(3, null, list);
        assertEquals("TUITION FEE (Term 2, 2025-2026)|Paid Extra: Rs.500|Payment Mode: Online", texts(overpaid, R.id.tvSchoolName, R.id.tv6, R.id.tv8));
        assertEquals(View.GONE, overpaid.findViewById(R.id.tv3).getVisibility());
        assertEquals("TUITION FEE (Term 2, 2026-2027)|Concession Amount Rs.1000|Net Amount: Rs.17000|Amount Paid: Rs.0|Balance: Rs.17000|Fine: Rs.200",
                texts(owed, R.id.tvSchoolName, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7));
        assertEquals(View.GONE, owed.findViewById(R.id.tv8).getVisibility());

        // The mess fee screen is opened with an intent built from the fee screen, and it shows its
        // own totals and rows.
        Messfeedetails mess = open(Messfeedetails.class, new Intent(screen, Messfeedetails.class));
        assertEquals("Rs.4000|Rs.2300", text(mess, R.id.tv_amountpaidstatus) + "|" + text(mess, R.id.tv_balance_topay_status));
        assertEquals(Arrays.asList("60|Amount Payable: Rs.3000|Term : Term 1|Balance: Rs.0|Payment Mode: Online",
                "66|Amount Payable: Rs.3300|Term : Term 2|Balance: Rs.2300|Payment Mode: Cash"),
                rows(mess.findViewById(R.id.list), R.id.tvSchoolName, R.id.tv2, R.id.tv8, R.id.tv9, R.id.tv10));
    }

    /**
     * A parent with no fee records gets an alert, and OK closes both fee screens.
     */
    @Test
    public void feeScreensWithoutRecordsSaySoAndClose() {
        // Static fields keep their values across tests run in the same JVM.
        ClsGlb.eFdet.clear(); // as in a new process: no rows of an earlier statement
        MnAc home = home(MnAc.class, "P1000003", "parent789");
        Feedetails fees = tap(home, R.id.arl3, Feedetails.class);
        assertEquals("No previous records found.", dialogText());
        ok();
        assertTrue(fees.isFinishing());
        Messfeedetails mess = open(Messfeedetails.class, new Intent(home, Messfeedetails.class));
        assertEquals("No previous records found.", dialogText());
        ok();
        assertTrue(mess.isFinishing());
    }

    /**
     * The first exam's marks are shown before any choice. Picking position 1 replaces the table
     * with the Half Yearly marks.
     */
    @Test
    public void examResultsShowTheChosenExamsMarksAndGrades() {
        ClsRsl screen = tap(dashboard(), R.id.arl5, ClsRsl.class);
        ViewGroup table = screen.findViewById(R.id.my_layout1);
        assertEquals(Arrays.asList("1. Mathematics|87/A2", "2. Science|79/B1", "3. English|92/A1", "4. Hindi|70/A2", "5. Art Education|45/A2"), cells(table));
        Spinner exams = screen.findViewById(R.id.spin1);
        touch(exams);
        // This list has no placeholder item, unlike the month list.
        assertEquals(Arrays.asList("Unit Test 1", "Half Yearly"), items(exams));
        pick(exams, 1);
        assertEquals(Arrays.asList("1. Mathematics|91/A1", "2. Science|68/B2", "3. English|85/A2", "4. Hindi|58/B1", "5. Art Education|AB"), cells(table));
    }

    @Test
    public void remarksAndHostelListTheirRows() {
        MnAc home = dashboard();
        // Remark rows are compared across six views each, in the order the list shows them.
        Remark remarks = tap(home, R.id.arl9, Remark.class);
        assertEquals(Arrays.asList(" Science|Very good project on plant growth.|Anita Sharma|2026-2027|5th Grade - A|20/11/2026 12:30",
                " English|Should read aloud at home for ten minutes a day.|Anita Sharma|2026-2027|5th Grade - A|02/09/2026 10:00",
                " Mathematics|Solves word problems with confidence.|Anita Sharma|2026-2027|5th Grade - A|14/07/2026 11:15"),
                rows(remarks.findViewById(R.id.list), R.id.remarkSubject, R.id.remarkBody, R.id.remarkTeacher, R.id.remarkAcadYear, R.id.remarkSection, R.id.remarkDate));
        Hostel hostel = tap(home, R.id.arl12, Hostel.class);
        assertEquals(Arrays.asList("HostelName: Boys Hostel\nBuilding: North Block\nFloor: First Floor\nRoomNo: N-104",
                "HostelName: Junior Hostel\nBuilding: East Block\nFloor: Ground Floor\nRoomNo: E-12"), rows(hostel.findViewById(R.id.list), R.id.notifBody));
    }

    /**
     * With no room assigned, the hostel list holds a single row that says so.
     */
    @Test
    public void hostelWithoutRoomSaysSo() {
        MnAc home = home(MnAc.class, "P1000003", "parent789");
        Hostel hostel = open(Hostel.class, new Intent(home, Hostel.class));
        List<String> rooms = rows(hostel.findViewById(R.id.list), R.id.notifBody);
        assertEquals(1, rooms.size());
        assertTrue(rooms.get(0).startsWith("HostelName: No hostels found."));
    }

    /**
     * The year list is filled without a touch, but the term list holds only Term 1 until touched.
     * The report address carries the student id and the id of the chosen term.
     */
    @Test
    public void progressCardOpensTheReportOfTheChosenTerm() {
        Prograsscard screen = tap(dashboard(), R.id.ar58, Prograsscard.class);
        assertEquals(Arrays.asList("2026-2027", "2025-2026"), items(screen.findViewById(R.id.spin17)));
        Spinner terms = screen.findViewById(R.id.spin33);
        assertEquals(Arrays.asList("Term 1"), items(terms));
        touch(terms);
        assertEquals(Arrays.asList("Term 1", "Term 2"), items(terms));
        // Picks Term 2, which the termid in the report address must reflect.
        pick(terms, 1);
        screen.findViewById(R.id.b119).performClick();
        idle();
        WebARep report = follow(screen, WebARep.class);
        assertEquals("http://203.0.113.10:120/reports/ProgressCard.aspx?studentid=1000001&termid=4",
                shadowOf((WebView) report.findViewById(R.id.webView1)).getLastLoadedUrl());
        touch(screen.findViewById(R.id.spin17));   // the years are still there once the terms and the report came
        assertEquals(Arrays.asList("2026-2027", "2025-2026"), items(screen.findViewById(R.id.spin17)));
    }

    /**
     * For a student without marks, the server's raw JSON answer is shown as the message, and no
     * report screen is started.
     */
    @Test
    public void progressCardWithoutMarksIsRefused() {
        Prograsscard screen = tap(home(MnAc.class, "P1000003", "parent789"), R.id.ar58, Prograsscard.class);
        screen.findViewById(R.id.b119).performClick();
        idle();
        assertEquals("{\"Urlslist\":[]}", dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * The gallery lists 23 images. Tapping the image of row 1 opens it full screen from the
     * drawable gallery_2.
     */
    @Test
    public void galleryShowsItsImagesFullScreen() {
        GalleryActivity gallery = tap(dashboard(), R.id.biv2, GalleryActivity.class);
        ListView list = gallery.findViewById(R.id.lvGalleryList);
        assertEquals(23, list.getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.ivImageItem).performClick();
        FullImageViewActivity full = follow(gallery, FullImageViewActivity.class);
        assertEquals(R.drawable.gallery_2, shadowOf(((ImageView) full.findViewById(R.id.lvImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void chosenFontReFontsTheDashboard() {
        MnAc home = dashboard();
        shadowOf(home).clickMenuItem(R.id.action_settings);
        // peek leaves the intent queued, so follow can still consume it while the intent is kept
        // for receiveResult.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        ChangeFuntn fonts = follow(home, ChangeFuntn.class);
        ListView list = fonts.findViewById(R.id.list);
        assertEquals(4, list.getCount());
        View serif = list.getAdapter().getView(2, null, list);
        assertEquals("3. DejaVuSerif", ((TextView) serif.findViewById(R.id.fontTitle)).getText().toString());
        serif.findViewById(R.id.fontLay).performClick();
        assertEquals("Font changed to DejaVuSerif.ttf", dialogText());
        Typeface before = ((TextView) home.findViewById(R.id.ttftv1)).getTypeface();
        // Even a cancelled result is expected to make the dashboard apply the font chosen earlier.
        shadowOf(home).receiveResult(started, Activity.RESULT_CANCELED, null);
        Typeface after = ((TextView) home.findViewById(R.id.ttftv1)).getTypeface();
        // assertNotSame compares identity, so a new Typeface object must be set. ttftv20 must then
        // share the same object.
        assertNotSame(before, after);
        assertSame(after, ((TextView) home.findViewById(R.id.ttftv20)).getTypeface());
    }

    /**
     * After a change, the old password is refused and the new one logs in.
     */
    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        MnAc home = dashboard();
        shadowOf(home).clickMenuItem(R.id.action_change);
        ChnagePassword screen = follow(home, ChnagePassword.class);
        submit(screen, "parent123", "garden42", "garden42");
        assertEquals("Password changed successfully. Please Login with New Password", dialogText());
        ok();
        assertTrue(screen.isFinishing());
        assertNull(logIn(openLogin(), "P1000001", "parent123"));
        assertEquals(MnAc.class.getName(), logIn(openLogin(), "P1000001", "garden42").getComponent().getClassName());
    }

    /**
     * A wrong old password and a mismatched confirmation are each refused, and the screen stays
     * open for another try.
     */
    @Test
    public void passwordChangeRefusesAWrongOldPasswordOrAMismatch() {
        ChnagePassword screen = open(ChnagePassword.class, logIn(openLogin(), "P1000002", "welcome1"));
        submit(screen, "welcome2", "river77", "river77");
        assertEquals("Old password is incorrect. ", dialogText());
        submit(screen, "welcome1", "river77", "river78");
        assertEquals("Password does not match", dialogText());
        submit(screen, "welcome1", "river77", "river77");
        // This closes the success alert of the third, valid submit.
        ok();
        // the first change ends the first-time login
        assertEquals(MnAc.class.getName(), logIn(openLogin(), "P1000002", "river77").getComponent().getClassName());
    }

    /**
     * A date of birth is required. Once the right date is picked, the reply names the end of the
     * registered number. A too-short user name is refused.
     */
    @Test
    public void forgottenPasswordNeedsTheRightDateOfBirth() {
        Login login = openLogin();
        login.findViewById(R.id.fp1).performClick();
        Forgotpswd screen = follow(login, Forgotpswd.class);
        ((EditText) screen.findViewById(R.id.et1)).setText("P1000001");
        // Pressed before any date is chosen, so the server rejects the pair.
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Invalid user name or date of birth.", dialogText());
        screen.findViewById(R.id.et2).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 here is March, which shows as 14/03/2015.
        picker.updateDate(2015, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Selected Date: 14/03/2015", text(screen, R.id.et2));
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Your password has been sent to your registered mobile number ending 0001.", dialogText());
        ((EditText) screen.findViewById(R.id.et1)).setText("P10");
        // No idle follows this click, so the message must appear synchronously, before any request
        // to the backend.
        screen.findViewById(R.id.b1).performClick();
        assertEquals("Invalid Username.", dialogText());
    }

    /**
     * Logging out clears the saved user name but keeps eula_accepted, then starts Login and closes
     * the dashboard.
     */
    @Test
    public void logoutClearsTheLoginButKeepsTheEula() {
        MnAc home = dashboard();
        shadowOf(home).clickMenuItem(R.id.action_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", ClsGlb.loadPref(home, "username"));
        assertEquals("1", ClsGlb.loadPref(home, "eula_accepted"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Each web tile opens URLwebview, and the test reads the address its WebView last loaded.
     */
    @Test
    public void webTilesOpenTheirAddresses() {
        MnAc home = dashboard();
        assertEquals("http://203.0.113.10/portal/tracking/studentvehicletracking.aspx?studentid=1000001", loaded(tap(home, R.id.arl130, URLwebview.class)));
        assertEquals("https://social.example/campus-three/", loaded(tap(home, R.id.biv1, URLwebview.class)));
        assertEquals("http://www.campus-three.example/", loaded(tap(home, R.id.biv3, URLwebview.class)));
    }

    /**
     * The shadow geocoder below replaces the platform one for this test only.
     */
    @Test
    @Config(shadows = ParentTest.KnownPlaceGeocoder.class)
    public void routeMapNeedsTheLocation() {
        MnAc home = dashboard();
        LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off the app is expected to refuse, so no map screen is started.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.rlDPSRouteMap).performClick();
        assertEquals("Please enable it to access Route Map.", dialogText());
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.44);
        here.setLongitude(78.35);
        // A last known location must be set before the tap, because the address is taken from it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        URLwebview map = tap(home, R.id.rlDPSRouteMap, URLwebview.class);
        // The start address joins the two address lines from KnownPlaceGeocoder with ", ".
        assertEquals("http://maps.google.com/maps?saddr=12 Park Road, Hillside&daddr=Example School Hillside Example City", loaded(map));
    }

    /**
     * Share opens a chooser that wraps a text intent. Rate opens a market URI with the app's
     * package name.
     */
    @Test
    public void shareAndRateStartTheirIntents() {
        MnAc home = dashboard();
        home.findViewById(R.id.arl20).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download \"Studease\" app and get access to Student Activity."));
        home.findViewById(R.id.arl21).performClick();
        assertEquals("market://details?id=com.ixbetec.studeasetest", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * Each screen's title view is expected to carry its name.
     */
    @Test
    public void plainScreensShowTheirTitles() {
        MnAc home = dashboard();
        assertEquals("Downloads", title(tap(home, R.id.arl8, Downloads.class)));
        assertEquals("Student Almanac", title(tap(home, R.id.arl17, StudentAlmanoc.class)));
        assertEquals("Library", title(tap(home, R.id.arl10, TeacherLib.class)));
        // the tiles of these are hidden for parents; the screens still open
        assertEquals("Exams", title(open(Exam.class, new Intent(home, Exam.class))));
        assertEquals("Circulars & Notices", title(open(CircleNotice.class, new Intent(home, CircleNotice.class))));
        assertEquals("School Calendar", title(open(SchoolClnd.class, new Intent(home, SchoolClnd.class))));
        assertEquals("Messages to Parents", title(open(ParentMst.class, new Intent(home, ParentMst.class))));
    }

    /** Answers every place with the address of the school's street, as the platform's geocoder would. */
    @Implements(Geocoder.class)
    public static class KnownPlaceGeocoder {
        /**
         * Ignores the coordinates and the maximum count, and always returns a one-element list.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, "12 Park Road");
            a.setAddressLine(1, "Hillside");
            return Collections.singletonList(a);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void submit(ChnagePassword screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.input_old_pws)).setText(old);
        ((EditText) screen.findViewById(R.id.input_new_pws)).setText(password);
        ((EditText) screen.findViewById(R.id.input_confirm_pws)).setText(confirm);
        // Fills all three fields before the click, so each submit checks a complete set.
        screen.findViewById(R.id.btn_submit).performClick();
        // The idle lets the request finish and its alert appear.
        idle();
    }

    private static String loaded(URLwebview screen) {
        // Returns the last address the WebView was asked to load.
        return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    private static int photoWidth(Activity screen) {
        // A drawable that is not a BitmapDrawable fails the cast instead of the assertion.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv1)).getDrawable()).getBitmap().getWidth();
    }

    private static String title(Activity screen) {
        // Relies on every plain screen having a tv_title view.
        return text(screen, R.id.tv_title);
    }

    /** The subject and marks of each row of the results table. */
    private static List<String> cells(ViewGroup table) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Child 0 holds the subject and child 1 the marks, so a row with fewer than two text
            // children fails here.
            out.add(((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText());
        }
        return out;
    }

    private static String texts(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        // "|" goes only between values, never before the first one.
        for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        return s.toString();
    }

    private static void ok() {
        // Presses the positive button of the latest alert, then idles so whatever the click posts
        // has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String day(ViewGroup days, int i) {
        ViewGroup row = (ViewGroup) days.getChildAt(i);
        // Child 1 is skipped; only the day label and the mark are compared.
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(2)).getText();
    }

    /** The texts of every row of a list, the given views of a row joined by "|". */
    private static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        // getView is called with no recycled view, so each row is built fresh from the adapter.
        for (int i = 0; i < list.getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list), ids));
        return out;
    }

}
