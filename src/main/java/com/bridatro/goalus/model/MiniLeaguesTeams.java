/*
 * Immutable row for one team in a mini-league table, parsed from a JSON object. It holds identity,
 * money values as floats, points totals and four season statistics.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniLeaguesTeams {
	public final int teamId;
	public final String miniLeagueTeamId;
	public final String teamName;
	public final int bageId;
	public final int points;
	public final float value;
	public final float bank;
	public final float escrow;
	public final int userId;
	public final String managerFirstName;
	public final String managerLastName;
		
	public final int pointsThisWeek;
	public final int pointsThisMonth;
	
	//stats
	public final int goals;
	public final int assists;
	public final int cleanShees;
	public final int concedes;
	
	/**
	 * All keys are required except minileagueteamid, and any missing key or unparsable number is
	 * rethrown as FiTWrongServerResponce with the cause attached.
	 */
	public MiniLeaguesTeams(JSONObject obj) throws FiTWrongServerResponce {
		 try {
			 String tempStr = obj.getString("userteamid");
			 teamId = Integer.parseInt(tempStr);
			 // optString yields an empty string when the key is absent, so this field never stops
			 // construction.
			 miniLeagueTeamId = obj.optString("minileagueteamid");
			 teamName = obj.getString("name");
			 bageId = Integer.parseInt( obj.getString("badgeid") );
			 points = Integer.parseInt( obj.getString("points") );
			 value = Float.parseFloat( obj.getString("value") );
			 bank = Float.parseFloat( obj.getString("bank"));
			 escrow = Float.parseFloat( obj.getString("escrow"));
			 userId = Integer.parseInt(obj.getString("userid"));
			 managerFirstName = obj.getString("firstname");
			 managerLastName = obj.getString("lastname");
			 
			 pointsThisWeek = Integer.parseInt(obj.getString("pointsthisweek"));
			 // Only the monthly total tolerates a value reading "null", which becomes 0. The same
			 // text in pointsthisweek or any stat would fail Integer.parseInt and reject the team.
			 tempStr = obj.getString("pointsthismonth");
			 if(!tempStr.equals("null")){
				 pointsThisMonth = Integer.parseInt(tempStr);
			 }else{
				 pointsThisMonth = 0;
			 }
			 			 
			 goals = Integer.parseInt(obj.getString("goals"));
			 assists = Integer.parseInt(obj.getString("assists"));
			 // Read from the cleansheets key.
			 cleanShees = Integer.parseInt(obj.getString("cleansheets"));
			 concedes = Integer.parseInt(obj.getString("concedes"));
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("MiniLeaguesTeams.MiniLeaguesTeams() wrong json object format", e);
		}catch(NumberFormatException e){
			throw new FiTWrongServerResponce("MiniLeaguesTeams.MiniLeaguesTeams() wrong json object format", e);
		}
	}

}
