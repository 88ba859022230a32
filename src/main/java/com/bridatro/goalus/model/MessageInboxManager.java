/*
 * Process-wide holder for the parsed inbox list. updateMessageInboxManager turns a JSON array text
 * into MessageInboxItem objects, and getMessageInboxItems returns the current list. resetNormal
 * drops both the list and the instance, so the next getInsatnce call starts fresh.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageInboxManager implements Resetable{
	/**
	 * volatile so that the double-checked creation in getInsatnce hands other threads a fully
	 * built instance.
	 */
	private volatile static MessageInboxManager self;
	
	private ArrayList<MessageInboxItem> messageInboxItems;
	
	private MessageInboxManager(){
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static MessageInboxManager getInsatnce() {
		if(self == null){
			synchronized (MessageInboxManager.class) {
				if(self == null){
					self = new MessageInboxManager(); 
				}
			}
		}
		return self;
	}
	
	/**
	 * The top-level value must be a JSON array. The list is replaced only once every item has
	 * parsed, so if an item fails, the previous list stays.
	 */
	public void updateMessageInboxManager(String data) throws FiTWrongServerResponce{
		JSONTokener jt = new JSONTokener(data);
		try {
			Object o = jt.nextValue();
			// A top-level object instead of an array makes this cast fail, and the second catch
			// wraps the error.
			JSONArray arr = (JSONArray) o;
			ArrayList<MessageInboxItem> items = new ArrayList<MessageInboxItem>();
		
			for (int i=0; i<arr.length(); i++){
				JSONObject obj = arr.getJSONObject(i);
				MessageInboxItem inboxItem = new MessageInboxItem(obj); 
				items.add(inboxItem);
			}
			this.messageInboxItems = items;
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
		}
		catch (NumberFormatException | ClassCastException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
		}
	}
	
	/**
	 * null until the first successful update and after a reset; otherwise the live list, not a
	 * copy.
	 */
	public ArrayList<MessageInboxItem> getMessageInboxItems(){
		return messageInboxItems;
	}

	@Override
	public void resetNormal() {
		messageInboxItems = null;	
		self = null;
		System.gc();
	}
	
}
