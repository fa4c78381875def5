/*
 * Gathers what a server reply can carry: student and class placement fields, fee status strings,
 * and lists of fee amounts, form requests, transport requests, students and data rows. Gson fills
 * each field from its @SerializedName key, and the accessors only store and return the fields.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Response{

	/**
	 * The three status values are kept as strings exactly as sent; nothing here compares or
	 * combines them.
	 */
	@SerializedName("AmountPaidStatus")
	private String amountPaidStatus;

	@SerializedName("BalanceToPayStatus")
	private String balanceToPayStatus;

	@SerializedName("AmountPaybleStatus")
	private String amountPaybleStatus;

	@SerializedName("Academicyearid")
	private String academicyearid;

	/**
	 * When a reply omits this key, Gson leaves the list null, not empty. The same holds for every
	 * list and string field here, so callers need a null check before reading or iterating.
	 */
	@SerializedName("FeeListamt")
	private List<FeeListamt> feeListamt;

	/**
	 * Two accessor pairs reach this field: getiTFormRequestStatus with setiTFormRequestStatus, and
	 * getITFormRequestStatus with setITFormRequestStatus. A value set through either pair is seen
	 * through both.
	 */
	@SerializedName("ITFormRequestStatus")
	private List<ITFormRequestStatus> iTFormRequestStatus;

	/**
	 * This key, and the students and data keys below, start in lowercase while most other keys
	 * start in uppercase. Gson matches keys case-sensitively, so the JSON must use these exact
	 * spellings.
	 */
	@SerializedName("transportRequestStatus")
	private List<TransportRequestStatus> transportRequestStatus;

	@SerializedName("students")
	private List<Student> students;

	@SerializedName("data")
	private List<Data> data;

	@SerializedName("Curriculumid")
	private String curriculumid;

	@SerializedName("UserType")
	private String userType;

	/**
	 * Gson treats Campusid and the CampusId key below as different keys, so each fills its own
	 * field, read through getCampusid and getCampusId. A reply that uses one spelling leaves the
	 * other field null.
	 */
	@SerializedName("Campusid")
	private String campusid;

	@SerializedName("Classid")
	private String classid;

	@SerializedName("Section")
	private String section;

	/**
	 * The JSON key is Class; the field is spelled classs because class is a reserved word in Java.
	 */
	@SerializedName("Class")
	private String classs;

	@SerializedName("Sectionid")
	private String sectionid;

	@SerializedName("StudentName")
	private String studentName;

	@SerializedName("Campus")
	private String campus;

	@SerializedName("ConcessionStatus")
	private String concessionStatus;

	@SerializedName("RefundAmount")
	private String refundAmount;

	@SerializedName("StudentStatus")
	private String studentStatus;

    @SerializedName("CampusId")
    private String campusId;

	@SerializedName("Sid")
	private String sid;

	private String Subjecttypeid;

	/**
	 * Studentid and Sid are separate keys in separate fields; nothing here links them.
	 */
	@SerializedName("Studentid")
	private String studentid;

	private String Subjecttypename;

	public List<ITFormRequestStatus> getiTFormRequestStatus() {
		return iTFormRequestStatus;
	}

	public void setiTFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus) {
		this.iTFormRequestStatus = iTFormRequestStatus;
	}

	public List<TransportRequestStatus> getTransportRequestStatus() {
		return transportRequestStatus;
	}

	public void setTransportRequestStatus(List<TransportRequestStatus> transportRequestStatus) {
		this.transportRequestStatus = transportRequestStatus;
	}

	public void setITFormRequestStatus(List<ITFormRequestStatus> iTFormRequestStatus) {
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

	public List<Student> getStudents(){
		return students;
	}

	public void setStudents(List<Student> students){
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

    /**
     * The parameter is named campus, but it sets campusId, not the campus field.
     */
    public void setCampusId(String campus){
        this.campusId = campus;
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

	public void setSubjecttypeid(String Subjecttypeid){
		this.Subjecttypeid = Subjecttypeid;
	}

	public String getSubjecttypeid(){
		return Subjecttypeid;
	}

	public void setStudentid(String studentid){
		this.studentid = studentid;
	}

	public String getStudentid(){
		return studentid;
	}

	public void setSubjecttypename(String Subjecttypename){
		this.Subjecttypename = Subjecttypename;
	}

	public String getSubjecttypename(){
		return Subjecttypename;
	}

	/**
	 * The output covers only the fee status fields, the fee list, sid, the subject type fields and
	 * studentid. The student, class, campus and user type fields, and the students, data, form and
	 * transport lists, do not appear, so read them through their getters.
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
						",Subjecttypeid = '" + Subjecttypeid + '\'' +
						",Subjecttypename = '" + Subjecttypename + '\'' +
						",studentid = '" + studentid + '\'' +
						"}";
	}
}
