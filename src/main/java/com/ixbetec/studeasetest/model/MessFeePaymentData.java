/*
 * Carries a mess fee payment between JSON and the app. Gson fills the annotated fields from their
 * named keys and the unannotated gateway fields from keys spelled exactly like the field names.
 * The class mirrors FeePaymentData without the fine fields, and it takes its amount from the key
 * PaymentAmount. The accessors store and return values without checks.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessFeePaymentData {

	@SerializedName("FeePaymentListData")
	private List<String> feePaymentListData;

	@SerializedName("Academicyearid")
	private String academicyearid;

	@SerializedName("Termid")
	private String termid;

	@SerializedName("SdkPaymentUrl")
	private String sdkPaymentUrl;

	@SerializedName("Studentid")
	private String studentid;

	/**
	 * This field is read and written through setTotalPaymentAmount and getTotalPaymentAmount, but
	 * its JSON key is PaymentAmount. A reply that sends TotalPaymentAmount leaves it null.
	 */
	@SerializedName("PaymentAmount")
	private String PaymentAmount;

	/**
	 * Like the other unannotated fields below, this maps to a JSON key equal to the field name.
	 */
	private String RedirectUrl;

	private String RSAUrl;

	private String Accesscode;

	private String Merchantid;

	private String CancelUrl;

	/**
	 * Stays 0 until set, and Gson fails on a value it cannot read as an int.
	 */
	private int Orderid;

	private String Amount;

	/**
	 * The key this field maps to is spelled Cuurency, as the field is. The setter's parameter name
	 * currency has no effect on the JSON.
	 */
	private String Cuurency;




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



	public void setTotalPaymentAmount(String totalPaymentAmount){
		this.PaymentAmount = totalPaymentAmount;
	}

	public String getTotalPaymentAmount(){
		return PaymentAmount;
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

	public String getRSAUrl(){
		return RSAUrl;
	}

	public void setRSAUrl(String RSAUrl){
		this.RSAUrl = RSAUrl;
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
	 * The output starts with FeePaymentData followed by a comma, and it leaves out termid and the
	 * payment amount. Read those two values through their getters when tracing a payment.
	 */
	@Override
	public String toString(){
		return
				"FeePaymentData{" +
						",academicyearid = '" + academicyearid + '\'' +
						",sdkPaymentUrl = '" + sdkPaymentUrl + '\'' +
						",feePaymentListData = '" + feePaymentListData + '\'' +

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
