/*
 * Stand-in for a Firebase push message: the sender (getFrom) and the data payload (getData, a
 * map of strings kept in the order given). Tests and the FirebaseMessagingService stand-in make
 * one with the public constructor. Nothing else of a push message (notification part, ids, ttl)
 * is here, as the app reads only these two.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /** A message from the given sender (may be null) with a copy of the given data (may be null: empty). */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data == null
                ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<String, String>(data));
    }

    public String getFrom() {
        return from;
    }

    /** The data payload, read-only; its toString() is "{key=value, ...}". */
    public Map<String, String> getData() {
        return data;
    }
}
