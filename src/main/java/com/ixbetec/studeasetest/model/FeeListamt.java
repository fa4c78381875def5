/*
 * Holds one fee instalment line: its due date, concession, fine, amounts paid and due, balance
 * state, and the term, month and registration ids. All of these are bound by Gson to capitalised
 * JSON keys and kept as strings. Callers read and write them through plain accessors, and toString
 * lists all thirteen fields for logging.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

public class FeeListamt{
    /**
     * Amounts such as Amttopay, AmtPaid, Conamt, Fine and Balanceamt stay as text, so any sum or
     * comparison needs the caller to parse them first. A missing key leaves the field null.
     */
    @SerializedName("Amttopay")
    private String amttopay;
    /**
     * The field keeps the JSON key's capitalisation, Monthid, and the annotation pins the key
     * regardless of the field name.
     */
    @SerializedName("Monthid")
    private String Monthid;

    @SerializedName("Lastdate")
    private String lastdate;
    @SerializedName("Conamt")
    private String conamt;
    /**
     * Feecolr is stored as received text; nothing in this class interprets it.
     */
    @SerializedName("Feecolr")
    private String feecolr;
    @SerializedName("Feedetails")
    private String feedetails;

    @SerializedName("AmtPaid")
    private String amtPaid;
    @SerializedName("StudentRegId")
    private String studentRegId;
    @SerializedName("Balancestatus")
    private String balancestatus;
    @SerializedName("Fine")
    private String fine;
    @SerializedName("Balanceamt")
    private String balanceamt;
    /**
     * The annotation trailing the termid declaration below applies to StudentMonthRegId, not to
     * termid, which is bound to "Termid" here.
     */
    @SerializedName("Termid")
    private String termid;   @SerializedName("StudentMonthRegId")
    private String StudentMonthRegId;

    /**
     * The setter's lowercase parameter is assigned to the capitalised field StudentMonthRegId.
     */
    public void setStudentMonthRegId(String studentMonthRegId){
        this.StudentMonthRegId = studentMonthRegId;
    }

    public String getStudentMonthRegId(){
        return StudentMonthRegId;
    }

    public void setMonthid(String Monthid){
        this.Monthid = Monthid;
    }

    public String getMonthid(){
        return Monthid;
    }


    public void setLastdate(String lastdate){
        this.lastdate = lastdate;
    }
    public String getLastdate(){
        return lastdate;
    }
    public void setConamt(String conamt){
        this.conamt = conamt;
    }
    public String getConamt(){
        return conamt;
    }
    public void setFeecolr(String feecolr){
        this.feecolr = feecolr;
    }
    public String getFeecolr(){
        return feecolr;
    }
    public void setFeedetails(String feedetails){
        this.feedetails = feedetails;
    }
    public String getFeedetails(){
        return feedetails;
    }
    public void setAmttopay(String amttopay){
        this.amttopay = amttopay;
    }
    public String getAmttopay(){
        return amttopay;
    }

    public void setAmtPaid(String amtPaid){
        this.amtPaid = amtPaid;
    }
    public String getAmtPaid(){
        return amtPaid;
    }
    public void setStudentRegId(String studentRegId){
        this.studentRegId = studentRegId;
    }
    public String getStudentRegId(){
        return studentRegId;
    }
    public void setBalancestatus(String balancestatus){
        this.balancestatus = balancestatus;
    }
    public String getBalancestatus(){
        return balancestatus;
    }
    public void setFine(String fine){
        this.fine = fine;
    }
    public String getFine(){
        return fine;
    }
    public void setBalanceamt(String balanceamt){
        this.balanceamt = balanceamt;
    }
    public String getBalanceamt(){
        return balanceamt;
    }
    public void setTermid(String termid){
        this.termid = termid;
    }
    public String getTermid(){
        return termid;
    }

    /**
     * Fields are printed in a different order from their declaration, starting with
     * StudentMonthRegId, Monthid and lastdate, and null values print as 'null'.
     */
    @Override
    public String toString(){
        return
                "FeeListamtItem{" +
                        "StudentMonthRegId = '" + StudentMonthRegId + '\'' +
                        "Monthid = '" + Monthid + '\'' +
                                "lastdate = '" + lastdate + '\'' +
                        ",conamt = '" + conamt + '\'' +
                        ",feecolr = '" + feecolr + '\'' +
                        ",feedetails = '" + feedetails + '\'' +
                        ",amttopay = '" + amttopay + '\'' +
                        ",amtPaid = '" + amtPaid + '\'' +
                        ",studentRegId = '" + studentRegId + '\'' +
                        ",balancestatus = '" + balancestatus + '\'' +
                        ",fine = '" + fine + '\'' +
                        ",balanceamt = '" + balanceamt + '\'' +
                        ",termid = '" + termid + '\'' +
                        "}";
    }
}
