/*
 * Base address that the web-service paths in these files are appended to.
 */
package com.ixbetec.studeasetest.util;

public class AppConstants {
    public static final String BASE_URL_COM = "http://203.0.113.10:120/webservices/";
}
