/*
 * Parses a full mini league response into its summary fields and its member teams. The teams are
 * kept both as an ordered list and as a map by team id for lookup. Every summary key and the teams
 * array are required, and any JSON, cast or number error becomes FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MiniLeagueDetails {
	public final int miniLeagueId;
	public final int userId;
	public final String firstName;
	public final String lastName;
	public final String miniLeagueName; 
	public final boolean official;
	
	public final ArrayList<MiniLeaguesTeams> teams;
	public final HashMap<Integer, MiniLeaguesTeams> teamsForId;
	
	MiniLeagueDetails(String data) throws FiTWrongServerResponce {
		JSONTokener jt = new JSONTokener(data);
		
		try {
			Object o = jt.nextValue();
			JSONObject obj = (JSONObject) o;
			
			this.miniLeagueId = Integer.parseInt(obj.getString("minileagueid"));
			this.userId = Integer.parseInt(obj.getString("userid"));
			this.firstName = obj.getString("firstname");
			this.lastName = obj.getString("lastname");
			this.miniLeagueName = obj.getString("name"); 
			// Unlike MiniLeague, this is true only when the text is "official" in any letter case.
			// An absent key gives "" and so false.
			this.official = obj.optString("official").equalsIgnoreCase("official");
			
			JSONArray arr = obj.getJSONArray("teams");
			int len = arr.length();
			this.teams = new ArrayList<MiniLeaguesTeams>(len);
			this.teamsForId = new HashMap<Integer, MiniLeaguesTeams>(len);
			
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr.getJSONObject(i);
				MiniLeaguesTeams temp = new MiniLeaguesTeams(tempObj);
				// If two teams share an id, the list keeps both but the map keeps only the later
				// one.
				this.teamsForId.put(temp.teamId, temp);
				this.teams.add(temp);
			}
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("MiniLeagueDetails.MiniLeagueDetails() get json data in wrong format", e);
		}
		catch (ClassCastException e){
			throw new FiTWrongServerResponce("MiniLeagueDetails.MiniLeagueDetails() get json data in wrong format", e);
		}
		catch (NumberFormatException e){
			throw new FiTWrongServerResponce("MiniLeagueDetails.MiniLeagueDetails() get json data in wrong format", e);
		}
	}
	
	/**
	 * Returns null when no team has this id.
	 */
	public MiniLeaguesTeams getMiniLeaguesTeamsForId(int id){
		return teamsForId.get(id);
	}
}
