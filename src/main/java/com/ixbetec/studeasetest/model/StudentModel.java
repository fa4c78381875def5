/*
 * Holds one student's section id, two ids and name, together with a mutable checked flag.
 * Instances are built by hand through the five-argument constructor, without Gson annotations. It
 * implements Serializable, so Java serialization writes all five fields.
 */
package com.ixbetec.studeasetest.model;

import java.io.Serializable;

public class StudentModel implements Serializable {

    private String SectionId;
    private String Studentid;
    private String Sid;
    private String StudentName;
    /**
     * Starts at the constructor's value, changes only through setChecked, and is reported by
     * isChecked.
     */
    private boolean isChecked;

    public StudentModel(String sectionId, String studentid, String sid, String studentName, boolean isChecked) {
        SectionId = sectionId;
        Studentid = studentid;
        Sid = sid;
        StudentName = studentName;
        this.isChecked = isChecked;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getStudentid() {
        return Studentid;
    }

    public void setStudentid(String studentid) {
        Studentid = studentid;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
