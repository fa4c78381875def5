/*
 * Holds the same annotated payment fields as FeePaymentData: student, year, term, fine values,
 * total amount, payment list and SDK URL, but none of the gateway values. Gson fills each field
 * from the JSON key in its @SerializedName. The accessors only store and return it, and every
 * value stays a String.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeePaymentDataaxis {

	@SerializedName("FeePaymentListData")
	private List<String> feePaymentListData;

	@SerializedName("Academicyearid")
	private String academicyearid;

	@SerializedName("Termid")
	private String termid;

	@SerializedName("PayFine")
	private String payFine;

	@SerializedName("SdkPaymentUrl")
	private String sdkPaymentUrl;

	@SerializedName("FineDisplay")
	private String fineDisplay;

	@SerializedName("Studentid")
	private String studentid;

	@SerializedName("TotalPaymentAmount")
	private String totalPaymentAmount;

	/**
	 * The fine value is a string as received, so any test of whether a fine applies must compare
	 * text, not a boolean.
	 */
	public void setPayFine(String payFine){
		this.payFine = payFine;
	}

	public String getPayFine(){
		return payFine;
	}

	public void setAcademicyearid(String academicyearid){
		this.academicyearid = academicyearid;
	}

	public String getAcademicyearid(){
		return academicyearid;
	}

	public void setSdkPaymentUrl(String sdkPaymentUrl){
		this.sdkPaymentUrl = sdkPaymentUrl;
	}

	public String getSdkPaymentUrl(){
		return sdkPaymentUrl;
	}

	public void setFeePaymentListData(List<String> feePaymentListData){
		this.feePaymentListData = feePaymentListData;
	}

	public List<String> getFeePaymentListData(){
		return feePaymentListData;
	}

	public void setTermid(String termid){
		this.termid = termid;
	}

	public String getTermid(){
		return termid;
	}

	public void setFineDisplay(String fineDisplay){
		this.fineDisplay = fineDisplay;
	}

	public String getFineDisplay(){
		return fineDisplay;
	}

	public void setTotalPaymentAmount(String totalPaymentAmount){
		this.totalPaymentAmount = totalPaymentAmount;
	}

	public String getTotalPaymentAmount(){
		return totalPaymentAmount;
	}

	public void setStudentid(String studentid){
		this.studentid = studentid;
	}

	public String getStudentid(){
		return studentid;
	}

	/**
	 * The text starts with FeePaymentData, the same prefix FeePaymentData itself prints. Log lines
	 * from the two classes look alike, and only the absence of the gateway fields tells them
	 * apart.
	 */
	@Override
	public String toString(){
		return
				"FeePaymentData{" +
						"payFine = '" + payFine + '\'' +
						",academicyearid = '" + academicyearid + '\'' +
						",sdkPaymentUrl = '" + sdkPaymentUrl + '\'' +
						",feePaymentListData = '" + feePaymentListData + '\'' +
						",termid = '" + termid + '\'' +
						",fineDisplay = '" + fineDisplay + '\'' +
						",totalPaymentAmount = '" + totalPaymentAmount + '\'' +
						",studentid = '" + studentid + '\'' +
						"}";
	}
}
