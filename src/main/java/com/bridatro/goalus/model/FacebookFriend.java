/*
 * Builds an immutable friend record from one JSON object of a server response. Each key is read
 * with getString, and the numeric ones are parsed with Integer or Float. Every key is required. A
 * missing key, wrong type or bad number is rethrown as FiTWrongServerResponce carrying the cause,
 * so no half-filled record is returned.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriend {

	private static final String TAG = FacebookFriend.class.getCanonicalName();
	public final int teamId;
	public final String teamName;
	public final int badgeId;
	public final int points;
	public final float value;
	public final int userId;
	public final String fbuserId;
	public final String firstName;
	public final String lastName;
	public final int goals;
	public final int assists;
	public final int cleanSheets;
	public final int concedes;
	
	public FacebookFriend(JSONObject obj) throws FiTWrongServerResponce {
		try {
			// Logs the raw object at debug level before parsing, so a failing record shows up in
			// the log. A null obj logs "obj:null" and then fails with an unwrapped
			// NullPointerException at the first getString.
			Log.d(TAG, "obj:" + obj);
			String tempStr = obj.getString("userteamid");
			this.teamId = Integer.parseInt(tempStr);
			this.teamName = obj.getString("name");
			this.badgeId = Integer.parseInt(obj.getString("badgeid"));
			this.points = Integer.parseInt(obj.getString("points"));
			// value is parsed as a float, for example "87.5" becomes 87.5f, and "abc" throws
			// NumberFormatException.
			this.value = Float.parseFloat(obj.getString("value"));
			this.userId = Integer.parseInt(obj.getString("userid"));
			// The friend's external user id is kept as text, unlike userteamid and userid, which
			// must be integer strings.
			tempStr = obj.getString("fbuserid");
			this.fbuserId = tempStr;
			this.firstName = obj.getString("firstname");
			this.lastName = obj.getString("lastname");
			this.goals = Integer.parseInt(obj.getString("goals"));
			this.assists = Integer.parseInt(obj.getString("assists"));
			this.cleanSheets = Integer.parseInt(obj.getString("cleansheets"));
			this.concedes = Integer.parseInt(obj.getString("concedes"));
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("FacebookFriend wrong json object format", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("FacebookFriend wrong json object format", e);
		}		
	}

}
