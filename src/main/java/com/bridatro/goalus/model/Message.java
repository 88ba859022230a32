/*
 * Parses one conversation: a recipient id and a list of messages, each tagged as sent or received,
 * with its time reformatted as display text. The constructor reads the top-level object and builds
 * one MessageItem per array element, in order. Any JSON, cast or number error becomes
 * FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Message {
	public enum SEND_BY_ME {
		SEND,
		RECEIVE
	}
	/**
	 * Inner class, so it is built only through a Message, and it formats times with the static
	 * dateFormatter.
	 */
	public class MessageItem{
		public final SEND_BY_ME sendbyme;
		public final String message;
		public final String added;
		public final String messageId;
		
		MessageItem(JSONObject obj) throws FiTWrongServerResponce {
			try{
				// Only the exact string "1" marks a message as sent. "0", "true" or any other text
				// counts as received.
				String sendbymeTemp = obj.getString("sentbyme");
				if(sendbymeTemp.equals("1")){
					this.sendbyme = SEND_BY_ME.SEND;
				}else {
					this.sendbyme = SEND_BY_ME.RECEIVE;
				}
				
				this.message = obj.getString("message");	
				obj.getString("added");
				Date dateTemp = Utils.convertStringLocalTime(obj.getString("added"));
				// added holds display text, not a date. The parsed time is rendered as weekday
				// name, day, month name, year, 12-hour time and AM/PM marker, in the device's
				// default locale.
				this.added = dateFormatter.format(dateTemp);
				// messageid is optional and becomes an empty string when absent.
				this.messageId = obj.optString("messageid");
			}
			catch (JSONException e){
				throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
			}
			catch (NumberFormatException e){
				throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
			}
		}
	}
	/**
	 * Shared by every MessageItem of every Message.
	 */
	private volatile static SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy hh:mm:ss a", Locale.getDefault());
	
	public final int recipient;
	private ArrayList<MessageItem> messageItems;
	
	public Message(String data) throws FiTWrongServerResponce{
		JSONTokener jt = new JSONTokener(data);
		try {
			Object o = jt.nextValue();
			JSONObject obj = (JSONObject) o;
			this.recipient = Integer.parseInt(obj.getString("recipient"));

			JSONArray arr = obj.getJSONArray("messages");			
			
			this.messageItems = new ArrayList<Message.MessageItem>();
			
			for (int i=0; i<arr.length(); i++){
				JSONObject tempObj = arr.getJSONObject(i);
				MessageItem item = new MessageItem(tempObj); 
				messageItems.add(item);
			}
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("Message.Message() get json data in wrong format", e);
		}
		catch (ClassCastException e){
			throw new FiTWrongServerResponce("Message.Message() get json data in wrong format", e);
		}
		catch (NumberFormatException e){
			throw new FiTWrongServerResponce("Message.Message() get json data in wrong format", e);
		}
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by the caller show up here.
	 */
	public ArrayList<MessageItem> getMessageItems(){
		return this.messageItems;
	}
	
}
