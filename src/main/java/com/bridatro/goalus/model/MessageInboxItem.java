/*
 * Holds one inbox row: a conversation id, the other party's id and name, a message text and the
 * time it was added. The constructor fills the fields through the public setters from a JSON
 * object, and callers may change them later through the same setters.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInboxItem {
	private int conversationid;
	private int recipientid;
	private String firstname;
	private String lastname;
	private String message;
	private Calendar added;
	
	public MessageInboxItem(JSONObject obj) throws JSONException {
		// A null object leaves every field at its default: the ids stay 0 and the strings and
		// added stay null.
		if (obj != null){
			// The ids arrive as strings. Non-numeric text throws NumberFormatException, which is
			// unchecked and not declared here, so it reaches the caller as is.
			setConversationid(Integer.parseInt(obj.getString("conversationid")));
			setRecipientid(Integer.parseInt(obj.getString("recipientid")));
			setFirstname(obj.getString("firstname"));
			setLastname(obj.getString("lastname"));
			setMessage(obj.getString("message"));
			setAdded(parseUpdatedDate(obj.getString("added")));
		}
	}
	
	/**
	 * Converts the server's time text with Utils.convertStringLocalTime, then wraps the result in
	 * a Calendar, which Calendar.getInstance creates in the default time zone and locale.
	 */
	private static Calendar parseUpdatedDate(String strDate) {
		Date res = Utils.convertStringLocalTime(strDate);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(res);
		
		return calendar;
	}
	
	public int getConversationid() {
		return conversationid;
	}

	public void setConversationid(int conversationid) {
		this.conversationid = conversationid;
	}

	public int getRecipientid() {
		return recipientid;
	}

	public void setRecipientid(int recipientid) {
		this.recipientid = recipientid;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Calendar getAdded() {
		return added;
	}

	public void setAdded(Calendar added) {
		this.added = added;
	}

}
