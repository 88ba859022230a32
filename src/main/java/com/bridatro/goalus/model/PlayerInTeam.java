/*
 * Extends Player with a captain flag, read from the same JSON object after the base fields are
 * parsed.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInTeam extends Player {
	
	public final int captain;
	
	PlayerInTeam(JSONObject obj) throws FiTWrongServerResponce{
		super(obj);
		
		String tempStr;
		
		try {
			
			tempStr=obj.getString("captain");
			// Only 0 and 1 pass. "2" parses but is rejected, and "yes" fails parsing; both end as
			// FiTWrongServerResponce.
			captain=Integer.parseInt(tempStr);
			if (1 != captain && captain != 0) throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format : \"captain\" value wrong");
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format",e);
		} catch (NumberFormatException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format",e);
		}
		

	}

}
