/*
 * Holds one record of student, user and transport details together with class, section, curriculum
 * and subject-type identifiers, all as strings. Gson annotations map the capitalised JSON keys
 * onto lower-camel fields, and each field has a plain getter and setter. toString reports only the
 * class and subject-type fields. Keys absent from the JSON leave their fields null.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

public class Data{
    private String Subjecttypeid;
    private String Subjecttypename;
    private String Subjecttypes;
    /**
     * Each annotated field takes its value from the quoted key. The Java field can be renamed
     * freely, but the quoted string must match the server's key, case included.
     */
    @SerializedName("Campus")
    private String campus;
    @SerializedName("ClassId")
    private String classId;
    /**
     * The field is spelled classs because class is a reserved word in Java; the annotation still
     * binds it to the JSON key "Class".
     */
    @SerializedName("Class")
    private String classs;
    @SerializedName("Curriculum")
    private String curriculum;
    /**
     * Identifiers such as CurriculumId, ClassId and SectionId are kept as strings, so comparing
     * them needs equals rather than numeric checks.
     */
    @SerializedName("CurriculumId")
    private String curriculumId;
    /**
     * Pickup and drop times are stored as received text; no time parsing happens in this class.
     */
    @SerializedName("DropTime")
    private String dropTime;
    @SerializedName("Email")
    private String email;
    @SerializedName("FatherEmailId")
    private String fatherEmailId;
    @SerializedName("FatherName")
    private String fatherName;
    @SerializedName("FatherPhNo")
    private String fatherPhNo;
    @SerializedName("MobileNo")
    private String mobileNo;
    @SerializedName("ModifiedDate")
    private String modifiedDate;
    @SerializedName("Name")
    private String name;
    /**
     * Both Password and PasswordText are bound, so a response carrying both keys fills two
     * separate fields.
     */
    @SerializedName("Password")
    private String password;
    @SerializedName("PasswordText")
    private String passwordText;
    @SerializedName("PickupTime")
    private String pickupTime;
    @SerializedName("Route")
    private String route;
    /**
     * The field name starts with a lowercase s, while its accessors are getSMSStatus and
     * setSMSStatus.
     */
    @SerializedName("SMSStatus")
    private String sMSStatus;
    @SerializedName("Section")
    private String section;
    @SerializedName("SectionId")
    private String sectionId;
    @SerializedName("Slab")
    private String slab;
    @SerializedName("Stop")
    private String stop;
    @SerializedName("StudentId")
    private String studentId;
    @SerializedName("StudentName")
    private String studentName;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("UserType")
    private String userType;
    @SerializedName("UserTypeId")
    private String userTypeId;
    /**
     * VehicleNo, Route, Stop and Slab are independent strings; nothing here links them or checks
     * that a route has a stop.
     */
    @SerializedName("VehicleNo")
    private String vehicleNo;

    public void setVehicleNo(String vehicleNo){
        this.vehicleNo = vehicleNo;
    }
    public String getVehicleNo(){
        return vehicleNo;
    }
    public void setPickupTime(String pickupTime){
        this.pickupTime = pickupTime;
    }
    public String getPickupTime(){
        return pickupTime;
    }
    public void setStop(String stop){
        this.stop = stop;
    }
    public String getStop(){
        return stop;
    }
    public void setFatherPhNo(String fatherPhNo){
        this.fatherPhNo = fatherPhNo;
    }
    public String getFatherPhNo(){
        return fatherPhNo;
    }
    public void setSection(String section){
        this.section = section;
    }
    public String getSection(){
        return section;
    }
    public void setFatherEmailId(String fatherEmailId){
        this.fatherEmailId = fatherEmailId;
    }
    public String getFatherEmailId(){
        return fatherEmailId;
    }
    public void setDropTime(String dropTime){
        this.dropTime = dropTime;
    }
    public String getDropTime(){
        return dropTime;
    }
    public void setStudentId(String studentId){
        this.studentId = studentId;
    }
    public String getStudentId(){
        return studentId;
    }
    public void setCurriculum(String curriculum){
        this.curriculum = curriculum;
    }
    public String getCurriculum(){
        return curriculum;
    }
    public void setStudentName(String studentName){
        this.studentName = studentName;
    }
    public String getStudentName(){
        return studentName;
    }
    public void setSlab(String slab){
        this.slab = slab;
    }
    public String getSlab(){
        return slab;
    }
    public void setRoute(String route){
        this.route = route;
    }
    public String getRoute(){
        return route;
    }
    public void setFatherName(String fatherName){
        this.fatherName = fatherName;
    }
    public String getFatherName(){
        return fatherName;
    }
    public void setMobileNo(String mobileNo){
        this.mobileNo = mobileNo;
    }
    public String getMobileNo(){
        return mobileNo;
    }
    public void setEmail(String email){
        this.email = email;
    }
    public String getEmail(){
        return email;
    }
    public void setSMSStatus(String sMSStatus){
        this.sMSStatus = sMSStatus;
    }
    public String getSMSStatus(){
        return sMSStatus;
    }
    public void setPassword(String password){
        this.password = password;
    }
    public String getPassword(){
        return password;
    }
    public void setPasswordText(String passwordText){
        this.passwordText = passwordText;
    }
    public String getPasswordText(){
        return passwordText;
    }
    public void setCampus(String campus){
        this.campus = campus;
    }
    public String getCampus(){
        return campus;
    }
    public void setUserName(String userName){
        this.userName = userName;
    }
    public String getUserName(){
        return userName;
    }
    public void setModifiedDate(String modifiedDate){
        this.modifiedDate = modifiedDate;
    }
    public String getModifiedDate(){
        return modifiedDate;
    }
    public void setName(String name){
        this.name = name;
    }
    public String getName(){
        return name;
    }
    public void setUserTypeId(String userTypeId){
        this.userTypeId = userTypeId;
    }
    public String getUserTypeId(){
        return userTypeId;
    }
    public void setUserType(String userType){
        this.userType = userType;
    }
    public String getUserType(){
        return userType;
    }
    public String getCurriculumId(){
        return curriculumId;
    }
    public void setCurriculumId(String curriculumId){
        this.curriculumId = curriculumId;
    }
    public void setSectionId(String sectionId){
        this.sectionId = sectionId;
    }
    public String getSectionId(){
        return sectionId;
    }
    /**
     * The setter takes a lowercase parameter and assigns it to the capitalised field; the JSON key
     * stays Subjecttypeid.
     */
    public void setSubjecttypeid(String subjecttypeid){
        this.Subjecttypeid = subjecttypeid;
    }
    public String getSubjecttypes(){
        return Subjecttypes;
    }
    public void setSubjecttypes(String subjecttypes){
        this.Subjecttypes = subjecttypes;
    }
    public String getSubjecttypeid(){
        return Subjecttypeid;
    }
    public void setClassId(String classId){
        this.classId = classId;
    }
    public String getClassId(){
        return classId;
    }
    public void setClasss(String classs){
        this.classs = classs;
    }
    public String getClasss(){
        return classs;
    }
    public String getSubjecttypename(){
        return Subjecttypename;
    }
    public void setSubjecttypename(String subjecttypename){
        this.Subjecttypename = subjecttypename;
    }

    /**
     * Only classId, the class name and the two subject-type fields appear here, so the student,
     * contact and transport fields are left out of log output.
     */
    @Override
    public String toString(){
        // The "DataItem" prefix is the same one Compliant prints, so log lines from the two types
        // share a label.
        return
                "DataItem{" +
                        "classId = '" + classId + '\'' +
                        ",class = '" + classs + '\'' +
                        ",subjecttypeid = '" + Subjecttypeid + '\'' +
                        ",subjecttypename = '" + Subjecttypename + '\'' +
                        "}";
    }
}
