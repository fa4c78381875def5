/*
 * Describes one student record as Gson reads it from JSON: name, admission and roll numbers, class
 * and section, language choices, parents' names, phone numbers and email addresses, guardian
 * phone, address, route and a fee defaulter value. Every field is a String, so numbers and flags
 * keep their exact text and are never validated. Lists of these records arrive in the students
 * field of ResponseMess, Responseaxis and Responserec. No toString is defined, so printing one
 * shows Object's default class name and hash.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

public class Student {

    @SerializedName("StudentName")
    private String studentName;

    @SerializedName("MotherEmailId")
    private String motherEmailId;

    /**
     * The key IIndlanguage is read into iIndlanguage. getiIndlanguage and getIIndlanguage both
     * return it, and setiIndlanguage and setIIndlanguage both write it.
     */
    @SerializedName("IIndlanguage")
    private String iIndlanguage;

    @SerializedName("StudentEmailId")
    private String studentEmailId;

    /**
     * Admission and roll numbers are strings, so sorting them compares text: 10 sorts before 9
     * because 1 precedes 9.
     */
    @SerializedName("AdmissionNo")
    private String admissionNo;

    @SerializedName("StudentId")
    private String studentId;

    @SerializedName("FatherEmailId")
    private String fatherEmailId;

    /**
     * The key IIIrdlanguage fills iIIrdlanguage. getiIIrdlanguage and getIIIrdlanguage return it,
     * and setiIIrdlanguage and setIIIrdlanguage assign it.
     */
    @SerializedName("IIIrdlanguage")
    private String iIIrdlanguage;

    @SerializedName("Section")
    private String section;

    /**
     * Phone numbers are kept as strings, so leading zeros, plus signs or spaces in the response
     * survive unchanged.
     */
    @SerializedName("FatherPhNo")
    private String fatherPhNo;

    @SerializedName("MotherPhNo")
    private String motherPhNo;

    @SerializedName("Address")
    private String address;

    /**
     * This value is the response's text rather than a boolean, so a caller testing it must compare
     * strings and allow for null.
     */
    @SerializedName("FeeDefaulters")
    private String feeDefaulters;

    @SerializedName("RollNo")
    private String rollNo;

    /**
     * The JSON key Class is mapped to classs, because class cannot be a Java field name.
     */
    @SerializedName("Class")
    private String classs;

    @SerializedName("Route")
    private String route;

    @SerializedName("FatherName")
    private String fatherName;

    @SerializedName("GuardianPhNo")
    private String guardianPhNo;

    @SerializedName("MotherName")
    private String motherName;

    public String getiIIrdlanguage() {
        return iIIrdlanguage;
    }

    public void setiIIrdlanguage(String iIIrdlanguage) {
        this.iIIrdlanguage = iIIrdlanguage;
    }

    public String getiIndlanguage() {
        return iIndlanguage;
    }

    public void setiIndlanguage(String iIndlanguage) {
        this.iIndlanguage = iIndlanguage;
    }

    public String getClasss() {
        return classs;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setRollNo(String rollNo){
        this.rollNo = rollNo;
    }

    public String getRollNo(){
        return rollNo;
    }

    public void setFeeDefaulters(String feeDefaulters){
        this.feeDefaulters = feeDefaulters;
    }

    public String getFeeDefaulters(){
        return feeDefaulters;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public String getAddress(){
        return address;
    }

    public void setMotherPhNo(String motherPhNo){
        this.motherPhNo = motherPhNo;
    }

    public String getMotherPhNo(){
        return motherPhNo;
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

    public void setIIIrdlanguage(String iIIrdlanguage){
        this.iIIrdlanguage = iIIrdlanguage;
    }

    public String getIIIrdlanguage(){
        return iIIrdlanguage;
    }

    public void setFatherEmailId(String fatherEmailId){
        this.fatherEmailId = fatherEmailId;
    }

    public String getFatherEmailId(){
        return fatherEmailId;
    }

    public void setStudentId(String studentId){
        this.studentId = studentId;
    }

    public String getStudentId(){
        return studentId;
    }

    public void setAdmissionNo(String admissionNo){
        this.admissionNo = admissionNo;
    }

    public String getAdmissionNo(){
        return admissionNo;
    }

    public void setStudentEmailId(String studentEmailId){
        this.studentEmailId = studentEmailId;
    }

    public String getStudentEmailId(){
        return studentEmailId;
    }

    public void setIIndlanguage(String iIndlanguage){
        this.iIndlanguage = iIndlanguage;
    }

    public String getIIndlanguage(){
        return iIndlanguage;
    }

    public void setMotherName(String motherName){
        this.motherName = motherName;
    }

    public String getMotherName(){
        return motherName;
    }

    public void setMotherEmailId(String motherEmailId){
        this.motherEmailId = motherEmailId;
    }

    public String getMotherEmailId(){
        return motherEmailId;
    }

    public void setStudentName(String studentName){
        this.studentName = studentName;
    }

    public String getStudentName(){
        return studentName;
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

    public void setGuardianPhNo(String guardianPhNo){
        this.guardianPhNo = guardianPhNo;
    }

    public String getGuardianPhNo(){
        return guardianPhNo;
    }
}
