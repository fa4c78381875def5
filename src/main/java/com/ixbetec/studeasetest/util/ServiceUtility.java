/*
 * Turns null into an empty string and returns any other value unchanged.
 */
package com.ixbetec.studeasetest.util;

public class ServiceUtility {
    public static Object chkNull(Object value) {
        return value == null ? "" : value;
    }
}
