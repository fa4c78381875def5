/*
 * Holds one notification's text and date, plus a separate user date, as strings stored exactly as
 * given, with no date parsing.
 */
package com.ixbetec.studeasetest.model;

public class Notification{

	private String userDate;

	public String getUserDate() {
		return userDate;
	}

	public void setUserDate(String userDate) {
		this.userDate = userDate;
	}

	private String notifText;

	private String notifDate;

	public void setNotifText(String notifText){
		this.notifText = notifText;
	}

	public String getNotifText(){
		return notifText;
	}

	public void setNotifDate(String notifDate){
		this.notifDate = notifDate;
	}

	public String getNotifDate(){
		return notifDate;
	}

	/**
	 * Prints under the label NotifItem and leaves userDate out.
	 */
	@Override
 	public String toString(){
		return 
			"NotifItem{" + 
			"notifText = '" + notifText + '\'' + 
			",notifDate = '" + notifDate + '\'' + 
			"}";
		}
}
