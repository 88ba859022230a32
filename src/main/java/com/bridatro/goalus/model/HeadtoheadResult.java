/*
 * Turns one JSON object describing a finished head-to-head match into an immutable record.
 * Identifiers and points arrive as text and are parsed to ints, the wager text is mapped onto a
 * Wager constant, and the outcome text is mapped onto a CompetitionResult. A missing key, a
 * non-integer number, or an unrecognised wager or result stops construction with
 * FiTWrongServerResponce, so no instance is left partly filled. HeadtoheadResults builds one of
 * these for each element of its array and tallies the result field.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.Wager;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadtoheadResult {
	
	public final int h2hId;
	public final int fixtureWeekId;
	public final int teamId;
	public final int badgeId;
	public final String opponentTeamName;
	public final String managerFirstname;
	public final String managerLastname;
	public final Wager wager;
	public final int challengerPoints;
	public final int opponentPoints;
	public final CompetitionResult result;
	/**
	 * Kept as raw text, and set to "0" when the key is absent, whereas a missing key for any other
	 * field throws.
	 */
	public final String fitCreditsWager;
	
	HeadtoheadResult(JSONObject obj) throws FiTWrongServerResponce {
		try{
			String tempStr;
						
			tempStr = obj.getString("headtoheadid");
			h2hId = Integer.parseInt(tempStr);
			
			fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
			teamId = Integer.parseInt(obj.getString("teamid"));
			badgeId = Integer.parseInt(obj.getString("badgeid"));
			
			opponentTeamName = obj.getString("name");
			
			fitCreditsWager = obj.optString("creditswager", "0"); 
			
			tempStr = obj.getString("wager");
			// Only an exact string matches: "0.4" gives w_0p4, while "0.40", "0.3" or "1" fall
			// through to the exception.
			if ("0.0".equals(tempStr))
				wager = Wager.w_0p0;
			else if ("0.1".equals(tempStr))
				wager = Wager.w_0p1;
			else if ("0.2".equals(tempStr))
				wager = Wager.w_0p2;
			else if ("0.4".equals(tempStr))
				wager = Wager.w_0p4;
			else if ("0.6".equals(tempStr))
				wager = Wager.w_0p6;
			else if ("0.8".equals(tempStr))
				wager = Wager.w_0p8;
			else if ("1.0".equals(tempStr))
				wager = Wager.w_1p0;
			else
				throw new FiTWrongServerResponce("HeadtoheadResult.HeadtoheadResult() get json data in wrong format: \"wager\" = " + tempStr);
			
			challengerPoints = Integer.parseInt(obj.getString("challengerpoints"));
			opponentPoints = Integer.parseInt(obj.getString("opponentpoints"));
			
			tempStr = obj.getString("result");
			// Only the lowercase words won, draw and lost are accepted, so a value such as "win"
			// is rejected.
			if ("won".equals(tempStr))
				result = CompetitionResult.WIN;
			else if ("draw".equals(tempStr))
				result = CompetitionResult.DRAW;
			else if ("lost".equals(tempStr))
				result = CompetitionResult.LOSE;
			else
				throw new FiTWrongServerResponce("HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format: \"result\" = " + tempStr);
						
			managerFirstname = obj.getString("mgrfirstname");
			managerLastname = obj.getString("mgrlastname");
			
		} catch (JSONException e) {
			// Both kinds of parsing failure are rewrapped with their cause, so callers handle a
			// single exception type.
			throw new FiTWrongServerResponce("HeadtoheadResult.HeadtoheadResult() wrong json object format", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("HeadtoheadResult.HeadtoheadResult() wrong json object format", e);
		}
	}

}
