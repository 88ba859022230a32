/*
 * Parses the credit competitions page response. From its "data" object it reads an optional "team"
 * summary and three required arrays, "current", "upcoming" and "previous", and turns each element
 * into a CreditCompSummary in array order. JSON shape errors, failed casts and bad numbers are
 * rethrown as FiTWrongServerResponce with the cause attached. The constructor either finishes with
 * all three lists built or throws, and no partly filled instance escapes.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreditCompsPageData {
	public final com.bridatro.goalus.model.CreditCompsPageData.TeamBrief team;
	public ArrayList<com.bridatro.goalus.model.CreditCompsPageData.CreditCompSummary> current;
	public ArrayList<com.bridatro.goalus.model.CreditCompsPageData.CreditCompSummary> upcoming;
	public ArrayList<com.bridatro.goalus.model.CreditCompsPageData.CreditCompSummary> previous;
	
	/**
	 * The top-level value must be an object with a "data" object. Otherwise JSONException or
	 * ClassCastException is rethrown as FiTWrongServerResponce.
	 */
	CreditCompsPageData(String data) throws FiTWrongServerResponce
	{
		JSONTokener tokener = new JSONTokener(data);
		
		try {
			Object parsed = tokener.nextValue();
			JSONObject response = (JSONObject) parsed;
			JSONObject obj = response.getJSONObject("data");
			
			// team is final, so both branches assign it. A missing "team" key gives null, while a
			// present non-object value throws.
			if (obj.has("team")) {
				JSONObject tempObj = obj.getJSONObject("team");
				this.team = new TeamBrief(tempObj);
			} else {
				this.team = null;
			}

			// The arrays are read in order: current, upcoming, then previous. Any one missing, or
			// any bad element, aborts the whole constructor.
			JSONArray currentArr = obj.getJSONArray("current");
			int currentLen = currentArr.length();
			this.current = new ArrayList<CreditCompSummary>(currentLen);
			
			for (int i=0; i<currentLen; i++) {
				JSONObject theComp = currentArr.getJSONObject(i);
				try {
					CreditCompSummary temp = new CreditCompSummary(theComp);
					this.current.add(temp);
				}catch (IllegalArgumentException e) {
					throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData", e);
				}
			}		
			
			JSONArray upcomingArr = obj.getJSONArray("upcoming");
			int upcomingLen = upcomingArr.length();
			this.upcoming = new ArrayList<CreditCompSummary>(upcomingLen);
			
			for (int i=0; i<upcomingLen; i++) {
				JSONObject theComp = upcomingArr.getJSONObject(i);
				try {
					CreditCompSummary temp = new CreditCompSummary(theComp);
					this.upcoming.add(temp);
				}catch (IllegalArgumentException e) {
					throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData", e);
				}
			}		
			
			JSONArray previousArr = obj.getJSONArray("previous");
			int previousLen = previousArr.length();
			this.previous = new ArrayList<CreditCompSummary>(previousLen);
			
			for (int i=0; i<previousLen; i++) {
				JSONObject theComp = previousArr.getJSONObject(i);
				try {
					CreditCompSummary temp = new CreditCompSummary(theComp);
					this.previous.add(temp);
				}catch (IllegalArgumentException e) {
					throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData", e);
				}
			}		
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData(): Wrong json format data", e);
		}  catch (ClassCastException e) {
			throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData(): Wrong json format data", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("CreditCompsPageData.CreditCompsPageData(): Wrong json format data", e);
		}
	}


	public class CreditCompSummary {
		public final int creditCompId;
		public final String name;
		public final int entry;
		public final int maxTeams;
		public final int numTeams;
		public final boolean isMember;
		public final boolean isClosed;
		public final int pot;
		public final int minPot;
		public final int maxPot;
		public final String status;
		public final String deadline;		
		public final int position;
		public final int prizePlaces;
		
		/**
		 * All fourteen keys are required. "ismember" and "closed" are read with getBoolean, which
		 * accepts JSON booleans or the strings "true" and "false". status and deadline stay as raw
		 * text. The other numbers must be integer strings: "maxteams" "20" gives 20, and "20.0"
		 * throws.
		 */
		CreditCompSummary(JSONObject obj) throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("creditcompid");
				this.creditCompId = Integer.parseInt(tempStr);
				this.name = obj.getString("name");
				this.entry = Integer.parseInt(obj.getString("entry"));
				this.maxTeams = Integer.parseInt(obj.getString("maxteams"));
				this.numTeams = Integer.parseInt(obj.getString("numteams"));
				this.isMember = obj.getBoolean("ismember");
				this.isClosed = obj.getBoolean("closed");
				this.pot = Integer.parseInt(obj.getString("pot"));
				this.minPot = Integer.parseInt(obj.getString("minpot"));
				this.maxPot = Integer.parseInt(obj.getString("maxpot"));		
				this.status = obj.getString("status");
				this.deadline = obj.getString("deadline");	
				this.position = Integer.parseInt(obj.getString("position"));
				this.prizePlaces = Integer.parseInt(obj.getString("prizeplaces"));
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			} 
		}
	}
	
	/**
	 * Its keys differ from CreditComp's team record: "mgrfirstname", "mgrlastname" and
	 * "pointsthisweek" here.
	 */
	public class TeamBrief {
		public final int badgeId;
		public final String teamName;
		public final int points;
		/**
		 * transfersUsed is kept as text, while bank is parsed as a float, for example "12.5"
		 * becomes 12.5f.
		 */
		public final String transfersUsed;
		public final float bank;		
		public final String managerFirstName;
		public final String managerLastName;
		public final int pointsThisWeek;
		
		/**
		 * All eight keys are required. Any one missing or unparsable rethrows as
		 * FiTWrongServerResponce.
		 */
		TeamBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("badgeid");
				this.badgeId = Integer.parseInt(tempStr);
				this.teamName = obj.getString("name");
				this.points = Integer.parseInt(obj.getString("points"));
				this.transfersUsed = obj.getString("transfersused");
				this.bank = Float.parseFloat(obj.getString("bank"));
				this.managerFirstName = obj.getString("mgrfirstname");
				this.managerLastName = obj.getString("mgrlastname");
				this.pointsThisWeek = Integer.parseInt(obj.getString("pointsthisweek"));
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			} 
		}
	}	
}
