/*
 * Immutable pending request from a team to join a mini-league, parsed from one JSON object;
 * MinileagueSummaryData builds these from its requests array.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class MinileagueJoinRequest {
	public final int requestId;
	public final int userTeamId;
	public final String teamName;
	public final int bageId;
	public final String firstName;
	public final String lastName;
	public final String email;
	public final int points;
	
	/**
	 * All eight keys are required. Ids and points must parse as ints, otherwise
	 * FiTWrongServerResponce wraps the cause.
	 */
	MinileagueJoinRequest(JSONObject obj) throws FiTWrongServerResponce{
		 try {
			 String tempStr = obj.getString("minileaguerequestid");
			 requestId = Integer.parseInt(tempStr);
			 userTeamId = Integer.parseInt( obj.getString("userteamid") );
			 teamName = obj.getString("name");
			 // The badge id is read from the badge key, not badgeid as in the team classes.
			 bageId = Integer.parseInt(obj.getString("badge"));
			 // Values down to -1 are allowed. For example, "-1" passes while "-2" is rejected.
			 if(bageId < -1){
				 throw new FiTWrongServerResponce("MinileagueJoinRequest.MinileagueJoinRequest():Wrong responce on getMinileagueJoinRequest method: badgeid is out of bounds");
			 }
			 firstName = obj.getString("firstname");
			 lastName = obj.getString("lastname");
			 email = obj.getString("email");
			 
			 points = Integer.parseInt(obj.getString("points"));
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("MinileagueJoinRequest.MinileagueJoinRequest() wrong json object format", e);
		}catch(NumberFormatException e){
			throw new FiTWrongServerResponce("MinileagueJoinRequest.MinileagueJoinRequest() wrong json object format", e);
		}
	}	
}
