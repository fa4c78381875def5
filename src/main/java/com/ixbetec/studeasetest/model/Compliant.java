/*
 * Holds one complaint record as seven plain string fields with getters, setters and a toString for
 * logging. No field is validated or converted here, and Compliants carries a list of these
 * records.
 */
package com.ixbetec.studeasetest.model;

public class Compliant {
    private String description;
    private String remarks;
    /**
     * The complaint date and closedDate are kept as text exactly as received; no parsing or format
     * is imposed here.
     */
    private String compliantOn;
    private String departmentName;
    private String compliantStatus;
    private String closedDate;
    private String subject;

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public void setDescription(String description){
        this.description = description;
    }
    public String getDescription(){
        return description;
    }
    public void setCompliantOn(String compliantOn){
        this.compliantOn = compliantOn;
    }
    public String getCompliantOn(){
        return compliantOn;
    }
    public void setDepartmentName(String departmentName){
        this.departmentName = departmentName;
    }
    public String getDepartmentName(){
        return departmentName;
    }
    public void setCompliantStatus(String compliantStatus){
        this.compliantStatus = compliantStatus;
    }
    public String getCompliantStatus(){
        return compliantStatus;
    }
    public void setSubject(String subject){
        this.subject = subject;
    }
    public String getSubject(){
        return subject;
    }

    /**
     * Labels the output "DataItem" rather than the class name and wraps each value in single
     * quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString(){
        return
                "DataItem{" +
                        "description = '" + description + '\'' +
                        ",remarks = '" + remarks + '\'' +
                        ",compliantOn = '" + compliantOn + '\'' +
                        ",departmentName = '" + departmentName + '\'' +
                        ",compliantStatus = '" + compliantStatus + '\'' +
                        ",closedDate = '" + closedDate + '\'' +
                        ",subject = '" + subject + '\'' +
                        "}";
    }
}
