/*
 * Builds a read-only record of one app from a JSON object whose numeric fields arrive as strings.
 * Any missing required key or unparsable number is rethrown as FiTWrongServerResponce, so the
 * constructor either fills every field or throws.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class App {
	public final int appId;
	public final int appType;
	public final String appName;
	public final int playersFromSameTeam;
	public final String appStatus;
	public final String prizes;
	public final String description;
	
	App(JSONObject obj) throws FiTWrongServerResponce {
		try {
			// from json values
			String tempStr = obj.getString("appid");
			appId = Integer.parseInt(tempStr);
			appType = Integer.parseInt(obj.getString("apptype"));
			appName = obj.getString("name");
			playersFromSameTeam = Integer.parseInt(obj.getString("sameteam"));
			appStatus = obj.getString("status");
			prizes = obj.getString("prizes");
			// Description is the only optional key here: optString returns a default when the key
			// is absent instead of throwing.
			description = obj.optString("description"); 
		}catch(JSONException e) {
			throw new FiTWrongServerResponce("App.App() wrong App json object format", e);
		}catch(NumberFormatException e) {
			throw new FiTWrongServerResponce("App.App() wrong App json object format", e);
		}
	}
}
