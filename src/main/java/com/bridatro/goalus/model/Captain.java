/*
 * Builds a read-only captain record from a JSON object, parsing string-encoded numbers and
 * converting any JSON or number error into FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class Captain {
	public final int playerId;
	public final String forename;
	public final String surname;
	public final int status;
	
	Captain(JSONObject obj) throws FiTWrongServerResponce {
		try {
			// from json values
			String tempStr = obj.getString("playerid");
			playerId = Integer.parseInt(tempStr);
			forename = obj.getString("forename");
			surname = obj.getString("surname");
			status = Integer.parseInt(obj.getString("status"));
			// Status must be 0 or 1; a value such as "2" parses but is rejected here, and this
			// exception propagates directly because neither catch below matches it.
			if (1 != status && status != 0) {
				throw new FiTWrongServerResponce("Captain.Captain() wrong Captain json object format : \"status\" value wrong");
			}
		}catch(JSONException e) {
			throw new FiTWrongServerResponce("Captain.Captain() wrong Captain json object format", e);
		}catch(NumberFormatException e) {
			throw new FiTWrongServerResponce("Captain.Captain() wrong Captain json object format", e);
		}
	}
}
