/*
 * Carries a JSON response that Gson fills by key through SerializedName, with the same keys and
 * field types as Responseaxis: student and class details, campus and curriculum ids, payment,
 * concession, refund and student status strings, and lists of Student, Data, FeeListamt,
 * ITFormRequestStatus and TransportRequestStatus entries. Each value stays in the form it arrived,
 * with strings for amounts and statuses. Any key absent from the JSON leaves its field null.
 * Accessors only read and write fields, and toString reports the fee and status values.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Responserec {

    @SerializedName("StudentName")
    private String studentName;

    /**
     * Since class is a Java keyword, the JSON key Class is bound to the field classs.
     */
    @SerializedName("Class")
    private String classs;

    @SerializedName("Section")
    private String section;

    @SerializedName("students")
    private List<Student> students;

    @SerializedName("Curriculumid")
    private String curriculumid;

    /**
     * Campusid and CampusId are separate keys under Gson's case-sensitive matching, so they fill
     * two independent fields.
     */
    @SerializedName("Campusid")
    private String campusid;

    @SerializedName("Classid")
    private String classid;

    @SerializedName("UserType")
    private String userType;

    @SerializedName("Campus")
    private String campus;

    @SerializedName("CampusId")
    private String campusId;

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
     * Holds FeeListamt entries read from the key FeeListamt. The getter returns this same list, so
     * changes through it affect this object.
     */
    @SerializedName("FeeListamt")
    private List<FeeListamt> feeListamt;

    @SerializedName("ConcessionStatus")
    private String concessionStatus;

    @SerializedName("ITFormRequestStatus")
    private List<ITFormRequestStatus> iTFormRequestStatus;

    /**
     * The refund amount is the response's text, not a number. A caller that needs arithmetic must
     * parse it and cope with null or malformed input.
     */
    @SerializedName("RefundAmount")
    private String refundAmount;

    /**
     * Gson binds keys by name, so declaring this field before transportRequestStatus does not
     * change how a response is read.
     */
    @SerializedName("StudentStatus")
    private String studentStatus;

    @SerializedName("transportRequestStatus")
    private List<TransportRequestStatus> transportRequestStatus;

    @SerializedName("Sid")
    private String sid;

    @SerializedName("Studentid")
    private String studentid;

    public List<TransportRequestStatus> getTransportRequestStatus() {
        return transportRequestStatus;
    }

    public void setTransportRequestStatus(List<TransportRequestStatus> transportRequestStatus) {
        this.transportRequestStatus = transportRequestStatus;
    }

    /**
     * This setter and setiTFormRequestStatus write one shared field, and getiTFormRequestStatus
     * and getITFormRequestStatus both read it, so the two spellings can be mixed freely.
     */
    public void setITFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus){
        this.iTFormRequestStatus = iTFormRequestStatus;
    }

    public List<ITFormRequestStatus> getiTFormRequestStatus() {
        return iTFormRequestStatus;
    }

    public void setiTFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus) {
        this.iTFormRequestStatus = iTFormRequestStatus;
    }

    public List<ITFormRequestStatus> getITFormRequestStatus(){
        return iTFormRequestStatus;
    }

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

    public void setCurriculumid(String curriculumid){
        this.curriculumid = curriculumid;
    }

    public String getCurriculumid(){
        return curriculumid;
    }

    public void setCampusid(String campusid){
        this.campusid = campusid;
    }

    public String getCampusid(){
        return campusid;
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

    public void setCampus(String campus){
        this.campus = campus;
    }

    public String getCampus(){
        return campus;
    }

    public void setCampusId(String campusId){
        this.campusId = campusId;
    }

    public String getCampusId(){
        return campusId;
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

    /**
     * Keeps the caller's list reference as is, with no copy made here.
     */
    public void setFeeListamt(List<FeeListamt> feeListamt){
        this.feeListamt = feeListamt;
    }

    public List<FeeListamt> getFeeListamt(){
        return feeListamt;
    }

    public void setConcessionStatus(String concessionStatus){
        this.concessionStatus = concessionStatus;
    }

    public String getConcessionStatus(){
        return concessionStatus;
    }

    public void setRefundAmount(String refundAmount){
        this.refundAmount = refundAmount;
    }

    public String getRefundAmount(){
        return refundAmount;
    }

    public void setStudentStatus(String studentStatus){
        this.studentStatus = studentStatus;
    }

    public String getStudentStatus(){
        return studentStatus;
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
     * Shows the label Response with the payment status strings, academic year id, fee list,
     * concession status, refund amount, student status, sid and studentid. Name, class, section,
     * campus, curriculum and the other ids, and the students, data, IT form and transport lists
     * are not printed. Null fields print as null.
     */
    @Override
    public String toString(){
        return
                "Response{" +
                        "amountPaidStatus = '" + amountPaidStatus + '\'' +
                        ",balanceToPayStatus = '" + balanceToPayStatus + '\'' +
                        ",amountPaybleStatus = '" + amountPaybleStatus + '\'' +
                        ",academicyearid = '" + academicyearid + '\'' +
                        ",feeListamt = '" + feeListamt + '\'' +
                        ",concessionStatus = '" + concessionStatus + '\'' +
                        ",refundAmount = '" + refundAmount + '\'' +
                        ",studentStatus = '" + studentStatus + '\'' +
                        ",sid = '" + sid + '\'' +
                        ",studentid = '" + studentid + '\'' +
                        "}";
    }
}
