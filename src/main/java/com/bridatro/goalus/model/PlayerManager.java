/*
 * Keeps the parsed list of every player in the league as a lazily created singleton.
 * updatePlayerList turns a JSON array into PlayerFromLeague objects and indexes them three ways:
 * one list of all players in array order, a map by playerId, and one list per position. Getters
 * hand out the stored lists and map lookups. All of them return null before the first successful
 * update and after resetNormal, which also drops the instance so the next getInstance builds and
 * registers a new one.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// hold data of all players in current league

public class PlayerManager implements Resetable{
	
	private static PlayerManager self;
	private ArrayList<PlayerFromLeague> playerList;
	private ArrayList<PlayerFromLeague> playerDefList;
	private ArrayList<PlayerFromLeague> playerMidList;
	private ArrayList<PlayerFromLeague> playerGkList;
	private ArrayList<PlayerFromLeague> playerForList;
	private HashMap<Integer,PlayerFromLeague> playerMap;
	
	/**
	 * Registers with SingletonHolder during construction, so every new instance is registered,
	 * including one created after a reset.
	 */
	private PlayerManager(){

		SingletonHolder.getInsatnce().registerSingleton(this);
		
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized PlayerManager getInstance(){
		
		if (self==null) self=new PlayerManager();
		return self;
		
	}
	
	/**
	 * Replaces every list and the map. They are assigned after the loop, so a failure partway
	 * leaves the previously loaded data in place.
	 */
	public void updatePlayerList (String data) throws FiTWrongServerResponce{
		
		JSONTokener tokener=new JSONTokener(data);

		try {
			
			// A top-level value that is not an array fails this cast with ClassCastException,
			// which is caught below.
			Object o=tokener.nextValue();
			JSONArray arr = (JSONArray)o;
			int len=arr.length();
			ArrayList<PlayerFromLeague> playerList=new ArrayList<PlayerFromLeague>(len);
			// When two entries share a playerId, both stay in playerList but the map keeps only
			// the later one.
			HashMap<Integer,PlayerFromLeague> playerMap=new HashMap<Integer, PlayerFromLeague>(len);
			ArrayList<PlayerFromLeague> playerDefList= new ArrayList<PlayerFromLeague>();
			ArrayList<PlayerFromLeague> playerMidList=new ArrayList<PlayerFromLeague>();
			ArrayList<PlayerFromLeague> playerGkList=new ArrayList<PlayerFromLeague>();
			ArrayList<PlayerFromLeague> playerForList=new ArrayList<PlayerFromLeague>();
			
			for (int i=0; i<len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				PlayerFromLeague temp=new PlayerFromLeague(obj);
				playerList.add(temp);
				playerMap.put(temp.playerId, temp);
				// Each player goes into exactly one position list. A position with no case here is
				// kept only in playerList and the map.
				switch (temp.position){
				
				case DEF: 
					playerDefList.add(temp);
					break;
				case MID:
					playerMidList.add(temp);
					break;
				case FOR:
					playerForList.add(temp);
					break;
				case GK:
					playerGkList.add(temp);
					break;
				default:
					break;
				
				}			
	  			
			}	
			
			this.playerList=playerList;
			this.playerMap=playerMap;
			this.playerDefList=playerDefList;
			this.playerMidList=playerMidList;
			this.playerGkList=playerGkList;
			this.playerForList=playerForList;
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerManager.updatePlayerList() get json data in wrong format",e);
		} catch (ClassCastException e){
			throw new FiTWrongServerResponce("PlayerManager.updatePlayerList() get json data in wrong format",e);
		}
		
	}
	
	// return player object by player id
	// return null if player with this id don't present
	public PlayerFromLeague getPlayerForId(int id){
		
		// Negative ids throw, while zero is allowed. Before any update the map is null, so the
		// result is null rather than an exception.
		if (id<0) throw new IllegalArgumentException("PlayerManager.getPlayerForId() : id can't be negative");
		PlayerFromLeague res;
		if (playerMap==null) res=null; else res=playerMap.get(id);
		return res;
		
	}
	
	/**
	 * Returns the stored list itself, so a caller that changes it alters what the manager and
	 * later callers see. Null until data is loaded; the other getters behave the same way.
	 */
	public ArrayList<PlayerFromLeague> getAllPlayers(){
		return playerList;
	}
	
	public ArrayList<PlayerFromLeague> getDefPlayers(){
		return playerDefList;
	}

	public ArrayList<PlayerFromLeague> getGkPlayers(){
		return playerGkList;
	}
	
	public ArrayList<PlayerFromLeague> getMidPlayers(){
		return playerMidList;
	}
	
	public ArrayList<PlayerFromLeague> getForPlayers(){
		return playerForList;
	}

	
	@Override
	public void resetNormal() {
		
		playerList=null;
		playerGkList=null;
		playerDefList=null;
		playerMidList=null;
		playerForList=null;
		playerMap=null;
		self=null;
		System.gc();
		
	}
	
}
