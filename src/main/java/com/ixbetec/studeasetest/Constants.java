/*
 * Holds full web-method addresses for fee payment, mess fee payment, marks entry and the progress
 * card. Each is formed by appending a service file and method name to BASE_URL_COM when the class
 * loads.
 */
package com.ixbetec.studeasetest;

import com.ixbetec.studeasetest.util.AppConstants;

public class Constants {
    /**
     * Fee payment service: the academic-years, pay-proceed and token methods.
     */
    public static String URL_FEE_PAYMENT_GetAcademicYears = AppConstants.BASE_URL_COM + "WSOnlineFeePaymentPL.asmx/GetAcademicYears";
    public static String URL_FEE_PAYMENT_PayProceed = AppConstants.BASE_URL_COM + "WSOnlineFeePaymentPL.asmx/PayProceed";
    public static String URL_FEE_PAYMENT_GENERATE_TOKEN = AppConstants.BASE_URL_COM + "WSOnlineFeePaymentPL.asmx/GenerateToken";
    /**
     * Mess fee service: academic years, a year's fee details, and pay-proceed.
     */
    public static String URL_MESSFEE_PAYMENT_GetAcademicYears = AppConstants.BASE_URL_COM + "WSOnlineMessFeePaymentPL.asmx/GetAcademicYears";
    public static String URL_MESSFEE_PAYMENT_AcademicYearFeeDetails = AppConstants.BASE_URL_COM + "WSOnlineMessFeePaymentPL.asmx/AcademicYearFeeDetails";
    public static String URL_MESSFEE_PAYMENT_PayProceed = AppConstants.BASE_URL_COM + "WSOnlineMessFeePaymentPL.asmx/PayProceed";
    public static String URL_MARKS_ENTRY_ClassesForEnterMarks = AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/ClassesForEnterMarks";
    public static String URL_MARKS_ENTRY_SectionForEnterMarks = AppConstants.BASE_URL_COM + "WSMarksEntry.asmx/SectionForEnterMarks";
    public static String URL_PROGRASSCARD_REPORT = AppConstants.BASE_URL_COM + "WSProgressCard.asmx/ProgressCardReport";
}
