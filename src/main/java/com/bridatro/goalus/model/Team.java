/*
 * Parses the server's user-team JSON object into a fixed snapshot of scores, money, transfer
 * allowances and squad, plus two replaceable lists built from the same payload. Optional keys are
 * read with defaults, and required keys are read with getString and parseInt. JSON errors and a
 * payload that is not an object become FiTWrongServerResponce, while non-numeric text in a
 * required numeric field raises NumberFormatException, which is not converted. When the payload
 * carries "sameteam", building a Team also writes FiTConfig.MAX_PLAYERS_FROM_ONE_CLUB, a
 * process-wide limit. Transfer history arrives separately through updateTransfers.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Team {
	/**
	 * Null until updateTransfers is called, so getTransfers returns null before then.
	 */
	private ArrayList<TeamTransfer> transfers;
	/**
	 * PlayerModel view of the "players" array; the constructor parses the same array again into
	 * players as PlayerInTeam objects.
	 */
	private ArrayList<PlayerModel> teamPlayers = new ArrayList<PlayerModel>();
	/**
	 * Stays empty when the payload has no "subs" array.
	 */
	private ArrayList<TransferModel> teamSubs = new ArrayList<TransferModel>();
	
	public final int maxTransfers; // "maxtransfers"
	public final boolean verified; // "verified"
	public final boolean preseason; // "preseason"
	public final boolean weekstarted; // "weekstarted"
	public final String transfersend; // "transfersend"
	public final String transferstart; // "transfersstart"
	public final String pitchId; // "pitchid"
	public static final int TEAM_NOT_ACTIVATE = Integer.MIN_VALUE;
	public final int userId; // "userid"
	public final int teamId; // "userteamid"
	public final String teamName; // "userteamname"
	public final int badgeId; // "badgeid"
	public final int appType; // "apptype"
	/**
	 * Kept as the server's strings; both fall back to "0" if either key is missing.
	 */
	public String fitCredits;
	public String fitCreditsEscrow;
	/**
	 * Derived from "coach", where only 0 or 1 is accepted and an empty or "null" value counts as
	 * 0.
	 */
	public final boolean isCoach;
	public final String managerFirstName; // "mgrfirstname"
	public final String managerLastName; // "mgrlastname"
	public final int points; // "points"
	public final float value; // "value"
	public final float bank; // "bank"
	public final float escrow; // "escrow"
	public final int pointsThisWeek; // "pointsthisweek"
	public final int pointsThisMonth; // "pointsthismonth"
	/**
	 * -1 when the server sends "n/a"; transfersUsed follows the same rule.
	 */
	public final int transferCredits; // "transfercredits"
	public final int transfersUsed; // "transfersused"
	/**
	 * False only for the exact string "NO"; a missing key gives true.
	 */
	public final boolean canBuyTransfers; // "canbuytransfers"
	public final float highestValue; // "highestvalue"
	public final float lowestValue; // "lowestvalue"
	public final float percentageChange; // "percentagechange"
	/**
	 * 0 when the JSON value is null; a missing key still fails the parse.
	 */
	public final int fixtureWeekId; // "fixtureweekid"
	public final int unread; // "unread"
	public final int isMine; // "ismine"
	/**
	 * Null when the payload has no "captain" object.
	 */
	public final Captain captain; // "captain" : {...}
	public final ArrayList<PlayerInTeam> players; // "players" : [...]

	public Team(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		Object o;
		try {
			o = tokener.nextValue();
			// A payload that is valid JSON but not an object fails this cast and is reported as
			// FiTWrongServerResponce by the ClassCastException handler.
			JSONObject obj = (JSONObject) o;
			// optInt yields 0 when the key is missing or not numeric.
			maxTransfers = obj.optInt("maxtransfers");
			JSONArray tempPlayers = obj.optJSONArray("players");
			if (tempPlayers != null) {
				teamPlayers = new ArrayList<PlayerModel>();			

				for (int x = 0; x < tempPlayers.length(); x++) {
					PlayerModel pm = new PlayerModel(tempPlayers.optJSONObject(x));
					teamPlayers.add(pm);
				}

			}

			JSONArray tempSubs = obj.optJSONArray("subs");
			if (tempSubs != null) {
				teamSubs = new ArrayList<TransferModel>();	

				for (int x = 0; x < tempSubs.length(); x++) {
					JSONObject tempTransfer = tempSubs.optJSONObject(x);

					PlayerModel inP = new PlayerModel(
							tempTransfer.optJSONObject("in"));
					PlayerModel outP = new PlayerModel(
							tempTransfer.optJSONObject("out"));

					// Subs parsed here never carry a follow-up view.
					FiTGameEngine.GameEngineViews nextView = FiTGameEngine.GameEngineViews.ENoView;
					String time = tempTransfer.optString("time");
					boolean completed = tempTransfer.optBoolean("completed");

					ArrayList<String> teamids = new ArrayList<String>();
					teamids.add(inP.getTeamId());
					teamids.add(outP.getTeamId());

					TransferModel tm = new TransferModel(inP, outP, nextView,
							time, completed, teamids);
					teamSubs.add(tm);
				}

			}

			String tempVerified = obj.optString("verified", "0");
			// Only "1", compared case-insensitively, counts as verified; a missing key defaults to
			// "0" and gives false.
			if (tempVerified.equalsIgnoreCase("1")) {
				verified = true;
			} else {
				verified = false;
			}

			preseason = obj.optBoolean("preseason", false);
			weekstarted = obj.optBoolean("weekstarted", false);
			transfersend = obj.optString("transfersend", "");
			transferstart = obj.optString("transfersstart", "");
			String tempStr = obj.optString("pitchid", "0");
			pitchId = tempStr;
			

			// From here on, required keys use getString, so a missing key throws JSONException and
			// aborts the whole parse.
			userId = Integer.parseInt(obj.getString("userid"));
			teamId = Integer.parseInt(obj.getString("userteamid"));
			teamName = obj.getString("userteamname");
			badgeId = Integer.parseInt(obj.getString("badgeid"));
			appType = Integer.parseInt(obj.getString("apptype"));
			
			
			try {
				
				// If "credits" is present but "creditsescrow" is missing, the catch also
				// overwrites the credits value already read with "0".
				fitCredits = obj.getString("credits");
				fitCreditsEscrow = obj.getString("creditsescrow");
				
			} catch (Exception e) {
				fitCredits = "0";
				fitCreditsEscrow = "0";
				e.printStackTrace();
			}
			tempStr = obj.getString("coach");
			// Turning an empty or literal "null" value into "0" stops parseInt from throwing when
			// the server leaves the coach flag blank.
			if (tempStr.length() == 0 || tempStr.equalsIgnoreCase("null")){
				tempStr = "0";
			}
				
			switch (Integer.parseInt(tempStr)) {
			case 0:
				isCoach = false;
				break;
			case 1:
				isCoach = true;
				break;
			default:
				// For example, a coach value of "2" lands here and rejects the whole team.
				throw new FiTWrongServerResponce(
						"ManagerData.ManagerData(): wrong value of \"isCoach\" tag - "
								+ tempStr);
			}
			managerFirstName = obj.getString("mgrfirstname");
			managerLastName = obj.getString("mgrlastname");
			points = Integer.parseInt(obj.getString("points"));
			value = Float.parseFloat(obj.getString("value"));
			bank = Float.parseFloat(obj.getString("bank"));
			escrow = Float.parseFloat(obj.getString("escrow"));
			pointsThisWeek = Integer.parseInt(obj.getString("pointsthisweek"));
			pointsThisMonth = Integer
					.parseInt(obj.getString("pointsthismonth"));
			String tempStr1 = obj.getString("transfercredits");
			// The "n/a" marker becomes -1 so the field stays an int; callers must treat a negative
			// count as not applicable.
			if ("n/a".equals(tempStr1)) {
				transferCredits = -1;
			} else {
				transferCredits = Integer.parseInt(tempStr1);
			}
			tempStr1 = obj.getString("transfersused");
			if ("n/a".equals(tempStr1)) {
				transfersUsed = -1;
			} else {
				transfersUsed = Integer.parseInt(tempStr1);
			}
			tempStr1 = obj.optString("canbuytransfers");
			if ("NO".equals(tempStr1)) {
				canBuyTransfers = false;
			} else {
				canBuyTransfers = true;
			}
			highestValue = Float.parseFloat(obj.getString("highestvalue"));
			lowestValue = Float.parseFloat(obj.getString("lowestvalue"));
			percentageChange = Float.parseFloat(obj
					.getString("percentagechange"));
			// obj.get throws JSONException for a missing key, so only an explicit JSON null maps
			// to 0.
			if (obj.get("fixtureweekid").equals(JSONObject.NULL)){
				fixtureWeekId = 0;
			}else{
				fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
			}
			
			unread = Integer.parseInt(obj.getString("unread"));
			isMine = Integer.parseInt(obj.getString("ismine"));
			// ismine must be exactly 0 or 1; any other integer rejects the payload.
			if (1 != isMine && isMine != 0)
				throw new FiTWrongServerResponce(
						"Team.Team():Wrong responce on getUserTeam method: wrong value of \"ismine\"");
			if (obj.has("captain")) {//captain is optional
				JSONObject cap = obj.getJSONObject("captain");
				captain = new Captain(cap);
			} else
				captain = null;
			// Unlike the optional read near the top, this requires "players", so a payload without
			// that key fails here.
			JSONArray plArr = obj.getJSONArray("players");
			int len = plArr.length();
			players = new ArrayList<PlayerInTeam>(len);
			for (int i = 0; i < len; i++) {
				JSONObject player = plArr.getJSONObject(i);
				PlayerInTeam temp = new PlayerInTeam(player);
				players.add(temp);
			}
			//max user player for one club
			if (obj.has("sameteam")) {
				// Writes a shared static limit, so the last Team parsed with "sameteam" sets it
				// for every reader of FiTConfig.
				FiTConfig.MAX_PLAYERS_FROM_ONE_CLUB = Integer.parseInt(obj.getString("sameteam"));
			}

		} catch (JSONException e) {
			throw new FiTWrongServerResponce(
					"Team.Team():Wrong responce on getUserTeam method.", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce(
					"Team.Team():Wrong responce on getUserTeam method.", e);
		}
	}

	/**
	 * Replaces transfers with one TeamTransfer per array element and passes the index for logging.
	 * The list is assigned before the loop, so a failing element leaves it holding only the
	 * entries parsed before that element.
	 */
	public void updateTransfers(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		Object o;
		try {
			o = tokener.nextValue();
			JSONArray arr = (JSONArray) o;
			int len = arr.length();
			transfers = new ArrayList<TeamTransfer>(len);
			Log.d("temp", "len:" + len);
			for (int i = 0; i < len; i++) {
				JSONObject obj = arr.getJSONObject(i);
				TeamTransfer temp = new TeamTransfer(i, obj);
				transfers.add(temp);
			}
		} catch (JSONException e) {
			throw new FiTWrongServerResponce(
					"Team.updateTransfers():Wrong responce on getUserTeam method.",
					e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce(
					"Team.updateTransfers():Wrong responce on getUserTeam method.",
					e);
		}
	}

	public ArrayList<TeamTransfer> getTransfers() {
		return transfers;
	}

	public ArrayList<PlayerModel> getTeamPlayers() {
		return teamPlayers;
	}

	/**
	 * Replaces the list as a whole; the parsed players field is not updated to match.
	 */
	public void setTeamPlayers(ArrayList<PlayerModel> teamPlayers) {
		this.teamPlayers = teamPlayers;
	}

	public ArrayList<TransferModel> getTeamSubs() {
		return teamSubs;
	}

	public void setTeamSubs(ArrayList<TransferModel> teamSubs) {
		this.teamSubs = teamSubs;
	}

}
