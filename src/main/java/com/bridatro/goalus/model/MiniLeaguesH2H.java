/*
 * Immutable head-to-head fixture between two teams, parsed from one JSON object with ids and
 * scores converted to int.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniLeaguesH2H {
	public final int head2headId;
	public final int homeTeamId;
	public final String homeTeamName;
	public final int awayTeamId;
	public final String awayTeamName;
	public final String wager;
	public final String status;
	public final String fitCreditsWager;
	public final int homeTeamScore;
	public final int awayTeamScore;
	
	/**
	 * Every key except creditswager is required. A missing key or a non-numeric id or score ends
	 * construction with FiTWrongServerResponce wrapping the cause, so callers only deal with that
	 * one exception type. For example, a hometeamscore of "2" becomes 2, while "" throws.
	 */
	MiniLeaguesH2H(JSONObject obj) throws FiTWrongServerResponce{
		 try {
			 String tempStr = obj.getString("headtoheadid");
			 head2headId = Integer.parseInt(tempStr);
			 homeTeamId = Integer.parseInt( obj.getString("hometeamid") );
			 homeTeamName = obj.getString("hometeamname");
			 awayTeamId = Integer.parseInt( obj.getString("awayteamid") );
			 awayTeamName = obj.getString("awayteamname");
			 wager = obj.getString("wager");
			 status = obj.getString("status");
			 
			 // The only optional key: when it is absent the wager reads as "0" instead of failing
			 // the whole record.
			 fitCreditsWager = obj.optString("creditswager", "0");
			 
			 homeTeamScore = Integer.parseInt( obj.getString("hometeamscore"));
			 awayTeamScore = Integer.parseInt( obj.getString("awayteamscore"));
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("MiniLeaguesH2H.MiniLeaguesH2H() wrong json object format", e);
		}catch(NumberFormatException e){
			throw new FiTWrongServerResponce("MiniLeaguesH2H.MiniLeaguesH2H() wrong json object format", e);
		}
	}	

}
