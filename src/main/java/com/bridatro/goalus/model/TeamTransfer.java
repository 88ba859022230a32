/*
 * Parses one element of the transfer-history array that Team.updateTransfers passes in into fixed
 * fields, and turns JSON and number errors into FiTWrongServerResponce. Text fields treat JSON
 * null as an empty string. Position strings map to PlayerPosition, with EMPTY for anything
 * unrecognised. Transfertype "in" marks an incoming transfer, and any other value, including null,
 * reads as outgoing.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamTransfer {
	/*
	 * Keys: "userteamplayertransferid", "playerid", "forename", "surname",
	 * "position", "teamabbr", "cost", "transfertype", "points"
	 */
	public final int transferId;
	public final int playerId;
	public final String forename;
	public final String surename;
	public final PlayerPosition position;
	public final String teamAbbr;
	public final float cost;
	public final boolean isInTransfer;
	public final int points;

	/**
	 * The index i is used only in the debug log. The constructor is package-private, so records
	 * are built from within this package.
	 */
	TeamTransfer(int i, JSONObject obj) throws FiTWrongServerResponce {

		try {
			Log.d("temp", "i:" + i);
			String tempStr = obj.getString("userteamplayertransferid");
			transferId = Integer.parseInt(tempStr);
			// userteamplayertransferid and playerid are required: a missing key throws
			// JSONException and non-numeric text throws NumberFormatException, and both are
			// wrapped below.
			playerId = Integer.parseInt(obj.getString("playerid"));
			forename = obj.isNull("forename") ? "" : obj.optString("forename");
			surename = obj.isNull("surname") ? "" : obj.optString("surname");
			if (obj.isNull("position"))
				tempStr = "";
			else
				tempStr = obj.getString("position");
			// The comparison is exact and case-sensitive, so "def" maps to EMPTY.
			if ("DEF".equals(tempStr) ) {
				position = PlayerPosition.DEF;
			} else if ("GK".equals(tempStr)) {
				position = PlayerPosition.GK;
			} else if ("MID".equals(tempStr)) {
				position = PlayerPosition.MID;
			} else if ("FOR".equals(tempStr)) {
				position = PlayerPosition.FOR;
			}else{
				position = PlayerPosition.EMPTY;
			}

			teamAbbr = obj.isNull("teamabbr") ? "" : obj.getString("teamabbr");
			// A null cost becomes an empty string, which Float.parseFloat rejects with
			// NumberFormatException, so a null cost fails the whole record as
			// FiTWrongServerResponce; null points fail the same way at parseInt.
			if (obj.isNull("cost"))
				tempStr = "";
			else
				tempStr = obj.getString("cost");
			cost = Float.parseFloat(tempStr);

			if (obj.isNull("transfertype"))
				tempStr = "";
			else
				tempStr = obj.getString("transfertype");
			if ("in".equals(tempStr)) {
				isInTransfer = true;
			} else if ("out".equals(tempStr)) {
				isInTransfer = false;
			} else {
				isInTransfer = false;
			}
			if (obj.isNull("points")) 
				tempStr = "";
			else
				tempStr = obj.getString("points");
			points = Integer.parseInt(tempStr);
		} catch (JSONException e) {
			throw new FiTWrongServerResponce(
					"TeamTransfer.TeamTransfer(): Wrong json format data", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce(
					"TeamTransfer.TeamTransfer(): Wrong json format data", e);
		}
	}

}
