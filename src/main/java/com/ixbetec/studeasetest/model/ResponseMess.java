/*
 * Holds one JSON response body that Gson fills by matching each SerializedName key to its field: a
 * student's name, class and section, several id strings, three payment status strings, and three
 * nested lists of Student, Data and FeeListamtmess entries. Every value stays exactly the text or
 * list that arrived, and nothing here parses, checks or computes it. A key missing from the JSON
 * leaves its field null, so callers must test each getter's result before using it. The setters
 * let code build or change an instance by hand, and toString renders only the fee-related part.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseMess {

    @SerializedName("StudentName")
    private String studentName;

    /**
     * A Java field cannot be named class, so SerializedName binds the JSON key Class to the field
     * classs.
     */
    @SerializedName("Class")
    private String classs;

    @SerializedName("Section")
    private String section;

    /**
     * Null when the response has no students key. The getter hands back this same list, so edits
     * made through it change this object.
     */
    @SerializedName("students")
    private List<Student> students;

    @SerializedName("Classid")
    private String classid;

    @SerializedName("UserType")
    private String userType;

    @SerializedName("Sectionid")
    private String sectionid;

    @SerializedName("data")
    private List<Data> data;

    @SerializedName("AmountPaidStatus")
    private String amountPaidStatus;

    @SerializedName("BalanceToPayStatus")
    private String balanceToPayStatus;

    @SerializedName("AmountPaybleStatus")
    private String amountPaybleStatus;

    @SerializedName("Academicyearid")
    private String academicyearid;

    /**
     * Gson fills this list from the key FeeListamt, while the field and its accessors use the
     * longer name feeListamtmess.
     */
    @SerializedName("FeeListamt")
    private List<FeeListamtmess> feeListamtmess;

    @SerializedName("Sid")
    private String sid;

    @SerializedName("Studentid")
    private String studentid;

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getClasss() {
        return classs;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public List<Student> getStudents() {
        return students;
    }

    public void setStudents(List<Student> students) {
        this.students = students;
    }

    public void setClassid(String classid){
        this.classid = classid;
    }

    public String getClassid(){
        return classid;
    }

    public void setUserType(String userType){
        this.userType = userType;
    }

    public String getUserType(){
        return userType;
    }

    public void setSectionid(String sectionid){
        this.sectionid = sectionid;
    }

    public String getSectionid(){
        return sectionid;
    }

    public void setData(List<Data> data){
        this.data = data;
    }

    public List<Data> getData(){
        return data;
    }

    public void setAmountPaidStatus(String amountPaidStatus){
        this.amountPaidStatus = amountPaidStatus;
    }

    public String getAmountPaidStatus(){
        return amountPaidStatus;
    }

    public void setBalanceToPayStatus(String balanceToPayStatus){
        this.balanceToPayStatus = balanceToPayStatus;
    }

    public String getBalanceToPayStatus(){
        return balanceToPayStatus;
    }

    public void setAmountPaybleStatus(String amountPaybleStatus){
        this.amountPaybleStatus = amountPaybleStatus;
    }

    public String getAmountPaybleStatus(){
        return amountPaybleStatus;
    }

    public void setAcademicyearid(String academicyearid){
        this.academicyearid = academicyearid;
    }

    public String getAcademicyearid(){
        return academicyearid;
    }

    public void setFeeListamtmess(List<FeeListamtmess> feeListamtmess){
        this.feeListamtmess = feeListamtmess;
    }

    public List<FeeListamtmess> getFeeListamtmess(){
        return feeListamtmess;
    }

    public void setSid(String sid){
        this.sid = sid;
    }

    public String getSid(){
        return sid;
    }

    public void setStudentid(String studentid){
        this.studentid = studentid;
    }

    public String getStudentid(){
        return studentid;
    }

    /**
     * Prints the label Response, then the three status strings, the academic year id, the fee
     * list, sid and studentid. It leaves out the name, class, section, the class, section and user
     * type ids, and the students and data lists. The fee list appears through List.toString, so
     * each item shows as its own toString returns it, and a null field prints as null.
     */
    @Override
    public String toString(){
        return
                "Response{" +
                        "amountPaidStatus = '" + amountPaidStatus + '\'' +
                        ",balanceToPayStatus = '" + balanceToPayStatus + '\'' +
                        ",amountPaybleStatus = '" + amountPaybleStatus + '\'' +
                        ",academicyearid = '" + academicyearid + '\'' +
                        ",feeListamtmess = '" + feeListamtmess + '\'' +
                        ",sid = '" + sid + '\'' +
                        ",studentid = '" + studentid + '\'' +
                        "}";
    }
}
