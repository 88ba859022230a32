/*
 * Builds one player from a JSON object whose values all arrive as strings. Numeric fields are
 * parsed with Integer or Float parsing. Coded fields (position, value change direction, status)
 * are mapped to enums by exact, case-sensitive comparison. Any missing required key or unparsable
 * number is rethrown as FiTWrongServerResponce with the original cause, so callers handle one
 * exception type. Subclasses call this constructor first and then read their own keys from the
 * same object.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	
	public final int playerId;
	public final String forename;
	public final String surname;
	/**
	 * Read with optString, so an absent "teamid" gives an empty string instead of failing.
	 * PlayerFromLeague hides this field with its own int teamId.
	 */
	public final String teamId;
	public final PlayerPosition  position;
	public final String teamAbbreviation;
	/**
	 * The only non-final field, so code holding a Player can change it after parsing.
	 */
	public int points;
	public final float value;
	public final int valueId;
	public final float valueChangeAmount;
	public final float valueChangePercentage;
	public final PlayerValueChangeDirection valueChangeDirection;
	public final String statusString;
	public final PlayerStatus status;
	public final int starts;
	public final int goals;
	public final int assists;
	public final int concedes;
	public final int cleanSheets;
	public final int weekPoints;
	public final float highestValue;
	public final float lowestValue;
	
	public Player(JSONObject obj) throws FiTWrongServerResponce{
		
		String tempStr;
		
		try {
			
			tempStr=obj.getString("playerid");
			playerId=Integer.parseInt(tempStr);
			forename=obj.getString("forename");
			surname=obj.getString("surname");
			teamId=obj.optString("teamid");
			
			tempStr=obj.getString("position");
			// Only the exact codes DEF, GK, MID and FOR are accepted. "def" or any other text
			// throws, unlike status below, which falls back to ACTIVE.
			if ("DEF".equals(tempStr)) position=PlayerPosition.DEF;
			else if ("GK".equals(tempStr)) position=PlayerPosition.GK;
			else if ("MID".equals(tempStr)) position=PlayerPosition.MID;
			else if ("FOR".equals(tempStr)) position=PlayerPosition.FOR;
			else throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format : \"position\" value wrong");
			
			teamAbbreviation=obj.getString("teamabbr");
			tempStr=obj.getString("points");
			// The literal text "null" counts as zero, so "null" gives 0 and "17" gives 17. Any
			// other non-number throws NumberFormatException, which is wrapped below.
			if (tempStr.equals("null")) points=0;
			else points=Integer.parseInt(tempStr);
			
			value=Float.parseFloat(obj.getString("value"));
			valueId=Integer.parseInt(obj.getString("valueid"));
			valueChangeAmount=Float.parseFloat(obj.getString("valuechangeamount"));
			valueChangePercentage=Float.parseFloat(obj.getString("valuechangepercentage"));
			tempStr=obj.getString("valuechangedirection");
			// Accepts only "d", "u" and "nc". The key is required and any other code throws.
			if ("d".equals(tempStr)) valueChangeDirection=PlayerValueChangeDirection.DOWN;
			else if ("u".equals(tempStr)) valueChangeDirection=PlayerValueChangeDirection.UP;
			else if ("nc".equals(tempStr)) valueChangeDirection=PlayerValueChangeDirection.NO_CHANGE;
			else throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format : \"valuechangedirection\" value wrong");

			// getString makes "status" required. statusString stores the same raw code alongside
			// the mapped enum.
			tempStr=obj.getString("status");
			statusString = obj.optString("status", "a");
			// Nine codes are recognised. Any other value, such as "x", maps to ACTIVE rather than
			// failing.
			if ("i".equals(tempStr)) status=PlayerStatus.INJURED;
			else if ("a".equals(tempStr)) status=PlayerStatus.ACTIVE;
			else if ("s".equals(tempStr)) status=PlayerStatus.SUSPENDED;
			else if ("d".equals(tempStr)) status=PlayerStatus.DOUBT;
			else if ("o".equals(tempStr)) status=PlayerStatus.OTHER;
			else if ("on".equals(tempStr)) status=PlayerStatus.ON;
			else if ("off".equals(tempStr)) status=PlayerStatus.OFF;
			else if ("sentoff".equals(tempStr)) status=PlayerStatus.SENTOFF;
			else if ("m".equals(tempStr)) status=PlayerStatus.MOVED;
			else status=PlayerStatus.ACTIVE;

			
			starts=Integer.parseInt(obj.getString("starts"));
			goals=Integer.parseInt(obj.getString("goals"));
			assists=Integer.parseInt(obj.getString("assists"));
			concedes=Integer.parseInt(obj.getString("concedes"));
			cleanSheets=Integer.parseInt(obj.getString("cleansheets"));
			weekPoints=Integer.parseInt(obj.getString("weekpoints"));
			highestValue=Float.parseFloat(obj.getString("highestvalue"));
			lowestValue=Float.parseFloat(obj.getString("lowestvalue"));
						
		} catch (JSONException e) {
			// JSONException covers missing keys and wrong value types. Both catches keep the
			// cause, so the failing field shows in the stack trace.
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format",e);
		} catch (NumberFormatException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format",e);
		}
		
	}
	
	

}
