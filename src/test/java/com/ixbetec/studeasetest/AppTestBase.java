package com.ixbetec.studeasetest;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import schoolstub.SchoolBackend;

/**
 * Every app test: the backend stand-in serves the app through the proxy setting, the permissions Login asks for are
 * granted as a user would grant them, and the app's AsyncTasks run to their end before the main looper goes on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected SchoolBackend backend;

    @Before
    public void useBackend() throws Exception {
        backend = SchoolBackend.useForApp();
        // Tests compare row counts in the backend's tables, so each test starts after reset().
        backend.reset();
        // Background work runs at once on the calling thread; idle() then delivers what the task
        // posts to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK);
    }

    @After
    public void runTasksAsUsual() {
        // Puts back the default executor so the inline runner does not reach other test classes.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** Lets the main thread run what is posted to it. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's start of Login, with the EULA agreed to. */
    protected static Login openLogin() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Login.class.getName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        idle();
        // The EULA is not shown on every start; when it is, agreeing dismisses it so Login can be
        // used.
        AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (eula != null && eula.isShowing()) {
            eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return login;
    }

    /** Types the user name and password into Login and taps Login; answers the screen it starts, or null. */
    protected static Intent logIn(Login login, String user, String password) {
        ((EditText) login.findViewById(R.id.et1)).setText(user);
        ((EditText) login.findViewById(R.id.et2)).setText(password);
        login.findViewById(R.id.lb1).performClick();
        idle();
        Intent next;
        // Skips started intents with no component and returns the first explicit screen, or null
        // if there is none.
        while ((next = shadowOf(login).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    /** Logs in from a fresh Login and opens the home screen of that user's role. */
    protected static <T extends Activity> T home(Class<T> screen, String user, String password) {
        Intent next = logIn(openLogin(), user, password);
        return open(screen, next);
    }

    /** Starts a screen with the intent the app built for it, as the system would. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The message of the last alert dialog. */
    protected static String dialogText() {
        // A null message becomes the text "null" rather than an exception.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap on a view the app watches with a touch listener (the spinners load their lists on touch). */
    protected static void touch(View v) {
        // Calls the listener directly, so the view's own touch handling is skipped.
        shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    protected static void pick(Spinner s, int position) {
        s.setSelection(position);
        idle();
    }

    protected static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        // Trimmed so comparisons ignore padding around the labels.
        for (int i = 0; i < s.getAdapter().getCount(); i++) out.add(s.getAdapter().getItem(i).toString().trim());
        return out;
    }

    /** Follows the next screen an activity started. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the sending screen's name when nothing was started.
        org.junit.Assert.assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        // The target is checked before it is built, so a wrong screen fails here.
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }
}
