/*
 * Rounds a double to a given number of decimal places, with ties rounded away from zero.
 */
package com.ixbetec.studeasetest.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyUtils {
    public static double round(double value, int places) {
        // Going through Double.toString keeps the short decimal form, so 2.675 at 2 places gives
        // 2.68 rather than 2.67. NaN or an infinite value makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
