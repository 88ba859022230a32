/*
 * Holds a player's recent results and upcoming fixtures, parsed from the "form" and "upcoming"
 * arrays of one JSON object. The outer constructor walks each array in order and passes every
 * element to the inner Form or Upcoming constructor. Those constructors map text codes to enums
 * and throw FiTWrongServerResponce on unknown values. "form" is read first, so a bad form entry
 * stops parsing before "upcoming" is touched.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFormDetails {
	
	/**
	 * Kept in JSON array order. An empty array gives an empty list, not null.
	 */
	public final ArrayList<Form> formArr;
	public final ArrayList<Upcoming> upcomingArr;

	
	/**
	 * Package-private, so instances are built by code in this package, such as PlayerFromLeague. A
	 * JSONException here is rethrown without its cause.
	 */
	PlayerFormDetails (JSONObject obj) throws FiTWrongServerResponce{
		
		JSONArray arr;
		int len;
		JSONObject o;

		try {
			
			arr=obj.getJSONArray("form");
			len=arr.length();
			formArr = new ArrayList<Form>(len);
			
			for (int i=0; i<len; i++){
				o=arr.getJSONObject(i);
				Form temp=new Form(o);
				formArr.add(temp);
			}
			
			arr=obj.getJSONArray("upcoming");
			len=arr.length();
			upcomingArr = new ArrayList<Upcoming>(len);
			
			for (int i=0; i<len; i++){
				o=arr.getJSONObject(i);
				Upcoming temp=new Upcoming(o);
				upcomingArr.add(temp);	
			}
			
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("PlayerFormDetails.PlayerFormDetails(): wrong PlayerFormDetails object format");
		}
		
	}
	
	/**
	 * Inner non-static classes, so each instance holds a reference to the PlayerFormDetails that
	 * created it and can only be built through one.
	 */
	public class Upcoming{
		
		public final String date;
		public final String oppositionTeamName;
		public final CompetitionLocation location;
		
		Upcoming(JSONObject obj) throws FiTWrongServerResponce{
			
			String tempStr;
			
			try {
				date=obj.getString("date");
				oppositionTeamName=obj.getString("opposition");
				tempStr=obj.getString("location");
				// Matching is exact and case-sensitive: "away" in lower case is rejected.
				if ("Away".equals(tempStr)) location=CompetitionLocation.AWAY;
				else if ("Home".equals(tempStr)) location=CompetitionLocation.HOME;
				else throw new FiTWrongServerResponce("PlayerFormDetails.Upcoming.Upcoming(): wrong value of \"location\" tag");
				
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("PlayerFormDetails.Upcoming.Upcoming(): wrong Upcoming object format");
			}
			
		}
		
	}
	
	public class Form{
		
		public final String date;
		public final String oppositionTeamName;
		public final CompetitionResult result;
		public final int homeScore;
		public final int awayScore;
		public final int points;
		
		
		Form(JSONObject obj) throws FiTWrongServerResponce{
			
			String tempStr;
			
			try {
				
				date=obj.getString("date");
				oppositionTeamName=obj.getString("opposition");
				tempStr=obj.getString("result");
				
				// Only W, L and D map to a result. Any other letter throws.
				if ("W".equals(tempStr)) result=CompetitionResult.WIN;
				else if ("L".equals(tempStr)) result=CompetitionResult.LOSE;
				else if ("D".equals(tempStr)) result=CompetitionResult.DRAW;
				else throw new FiTWrongServerResponce("PlayerFormDetails.Form.Form(): wrong value of \"result\" tag");
				
				// Integer.valueOf is then unboxed into int. A score like "2.0" throws
				// NumberFormatException, which is rethrown as FiTWrongServerResponce.
				homeScore=Integer.valueOf(obj.getString("homescore"));
				awayScore=Integer.valueOf(obj.getString("awayscore"));
				points=Integer.valueOf(obj.getString("points"));
				
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("PlayerFormDetails.Form.Form(): wrong Form object format");
			} catch (NumberFormatException e){
				throw new FiTWrongServerResponce("PlayerFormDetails.Form.Form(): wrong Form object format");
			}
		}
		
	}
	
	
}
