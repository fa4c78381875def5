/*
 * One academic year as an id and a display name, set in the constructor and never changed;
 * ModelAdapter shows the name.
 */
package com.ixbetec.studeasetest.model;

public class AcademicModel {
    private String academicYearId;
    private String academicYearName;

    public AcademicModel(String academicYearId, String academicYearName) {
        this.academicYearId = academicYearId;
        this.academicYearName = academicYearName;
    }

    public String getAcademicYearId() {
        return academicYearId;
    }

    public String getAcademicYearName() {
        return academicYearName;
    }
}
