/*
 * Drives the certificate request screens, the complaint desk and the feedback screen through
 * Robolectric after a full login, then checks both what the user sees and what SchoolBackend
 * stored. Each test logs in through home and then reaches a screen by following a dashboard tile,
 * or by reopening it with a bare intent, which depends on the login the app saved. The helpers
 * idle the main looper after each tap, so the app's AsyncTasks, which the base class runs inline,
 * and the dialogs they show are finished before an assertion reads the latest alert. Stored
 * requests are read back as JSON rows of the backend's certificateRequests table, and row counts
 * taken before a submit show whether anything was sent.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Certificate requests (three versions of the screen), the complaint desk and feedback, against the stand-in. */
public class CertificateTest extends AppTestBase {

    /**
     * Returns the most recent AlertDialog shown anywhere in the test, whichever activity showed
     * it, so a check always reads the alert that came last.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Gives the same result as the inherited helper but reads through dialog(). Static methods
     * hide rather than override, so calls made inside this class bind to this one.
     */
    protected static String dialogText() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /**
     * Presses the positive button of the latest alert, then idles so whatever the click posts,
     * such as finishing the screen, has run before the next assertion.
     */
    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Sets the text with no click and no idle; the value only matters once a tap submits the form.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then idles, so the submit's background work and the alert it raises are complete
     * when this returns.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The parent's certificate screen, opened from the dashboard tile. */
    private static Requestcertificate certificates(String user, String password) {
        // Each call performs a full login, so a test can switch users partway through, as
        // emptyAnswersAndRefusalsAreShown does.
        MnAc home = home(MnAc.class, user, password);
        home.findViewById(R.id.arl16).performClick();
        // follow fails the test unless the tile started exactly this screen.
        return follow(home, Requestcertificate.class);
    }

    /** A screen opened afresh, as the dashboard (still logged in) opens it. */
    private static <T extends Activity> T reopen(Class<T> screen) {
        // The intent carries no extras, so the screen must take the user from what the login
        // stored.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Chooses the academic year at a position of the spinner and waits for its fee rows. */
    private static void year(Activity a, int position) {
        ((Spinner) a.findViewById(R.id.acadamicSpinner)).setSelection(position);
        // The idle lets the selection listener run and add its fee rows before fee() reads them.
        idle();
    }

    /** The fee check box of a row of the IT form. */
    private static CheckBox fee(Activity a, int row) {
        // Rows are counted among the children of my_layout1, and the check box is the first child
        // of each TableRow. A row index past the end gives null and then a NullPointerException.
        return (CheckBox) ((TableRow) ((LinearLayout) a.findViewById(R.id.my_layout1)).getChildAt(row)).getChildAt(0);
    }

    /** Answers the picker an activity opened with a PNG file, as the gallery would. */
    private static void pickPhoto(Activity a, int button) throws Exception {
        // The click must first start an activity for result, because the result below is delivered
        // to that same intent.
        a.findViewById(button).performClick();
        // The button id goes into the file name, so two photos picked in one test do not overwrite
        // each other.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + button + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 20 by 20 PNG is enough for the stored request to carry a non-zero byte count.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file URI to the activity, as the system delivers a picker's
        // answer.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        idle();
    }

    /** The text of the IT form status dialog the screen shows after a tap on "Get IT Form Status". */
    private static String status(Activity a) {
        tap(a, R.id.etGetStatus);
        // The status alert either holds a custom TextView listing the requests or, when there is
        // nothing to list, only a message; both cases are read here.
        View v = shadowOf(dialog()).getView();
        return v == null ? dialogText() : ((TextView) v).getText().toString();
    }

    private JsonArray requests() {
        return backend.table("certificateRequests");
    }

    private JsonObject lastRequest() {
        // The newest request is the last row, so an empty table makes get(-1) throw.
        return requests().get(requests().size() - 1).getAsJsonObject();
    }

    /**
     * An IT form request needs a year, at least one fee and a claimant. The test checks the stored
     * row and that the status list then also shows the seed's earlier requests.
     */
    @Test
    public void itFormRequestIsSentAndListedWithItsStatus() {
        Requestcertificate screen = certificates("P1000001", "parent123");
        assertTrue(((TextView) screen.findViewById(R.id.tv0)).getText().toString().startsWith("Date: "));
        // Choosing a year fills the fee table; its first row is expected to be the Term 1 tuition
        // fee.
        year(screen, 1);
        assertEquals("\nTUITION FEE (Term 1)\n", fee(screen, 0).getText().toString());
        fee(screen, 0).setChecked(true);
        fee(screen, 1).setChecked(true);
        // radioButton12 is expected to mark the mother as the claimant, which the stored ClaimedBy
        // value confirms.
        tap(screen, R.id.radioButton12);
        type(screen, R.id.et1, "Income tax return");
        tap(screen, R.id.b1);
        assertEquals("Request for IT Form sent.", dialogText());
        ok();
        // Pressing OK on the success alert is expected to close the screen.
        assertTrue(screen.isFinishing());
        JsonObject q = lastRequest();
        assertEquals("Mother", q.get("ClaimedBy").getAsString());
        assertEquals("80013", q.get("StudentLedgerid").getAsString());
        assertEquals("8", q.get("Academicyearid").getAsString());

        // A reopened screen queries the backend again, so the new request appears among the older
        // REQUESTED and ISSUED ones.
        String status = status(reopen(Requestcertificate.class));
        assertTrue(status, status.contains("Fee Name: OCTOBER FEE-2020 (Term 2)") && status.contains("Fee Amount: 1500"));
        assertTrue(status, status.contains("Request Status: REQUESTED") && status.contains("Request Status: ISSUED"));
    }

    /**
     * The Bonafide option fills in the from and to classes by itself; only the purpose is typed.
     */
    @Test
    public void bonafideRequestIsSentForTheStudentsClasses() {
        Requestcertificate screen = certificates("P1000001", "parent123");
        tap(screen, R.id.midb);
        // The labels must match exactly, including their padding spaces.
        assertEquals("From :  4th Grade", ((TextView) screen.findViewById(R.id.tvSchoolName)).getText().toString());
        assertEquals("To      :  5th Grade", ((TextView) screen.findViewById(R.id.tv2)).getText().toString());
        type(screen, R.id.et1, "Passport application");
        tap(screen, R.id.b1);
        assertEquals("Request for Bonafide sent.", dialogText());
        ok();
        assertEquals("Passport application", lastRequest().get("RequestDescription").getAsString());
        assertTrue(status(reopen(Requestcertificate.class)).contains("Bonafide Certificate (4th Grade to 5th Grade)"));
    }

    /**
     * The transfer option hides the caution deposit part for this student and shows llkg. Two
     * parent photos are sent and no student photo.
     */
    @Test
    public void transferCertificateIsSentOnceWithTheParentsPhotos() throws Exception {
        Requestcertificate screen = certificates("P1000001", "parent123");
        tap(screen, R.id.rightb);
        assertEquals(View.GONE, screen.findViewById(R.id.llCautionDeposit).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llkg).getVisibility());
        type(screen, R.id.et2, "Riverside High");
        type(screen, R.id.et1, "Family moves to another city");
        // radioButton21 answers Yes to the study-cum-bonafide question, as the stored
        // DoYouRequireStydycumBonafied value shows.
        tap(screen, R.id.radioButton21);
        pickPhoto(screen, R.id.b4);
        pickPhoto(screen, R.id.b5);
        int before = requests().size();
        tap(screen, R.id.b1);
        assertEquals("Request for Transfer Certificate sent.", dialogText());
        assertEquals(before + 1, requests().size());
        JsonObject q = lastRequest();
        assertEquals("Riverside High", q.get("NextSchoolAdmission").getAsString());
        assertEquals("Yes", q.get("DoYouRequireStydycumBonafied").getAsString());
        // No student photo was picked, so its byte count is zero, while both parent photos carry
        // bytes.
        assertEquals(0, q.get("FileImageBytes").getAsInt());
        assertTrue(q.get("FatherFileImageBytes").getAsInt() > 0 && q.get("MotherFileImageBytes").getAsInt() > 0);
        // The stored file name starts with the user name, so each parent's files stay apart.
        assertTrue(q.get("MotherFileName").getAsString().startsWith("Pic_MoP1000001_"));
        ok();
        screen = reopen(Requestcertificate.class);
        assertTrue(status(screen).contains("Transfer Certificate"));

        // a second request while the first is pending: the server's answer is shown as it is
        tap(screen, R.id.rightb);
        type(screen, R.id.et2, "Riverside High");
        type(screen, R.id.et1, "Family moves to another city");
        tap(screen, R.id.b1);
        // The server's refusal is shown word for word, and the row count stays at before + 1.
        assertEquals("A Transfer Certificate request is already pending.", dialogText());
        assertEquals(before + 1, requests().size());
    }

    /**
     * For this parent's student the caution deposit part is shown, and a transfer request without
     * the student's photo is refused before anything is stored.
     */
    @Test
    public void newStudentsTransferCertificateNeedsTheStudentsPhoto() throws Exception {
        Requestcertificate screen = certificates("P1000003", "parent789");
        tap(screen, R.id.rightb);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llCautionDeposit).getVisibility());
        type(screen, R.id.et2, "Riverside High");
        type(screen, R.id.et1, "Family moves to another city");
        int before = requests().size();
        tap(screen, R.id.b1);
        assertEquals("Please select an image to upload", dialogText());
        // No row was added, so the refusal happened in the app and never reached the backend.
        assertEquals(before, requests().size());
        pickPhoto(screen, R.id.b3);
        tap(screen, R.id.b1);
        assertEquals("Request for Transfer Certificate sent.", dialogText());
        assertTrue(lastRequest().get("FileImageBytes").getAsInt() > 0);
    }

    /**
     * Each of the three request types has its own empty-field check. After all three attempts the
     * backend table is unchanged.
     */
    @Test
    public void missingInputIsAskedForAndNothingIsSent() {
        Requestcertificate screen = certificates("P1000001", "parent123");
        int before = requests().size();
        type(screen, R.id.et1, "Income tax return");
        // The IT form is selected when the screen opens, and with no year or fee chosen the
        // generic message appears.
        tap(screen, R.id.b1);
        assertEquals("Please enter all the details.", dialogText());
        tap(screen, R.id.midb);
        type(screen, R.id.et1, "");
        tap(screen, R.id.b1);
        assertEquals("Invalid Request. Please enter purpose.", dialogText());
        tap(screen, R.id.rightb);
        type(screen, R.id.et1, "Family moves to another city");
        type(screen, R.id.et2, "");
        tap(screen, R.id.b1);
        assertEquals("Invalid Request. Please check purpose & next school name.", dialogText());
        assertEquals(before, requests().size());
    }

    /**
     * One parent has no IT requests, and their screen shows rl, hides ll0 and closes on b2. The
     * other parent asks again for a fee already requested and gets the server's refusal while the
     * screen stays open.
     */
    @Test
    public void emptyAnswersAndRefusalsAreShown() {
        Requestcertificate screen = certificates("P1000003", "parent789");
        assertEquals("You are not requested IT Form.", status(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll0).getVisibility());
        tap(screen, R.id.b2);
        assertTrue(screen.isFinishing());

        // This logs in again as the other parent within the same test.
        screen = certificates("P1000001", "parent123");
        fee(screen, 0).setChecked(true);
        type(screen, R.id.et1, "Income tax return");
        tap(screen, R.id.b1);
        assertEquals("IT Form already requested for TUITION FEE (Term 1).", dialogText());
        assertFalse(screen.isFinishing());
    }

    /**
     * Both other screens are opened with bare intents after a login and are expected to use the
     * same backend tables as Requestcertificate.
     */
    @Test
    public void otherCertificateScreensWorkAgainstTheSameServices() throws Exception {
        // Only the saved login matters here; the dashboard itself is not used.
        home(MnAc.class, "P1000003", "parent789");
        RequestCertificatesActivity second = reopen(RequestCertificatesActivity.class);
        tap(second, R.id.rightb);
        type(second, R.id.et2, "Riverside High");
        type(second, R.id.et1, "Family moves to another city");
        tap(second, R.id.b1);
        assertEquals("Please select an image to upload", dialogText());
        pickPhoto(second, R.id.b3);
        tap(second, R.id.b1);
        assertEquals("Request for Transfer Certificate sent.", dialogText());
        assertTrue(lastRequest().get("FileImageBytes").getAsInt() > 0);
        // The stored row names the user who logged in last, so the screen took the user from the
        // saved login.
        assertEquals("P1000003", lastRequest().get("userName").getAsString());

        home(MnAc.class, "P1000001", "parent123");
        Main3Activity third = reopen(Main3Activity.class);
        year(third, 1);
        // Row 2 of this year's fee table is expected to be the mess fee, which the status check
        // below looks for.
        fee(third, 2).setChecked(true);
        type(third, R.id.et1, "Income tax return");
        tap(third, R.id.b1);
        assertEquals("Request for IT Form sent.", dialogText());
        ok();
        // The screen is reopened between requests because OK on the success alert closes it.
        third = reopen(Main3Activity.class);
        tap(third, R.id.midb);
        type(third, R.id.et1, "Scholarship form");
        tap(third, R.id.b1);
        assertEquals("Request for Bonafide sent.", dialogText());
        ok();
        String status = status(reopen(Main3Activity.class));
        assertTrue(status, status.contains("Fee Name: MESS FEE (Term 1)") && status.contains("Bonafide Certificate (4th Grade to 5th Grade)"));
    }

    /**
     * The desk starts with one seeded complaint. After posting, the new complaint is the second
     * row, and clicking it opens a details dialog.
     */
    @Test
    public void complaintIsPostedAndListedWithItsStatus() {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        home.findViewById(R.id.arl18).performClick();
        ConcernFeedbackActivity desk = follow(home, ConcernFeedbackActivity.class);
        ListView list = (ListView) desk.findViewById(R.id.lvAllComplaints);
        assertEquals(1, list.getAdapter().getCount());
        type(desk, R.id.etSubject, "Library books");
        type(desk, R.id.etDescription, "Two books issued last month are not in the record.");
        tap(desk, R.id.b1);
        assertEquals("Feedback posted successfully.", dialogText());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Status: Open", ((TextView) row.findViewById(R.id.tvCompliantStatus)).getText().toString());
        assertEquals("Department Name: Administration", ((TextView) row.findViewById(R.id.tvDepartmentName)).getText().toString());
        // Position 1 is the new complaint. Its details come up in a plain Dialog, so ShadowDialog
        // reads them instead of ShadowAlertDialog.
        list.performItemClick(row, 1, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Subject : Library books", ((TextView) details.findViewById(R.id.tvsubject)).getText().toString());
        assertEquals("Status : Open", ((TextView) details.findViewById(R.id.tvstatus)).getText().toString());
    }

    /**
     * Missing fields are reported by toasts rather than alerts, and a description made only of
     * spaces counts as empty.
     */
    @Test
    public void complaintNeedsSubjectAndDescription() {
        home(MnAc.class, "P1000001", "parent123");
        ConcernFeedbackActivity desk = reopen(ConcernFeedbackActivity.class);
        type(desk, R.id.etDescription, "Two books issued last month are not in the record.");
        tap(desk, R.id.b1);
        assertEquals("Please enter Subject", ShadowToast.getTextOfLatestToast());
        type(desk, R.id.etSubject, "Library books");
        type(desk, R.id.etDescription, " ");
        tap(desk, R.id.b1);
        assertEquals("Please enter Description", ShadowToast.getTextOfLatestToast());
        // Only the seeded complaint remains, so neither attempt reached the backend.
        assertEquals(1, backend.table("complaints").size());
    }

    /**
     * The feedback tile is hidden for parents, but the screen still opens directly. A department
     * must be chosen before a rating and comment are accepted.
     */
    @Test
    public void feedbackIsSentToTheChosenDepartment() {
        MnAc home = home(MnAc.class, "P1000001", "parent123");
        assertEquals(View.GONE, home.findViewById(R.id.arl14).getVisibility());
        Feedback screen = reopen(Feedback.class);
        type(screen, R.id.et1, "Good sports day.");
        ((RatingBar) screen.findViewById(R.id.ratingBar)).setRating(4);
        // A rating of 4 is expected to show the label Good straight away.
        assertEquals("Good", ((TextView) screen.findViewById(R.id.rostv)).getText().toString());
        tap(screen, R.id.b1);               // no department chosen yet
        assertEquals("Please check the details you have entered.", dialogText());
        Spinner departments = (Spinner) screen.findViewById(R.id.spin1);
        // The department list loads on touch. dispatchTouchEvent sends an ACTION_UP through the
        // view's normal touch path, timed with uptimeMillis.
        long t = SystemClock.uptimeMillis();
        departments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        departments.setSelection(1);
        idle();
        tap(screen, R.id.b1);
        assertEquals("Feedback Submitted.", dialogText());
        // Index 0 assumes the feedback table starts empty after the backend reset done by the base
        // class.
        JsonObject f = backend.table("feedback").get(0).getAsJsonObject();
        assertEquals("Administration", f.get("DepartmentName").getAsString());
        // The rating is stored as a string.
        assertEquals("4", f.get("Rating").getAsString());
        assertEquals("P1000001", f.get("userName").getAsString());
    }
}
