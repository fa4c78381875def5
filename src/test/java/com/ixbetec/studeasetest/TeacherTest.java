/*
 * Drives the teacher's screens through Robolectric, logging in as a plain teacher or as a head and
 * following each started activity. Several tests then open a parent's screens to check what the
 * teacher's action left in the shared fake backend. Some tests change rows in the backend before
 * opening a screen, which changes what that screen reads. The row helpers find views by child
 * position: each TableRow in my_layout1 holds its label at child 0 and its checkbox or mark field
 * at child 1. The dialog helpers at the end read the newest shown alert and skip progress dialogs.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's home and screens: attendance, marks entry, leave and its approval, and what parents then see. */
public class TeacherTest extends AppTestBase {
    /**
     * Built once when the class loads, with the default locale: day and month padded to two digits
     * and a four-digit year, matching the date headers the screens print.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    @Test
    public void homeOpensTheTeacherScreens() {
        // The plain teacher's home hides the trl4 tile, so it is left out of the click loop below.
        ClsTchPr home = home(ClsTchPr.class, "T2001", "teacher123");
        assertEquals(View.GONE, home.findViewById(R.id.trl4).getVisibility());
        // The tiles and screens arrays are parallel: clicking tiles[i] must start screens[i].
        int[] tiles = {R.id.trl1, R.id.trl2, R.id.trl3, R.id.trl5};
        Class<?>[] screens = {ClsAttandance.class, MarksEntryActivity.class, LeaveStatus.class, ConcernFeedbackActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is
            // checked once and in order.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.action_change);
        assertEquals(ChnagePassword.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A second login in the same test, as the head, whose home shows trl4 and opens leave
        // approval.
        ClsTchPr head = home(ClsTchPr.class, "T2002", "head123");
        assertEquals(View.VISIBLE, head.findViewById(R.id.trl4).getVisibility());
        head.findViewById(R.id.trl4).performClick();
        assertEquals(LeaveAprvl.class.getName(), shadowOf(head).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ attendance

    private ClsAttandance takeAttendance() {
        ClsTchPr home = home(ClsTchPr.class, "T2001", "teacher123");
        home.findViewById(R.id.trl1).performClick();
        // follow returns the activity that the tile click started.
        return follow(home, ClsAttandance.class);
    }

    private static CheckBox mark(ClsAttandance screen, int row) {
        // row is the index of the student in my_layout1; child 1 of the TableRow is that student's
        // present box.
        return (CheckBox) ((TableRow) ((LinearLayout) screen.findViewById(R.id.my_layout1)).getChildAt(row)).getChildAt(1);
    }

    @Test
    public void attendanceTakenIsSeenByTheParent() {
        ClsAttandance screen = takeAttendance();
        assertEquals("Date: " + TODAY, text(screen, R.id.tvSchoolName));
        LinearLayout rows = screen.findViewById(R.id.my_layout1);
        assertEquals(1, rows.getChildCount());
        assertEquals("12. Arjun Kumar", ((TextView) ((TableRow) rows.getChildAt(0)).getChildAt(0)).getText().toString().trim());
        // Every box starts checked, so clicking it marks the only student absent.
        assertTrue(mark(screen, 0).isChecked());
        mark(screen, 0).performClick();
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Attendance Uploaded.", dialogText());
        ok();
        // Pressing OK on the upload message closes the attendance screen.
        assertTrue(screen.isFinishing());

        MnAc parent = home(MnAc.class, "P1000001", "parent123");
        parent.findViewById(R.id.arl2).performClick();
        Attendance month = follow(parent, Attendance.class);
        Spinner months = month.findViewById(R.id.spin1);
        touch(months);
        // Picks the current month by its English label, full month name then year.
        pick(months, items(months).indexOf(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date())));
        // One day was taken and the one student was unchecked on it, so the counts are 1 working
        // day and 0 present.
        assertEquals("Working days: 1", text(month, R.id.nestTv1));
        assertEquals("Present days: 0", text(month, R.id.nestTv2));
    }

    @Test
    public void attendanceIsLockedOnceTakenAndRefusedOutsideItsHours() {
        // Uploads with the default marks, so the student is saved as present.
        takeAttendance().findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Attendance Uploaded.", dialogText());
        ClsAttandance again = takeAttendance();
        // Reopening still lists the student but shows the saved mark and does not let it be
        // clicked.
        assertEquals(1, ((LinearLayout) again.findViewById(R.id.my_layout1)).getChildCount());
        assertTrue(mark(again, 0).isChecked());
        assertFalse(mark(again, 0).isClickable());

        // A window from 00:00 to 00:00 leaves no time open, so the screen is expected to refuse at
        // any hour.
        backend.db.getAsJsonObject("attendanceWindow").addProperty("from", "00:00");
        backend.db.getAsJsonObject("attendanceWindow").addProperty("to", "00:00");
        ClsAttandance closed = takeAttendance();
        assertEquals("Attendance can be taken only between 00:00 and 00:00.", dialogText());
        // A refused screen loads no rows, and its OK button closes it.
        assertEquals(0, ((LinearLayout) closed.findViewById(R.id.my_layout1)).getChildCount());
        ok();
        assertTrue(closed.isFinishing());
    }

    // ------------------------------------------------------------------ marks

    /** Marks entry up to the exam, for the first class (4th Grade A: Kiran Das, roll no 8). */
    private MarksEntryActivity marksEntry() {
        ClsTchPr home = home(ClsTchPr.class, "T2001", "teacher123");
        home.findViewById(R.id.trl2).performClick();
        MarksEntryActivity screen = follow(home, MarksEntryActivity.class);
        // The class spinner spin4 and the section spin5 are filled as soon as the screen opens;
        // the exam spinner spin1 is checked only after touch().
        assertEquals(Arrays.asList("4th Grade", "5th Grade"), items(screen.findViewById(R.id.spin4)));
        assertEquals(Arrays.asList("A"), items(screen.findViewById(R.id.spin5)));
        touch(screen.findViewById(R.id.spin1));
        assertEquals(Arrays.asList("Unit Test 1", "Half Yearly"), items(screen.findViewById(R.id.spin1)));
        return screen;
    }

    private static EditText markField(Activity screen, int row) {
        // Child 1 of the row is the mark EditText; on the language path its text can be replaced
        // by "AB".
        return (EditText) ((TableRow) ((LinearLayout) screen.findViewById(R.id.my_layout1)).getChildAt(row)).getChildAt(1);
    }

    /** The parent's exam results of the first exam, as "subject marks". */
    private static List<String> results(String user, String password) {
        // Logs in as the given parent and reads every row of the results screen, child 0 joined to
        // child 1 by one space, so "1. Mathematics" and "95/A1" give "1. Mathematics 95/A1".
        MnAc parent = home(MnAc.class, user, password);
        parent.findViewById(R.id.arl5).performClick();
        ClsRsl screen = follow(parent, ClsRsl.class);
        List<String> out = new ArrayList<>();
        LinearLayout rows = screen.findViewById(R.id.my_layout1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TableRow row = (TableRow) rows.getChildAt(i);
            out.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return out;
    }

    @Test
    public void marksEnteredAreSeenInTheResults() {
        MarksEntryActivity screen = marksEntry();
        // radioButton1 loads one list of subjects and radioButton2 another, as the language test
        // shows.
        screen.findViewById(R.id.radioButton1).performClick();
        idle();
        Spinner subjects = screen.findViewById(R.id.spin2);
        touch(subjects);
        assertEquals(Arrays.asList("Mathematics", "Science", "Art Education"), items(subjects));
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.my_layout1)).getChildCount());
        // The grade after the slash in the result is worked out by the app from this mark.
        markField(screen, 0).setText("95");
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Marks Uploaded for the Subject - Mathematics", dialogText());
        // P1000003 is the parent of the only student in the first class.
        assertEquals(Arrays.asList("1. Mathematics 95/A1"), results("P1000003", "parent789"));
    }

    @Test
    public void marksAboveTheMaximumOrEmptyAreRefused() {
        // The roll number is changed so that the messages prove they print the stored roll number
        // as it is.
        backend.row("students", "studentId", "1000003").addProperty("rollno", "8A");
        MarksEntryActivity screen = marksEntry();
        screen.findViewById(R.id.radioButton1).performClick();
        idle();
        touch(screen.findViewById(R.id.spin2));
        // No idle() follows these clicks: both refusals are shown straight away, before any
        // upload.
        screen.findViewById(R.id.b1).performClick();
        assertEquals("Student with roll no: 8A marks are empty.", dialogText());
        markField(screen, 0).setText("101");
        screen.findViewById(R.id.b1).performClick();
        // 101 is one above the maximum of 100 printed in the message, so this tests the first
        // value past the limit.
        assertEquals("Student with roll no: 8A marks are entered greater than the limit. Maximum Marks are 100", dialogText());
    }

    @Test
    public void languageMarksGoUnderTheChosenLanguage() {
        MarksEntryActivity screen = marksEntry();
        screen.findViewById(R.id.radioButton2).performClick();
        idle();
        Spinner subjects = screen.findViewById(R.id.spin2);
        touch(subjects);
        assertEquals(Arrays.asList("English", "Second Language"), items(subjects));
        // Index 1 is the "Second Language" subject, which fills spin3 with languages.
        pick(subjects, 1);
        Spinner langs = screen.findViewById(R.id.spin3);
        touch(langs);
        assertEquals(Arrays.asList("Hindi", "Telugu"), items(langs));
        // Index 1 picks Telugu.
        pick(langs, 1);
        TableRow row = (TableRow) ((LinearLayout) screen.findViewById(R.id.my_layout1)).getChildAt(0);
        markField(screen, 0).setText("7");
        ((RadioButton) ((ViewGroup) row.getChildAt(2)).getChildAt(0)).performClick();
        // The row's absent radio at child 2 replaces the typed 7 with "AB".
        assertEquals("AB", markField(screen, 0).getText().toString());
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Marks Uploaded for the Subject - Second Language", dialogText());
        // On the parent's side, the chosen language name stands in place of the subject name.
        assertEquals(Arrays.asList("1. Telugu AB"), results("P1000003", "parent789"));
    }

    @Test
    public void aSubjectWithoutLanguagesSaysSo() {
        // Only subjects that already have a languages array get an empty one; the others are left
        // as they are.
        for (JsonElement subject : backend.table("subjects")) {
            if (subject.getAsJsonObject().has("languages")) subject.getAsJsonObject().add("languages", new JsonArray());
        }
        MarksEntryActivity screen = marksEntry();
        screen.findViewById(R.id.radioButton2).performClick();
        idle();
        touch(screen.findViewById(R.id.spin2));
        pick(screen.findViewById(R.id.spin2), 1);
        touch(screen.findViewById(R.id.spin3));
        // With no languages, the screen shows this message in nullTv.
        assertEquals("No Languages Available for this selection", text(screen, R.id.nullTv));
    }

    @Test
    public void olderMarksScreenLoadsItsLists() {
        ClsTchPr home = home(ClsTchPr.class, "T2001", "teacher123");
        // MainActivity is opened directly with an intent, since no tile on the teacher's home
        // leads to it.
        MainActivity screen = open(MainActivity.class, new Intent(home, MainActivity.class));
        assertEquals(Arrays.asList("4th Grade", "5th Grade"), items(screen.findViewById(R.id.spin4)));
        assertEquals(Arrays.asList("A"), items(screen.findViewById(R.id.spin5)));
        touch(screen.findViewById(R.id.spin1));
        assertEquals(Arrays.asList("Unit Test 1", "Half Yearly"), items(screen.findViewById(R.id.spin1)));
        // This screen also fills the category spinner spin7 and the language spinner spin3 up
        // front.
        assertEquals(Arrays.asList("Scholastic", "Co-Scholastic"), items(screen.findViewById(R.id.spin7)));
        assertEquals(Arrays.asList("Hindi", "Telugu"), items(screen.findViewById(R.id.spin3)));
        screen.findViewById(R.id.radioButton1).performClick();
        idle();
        // Here radioButton1 gives two subjects, where the marks entry screen gave three.
        assertEquals(Arrays.asList("Mathematics", "Science"), items(screen.findViewById(R.id.spin2)));
    }

    // ------------------------------------------------------------------ leave

    private LeaveStatus leaveScreen(String user, String password) {
        ClsTchPr home = home(ClsTchPr.class, user, password);
        home.findViewById(R.id.trl3).performClick();
        return follow(home, LeaveStatus.class);
    }

    private void applyLeave(String reason) {
        LeaveStatus screen = leaveScreen("T2001", "teacher123");
        // The header shows today's date and the teacher's department before anything is typed.
        assertEquals("Date: " + TODAY, text(screen, R.id.tv0));
        assertEquals("Department : Teaching", text(screen, R.id.tvSchoolName));
        ((EditText) screen.findViewById(R.id.et1)).setText(reason);
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Leave application received.", dialogText());
    }

    private String leaveStatus() {
        LeaveStatus screen = leaveScreen("T2001", "teacher123");
        // rightb switches the screen to the status of the teacher's own leave.
        screen.findViewById(R.id.rightb).performClick();
        idle();
        // tv3 is added only when it is visible, for example "Status: Rejected | Reason: Exams
        // week", and a plain "Status: Pending" otherwise.
        return text(screen, R.id.tv2) + (screen.findViewById(R.id.tv3).getVisibility() == View.VISIBLE ? " | " + text(screen, R.id.tv3) : "");
    }

    private LeaveAprvl approvals() {
        // Only the head's home shows the approval tile, so approvals log in as T2002.
        ClsTchPr home = home(ClsTchPr.class, "T2002", "head123");
        home.findViewById(R.id.trl4).performClick();
        LeaveAprvl screen = follow(home, LeaveAprvl.class);
        assertEquals("Date: " + TODAY, ((EditText) screen.findViewById(R.id.et1)).getText().toString());
        // Each spinner is touched so that it loads its items before they are compared.
        for (int id : new int[]{R.id.spin1, R.id.spin2, R.id.spin3}) touch(screen.findViewById(id));
        assertEquals(Arrays.asList("2025-2026", "2026-2027"), items(screen.findViewById(R.id.spin1)));
        assertEquals(Arrays.asList("Hillside"), items(screen.findViewById(R.id.spin2)));
        assertEquals(Arrays.asList("Teaching"), items(screen.findViewById(R.id.spin3)));
        // Index 1 picks the second academic year, which holds the applied leave.
        pick(screen.findViewById(R.id.spin1), 1);
        return screen;
    }

    private static View leaveRow(LeaveAprvl screen) {
        ListView list = screen.findViewById(R.id.list);
        // Both the adapter and the drawn list must hold exactly one row, so leaveRow fails if a
        // test leaves a second application behind.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, list.getChildCount());
        return list.getChildAt(0);
    }

    @Test
    public void leaveAppliedIsPendingUntilApproved() {
        applyLeave("Family function");
        assertEquals("Status: Pending", leaveStatus());
        LeaveAprvl screen = approvals();
        View row = leaveRow(screen);
        assertEquals("Anita Sharma", ((TextView) row.findViewById(R.id.atv1)).getText().toString());
        // The switch is on by default, so the row's button approves.
        first(row, Button.class).performClick();
        idle();
        assertEquals("Leave Approved Successfully.", dialogText());
        // The row is fetched again, since the list redraws it as "Approved." after the decision.
        assertEquals("Approved.", ((TextView) leaveRow(screen).findViewById(R.id.tv22)).getText().toString());
        assertEquals("Status: Approved", leaveStatus());
    }

    @Test
    public void leaveRejectedNeedsAndShowsAReason() {
        applyLeave("Travel");
        LeaveAprvl screen = approvals();
        View row = leaveRow(screen);
        // Turning the switch off makes the button reject, which first asks for a reason.
        first(row, Switch.class).setChecked(false);
        first(row, Button.class).performClick();
        idle();
        // The reason prompt is a support-library AlertDialog, which message() does not find
        // because it looks only for the framework class.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please enter some reason for rejecting leave request.", dialogText());
        first(row, Button.class).performClick();
        idle();
        ask = ShadowDialog.getLatestDialog();
        // first finds the reason field anywhere inside the dialog's window.
        first(ask.getWindow().getDecorView(), EditText.class).setText("Exams week");
        ((android.support.v7.app.AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Leave Rejected Successfully.", dialogText());
        assertEquals("Status: Rejected | Reason: Exams week", leaveStatus());
    }

    @Test
    public void leaveApplicationChecks() {
        LeaveStatus screen = leaveScreen("T2001", "teacher123");
        screen.findViewById(R.id.b1).performClick();
        // An empty reason is refused at once, before any upload.
        assertEquals("Please enter reason for leave.", dialogText());
        ((EditText) screen.findViewById(R.id.et1)).setText("Medical");
        // radioButton3 shows the day2 field, whose date must be valid.
        screen.findViewById(R.id.radioButton3).performClick();
        idle();
        ((EditText) screen.findViewById(R.id.day2)).setText("");
        screen.findViewById(R.id.b1).performClick();
        assertEquals("Invalid Date", dialogText());
        ((EditText) screen.findViewById(R.id.day2)).setText(TODAY);
        screen.findViewById(R.id.b1).performClick();
        idle();
        assertEquals("Leave application received.", dialogText());
        LeaveStatus again = leaveScreen("T2001", "teacher123");
        ((EditText) again.findViewById(R.id.et1)).setText("Again");
        again.findViewById(R.id.b1).performClick();
        idle();
        // A second application for the same date is refused by date, even with a different reason.
        assertEquals("It seems you have already applied for the leave for this date.", dialogText());
    }

    // ------------------------------------------------------------------ helpers

    /** The last message shown (the progress dialogs of later loads left aside). */
    private static AlertDialog message() {
        // Walks the shown dialogs newest first; ProgressDialog extends AlertDialog, so it has to
        // be skipped by name. If no alert is found, the index drops to -1 and get throws, which
        // fails the test.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) return (AlertDialog) shown.get(i);
        }
    }

    protected static String dialogText() {
        // String.valueOf turns a missing message into the text "null" instead of throwing.
        return String.valueOf(shadowOf(message()).getMessage());
    }

    private static void ok() {
        message().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The first view of that kind in the tree (the leave rows give their switch and button the row's number as id). */
    private static <T extends View> T first(View v, Class<T> kind) {
        // Switch is itself a Button subclass, so it matches only when Switch is asked for;
        // otherwise the search would stop at the leave row's switch. The search is depth-first,
        // each parent before its children.
        if (kind.isInstance(v) && (kind == Switch.class || !(v instanceof Switch))) return kind.cast(v);
        // The loop runs only for ViewGroups; a leaf with no match returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }
}
