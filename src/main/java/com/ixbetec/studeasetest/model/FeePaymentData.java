/*
 * Carries the data for one fee payment as Gson reads it from JSON: student, academic year and
 * term, the amounts and fine values, and gateway values such as access code, merchant id, order
 * id, and redirect, cancel and key URLs. Fields with @SerializedName take the named key. The rest
 * take a key equal to the field name exactly, with its capitals and spelling. Callers fill and
 * read the fields through plain setters and getters, with no checks and no derived values.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeePaymentData {

	/**
	 * The entries are kept as raw strings; nothing here parses them.
	 */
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

	private String RedirectUrl;

	private String RSAUrl;

	public String getRSAUrl() {
		return RSAUrl;
	}

	public void setRSAUrl(String RSAUrl) {
		this.RSAUrl = RSAUrl;
	}

	@SerializedName("TotalPaymentAmount")
	private String totalPaymentAmount;

	private String Accesscode;

	private String Merchantid;

	private String CancelUrl;

	/**
	 * Unlike the string fields, this is an int, so it reads 0 until set. A JSON value that Gson
	 * cannot read as an int makes parsing fail instead of being stored as text.
	 */
	private int Orderid;

	private String Amount;



	private String Cuurency;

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

	public void setAccesscode(String accesscode){
		this.Accesscode = accesscode;
	}

	public String getAccesscode(){
		return Accesscode;
	}

	public void setMerchantid(String merchantId){
		this.Merchantid = merchantId;
	}

	public String getMerchantid(){
		return Merchantid;
	}

	public void setOrderid(int orderId){
		this.Orderid = orderId;
	}

	public int getOrderid(){
		return Orderid;
	}

	public void setRedirectUrl(String redirectUrl){
		this.RedirectUrl = redirectUrl;
	}

	public String getRedirectUrl(){
		return RedirectUrl;
	}

	public void setCancelUrl(String cancelUrl){
		this.CancelUrl = cancelUrl;
	}

	public String getCancelUrl(){
		return CancelUrl;
	}

	public String getAmount(){
		return Amount;
	}

	public void setAmount(String amount){
		this.Amount = amount;
	}

	public void setCuurency(String currency){
		this.Cuurency = currency;
	}

	public String getCuurency(){
		return Cuurency;
	}

	/**
	 * Labels here such as merchantId, rsaKeyUrl and currency differ from the JSON keys, so logged
	 * text does not match the JSON key names. orderId prints inside quotes although it is an int.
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
						",accesscode = '" + Accesscode + '\'' +
						",merchantId = '" + Merchantid + '\'' +
						",cancelUrl = '" + CancelUrl + '\'' +
						",redirectUrl = '" + RedirectUrl + '\'' +
						",orderId = '" + Orderid + '\'' +
						",amount = '" + Amount + '\'' +
						",rsaKeyUrl = '" + RSAUrl + '\'' +
						",currency = '" + Cuurency + '\'' +
						",studentid = '" + studentid + '\'' +
						"}";
	}
}
