/*
 * Holds the id and name of a last-season mini-league, both kept as text from one JSON object; a
 * missing key throws FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class LastSeasonMinileague {
	
	public final String minileagueId;
	public final String name;
	
	public LastSeasonMinileague(JSONObject obj) throws FiTWrongServerResponce {
		try{		
			minileagueId = obj.getString("minileagueid"); 
			
			name = obj.getString("name");
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("App.App() wrong App json object format", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("App.App() wrong App json object format", e);
		}
	}

}
