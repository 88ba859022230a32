/*
 * Extends Player with league data: a numeric team id, the team name, and form details loaded later
 * from separate JSON text. The base constructor runs first, so a failure in the common fields
 * stops construction before the league keys are read.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlayerFromLeague extends Player {
	
	/**
	 * Hides Player.teamId. Code typed as PlayerFromLeague sees this int; code typed as Player sees
	 * the string. Here "teamid" is required and must parse as an integer.
	 */
	public final int teamId;
	public final String teamName;
	/**
	 * Null until updatePlayerFormDetails succeeds.
	 */
	private PlayerFormDetails formDetails;

	PlayerFromLeague(JSONObject obj) throws FiTWrongServerResponce{
		super(obj);
		
		String tempStr;
		
		try {
			
			tempStr=obj.getString("teamid");
			teamId=Integer.parseInt(tempStr);
			teamName=obj.getString("teamname");
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerFromLeague.PlayerFromLeague() wrong Player json object format",e);
		} catch (NumberFormatException e){
			throw new FiTWrongServerResponce("PlayerFromLeague.PlayerFromLeague() wrong Player json object format",e);
		}

	}
	
	/**
	 * Parses the text as one JSON value. An array or other non-object top value fails the cast and
	 * becomes FiTWrongServerResponce. formDetails is assigned only after parsing succeeds, so a
	 * failure keeps the earlier details.
	 */
	public void updatePlayerFormDetails(String data) throws FiTWrongServerResponce{
		
		JSONTokener tokener=new JSONTokener(data);
		try {
			
			JSONObject obj = (JSONObject)tokener.nextValue();
			formDetails=new PlayerFormDetails(obj);

		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("PlayerFromLeague.updatePlayerFormDetails() wrong json object format",e);
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerFromLeague.updatePlayerFormDetails) wrong json object format",e);
		}		
		
	}
	
	public PlayerFormDetails getFormDetails(){
		return formDetails;
	}
	
	/**
	 * Same parsing as updatePlayerFormDetails, but returns the result without storing it on any
	 * player.
	 */
	public static PlayerFormDetails getPlayerFormDetails(String data) throws FiTWrongServerResponce{
		
		JSONTokener tokener=new JSONTokener(data);
		try {
			
			JSONObject obj = (JSONObject)tokener.nextValue();
			return new PlayerFormDetails(obj);

		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("PlayerFromLeague.getPlayerFormDetails() wrong json object format",e);
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerFromLeague.getPlayerFormDetails() wrong json object format",e);
		}		
		
	}

}
