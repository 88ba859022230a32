/*
 * Parses a competition page response into the app type, an optional team summary and up to three
 * optional period summaries, each listing its competitions. An absent team or period key gives a
 * null field, while a key that is present with bad content fails the whole parse. Nested JSON,
 * cast and number errors all surface as FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CompetitionPageData {
	public final String appType;
	public final TeamBrief team;
	public final PeriodBrief seasonal;
	public final PeriodBrief monthly;
	public final PeriodBrief weekly;
	
	CompetitionPageData(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		
		try {
			Object o = tokener.nextValue();
			JSONObject obj = (JSONObject)o;
			
			appType = obj.getString("apptype");
			
			// has() separates an absent key, which gives null, from a present one, which must be a
			// JSON object or getJSONObject throws.
			if (obj.has("team")) team = new TeamBrief(obj.getJSONObject("team"));
			else team = null;
			
			// The period label is passed in by the caller rather than read from the JSON.
			if (obj.has("seasonal")) seasonal = new PeriodBrief(obj.getJSONObject("seasonal"), "Seasonal");
			else seasonal = null;

			if (obj.has("monthly")) monthly = new PeriodBrief(obj.getJSONObject("monthly"), "Monthly");
			else monthly = null;

			if (obj.has("weekly")) weekly = new PeriodBrief(obj.getJSONObject("weekly"), "Weekly");
			else weekly = null;

		}catch(JSONException e) {
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}catch(ClassCastException e) {
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}catch(NumberFormatException e) {
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}
	}

	/**
	 * A non-static inner class, so each TeamBrief belongs to a CompetitionPageData instance.
	 */
	public class TeamBrief {
		public final int badgeId;
		public final String teamName;
		public final int points;
		public final String transfersUsed;
		public final int maxTransfers;
		public final float bank;
		public final String managerFirstName;
		public final String managerLastName;
		public final int pointsThisWeek;
				
		TeamBrief(JSONObject obj) throws FiTWrongServerResponce {
			
			try {
				String tempStr = obj.getString("badgeid");
				badgeId = Integer.parseInt(tempStr);
				teamName = obj.getString("name");
				points = Integer.parseInt(obj.getString("points"));
				// Transfers used is kept as a raw string, while the maximum is read as a number.
				transfersUsed = obj.getString("transfersused");
				// maxTransfers is the only lenient field: optInt yields 0 when the key is missing
				// or not numeric, where every other key is required.
				maxTransfers = obj.optInt("maxtransfers");
				// Bank arrives as a string and is parsed to float; for example, "1.5" gives 1.5f.
				bank = Float.parseFloat(obj.getString("bank"));
				managerFirstName = obj.getString("mgrfirstname");
				managerLastName = obj.getString("mgrlastname");
				pointsThisWeek = Integer.parseInt(obj.getString("pointsthisweek"));

			} catch (JSONException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			}catch(NumberFormatException e) {
				throw new FiTWrongServerResponce("TeamBrief.TeamBrief(): Wrong json format data", e);
			}
		}
	}

	public class PeriodBrief {
		public final String name;  // Seasonal, Monthly, Weekly
		public final boolean ccs;
		/**
		 * Unlike the other fields this list is not final, so it can be reassigned after
		 * construction.
		 */
		public ArrayList<CompBrief> compBriefs;
		
		PeriodBrief(JSONObject obj, String periodName) throws FiTWrongServerResponce {
			try {
				name = periodName;
				// The ccs flag is true only for the integer 1. For example, "0" or "2" gives
				// false, and a non-numeric value raises NumberFormatException.
				int tempInt = new Integer(obj.getString("ccs"));
				ccs = (tempInt == 1) ? true:false;
				JSONArray comps = obj.getJSONArray("comps");
				int len = comps.length();
				compBriefs = new ArrayList<CompBrief>(len);
				
				for(int j = 0; j < len; j++) {
					JSONObject theComp = comps.getJSONObject(j);
					
					// One failing competition aborts the whole period and therefore the whole
					// page.
					try{
						CompBrief temp = new CompBrief(theComp);
						compBriefs.add(temp);
					}
					catch(IllegalArgumentException e) {
						throw new FiTWrongServerResponce("CompBrief.CompBrief", e);
					}
				}
			}catch(JSONException e) {
				throw new FiTWrongServerResponce("PeriodBrief.PeriodBrief(): Wrong json format data", e);
			} catch(NumberFormatException e) {
				throw new FiTWrongServerResponce("PeriodBrief.PeriodBrief(): Wrong json format data", e);
			}
		}
	}
	
	public class CompBrief {
		public final int compId;
		public final String name;
		public final String bannerImage;
		public final String fullImage;
		public final String trophyType;
		public final String link;
		public final boolean values;
		public final String position;
		
		CompBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				// new Integer parses the string like Integer.parseInt, and the result is unboxed
				// into the int field.
				compId = new Integer(obj.getString("compid"));
				name = obj.getString("name");
				bannerImage = obj.getString("bannerimage");
				fullImage = obj.getString("fullimage");
				trophyType = obj.getString("trophytype");
				link = obj.getString("link");
				int temp = new Integer(obj.getString("values"));
				// The values flag follows the same rule as ccs: true only for 1.
				values = (temp == 1)?true:false;
				// Position is stored as the raw string without parsing.
				position = obj.getString("position");
				
			}catch(JSONException e) {
				throw new FiTWrongServerResponce("CompBrief.CompBrief(): Wrong json format data", e);
			}catch(NumberFormatException e) {
				throw new FiTWrongServerResponce("CompBrief.CompBrief(): Wrong json format data", e);
			}
		}
	}
}
