/*
 * Stand-in for the Crashlytics crash reporter. The app starts it with
 * Fabric.with(context, new Crashlytics()) and tags reports with the user's identifier, email and
 * name. This stand-in reports nothing and sends nothing anywhere: it keeps the last user fields in
 * memory, where a test can read them back. Like the app's own comment says (ParentAp), the user
 * fields may only be set once Fabric has been started; setting them earlier throws
 * IllegalStateException. Only the calls the app makes, plus the three getters, are here.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {

    private static volatile String userIdentifier;
    private static volatile String userEmail;
    private static volatile String userName;

    public Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        checkStarted();
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        checkStarted();
        userEmail = email;
    }

    public static void setUserName(String name) {
        checkStarted();
        userName = name;
    }

    /** Last value given to setUserIdentifier, or null. For tests: the stand-in sends nothing. */
    public static String getUserIdentifier() {
        return userIdentifier;
    }

    /** Last value given to setUserEmail, or null. For tests. */
    public static String getUserEmail() {
        return userEmail;
    }

    /** Last value given to setUserName, or null. For tests. */
    public static String getUserName() {
        return userName;
    }

    private static void checkStarted() {
        if (!Fabric.isInitialized()) {
            throw new IllegalStateException(
                    "Crashlytics must be started with Fabric.with(context, new Crashlytics()) first");
        }
    }
}
