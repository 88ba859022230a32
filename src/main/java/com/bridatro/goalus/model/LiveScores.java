/*
 * Parses the live-scores payload for one fixture week: the user's team summary, two lists of
 * head-to-head opponents (regular and bonus), and the week's fixtures. Construction is
 * all-or-nothing, so a missing key, a wrong JSON type or an unparsable number surfaces as
 * FiTWrongServerResponce. HeadToHead and HeadToHeadBonus share one field layout and expose it
 * through LiveScoreHeadToHead, so both lists can be handled alike; they differ only in the key
 * their id is read from. LiveScoresManager holds the latest instance.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.Wager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LiveScores{

	public final int teamId;
	/**
	 * Not final, unlike its neighbours, and set to "0" when the team object lacks the key.
	 */
	public String creditsWager;
	public final String teamName;
	public final float value;
	public final int points;
	public final float bank;
	public final int badgeId;
	public final String managerFirstname;
	public final String managerLastname;

	public final ArrayList<HeadToHead> headToHeads;
	public final ArrayList<HeadToHeadBonus> headToHeadBonus;

	public final int fixtureWeekId;
	public final Fixtures fixtures;
	
	LiveScores(String data) throws FiTWrongServerResponce {
		JSONTokener tokener = new JSONTokener(data);
		try{
			Object o = tokener.nextValue();
			
			// A top-level array or JSON null fails this cast and is reported through the
			// ClassCastException handler.
			JSONObject obj = (JSONObject)o; 
			fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
			
			// The team value is read as text and then parsed again as a separate JSON object.
			JSONObject ob = new JSONObject(obj.getString("team"));
			teamId = Integer.parseInt(ob.getString("teamid"));
			teamName = ob.getString("name");
			creditsWager = ob.optString("creditswager", "0");
			
			// value and bank may be fractional, so they go through Float.parseFloat; points and
			// the ids must be whole numbers.
			value = Float.parseFloat(ob.getString("value"));
			points = Integer.parseInt(ob.getString("points"));
			bank = Float.parseFloat(ob.getString("bank"));
			badgeId = Integer.parseInt(ob.getString("badgeid"));
			
			managerFirstname = ob.getString("mgrfirstname");
			managerLastname = ob.getString("mgrlastname");
			
			// Both head-to-head arrays are required keys: an empty array gives an empty list, but
			// a missing one throws.
			JSONArray arr = obj.getJSONArray("headtoheads");
			int len = arr.length();
			headToHeads = new ArrayList<HeadToHead>(len);
			
			// Each element must be an object, and one bad entry aborts the entire parse instead of
			// being skipped.
			for(int i = 0; i < len; ++i){
				JSONObject tempObj = arr.getJSONObject(i);
				HeadToHead temp = new HeadToHead(tempObj);
				headToHeads.add(temp);
			}
			
			arr = obj.getJSONArray("headtoheadbonus");
			len = arr.length();
			headToHeadBonus = new ArrayList<HeadToHeadBonus>(len);
			
			for(int i = 0; i < len; ++i){
				JSONObject tempObj = arr.getJSONObject(i);
				HeadToHeadBonus temp = new HeadToHeadBonus(tempObj);
				headToHeadBonus.add(temp);
			}
			
			JSONArray tempArr = obj.getJSONArray("fixtures");
			
			// The raw array is handed to Fixtures, and any JSON, cast or number-format exception
			// it raises is wrapped here as well.
			fixtures = new Fixtures(tempArr);
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("LiveScores.LiveScores() get json data in wrong format",e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("LiveScores.LiveScores() get json data in wrong format",e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("LiveScores.LiveScores() get json data in wrong format",e);
		} 
	}
	
	/**
	 * An inner, non-static class, so each instance keeps a reference to the enclosing LiveScores;
	 * it carries the opponent's points only, with no challenger points or result.
	 */
	public class HeadToHead implements LiveScoreHeadToHead{
		public final int id;
		public final int teamId;
		public String creditsWager;
		public final String opponentName;
		public final String opManagerFirstname;
		public final String opManagerLastname;
		public final Wager wager;
		public final int opponentPoints;
		public final int fixtureWeekId;
		public final int badgeId;
		
		@Override
		public int getBadgeId() {
			return badgeId;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getFixtureWeekId() {
			return fixtureWeekId;
		}

		@Override
		public String getOpManagerFirstname() {
			return opManagerFirstname;
		}

		@Override
		public String getOpManagerLastname() {
			return opManagerLastname;
		}

		@Override
		public String getOpponentName() {
			return opponentName;
		}

		@Override
		public int getOpponentPoints() {
			return opponentPoints;
		}

		@Override
		public int getTeamId() {
			return teamId;
		}

		@Override
		public Wager getWager() {
			return wager;
		}
		
		public String getCreditsWager(){
			return creditsWager;
		}

		/**
		 * Follows the same rules as HeadtoheadResult for ids, wager and a missing credits key.
		 */
		HeadToHead(JSONObject obj) throws FiTWrongServerResponce {
			try{
				String tempStr;

				tempStr = obj.getString("headtoheadid");
				id = Integer.parseInt(tempStr);
				
				fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
				
				teamId = Integer.parseInt(obj.getString("teamid"));
				creditsWager = obj.optString("creditswager", "0"); 
				badgeId = Integer.parseInt(obj.getString("badgeid"));

				opponentName = obj.getString("name");

				opManagerFirstname = obj.getString("mgrfirstname");
				opManagerLastname = obj.getString("mgrlastname");

				tempStr = obj.getString("wager");
				// Only the seven exact strings 0.0, 0.1, 0.2, 0.4, 0.6, 0.8 and 1.0 are accepted;
				// for example, "0.5" throws.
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
					throw new FiTWrongServerResponce("HeadToHead.HeadToHead() get json data in wrong format: \"wager\" = " + tempStr);

				opponentPoints = Integer.parseInt(obj.getString("opponentpoints"));

			} catch (JSONException e) {
				throw new FiTWrongServerResponce("HeadToHead.HeadToHead() wrong json object format", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("HeadToHead.HeadToHead() wrong json object format", e);
			}
		}
	}

	/**
	 * Mirrors HeadToHead field for field and in its parsing, except that the id comes from
	 * "headtoheadbonusid".
	 */
	public class HeadToHeadBonus implements LiveScoreHeadToHead{
		public final int id;
		public final int teamId;
		public String creditsWager;
		public final String opponentName;
		public final String opManagerFirstname;
		public final String opManagerLastname;
		public final Wager wager;
		public final int opponentPoints;
		public final int fixtureWeekId;
		public final int badgeId;
		
		@Override
		public int getBadgeId() {
			return badgeId;
		}

		@Override
		public int getId() {
			return id;
		}

		@Override
		public int getFixtureWeekId() {
			return fixtureWeekId;
		}

		@Override
		public String getOpManagerFirstname() {
			return opManagerFirstname;
		}

		@Override
		public String getOpManagerLastname() {
			return opManagerLastname;
		}

		@Override
		public String getOpponentName() {
			return opponentName;
		}

		@Override
		public int getOpponentPoints() {
			return opponentPoints;
		}

		@Override
		public int getTeamId() {
			return teamId;
		}

		@Override
		public Wager getWager() {
			return wager;
		}
		
		public String getCreditsWager(){
			return creditsWager;
		}

		HeadToHeadBonus(JSONObject obj) throws FiTWrongServerResponce {
			try{
				String tempStr;

				// This bonus id key differs from HeadToHead's, so an object carrying only
				// "headtoheadid" is rejected here.
				tempStr = obj.getString("headtoheadbonusid");
				id = Integer.parseInt(tempStr);
				
				fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
				
				teamId = Integer.parseInt(obj.getString("teamid"));
				badgeId = Integer.parseInt(obj.getString("badgeid"));
				
				creditsWager = obj.optString("creditswager", "0"); 

				opponentName = obj.getString("name");

				opManagerFirstname = obj.getString("mgrfirstname");
				opManagerLastname = obj.getString("mgrlastname");

				tempStr = obj.getString("wager");
				// Uses the same seven-value wager table as HeadToHead; any other text aborts this
				// entry, and with it the whole LiveScores parse.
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
					throw new FiTWrongServerResponce("HeadToHeadBonus.HeadToHeadBonus() get json data in wrong format: \"wager\" = " + tempStr);

				opponentPoints = Integer.parseInt(obj.getString("opponentpoints"));

			} catch (JSONException e) {
				throw new FiTWrongServerResponce("HeadToHeadBonus.HeadToHeadBonus() wrong json object format", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("HeadToHeadBonus.HeadToHeadBonus() wrong json object format", e);
			}
		}
	}
}
