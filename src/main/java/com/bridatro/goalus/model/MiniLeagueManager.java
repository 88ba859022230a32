/*
 * Keeps one lazily created, process-wide cache of mini-league data, filled by parsing JSON strings
 * from the server. Public leagues are held twice: in a list in server order and in a map keyed by
 * miniLeagueId. Summary, banter and last-season data each sit in their own field, and their update
 * methods replace them wholesale. Getters hand back the cached objects themselves. resetNormal
 * drops all of it along with the singleton reference, so the next getInsatnce call builds and
 * registers a fresh manager.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MiniLeagueManager implements Resetable{
	
	/**
	 * Volatile so the double-checked locking in getInsatnce never hands out a half-built instance;
	 * resetNormal sets it back to null.
	 */
	private static volatile MiniLeagueManager self;
	
	private ArrayList<MiniLeague> publicMiniLeaguesList = new ArrayList<MiniLeague>();
	/**
	 * Points at the same MiniLeague objects as the list until updateMinileague swaps in a detailed
	 * copy. After that, the map and the list can hold different objects for one id.
	 */
	private HashMap<Integer, MiniLeague> miniLeaguesMap = new HashMap<Integer, MiniLeague>();
	
	private MinileagueSummaryData minileagueSummaryData;
	private MinileagueBanter minileagueBanter;
	
	private ArrayList<MiniLeague> lastSeasonMinileagues;
	
	private MiniLeagueManager(){
		// Every new instance registers itself, including each one rebuilt after resetNormal has
		// cleared self.
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static MiniLeagueManager getInsatnce(){
		if(self == null) {
			synchronized (MiniLeagueManager.class) {
				if(self == null) {
					self = new MiniLeagueManager();
				}
			}
		}
		return self;
	}
	
	/**
	 * Appends rather than replaces: parsing the same array twice doubles the list, while the map
	 * keeps only the last object per id. The top level must be a JSON array; an object there fails
	 * the cast and is wrapped. If element i fails to parse, the elements before it are already
	 * stored.
	 */
	public void updateAllMiniLeagues(String data) throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener(data);
		try {
			JSONArray obj = (JSONArray)tokener.nextValue();
			int len = obj.length();
			for (int i=0; i<len; i++){		
				JSONObject temp_jsonObj = obj.getJSONObject(i);
				MiniLeague temp = new MiniLeague(temp_jsonObj);
				publicMiniLeaguesList.add(temp);
				miniLeaguesMap.put(temp.miniLeagueId, temp);
			}
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerManager.updatePlayerList() get json data in wrong format", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("PlayerManager.updatePlayerList() get json data in wrong format", e);
		}
		
	}
	
	/**
	 * Static and stateless: parses the same bare-array format into a new list sized to the array
	 * length, leaving the cached leagues untouched.
	 */
	public static List<MiniLeague> parseMiniLiguesToArray(String data) throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener(data);
		try {
			JSONArray obj = (JSONArray)tokener.nextValue();
			int len = obj.length();
			ArrayList<MiniLeague> result = new ArrayList<MiniLeague>(len);
			for (int i=0; i<len; i++){		
				JSONObject temp_jsonObj = obj.getJSONObject(i);
				MiniLeague temp = new MiniLeague(temp_jsonObj);
				result.add(temp);
			}
			return result;
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerManager.parseMiniLiguesToArray() get json data in wrong format", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("PlayerManager.parseMiniLiguesToArray() get json data in wrong format", e);
		}
	}
	
	public MiniLeague getMiniLeagueById(int id){
		MiniLeague res = null;
		// Both collections are null after resetNormal, so a caller still holding the old instance
		// gets null here instead of an exception.
		if(miniLeaguesMap != null && publicMiniLeaguesList != null){
			res = miniLeaguesMap.get(id);
		}
		return res;
	}
	
	public void updateMinileague(String data, int id) throws FiTWrongServerResponce{
		// The detailed copy replaces only the map entry, and the list keeps the brief object. The
		// assert rejects data whose id differs from the one requested.
		MiniLeague temp = MiniLeague.initWithDetails(data);
		FiTAssertExeption._assert(id == temp.miniLeagueId, "MiniLeagueManager.updateMinileague(): Logic errro id's must be equal");
		miniLeaguesMap.put(id, temp);
	}
	
	public List<MiniLeague> getMinileagues(){
		// Returns the live cached list rather than a copy, so changes the caller makes show up in
		// the cache.
		return publicMiniLeaguesList;
	}
	
	//-----------summary data--------------------------------------------------------------------------
	
	public void updateMinileagueSummaryData(String data) throws FiTWrongServerResponce{
		minileagueSummaryData = new MinileagueSummaryData(data);
	}
	
	public MinileagueSummaryData getMinileagueSummaryData(){
		return minileagueSummaryData;
	}
	
	//-----------minileagueBanter data--------------------------------------------------------------------------
	
	public void updateMinileagueBanterData(String data) throws FiTWrongServerResponce{
		minileagueBanter = new MinileagueBanter(data);
	}
	
	public MinileagueBanter getMinileagueBanter(){
		return minileagueBanter;
	}
	
	//-----------last season mini leagues--------------------------------------------------------------------------
	
	public List<MiniLeague> getLastSeasonLeagues(){
		return lastSeasonMinileagues;
	}
	
	public void updateLastSeasonMinileagues(String data) throws FiTWrongServerResponce{
		// Unlike updateAllMiniLeagues, this expects an object whose data key holds the array. It
		// starts a new list on each call, so a failure part way through leaves a partly filled
		// list in place.
		lastSeasonMinileagues = new ArrayList<MiniLeague>();
		JSONTokener tokener = new JSONTokener(data);
		try {
			JSONObject obj = (JSONObject)tokener.nextValue();
			JSONArray arr = obj.getJSONArray("data");
			int len = arr.length();
			for (int i=0; i<len; i++){		
				JSONObject temp_jsonObj = arr.getJSONObject(i);
				MiniLeague temp = new MiniLeague(temp_jsonObj);
				lastSeasonMinileagues.add(temp);
			}
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("MiniLeagueManager.updateLastSeasonMinileagues() get json data in wrong format", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("MiniLeagueManager.updateLastSeasonMinileagues() get json data in wrong format", e);
		}
	}	
	
	/**********************************Resetable**************************************/
	
	@Override
	public void resetNormal() {
		Log.d("Resetable", "resetNormal");
		// Reset together with the cached data so the flag and the emptied cache agree.
		FiTState.IS_getMinileagues_CALL = false;
		publicMiniLeaguesList = null;
		miniLeaguesMap = null;
		minileagueSummaryData = null;
		minileagueBanter = null;	
		lastSeasonMinileagues = null;
		// With self null, getInsatnce builds a new manager; code still holding this instance sees
		// null collections.
		self = null;
		System.gc();
	}
}
