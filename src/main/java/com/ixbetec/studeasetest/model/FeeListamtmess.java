/*
 * Holds one mess-fee line as Gson maps it from JSON: each private field takes the value under the
 * key named in its @SerializedName, and each getter and setter only reads or replaces that one
 * field. Every value stays a String, counts, prices and dates included, so any sum or date
 * comparison is left to the caller after parsing.
 */
package com.ixbetec.studeasetest.model;

import com.google.gson.annotations.SerializedName;

public class FeeListamtmess{

	/**
	 * The accessors for this field are setNoofworkingDays and getNoofworkingDays, not named after
	 * the field, so a search for the field name alone misses them.
	 */
	@SerializedName("NoofWorkingDays")
	private String noofwd;

	@SerializedName("MealPrice")
	private String mealprice;

	@SerializedName("Amttopay")
	private String amttopay;

	/**
	 * The accessors for this field are setFeedetailsmess and getFeedetailsmess.
	 */
	@SerializedName("Feedetails")
	private String feedetails;

	@SerializedName("FromDate")
	private String fromdate;

	@SerializedName("StudentRegId")
	private String studentRegId;

	@SerializedName("Termid")
	private String termid;


	@SerializedName("ToDate")
	private String todate;

	@SerializedName("Balancestatus")
	private String balancestatus;

	@SerializedName("Balanceamt")
	private String balanceamt;

	@SerializedName("AmtPaid")
	private String amtPaid;

	public void setNoofworkingDays(String noofwd){
		this.noofwd = noofwd;
	}
	public String getNoofworkingDays(){
		return noofwd;
	}

	public void setMealPrice(String mealprice){
		this.mealprice = mealprice;
	}
	public String getMealPrice(){
		return mealprice;
	}

	public void setFromDate(String fromdate){
		this.fromdate = fromdate;
	}
	public String getFromDate(){
		return fromdate;
	}

	public void setFeedetailsmess(String feedetails){
		this.feedetails = feedetails;
	}
	public String getFeedetailsmess(){
		return feedetails;
	}

	public void setAmttopay(String amttopay){
		this.amttopay = amttopay;
	}

	public String getAmttopay(){
		return amttopay;
	}

	public void setAmtPaid(String amtPaid){
		this.amtPaid = amtPaid;
	}

	public String getAmtPaid(){
		return amtPaid;
	}

	public void setStudentRegId(String studentRegId){
		this.studentRegId = studentRegId;
	}


	public String getStudentRegId(){
		return studentRegId;
	}

	public void setBalancestatus(String balancestatus){
		this.balancestatus = balancestatus;
	}

	public String getBalancestatus(){
		return balancestatus;
	}

	public void setToDate(String todate){
		this.todate = todate;
	}



	public String getToDate(){
		return todate;
	}

	public void setBalanceamt(String balanceamt){
		this.balanceamt = balanceamt;
	}

	public String getBalanceamt(){
		return balanceamt;
	}

	public void setTermid(String termid){
		this.termid = termid;
	}



	public String getTermid(){
		return termid;
	}

	/**
	 * The text begins with the label FeeListamtItem, not the class name, and lists the fields in
	 * an order different from their declarations. A null field prints as the word null inside the
	 * quotes.
	 */
	@Override
	public String toString(){
		return
				"FeeListamtItem{" +
						"noofwd = '" + noofwd + '\'' +
						",mealprice = '" + mealprice + '\'' +
						",todate = '" + todate + '\'' +
						",feedetails = '" + feedetails + '\'' +
						",amttopay = '" + amttopay+ '\'' +
						",amtPaid = '" + amtPaid+ '\'' +
						",studentRegId = '" + studentRegId + '\'' +
						",balancestatus = '" + balancestatus + '\'' +
						",fromdate = '" + fromdate + '\'' +
						",balanceamt = '" + balanceamt + '\'' +
						",termid = '" + termid + '\'' +
						"}";

	}
}
