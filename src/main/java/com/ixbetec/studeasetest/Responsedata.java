/*
 * Gson-mapped holder that binds the JSON key AmountPaidStatus to a private string.
 */
package com.ixbetec.studeasetest;

import com.google.gson.annotations.SerializedName;

class Responsedata {
    @SerializedName("AmountPaidStatus")
    private String amountPaidStatus;
}
