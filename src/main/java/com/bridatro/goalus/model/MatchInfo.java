/*
 * Extends a Fixture with the home and away player lists, which are read from the same JSON object
 * the superclass reads.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo extends Fixture{
	public final List<FixturePlayer> homeplayers;
	public final List<FixturePlayer> awayplayers;
	
	MatchInfo(JSONObject obj) throws FiTWrongServerResponce {
		// The superclass parses its part first, and any exception from it propagates before any
		// player is read.
		super(obj);
		
		try{
			// Both arrays are required. Each element becomes a FixturePlayer in server order, and
			// a missing array or a non-object element is rethrown as FiTWrongServerResponce.
			JSONArray arr = obj.getJSONArray("homeplayers");
			int len = arr.length();
			this.homeplayers =  new ArrayList<FixturePlayer>(len);
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr.getJSONObject(i);
				FixturePlayer temp = new FixturePlayer(tempObj);
				this.homeplayers.add(temp);
			}
			
			arr = obj.getJSONArray("awayplayers");
			len = arr.length();
			this.awayplayers =  new ArrayList<FixturePlayer>(len);
			for (int i=0; i<len; i++){
				JSONObject tempObj = arr.getJSONObject(i);
				FixturePlayer temp = new FixturePlayer(tempObj);
				this.awayplayers.add(temp);
			}
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("MatchInfo.MatchInfo() get json data in wrong format", e);
		}
		catch (ClassCastException e){
			throw new FiTWrongServerResponce("MatchInfo.MatchInfo() get json data in wrong format", e);
		}
		
	}
	
}
