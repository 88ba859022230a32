/*
 * Process-wide holder for the last parsed Message. An update replaces it only when parsing
 * succeeds, and resetNormal clears it along with the instance.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

public class MessageManager implements Resetable {
	private volatile static MessageManager self;
	
	private Message message;
	
	private MessageManager(){
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static MessageManager getInsatnce() {
		if(self == null){
			synchronized (MessageManager.class) {
				if(self == null){
					self = new MessageManager(); 
				}
			}
		}
		return self;
	}
	
	
	public void updateMessageManager(String data) throws FiTWrongServerResponce{
		this.message = new Message(data);
	}
	
	/**
	 * null before the first successful update.
	 */
	public Message getMessage(){
		return this.message;
	}

	@Override
	public void resetNormal() {
		message = null;
		self = null;
		System.gc();
	}
}
