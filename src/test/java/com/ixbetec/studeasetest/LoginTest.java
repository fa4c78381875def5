/*
 * Signs in through the Login screen with different accounts and checks which screen the app starts
 * next, what it saves in preferences and which messages it shows. Each test opens a fresh Login
 * with the licence dialog already accepted by the base class helper.
 */
package com.ixbetec.studeasetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void parentLogsInToTheDashboard() {
        Login login = openLogin();
        Intent next = logIn(login, "P1000001", "parent123");
        assertEquals(MnAc.class.getName(), next.getComponent().getClassName());
        // A successful login is expected to close Login and to save the user's type and transport
        // flag.
        assertTrue(login.isFinishing());
        assertEquals("PARENT", ClsGlb.loadPref(login, "userType"));
        assertEquals("yes", ClsGlb.loadPref(login, "isTransport"));
        // Login is also expected to start BckService.
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(BckService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void teacherAndAdminReachTheirHomeScreens() {
        assertEquals(ClsTchPr.class.getName(), logIn(openLogin(), "T2001", "teacher123").getComponent().getClassName());
        Intent admin = logIn(openLogin(), "A3001", "admin123");
        assertEquals(AdminDashboardActivity.class.getName(), admin.getComponent().getClassName());
        AdminDashboardActivity home = open(AdminDashboardActivity.class, admin);
        assertEquals("Administration", ((android.widget.TextView) home.findViewById(R.id.tvDepartment)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = openLogin();
        // logIn returns null here because no screen was started.
        assertNull(logIn(login, "P1000001", "wrong"));
        assertEquals("Invalid Credentials", dialogText());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        Login login = openLogin();
        // The same Login is reused for both attempts, and each check reads the latest alert.
        logIn(login, "", "parent123");
        assertEquals("Please enter Username", dialogText());
        logIn(login, "P1000001", "");
        assertEquals("Please enter Password", dialogText());
    }

    @Test
    public void firstLoginMustChangeThePassword() {
        Intent next = logIn(openLogin(), "P1000002", "welcome1");
        assertEquals(ChnagePassword.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void studentIsToldTheAppIsForParents() {
        // A student account gets no screen and is told the app is for parents only.
        assertNull(logIn(openLogin(), "S1000001", "student123"));
        assertTrue(dialogText().startsWith("App is valid for parent login only"));
    }

    @Test
    public void rememberedLoginFillsTheFieldsNextTime() {
        Login login = openLogin();
        // Ticking cb1 before logging in makes the next Login fill both fields from what was saved.
        login.findViewById(R.id.cb1).performClick();
        logIn(login, "P1000001", "parent123");
        Login again = openLogin();
        assertEquals("P1000001", ((EditText) again.findViewById(R.id.et1)).getText().toString());
        assertEquals("parent123", ((EditText) again.findViewById(R.id.et2)).getText().toString());
    }
}
