/*
 * Process-wide cache of fixture data parsed from server JSON. It holds the list of fixture weeks
 * together with the current, minimum and maximum gameweek and the season years derived from it,
 * match info keyed by fixture id, and Fixtures keyed by fixture week id. Each update method parses
 * a JSON string and replaces the cached entry only after the parse succeeds, and the getters read
 * the cache. The instance registers with SingletonHolder when it is created. resetNormal clears
 * the state and drops the instance, so the next getInsatnce call builds a fresh one. Only creation
 * is locked; the other methods take no lock.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FixtureManager implements Resetable{
	/**
	 * Volatile so the double-checked locking in getInsatnce publishes a fully built instance.
	 */
	private static volatile FixtureManager self;
	/**
	 * arrays - list of fixture weeks
	 */
	private ArrayList<FixtureWeek> fixtureWeeks;
	/**
	 * map: fixture -> match info
	 */
	private HashMap<Integer, MatchInfo> matchInfoMap;
	/**
	 * map: fixtureWeekId -> Fixtures list
	 */
	private HashMap<Integer,Fixtures> fixtures;
	/**
	 * current gameweek
	 */
	private int currentGameweek;
	/**
	 * min gameweek
	 */
	private int minGameweek;
	/**
	 * max gameweek
	 */
	private int maxGameweek;
	/**
	 * comp type
	 */
	private int compType;
	/**
	 * firstYear and secondYear are the first four characters of the first and last week's
	 * startDay, which is the year part of its "yyyy-MM-dd" text.
	 */
	private String firstYear;
	private String secondYear;

	private FixtureManager(){
		this.matchInfoMap = new HashMap<Integer, MatchInfo>();
        this.fixtures = new HashMap<Integer, Fixtures>();
        // A value of -1 means no week list has been loaded yet; updateFixtureWeeks sets it to 1 or
        // higher.
        this.currentGameweek = -1;
        this.minGameweek = 0;
        this.maxGameweek = 0;
        this.compType = 1;
		SingletonHolder.getInsatnce().registerSingleton(this);
	}

	/**
	 * Checks once without the lock and again inside it, so at most one instance is built even when
	 * threads race on the first call.
	 */
	public static FixtureManager getInsatnce(){
		if (self == null) {
            synchronized (FixtureManager.class) {
                if (self == null) {
                	self = new FixtureManager();
                }
            }
        }
        return self;
	}

	/**
	 * Expects an object with a "weeks" array and a numeric "type" string. compType is assigned
	 * before the weeks parse; the week list is replaced only once every week has parsed.
	 */
	public void updateFixtureWeeks(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		try {
			Object o;
			o = tokener.nextValue(); // may be JSONException
			// A top-level value that is not an object throws ClassCastException, which is caught
			// below and wrapped.
			JSONObject dict = (JSONObject)o;
			JSONArray arr = dict.getJSONArray("weeks"); // may be JSONException
			String tempStr = dict.getString("type");
			this.compType = Integer.parseInt(tempStr); // may be NumberFormatException
			int len = arr.length();
			ArrayList<FixtureWeek> weeks = new ArrayList<FixtureWeek>(len);
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr.getJSONObject(i); // may be JSONException
				FixtureWeek temp = new FixtureWeek(tempObj); // may be FiTWrongServerResponce
				weeks.add(temp);
			}
			this.fixtureWeeks = weeks;
			/*
			 * set actual current week
			 */
			if (this.fixtureWeeks.size() > 0){
                // The first week flagged current wins; if no week is flagged, the value stays 1.
                this.currentGameweek = 1; // default value
            	Iterator<FixtureWeek> iteratorFixtureWeek = this.fixtureWeeks.iterator();
            	while(iteratorFixtureWeek.hasNext()) {
            	    FixtureWeek fixtureWeek = iteratorFixtureWeek.next();
            	    if (fixtureWeek.isCurrentWeek) {
            	    	this.currentGameweek = fixtureWeek.fixtureWeekId;
            	    	break;
            	    }
            	}
            	
            	// The min and max are taken from list positions rather than by comparing ids, so
            	// they depend on the server sending weeks in order.
            	this.minGameweek = this.fixtureWeeks.get(0).fixtureWeekId;
            	this.firstYear = this.fixtureWeeks.get(0).startDay.substring(0, 4);
            	this.maxGameweek = this.fixtureWeeks.get(this.fixtureWeeks.size()-1).fixtureWeekId;
            	this.secondYear = this.fixtureWeeks.get(this.fixtureWeeks.size()-1).startDay.substring(0, 4);
            	
			}
		} catch (JSONException e){
			throw new FiTWrongServerResponce("FixtureManager.updateFixtureWeeks() get json data in wrong format", e);
		} catch (ClassCastException | NumberFormatException e){
			throw new FiTWrongServerResponce("FixtureManager.updateFixtureWeeks() get json data in wrong format", e);
		}
	}

	public List<FixtureWeek> getFixtureWeeks(){
		return this.fixtureWeeks;
	}

	public void updateMatchInfo(String data, int fixtureId) throws FiTWrongServerResponce{
		// A negative id is a caller error and throws IllegalArgumentException, not the
		// server-format exception.
		if (fixtureId < 0){
			throw new IllegalArgumentException("FixtureManager.updateMatchInfo() get wrong fixtureId: fixtureId = " + fixtureId);
		}
		JSONTokener tokener = new JSONTokener(data);
		try {
			Object o;
			o = tokener.nextValue(); // may be JSONException
			JSONObject obj = (JSONObject) o;
			// The JSON is parsed before the map is touched, so a bad response keeps the earlier
			// MatchInfo for this fixture.
			MatchInfo temp = new MatchInfo(obj); // may be FiTWrongServerResponce
			if (this.matchInfoMap.containsKey(fixtureId)){
				this.matchInfoMap.remove(fixtureId);
			}
			this.matchInfoMap.put(fixtureId, temp);
		} catch (JSONException e){
			throw new FiTWrongServerResponce("FixtureManager.updateMatchInfo() get json data in wrong format", e);
		} catch (ClassCastException e){
			throw new FiTWrongServerResponce("FixtureManager.updateMatchInfo() get json data in wrong format", e);
		}
	}
	/**
	 * return null if no match info for fixtureId
	 */
	public MatchInfo getMatchInfo(int fixtureId){
		if (fixtureId < 0){
			throw new IllegalArgumentException("FixtureManager.getMatchInfo() get wrong fixtureId: fixtureId = " + fixtureId);
		}
		return this.matchInfoMap.get(fixtureId);
	}

	public void updateFixtures(String data, int fixtureWeekId) throws FiTWrongServerResponce{
		if (fixtureWeekId < 0){
			throw new IllegalArgumentException("FixtureManager.updateFixtures() get wrong fixtureWeekId: fixtureWeekId = " + fixtureWeekId);
		}
		// Parsed first, so a failed parse leaves the cached Fixtures for this week unchanged.
		Fixtures temp = new Fixtures(data); // may be FiTWrongServerResponce
		if (this.fixtures.containsKey(fixtureWeekId)){
			this.fixtures.remove(fixtureWeekId);
		}
		this.fixtures.put(fixtureWeekId, temp);
	}

	/**
	 * Returns null when no fixtures have been loaded for this week.
	 */
	public Fixtures getFixtures(int fixtureWeekId){
		if (fixtureWeekId < 0){
			throw new IllegalArgumentException("FixtureManager.getFixtures() get wrong fixtureWeekId: fixtureWeekId = " + fixtureWeekId);
		}
		return this.fixtures.get(fixtureWeekId);
	}
	
	public int getCompType() {
        return compType;
    }
	
	public int getMinGameweek() {
        return minGameweek;
    }
	
    public int getMaxGameweek() {
        return maxGameweek;
    }

	public int getCurrentGameweek() {
		return currentGameweek;
	}

	public String getFirstYear() {
		return firstYear;
	}

	public String getSecondYear() {
		return secondYear;
	}
	
	
	/**
	 * Returns the id of the first week whose stage equals section, or 1 if none matches. For
	 * example, with stage 1 covering weeks 1 to 19 and stage 2 covering weeks 20 to 38, section 2
	 * gives 20. This needs the week list to be loaded.
	 */
	public int firstGameweekInStage(int section) {
	    int retVal = 1;
	    Iterator<FixtureWeek> iteratorFixtureWeek = this.fixtureWeeks.iterator();
        while(iteratorFixtureWeek.hasNext()) {
            FixtureWeek fw = iteratorFixtureWeek.next();
            if (fw.stage == section) {
                retVal = fw.fixtureWeekId;
                break;
            }
        }
	    return retVal;
	}

	/**
	 * The reverse lookup from week id to stage, defaulting to 1 when the id is not found or no
	 * weeks are loaded.
	 */
	public int stageForGameweek(int week) {
	    int retVal = 1;
	    if (fixtureWeeks != null) {
	        for (FixtureWeek fw : fixtureWeeks) {
	            if (fw.fixtureWeekId == week) {
	                retVal = fw.stage;
	                break;
	            }
	        }
	    }
	    return retVal;
	}
	@Override
	public void resetNormal() {
		this.fixtureWeeks = null;
		this.matchInfoMap = null;
		this.fixtures = null;
		this.currentGameweek = -1;
        this.minGameweek = 0;
        this.maxGameweek = 0;
        this.compType = 1;
        this.firstYear = "";
        this.secondYear = "";
        self = null;
        System.gc();
	}

}
