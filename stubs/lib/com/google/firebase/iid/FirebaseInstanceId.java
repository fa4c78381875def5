/*
 * Stand-in for Firebase's instance-id registry. It registers nothing with any server: getToken()
 * hands out a token made once per process from a random UUID and kept for the rest of the
 * process, so every caller sees the same token.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "stand-in-token-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The process's token; never null. */
    public String getToken() {
        // This token is never null, unlike Firebase, where getToken() returns null until a token
        // has been fetched.
        return token;
    }
}
