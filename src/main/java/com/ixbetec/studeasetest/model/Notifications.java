/*
 * Wraps a list of Notification objects; toString embeds the list's own string form in quotes.
 */
package com.ixbetec.studeasetest.model;

import java.util.List;

public class Notifications{

	private List<Notification> notif;

	public void setNotif(List<Notification> notif){
		this.notif = notif;
	}

	public List<Notification> getNotif(){
		return notif;
	}

	@Override
 	public String toString(){
		return 
			"Notifications{" + 
			"notif = '" + notif + '\'' + 
			"}";
		}
}
