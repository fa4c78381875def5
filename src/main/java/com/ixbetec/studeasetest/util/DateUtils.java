/*
 * Today's date as dd/MM/yyyy in the device time zone, with Locale.US digits.
 */
package com.ixbetec.studeasetest.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTodayDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }
}
