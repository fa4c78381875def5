/*
 * Describes one request and its state as Gson maps it from JSON: fee name and amount, request and
 * issue dates, status and comments, all kept as plain strings. Response holds a list of these
 * under the key ITFormRequestStatus.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

/**
 * No toString is defined, so printing an instance shows the class name and hash code instead of
 * the field values.
 */
public class ITFormRequestStatus {

	@SerializedName("FeeName")
	private String feeName;

	@SerializedName("RequestDate")
	private String requestDate;

	@SerializedName("Comments")
	private String comments;

	@SerializedName("IssueDate")
	private String issueDate;

	@SerializedName("RequestStatus")
	private String requestStatus;

	@SerializedName("FeeAmount")
	private String feeAmount;

	public void setFeeName(String feeName){
		this.feeName = feeName;
	}

	public String getFeeName(){
		return feeName;
	}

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

	public void setIssueDate(String issueDate){
		this.issueDate = issueDate;
	}

	public String getIssueDate(){
		return issueDate;
	}

	public void setRequestStatus(String requestStatus){
		this.requestStatus = requestStatus;
	}

	public String getRequestStatus(){
		return requestStatus;
	}

	public void setFeeAmount(String feeAmount){
		this.feeAmount = feeAmount;
	}

	public String getFeeAmount(){
		return feeAmount;
	}

}
