/*
 * Parses a server response string into one credit competition and its teams. The constructor
 * tokenizes the text and expects a top-level object holding a "data" object. From "data" it builds
 * an optional CompBrief from "comp", which holds PrizeBrief entries from "prizes", and one
 * TeamBrief for each element of "teams". Numbers arrive as strings and are parsed with Integer or
 * Float. A missing key, wrong type or unparsable number surfaces as FiTWrongServerResponce
 * wrapping the cause, so no partly built object is returned.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CreditComp {
	
	public final com.bridatro.goalus.model.CreditComp.CompBrief comp;
	public ArrayList<com.bridatro.goalus.model.CreditComp.TeamBrief> teams;
	
	/**
	 * The ClassCastException branch covers a top-level value that is not an object, such as a bare
	 * array. "data" is required.
	 */
	CreditComp(String data) throws FiTWrongServerResponce
	{
		JSONTokener tokener = new JSONTokener(data);
		
		try {
			Object o = tokener.nextValue();
			JSONObject response = (JSONObject) o;
			JSONObject obj = response.getJSONObject("data");
			
			// comp is final, so both branches assign it. An absent "comp" key gives null, but a
			// present non-object value throws JSONException.
			if (obj.has("comp")) {
				JSONObject tempObj = obj.getJSONObject("comp");
				this.comp = new CompBrief(tempObj);
			} else {
				this.comp = null;
			}
			
			// "teams" is required even when "comp" is absent. The list is presized to the array
			// length and filled in array order.
			JSONArray arr = obj.getJSONArray("teams");
			int len = arr.length();
			this.teams = new ArrayList<TeamBrief>(len);
			
			for (int i=0; i<len; i++) {
				JSONObject theTeam = arr.getJSONObject(i);
				TeamBrief temp = new TeamBrief(theTeam);
				this.teams.add(temp);
			}
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("CreditComp.CreditComp(): Wrong json format data", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("CreditComp.CreditComp(): Wrong json format data", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("CreditComp.CreditComp(): Wrong json format data", e);
		}
	}
	
	public class CompBrief {
		public final String name;
		public final int pot;

		public ArrayList<PrizeBrief> prizes;
		
		/**
		 * Name, pot and prizes are all required. pot must be an integer string: "250" becomes 250,
		 * while "250.5" throws NumberFormatException and is rethrown wrapped.
		 */
		CompBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				this.name = obj.getString("name");
				String tempStr = obj.getString("pot");
				this.pot = Integer.parseInt(tempStr);
				
				JSONArray arr = obj.getJSONArray("prizes");
				int len = arr.length();
				this.prizes = new ArrayList<PrizeBrief>(len);
				for (int i=0; i<len; i++) {
					JSONObject thePrizes = arr.getJSONObject(i);
					PrizeBrief temp = new PrizeBrief(thePrizes);
					this.prizes.add(temp);
				}
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("CompBrief.CompBrief(): Wrong json format data", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("CompBrief.CompBrief(): Wrong json format data", e);
			}
		}
	}
	
	public class PrizeBrief {
		public final int position;
		public final int prize;
		
		/**
		 * Both values must be integer strings. For example, position "1" with prize "100" gives
		 * position 1 and prize 100.
		 */
		PrizeBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("position");
				this.position = Integer.parseInt(tempStr);
				this.prize = Integer.parseInt(obj.getString("prize"));
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("PrizeBrief.PrizeBrief(): Wrong json format data", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("PrizeBrief.PrizeBrief(): Wrong json format data", e);
			}
		}
	}
	
	public class TeamBrief {
		public final int teamId;
		public final String teamName;
		public final int badgeId;
		public final int points;
		public final float value;
		public final String managerFirstName;
		public final String managerLastName;
		public final int goals;
		public final int assists;
		public final int cleansheets;
		public final int concedes;
		
		/**
		 * All eleven keys are required. value is parsed as a float ("95.5" becomes 95.5f), and the
		 * other numbers as ints.
		 */
		TeamBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("userteamid");
				this.teamId = Integer.parseInt(tempStr);
				this.teamName = obj.getString("name");
				this.badgeId = Integer.parseInt(obj.getString("badgeid"));
				this.points = Integer.parseInt(obj.getString("points"));
				this.value = Float.parseFloat(obj.getString("value"));
				this.managerFirstName = obj.getString("firstname");
				this.managerLastName = obj.getString("lastname");
				this.goals = Integer.parseInt(obj.getString("goals"));
				this.assists = Integer.parseInt(obj.getString("assists"));
				this.cleansheets = Integer.parseInt(obj.getString("cleansheets"));
				this.concedes = Integer.parseInt(obj.getString("concedes"));
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			}
		}
	}	
}
