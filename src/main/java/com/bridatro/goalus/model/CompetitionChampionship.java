/*
 * Parses a server response whose root object holds data.current, an array turned into one Current
 * entry per element, in array order. Current and Winner are inner classes, so each instance is
 * tied to an enclosing CompetitionChampionship. Every parse failure, including a root that is not
 * a JSON object, surfaces as FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CompetitionChampionship {
	public final List<Current> current;
	
	/**
	 * A top-level value other than an object makes the cast fail with ClassCastException. A single
	 * bad element aborts the whole construction, so no partial list is ever kept.
	 */
	CompetitionChampionship(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		
		try{
			Object o = tokener.nextValue();
			JSONObject obj = (JSONObject)o;
			JSONArray arr = obj.getJSONObject("data").getJSONArray("current");
			
			int len = arr.length();
			current = new ArrayList<Current>(len);
			for(int i=0; i<len; i++) {
				JSONObject tempObj = arr.getJSONObject(i);
				Current temp = new Current(tempObj);
				current.add(temp);
			}
		}catch(JSONException e) {
			throw new FiTWrongServerResponce("CompetitionChampionship.CompetitionChampionship() get json data in wrong format", e);
		}catch(ClassCastException e) {
			throw new FiTWrongServerResponce("CompetitionChampionship.CompetitionChampionship() get json data in wrong format", e);
		}
	}
	
	/**
	 * A non-static inner class, so constructing a Winner needs an existing CompetitionChampionship
	 * instance.
	 */
	public class Winner {
		public final int badgeId;
		public final String teamName;
		public final int points;
		public final String firstName;
		public final String secondName;
		public final String period;
		public final float value;
		
		Winner(JSONObject obj) throws FiTWrongServerResponce {
			try{
				String tempStr = obj.getString("badgeid");
				badgeId = Integer.parseInt(tempStr);
				teamName = obj.getString("teamname");
				points = Integer.parseInt(obj.getString("points"));
				firstName = obj.getString("firstname");
				secondName = obj.getString("lastname");
				period = obj.getString("period");
				// Value is optional here and defaults to 0.0f when the key is absent. When it is
				// present it must parse as a float, such as "12.5", or construction fails.
				if (obj.has("value")) value = Float.parseFloat(obj.getString("value"));
				else value = 0.0f;
			}catch(JSONException e) {
				throw new FiTWrongServerResponce("CompetitionChampionship.Winner.Winner() wrong json object format", e);
			}catch(NumberFormatException e){
				throw new FiTWrongServerResponce("CompetitionChampionship.Winner.Winner() wrong json object format", e);
			}
		}
	}
	
	/**
	 * One standings row. Every key is required, including value, unlike Winner where value may be
	 * missing.
	 */
	public class Current {
		public final int teamId;
		public final String teamName;
		public final int badgeId;
		public final int points;
		public final float value;
		public final int userId;
		public final String firstName;
		public final String lastName;
		public final int goals;
		public final int assists;
		public final int cleanSheets;
		public final int concedes;
		public final int position;
		
		Current(JSONObject obj)throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("userteamid");
				teamId = Integer.parseInt(tempStr);
				teamName = obj.getString("name");
				badgeId = Integer.parseInt(obj.getString("badgeid"));
				points = Integer.parseInt(obj.getString("points"));
				value = Float.parseFloat(obj.getString("value"));
				userId = Integer.parseInt(obj.getString("userid"));
				firstName = obj.getString("firstname");
				lastName = obj.getString("lastname");
				goals = Integer.parseInt(obj.getString("goals"));
				assists = Integer.parseInt(obj.getString("assists"));
				cleanSheets = Integer.parseInt(obj.getString("cleansheets"));
				concedes = Integer.parseInt(obj.getString("concedes"));
				// Position is parsed like the other counters, so a blank or non-numeric position
				// fails the whole row.
				position = Integer.parseInt(obj.getString("position"));
			}catch(JSONException e) {
				throw new FiTWrongServerResponce("CompetitionChampionship.Current.Current() wrong json object format", e);
			}catch(NumberFormatException e) {
				throw new FiTWrongServerResponce("CompetitionChampionship.Current.Current() wrong json object format", e);
			}
		}
	}
}
