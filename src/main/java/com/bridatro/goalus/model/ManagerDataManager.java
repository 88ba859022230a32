/*
 * Process-wide cache of parsed ManagerData: a map keyed by manager id, plus a separate slot for
 * the current manager. Each update parses the text first and stores the result only when parsing
 * succeeds. resetNormal drops the instance, so the next getInsatnce call starts with an empty map.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.HashMap;

public class ManagerDataManager  implements Resetable{

	/**
	 * volatile so that the double-checked creation in getInsatnce hands other threads a fully
	 * built instance.
	 */
	private volatile static ManagerDataManager self; 
	
	private HashMap<Integer, ManagerData> managers;
	private ManagerData currentManagerData;
	
	private ManagerDataManager(){
		managers = new HashMap<Integer, ManagerData>();
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static ManagerDataManager getInsatnce() {
		if (self == null){
			synchronized (ManagerDataManager.class) {
				if(self == null){
					self = new ManagerDataManager();
				}
			}
		}
		return self;
	}
	
	public void updateManagerData(String data, int managerId) throws FiTWrongServerResponce{
		ManagerData temp = new ManagerData(data);
		
		// Parsing above runs first, so a bad response leaves the old entry in place. The map holds
		// at most one entry per id.
		if (managers.containsKey(managerId)){
			managers.remove(managerId);
		}
		
		managers.put(managerId, temp);
	}
	
	/**
	 * Returns null for an id that was never updated, while negative ids throw instead.
	 */
	public ManagerData getManagerData(int managerId){
		if(managerId >= 0){
			return managers.get(managerId);
		}else{
			throw new IllegalArgumentException("ManagerDataManager.getManagerData() : managerId can't be negative");
		}
	}

	public void updateCurrentManagerData(String data) throws FiTWrongServerResponce{
		this.currentManagerData = new ManagerData(data);
	}
	
	public ManagerData getCurrentManagerData(){
		return this.currentManagerData;
	}
	
	@Override
	public void resetNormal() {
		managers = null;
		currentManagerData = null;
		
		self = null;
		System.gc();
	}
}
