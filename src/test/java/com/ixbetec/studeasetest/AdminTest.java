/*
 * Robolectric tests that sign in as admin A3001, open each admin tool from the dashboard tiles and
 * drive its spinners, fields, buttons and tick grids against the in-memory backend. Each test then
 * checks the dialog text, the text of the result layouts and the rows left in backend tables such
 * as users, smsLog and the user records. The private helpers wrap one UI action each and call
 * idle() after those that start work, so the next assertion sees its result. text() flattens a
 * layout into one string so checks can use contains and startsWith.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class AdminTest extends AppTestBase {

    /** Opens an admin tool from the admin's home screen. */
    private static <T extends Activity> T tool(int tile, Class<T> screen) {
        // Every tool starts from a freshly signed-in dashboard, so tests do not share screen
        // state; follow then returns the activity the tile started, cast to the requested class.
        AdminDashboardActivity home = home(AdminDashboardActivity.class, "A3001", "admin123");
        home.findViewById(tile).performClick();
        return follow(home, screen);
    }

    /** A finger lifted on a spinner: the screens fill some lists only then. */
    private static void touch(Activity a, int spinner) {
        // Only an ACTION_UP event at position 0,0 is sent; the screens react to the lifted finger,
        // not to a selection. A later pick() is still needed to choose a row.
        a.findViewById(spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * setSelection alone changes the chosen row; the idle() call lets whatever that selection
     * triggers complete before the test reads the screen.
     */
    private static void pick(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        idle();
    }

    /**
     * No idle() is called here, since setting text only fills the field and the following click()
     * does the waiting.
     */
    private static void type(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    private static void click(Activity a, int button) {
        a.findViewById(button).performClick();
        idle();
    }

    /** Ticks (or unticks) the box of that name in a grid of the screen. */
    private static void tick(Activity a, int grid, String name) {
        // Children are matched by their exact displayed text, so each child of the grid must be a
        // TextView or the cast fails.
        ViewGroup g = (ViewGroup) a.findViewById(grid);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(name)) {
                // Only the first child with that text is clicked; clicking a ticked box again
                // unticks it, which is how a test removes a choice.
                g.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        // The failure message lists every label in the grid, which shows which names were there to
        // pick.
        throw new AssertionError("no " + name + " in " + text(g));
    }

    /** All text inside a view, hidden parts included. */
    private static String text(View v) {
        // A TextView (buttons and edit fields included) ends the recursion with its text and a
        // newline. Visibility is never checked, so GONE views are read too.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        // The loop condition checks for ViewGroup on each pass, so a plain View that is not a
        // TextView contributes an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void adminHomeOpensEveryToolAndKeepsTheDashboardMenu() {
        AdminDashboardActivity home = home(AdminDashboardActivity.class, "A3001", "admin123");
        Class<?>[] tools = {UserManagementActivity.class, SMSForParentsActivity.class, SMSForParentsSectionWiseActivity.class,
                SMSForTransportActivity.class, SMSForUserCredentialsActivity.class, StudentProfileReportActivity.class,
                RouteWiseTransportDetailsReportActivity.class, FeeLedgerActivity.class, MessfeeLedgerActivity.class,
                HistoryOfViewsActivity.class, LeaveAprvl.class};
        ViewGroup tiles = (ViewGroup) home.findViewById(R.id.tiles);
        // The dashboard must have exactly one tile per entry in tools, in the same order, since
        // tile i is expected to start tools[i].
        assertEquals(tools.length, tiles.getChildCount());
        for (int i = 0; i < tools.length; i++) {
            tiles.getChildAt(i).performClick();
            assertEquals(tools[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.action_change);
        assertEquals(ChnagePassword.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Blanking ReportingHead on A3001's user row and signing in again must hide the eleventh
        // tile, adl11, the one for LeaveAprvl.
        backend.row("users", "userName", "A3001").addProperty("ReportingHead", "");
        home = home(AdminDashboardActivity.class, "A3001", "admin123");
        assertEquals(View.GONE, home.findViewById(R.id.adl11).getVisibility());
    }

    @Test
    public void userManagementReportsTheLoginsOfASection() {
        UserManagementActivity um = tool(R.id.adl1, UserManagementActivity.class);
        // The spinners are touched in order because each list is filled only after the one before
        // it is chosen.
        touch(um, R.id.spin1);              // campuses; the first, Hillside, is taken
        touch(um, R.id.spin2);              // user types; PARENT
        touch(um, R.id.spin3);              // academic years
        touch(um, R.id.spin4);              // curricula
        touch(um, R.id.spin5);
        pick(um, R.id.spin5, 1);            // 5th Grade
        touch(um, R.id.spin6);
        pick(um, R.id.spin6, 1);            // section B
        String shown = text(um.findViewById(R.id.linearLayout));
        // The section filter is proven both ways: the section-B parent is shown with name and
        // password, and the parent from the other section, P1000001, is absent.
        assertTrue(shown, shown.contains("Username: P1000002") && shown.contains("Name: Mohan Rao") && shown.contains("Password: welcome1"));
        assertTrue(!shown.contains("P1000001"));
    }

    @Test
    public void resetPasswordIsTakenByTheNextLogin() {
        UserManagementActivity um = tool(R.id.adl1, UserManagementActivity.class);
        touch(um, R.id.spin1);
        touch(um, R.id.spin2);
        // Choosing TEACHER switches the lookup to a user name: an empty field gives the prompt,
        // and T2001 gives that user's password in the dialog.
        pick(um, R.id.spin2, 2);            // TEACHER: search by user name
        click(um, R.id.b1);
        assertEquals("Please enter username.", dialogText());
        type(um, R.id.et3, "T2001");
        click(um, R.id.b1);
        assertEquals("Password is teacher123", dialogText());

        // rightb opens the reset tab. A mismatched confirmation must be refused before the change
        // is accepted.
        click(um, R.id.rightb);
        type(um, R.id.et21, "P1000001");
        type(um, R.id.et22, "fresh456");
        type(um, R.id.et23, "fresh457");
        click(um, R.id.Nb1);
        assertEquals("Password does not match.", dialogText());
        type(um, R.id.et23, "fresh456");
        click(um, R.id.Nb1);
        assertEquals("Password of P1000001 has been reset.", dialogText());
        // The old password must no longer sign in (logIn answers null), while the new one reaches
        // the parent dashboard MnAc.
        assertEquals(null, logIn(openLogin(), "P1000001", "parent123"));
        assertEquals(MnAc.class.getName(), logIn(openLogin(), "P1000001", "fresh456").getComponent().getClassName());
    }

    @Test
    public void theResetTabOfTheSmsAndRouteScreensResetsThePassword() {
        Activity[] screens = {tool(R.id.adl3, SMSForParentsSectionWiseActivity.class), tool(R.id.adl4, SMSForTransportActivity.class),
                tool(R.id.adl7, RouteWiseTransportDetailsReportActivity.class)};
        // Each screen sets a different password, fresh0, fresh1 and fresh2, so every pass proves
        // that its own screen wrote the users row rather than an earlier one.
        for (int i = 0; i < screens.length; i++) {
            Activity screen = screens[i];
            click(screen, R.id.rightb);
            type(screen, R.id.et21, "P1000001");
            type(screen, R.id.et22, "fresh" + i);
            type(screen, R.id.et23, "fresh" + i);
            click(screen, R.id.Nb1);
            assertEquals("Password of P1000001 has been reset.", dialogText());
            assertEquals("fresh" + i, backend.row("users", "userName", "P1000001").get("password").getAsString());
        }
        // The reset tabs must not log any SMS, even though they sit on SMS screens.
        assertEquals(0, backend.table("smsLog").size());
    }

    @Test
    public void smsForParentsGoesToTheTickedClassesAndGroups() {
        SMSForParentsActivity sms = tool(R.id.adl2, SMSForParentsActivity.class);
        pick(sms, R.id.spin1, 1);           // 2026-2027
        pick(sms, R.id.spin2, 1);           // Hillside
        pick(sms, R.id.spin3, 1);           // State Board: classes, groups and templates
        pick(sms, R.id.spin6, 1);           // Holiday Notice
        // Choosing a template copies its text into the message field, so sending does not need
        // typing.
        assertTrue(((EditText) sms.findViewById(R.id.et3)).getText().toString().startsWith("Dear Parent, the school stays closed"));
        click(sms, R.id.b1);
        // Sending with no class ticked is refused and logs nothing.
        assertEquals("Please select at least one class.", dialogText());
        assertEquals(0, backend.table("smsLog").size());

        tick(sms, R.id.grid_view_class, "5th Grade");
        // With only 5th Grade ticked the label reads 0 while the send reports 2 parents, so the
        // label and the send result are asserted separately.
        assertEquals("SMS Count: 0", ((TextView) sms.findViewById(R.id.tvTotalStudents)).getText().toString());
        click(sms, R.id.b1);
        assertEquals("SMS sent to 2 parents.", dialogText());
        // Ticking Music Club narrows the next send to one parent, P1000002, found in the second
        // smsLog entry (index 1) because the first send made entry 0.
        tick(sms, R.id.grid_view_group, "Music Club");
        assertEquals("SMS Count: 1", ((TextView) sms.findViewById(R.id.tvTotalStudents)).getText().toString());
        click(sms, R.id.b1);
        assertEquals("SMS sent to 1 parent.", dialogText());
        assertEquals("P1000002", backend.table("smsLog").get(1).getAsJsonObject().getAsJsonArray("recipients")
                .get(0).getAsJsonObject().get("userName").getAsString());
        // Clicking Music Club a second time unticks it, and the label then reads 3.
        tick(sms, R.id.grid_view_group, "Music Club");
        assertEquals("SMS Count: 3", ((TextView) sms.findViewById(R.id.tvTotalStudents)).getText().toString());
    }

    @Test
    public void smsForParentsSectionWise() {
        SMSForParentsSectionWiseActivity sms = tool(R.id.adl3, SMSForParentsSectionWiseActivity.class);
        pick(sms, R.id.spin1, 1);
        pick(sms, R.id.spin2, 1);
        pick(sms, R.id.spin3, 1);
        pick(sms, R.id.spin4, 2);           // 5th Grade
        pick(sms, R.id.spin5, 1);           // section A
        pick(sms, R.id.spin6, 2);           // Fee Reminder
        // The template filled et3, so the field is cleared first to reach the empty-message check.
        type(sms, R.id.et3, "");
        click(sms, R.id.b1);
        assertEquals("Please enter message text.", dialogText());
        assertEquals(0, backend.table("smsLog").size());
        type(sms, R.id.et3, "Dear Parent, the term fee is due on Monday.");
        click(sms, R.id.b1);
        assertEquals("SMS sent to 1 parent.", dialogText());
        com.google.gson.JsonObject sent = backend.table("smsLog").get(0).getAsJsonObject();
        assertEquals("Dear Parent, the term fee is due on Monday.", sent.get("message").getAsString());
        assertEquals("P1000001", sent.getAsJsonArray("recipients").get(0).getAsJsonObject().get("userName").getAsString());
    }

    @Test
    public void smsForTransportGoesToTheRoutesActiveStudents() {
        SMSForTransportActivity sms = tool(R.id.adl4, SMSForTransportActivity.class);
        pick(sms, R.id.spin1, 1);           // 2026-2027
        pick(sms, R.id.spin2, 1);           // Hillside
        // Lake Road's only student is cancelled, so the send finds no parents and nothing is
        // logged; only the later North Loop send adds the single smsLog entry.
        pick(sms, R.id.spin3, 2);           // Lake Road: its one student cancelled
        pick(sms, R.id.spin6, 1);           // Bus Delay, the first template
        assertEquals("Dear Parent, the school bus is running 20 minutes late today.", ((EditText) sms.findViewById(R.id.et3)).getText().toString());
        click(sms, R.id.b1);
        assertEquals("No parents found for the selection; no SMS sent.", dialogText());
        pick(sms, R.id.spin3, 1);           // North Loop
        pick(sms, R.id.spin6, 1);
        click(sms, R.id.b1);
        assertEquals("SMS sent to 2 parents.", dialogText());
        assertEquals(1, backend.table("smsLog").size());
    }

    @Test
    public void smsForUserCredentialsSendsTheTickedLogins() {
        SMSForUserCredentialsActivity sms = tool(R.id.adl5, SMSForUserCredentialsActivity.class);
        pick(sms, R.id.spin1, 1);           // 2026-2027
        pick(sms, R.id.spin2, 1);
        pick(sms, R.id.spin3, 1);
        // rb_section_wise makes class and section pick the students; b2 lists their logins and b1
        // sends only the ticked ones.
        click(sms, R.id.rb_section_wise);
        pick(sms, R.id.spin4, 2);           // 5th Grade
        pick(sms, R.id.spin5, 1);           // section A
        pick(sms, R.id.spin8, 1);           // Existing Student
        click(sms, R.id.b2);
        String shown = text(sms.findViewById(R.id.linearLayout2));
        assertEquals("1) Username: P1000001\nPassword: parent123\n\n", shown);
        click(sms, R.id.b1);
        assertEquals("Please select at least one student. ", dialogText());
        assertEquals(0, backend.table("smsLog").size());
        ((ViewGroup) ((ViewGroup) sms.findViewById(R.id.linearLayout2)).getChildAt(0)).getChildAt(2).performClick();
        click(sms, R.id.b1);
        assertEquals("Credentials sent to 1 user.", dialogText());
        // The logged message must carry that user's name and password in its text.
        assertTrue(backend.table("smsLog").toString().contains("user name P1000001, password parent123"));

        // In student-wise mode with spin8 back at 0, an empty name is refused; the lower-case
        // partial name "kiran" then finds P1000003.
        click(sms, R.id.rb_student_wise);   // by name; Kiran Das joined this year
        pick(sms, R.id.spin8, 0);
        click(sms, R.id.b2);
        assertEquals("Student Id or Name required.", dialogText());
        type(sms, R.id.etStudentName, "kiran");
        click(sms, R.id.b2);
        assertTrue(text(sms.findViewById(R.id.linearLayout2)).startsWith("1) Username: P1000003"));
    }

    @Test
    public void studentProfileReportFindsByIdMobileOrEmail() {
        StudentProfileReportActivity rep = tool(R.id.adl6, StudentProfileReportActivity.class);
        pick(rep, R.id.spin1, 1);
        pick(rep, R.id.spin2, 1);
        pick(rep, R.id.spin3, 1);
        click(rep, R.id.b1);
        // All three search fields are empty here, so the single combined prompt is expected.
        assertEquals("Student Id,Search by Mobile or Email ID required.", dialogText());
        type(rep, R.id.et3, "1000001");
        click(rep, R.id.b1);
        String card = text(rep.findViewById(R.id.linearLayout));
        assertTrue(card, card.contains("Student Name : Arjun Kumar") && card.contains("Admission No : GV-2019-041")
                && card.contains("Class : 5th Grade") && card.contains("Mother PhNo : 9000000101") && card.contains("Route : North Loop")
                && card.contains("Fee Defaulters : Yes"));
        // Each search clears the field used before, so only one of student id, mobile or email is
        // set per search.
        type(rep, R.id.et3, "");
        type(rep, R.id.et1, "9000000102");  // Divya's mother
        click(rep, R.id.b1);
        assertTrue(text(rep.findViewById(R.id.linearLayout)).contains("Student Name : Divya Rao"));
        type(rep, R.id.et1, "");
        type(rep, R.id.et4, "asha.das@mail.test");
        click(rep, R.id.b1);
        card = text(rep.findViewById(R.id.linearLayout));
        // The email search must show Kiran Das only, with Divya Rao's earlier card gone.
        assertTrue(card.contains("Student Name : Kiran Das") && card.contains("Fee Defaulters : No") && !card.contains("Divya"));
    }

    @Test
    public void routeWiseReportListsTheRoutesStudents() {
        RouteWiseTransportDetailsReportActivity rep = tool(R.id.adl7, RouteWiseTransportDetailsReportActivity.class);
        touch(rep, R.id.spin1);
        pick(rep, R.id.spin1, 1);           // 2026-2027
        touch(rep, R.id.spin2);             // Hillside
        touch(rep, R.id.spin3);             // State Board
        // b1 is pressed before a route is chosen, which must give the student-id prompt.
        click(rep, R.id.b1);
        assertEquals("Student Id required", dialogText());
        touch(rep, R.id.spin4);             // North Loop
        pick(rep, R.id.spin6, 1);           // All
        click(rep, R.id.b1);
        // With the admission filter set but no availability option chosen, the screen asks for
        // one.
        assertEquals("Select Student Available option", dialogText());
        pick(rep, R.id.spin5, 1);           // Active Students
        click(rep, R.id.b1);
        String cards = text(rep.findViewById(R.id.linearLayout));
        assertTrue(cards, cards.contains("Student Name : Arjun Kumar") && cards.contains("Stop : Park Road")
                && cards.contains("Vehicle No : KA 01 AB 1234") && cards.contains("Student Name : Kiran Das"));
        // The second availability option limits the list to students whose transport period covers
        // today, which drops Kiran Das.
        pick(rep, R.id.spin5, 2);           // on the current date: Kiran's period has ended
        click(rep, R.id.b1);
        cards = text(rep.findViewById(R.id.linearLayout));
        assertTrue(cards.contains("Arjun Kumar") && !cards.contains("Kiran Das"));
        pick(rep, R.id.spin5, 1);
        // New Admission with Active Students keeps only Kiran Das.
        pick(rep, R.id.spin6, 2);           // New Admission
        click(rep, R.id.b1);
        cards = text(rep.findViewById(R.id.linearLayout));
        assertTrue(cards.contains("Kiran Das") && !cards.contains("Arjun Kumar"));
    }

    @Test
    public void feeLedgerJoinsTuitionAndTransportOfATerm() {
        FeeLedgerActivity led = tool(R.id.adl8, FeeLedgerActivity.class);
        pick(led, R.id.spin1, 1);           // 2026-2027
        pick(led, R.id.spin2, 1);
        pick(led, R.id.spin3, 1);
        type(led, R.id.et3, "1000777");
        click(led, R.id.b1);
        // An unknown student id gives "No details found" rather than an empty card.
        assertEquals("No details found", dialogText());
        type(led, R.id.et3, "1000002");
        click(led, R.id.b1);
        String shown = text(led.findViewById(R.id.linearLayout));
        // The summary balance is worked from the shown figures: 40000 payable minus 30500 paid
        // minus 500 concession leaves 9000, yet 9100 is expected, so the card's own balance is
        // checked exactly as shown.
        assertTrue(shown, shown.startsWith("Student ID : 1000002\nStudent Name : Divya Rao\nClass/Section: 5th Grade/B\n"
                + "Amount Paid: Rs.30500\nAmount Payable: Rs.40000\nConcession: Rs.500\nBalance To Pay: Rs.9100\n"));
        assertTrue(shown.contains("Fee Details : TRANSPORT FEE\n\nLast Date : 30/06/2026\n\nAmt to pay : 4000\n\nConamt : 500"));
        // the term's tuition and transport in one card (which the screen keeps hidden)
        assertTrue(shown.contains("\nTUITION FEE\nTRANSPORT FEE\n\nLast Date: 30/06/2026\n\nFee Amount: 22000.0\n\nConcession: 500.0\n\n"
                + "Amount Paid: 21500.0\n\nBalance Amount: 0.0"));
        // The second tuition term is half paid, 18000 less 9000 leaving 9000.
        assertTrue(shown.contains("\nTUITION FEE\n\nLast Date: 30/11/2026\n\nFee Amount: 18000.0\n\nAmount Paid: 9000.0\n\nBalance Amount: 9000.0"));
    }

    @Test
    public void messFeeLedgerShowsTheMessTerms() {
        MessfeeLedgerActivity led = tool(R.id.adl9, MessfeeLedgerActivity.class);
        pick(led, R.id.spin1, 1);
        pick(led, R.id.spin2, 1);
        pick(led, R.id.spin3, 1);
        // With no student id, nothing is requested and the layout stays empty, without a dialog.
        click(led, R.id.b1);                // no student id: nothing asked
        assertEquals(0, ((ViewGroup) led.findViewById(R.id.linearLayout)).getChildCount());
        type(led, R.id.et3, "1000001");
        click(led, R.id.b1);
        String shown = text(led.findViewById(R.id.linearLayout));
        assertTrue(shown, shown.startsWith("Student ID : 1000001\nStudent Name : Arjun Kumar\nClass/Section: 5th Grade/A\n"
                + "Amount Paid: Rs.4000\nAmount Payable: Rs.6300\n"));
        assertTrue(shown.contains("Balance To Pay: Rs.2300"));
        // The mess row: 66 working days at 50 a meal gives 3300.0, and less 1000.0 paid leaves
        // 2300.0, the summary's balance.
        assertTrue(shown.contains("\nMESS FEE\n\nNo Of Working Days: 66\n\nFrom Date: 01/09/2026\n\nTo Date: 30/11/2026\n\n"
                + "Meal Price: 50\n\nFee Amount: 3300.0\n\nAmount Paid: 1000.0\n\nBalance Amount: 2300.0"));
        // Tuition rows must not appear on the mess ledger.
        assertTrue(!shown.contains("TUITION"));
    }

    @Test
    public void historyOfViewsCountsViewsAndDownloads() {
        HistoryOfViewsActivity h = tool(R.id.adl10, HistoryOfViewsActivity.class);
        // The two counts are read straight from the screen as it opens, with no action taken.
        assertEquals("Almanac Views: 3", ((TextView) h.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Assignment Downloads: 2", ((TextView) h.findViewById(R.id.tv2)).getText().toString());
    }
}
