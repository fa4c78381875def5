/*
 * Represents one transport request entry from JSON. Gson fills its start and request dates, type,
 * status and comments through the SerializedName keys, and plain getters read them back.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

public class TransportRequestStatus {

    /**
     * Both dates are kept as the raw strings from the response. Comparing them as strings orders
     * them by text, not by date, unless their format happens to sort that way.
     */
    @SerializedName("TransportFromDate")
    private String transportFromDate;

    @SerializedName("RequestDate")
    private String requestDate;

    @SerializedName("Comments")
    private String comments;

    @SerializedName("RequestType")
    private String requestType;

    @SerializedName("RequestStatus")
    private String requestStatus;

    public void setRequestDate(String requestDate){
        this.requestDate = requestDate;
    }

    public String getRequestDate(){
        return requestDate;
    }

    public void setComments(String comments){
        this.comments = comments;
    }

    public String getComments(){
        return comments;
    }

    public void setTransportFromDate(String transportFromDate){
        this.transportFromDate = transportFromDate;
    }

    public String getTransportFromDate(){
        return transportFromDate;
    }

    public void setRequestType(String requestType){
        this.requestType = requestType;
    }

    public String getRequestType(){
        return requestType;
    }

    public void setRequestStatus(String requestStatus){
        this.requestStatus = requestStatus;
    }

    public String getRequestStatus(){
        return requestStatus;
    }
}
