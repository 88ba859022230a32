/*
 * Builds one competition entry from a server JSON object: name, id, type, status and one
 * UserTeamBrief per element of the "teams" array. Most numeric values arrive as strings and go
 * through new Integer(String). monthpoints is read with getInt, and maxtransfers is optional. JSON
 * errors, number format errors and rejected team arguments are all rethrown as
 * FiTWrongServerResponce, so callers handle a single exception type.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCompsBrief{
	public final int appType;
	public final String appName;
	public final int appId;
	public final String appStatus;
	public ArrayList <UserTeamBrief> userTeamsBrief;
	
	UserCompsBrief(JSONObject obj) throws FiTWrongServerResponce{
		try{
			appName = obj.getString("comp");
			appId = new Integer(obj.getString("compid"));
			appType = new Integer (obj.getString("comptypeid"));
			appStatus = obj.getString("compstatus");
			JSONArray teams = obj.getJSONArray("teams");
			int len = teams.length();
			// Sized to the array length, so the list holds exactly one entry per team after a
			// successful parse.
			userTeamsBrief = new ArrayList<UserTeamBrief> (len);
			{
				for(int j = 0; j < teams.length(); ++j){ 
					JSONObject theTeam = teams.getJSONObject(j);
					Integer teamId = new Integer(theTeam.getString("teamid"));
					String teamName = theTeam.getString("teamname");
					Integer points = new Integer(theTeam.getString("points"));
					Integer bageId = new Integer(theTeam.getString("badgeid"));
					Integer transfers = new Integer(theTeam.getString("transfersused"));
					Integer wk = new Integer(theTeam.getString("weekpoints"));
					// getInt accepts either a JSON number or a numeric string here.
					Integer mth = new Integer(theTeam.getInt("monthpoints"));
					// optInt gives 0 when "maxtransfers" is missing or not a number, so an absent
					// limit reads as 0.
					Integer maxTrans = new Integer(theTeam.optInt("maxtransfers"));
					try{
					// Each team records the competition's appId, so a team brief can be traced
					// back to its competition.
					UserTeamBrief temp = new UserTeamBrief(teamId, teamName, points, bageId, transfers, wk, mth, maxTrans, appId);
					userTeamsBrief.add(temp);
					}catch(IllegalArgumentException e){
						throw new FiTWrongServerResponce("UserCompsBrief.UserCompsBrief", e); 
					}
				}
			}
		} catch (JSONException e){
			throw new FiTWrongServerResponce("UserCompsBrief.UserCompsBrief(): Wrong json format data", e);
		} catch (NumberFormatException e){
			throw new FiTWrongServerResponce("UserCompsBrief.UserCompsBrief(): Wrong json format data", e);
		}
	}

}
