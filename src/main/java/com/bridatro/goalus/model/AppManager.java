/*
 * Lazily creates one shared manager, which registers itself with SingletonHolder when built.
 * updateApps parses a server response into the list of available apps and the current app id.
 * isPromoMode and app() look that id up in the list, so updateApps must have succeeded before
 * either is called. resetNormal clears the state and drops the instance, so the next getInstance
 * builds and registers a fresh one.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AppManager implements Resetable {
	/**
	 * Volatile is needed for double-checked locking, so another thread never sees a reference to a
	 * half-built manager.
	 */
	private static volatile AppManager self;
	
	private ArrayList<App> availableApps;
	private int currentApp = 0;
		
	private AppManager() {
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static AppManager getInstance() {
		if (self == null) {
			synchronized(AppManager.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from each building and registering a manager.
				if (self == null) {
					self = new AppManager();
				}
			}
		}
		return self;
	}
	
	
	/**
	 * The list and the current app are replaced only once every entry and the current app id have
	 * parsed. If one throws, both keep their old values.
	 */
	public void updateApps(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		
		try {
			Object o = tokener.nextValue();
			JSONObject obj = (JSONObject)o;
			JSONObject dict = obj.getJSONObject("data");
			
			JSONArray arr = dict.getJSONArray("availableapps");
			int len = arr.length();
			ArrayList<App> apps = new ArrayList<App>(len);
			
			for(int i = 0; i < len; i++) {
				JSONObject tempObj = arr.getJSONObject(i);
				App temp = new App(tempObj);
				apps.add(temp);
			}
			
			String tempStr = dict.getString("currentappid");
			// Integer.valueOf is unboxed into the int field, and a non-numeric id raises
			// NumberFormatException, which the catch below converts.
			currentApp = Integer.valueOf(tempStr);
			availableApps = apps;
		}catch(JSONException e) {
			throw new FiTWrongServerResponce("FixtureManager.updateFixtureWeeks() get json data in wrong format", e);
		}catch(ClassCastException | NumberFormatException e) {
			throw new FiTWrongServerResponce("FixtureManager.updateFixtureWeeks() get json data in wrong format", e);
		}
	}
	
	
	/**
	 * Returns the stored list itself, which is null until updateApps has succeeded once.
	 */
	public List<App> getAvailableApps() {
		return availableApps;
	}
	
	
	/**
	 * Scans for the app whose id equals currentApp and reports whether its status is "p". For
	 * example, with current id 5 and apps 3 and 5 where app 5 has status "a", the result is false.
	 * With current id 9 and no matching app, the result is true.
	 */
	public boolean isPromoMode() {
		boolean result;
		for(int i = 0; i < availableApps.size(); i++) {
			App temp = availableApps.get(i);
			if (currentApp == temp.appId) {
				result = temp.appStatus.equals("p");
				return result;
			}
		}
		result = true;
		return result;
	}
	
	
	/**
	 * Linear scan that returns the first app whose id matches the current id, or null when none
	 * does.
	 */
	public App app() {
		App result;
		for(int i=0; i < availableApps.size(); i++) {
			result = availableApps.get(i);
			
			if (currentApp == result.appId) {
				return result;
			}
		}
		return null;
	}
	
	
	/**
	 * Clearing self means the next getInstance call creates a new manager rather than reusing this
	 * emptied one.
	 */
	@Override
	public void resetNormal() {
		availableApps = null;
		currentApp = 0;
		self = null;
		System.gc();
	}
}
