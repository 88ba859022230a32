/*
 * Parses the summary response for one mini-league: a required type plus optional team, league,
 * join-request and standings sections under data. Each absent section leaves its field null rather
 * than empty, so readers must check before use. The brief, team and standing classes are inner
 * classes built only by this constructor. The join-request list stays mutable so removeJoinRequest
 * can drop entries after the user acts on them.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MinileagueSummaryData {
	public final String appType;
	public final MLTeamBrief team;
	public final MLBrief minileague;
	/**
	 * Null when the response has no requests key, and empty when the key holds an empty array.
	 */
	public LinkedList<MinileagueJoinRequest> joinRequests;
	public ArrayList<MLStanding> standings;
	
	public MinileagueSummaryData(String data)throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener(data);
		try {
			JSONObject response = (JSONObject)tokener.nextValue();
			JSONObject obj = response.getJSONObject("data");
			appType = obj.getString("type");
			
			// has() only checks that the key exists; a present key whose value is not an object
			// still throws, and the exception is wrapped below.
			if(obj.has("team"))
				team = new MLTeamBrief(obj.getJSONObject("team"));
			else team = null;
			
			if(obj.has("minileague"))
				minileague = new MLBrief(obj.getJSONObject("minileague"));
			else minileague = null;
			
			// Unlike banter news, a single malformed request fails the whole summary.
			if(obj.has("requests")){
				JSONArray arr = obj.getJSONArray("requests");
				int len = arr.length();
				joinRequests = new LinkedList<MinileagueJoinRequest>();
				for(int i=0; i<len; i++){
					JSONObject req = arr.getJSONObject(i);
					MinileagueJoinRequest temp = new MinileagueJoinRequest(req);
					this.joinRequests.add(temp);
				}
			}else
				joinRequests = null;
			
			if(obj.has("standings")){
				JSONArray arr = obj.getJSONArray("standings");
				int len = arr.length();
				// Sized to the array length, so standings keep the server's order.
				this.standings = new ArrayList<MinileagueSummaryData.MLStanding>(len);
				for(int i=0; i<len; i++){
					MLStanding temp = new MLStanding(arr.getJSONObject(i));
					this.standings.add(temp);
				}
				
			}else 
				standings = null;	
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}catch (ClassCastException e) {
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}catch (NumberFormatException e){
			throw new FiTWrongServerResponce("CompetitionPageData.CompetitionPageData(): Wrong json format data", e);
		}
	}
	
	/**
	 * Basic identity of the league plus its chairman's name.
	 */
	public class MLBrief{
		public final int minileagueId;
		public final String chairmanFirstname;
		public final String chairmanLastname;
		public final String name;
		public final boolean official;
		
		MLBrief(JSONObject obj) throws FiTWrongServerResponce {
			try {
				String tempStr = obj.getString("minileagueid");
				minileagueId = Integer.parseInt(tempStr);
				chairmanFirstname = obj.getString("firstname");
				chairmanLastname = obj.getString("lastname");
				name = obj.getString("name");
				// True only for the exact string "1"; "0", "true" or any other text gives false.
				official = obj.getString("official").equals("1");
			}catch (JSONException e) {
				throw new FiTWrongServerResponce("MLBrief.MLBrief(): Wrong json format data", e);
			}catch (NumberFormatException e){
				throw new FiTWrongServerResponce("MLBrief.MLBrief(): Wrong json format data", e);
			}
		}
	}
	
	/**
	 * Brief for the viewing user's team. transfersUsed is kept as raw text, while maxTransfers is
	 * parsed to an int.
	 */
	public class MLTeamBrief{
		public final int teamId;
		public final int badgeId;
		public final String teamName;
		public final int points;
		public final String transfersUsed;
		public final float bank;
		public final int maxTransfers;
		public final String managerFirstName;
		public final String managerLastName;
		public final int pointsThisWeek;
		
		MLTeamBrief(JSONObject obj) throws FiTWrongServerResponce{
			try {
				String tempStr = obj.getString("userteamid");
				teamId = Integer.parseInt(tempStr);
				badgeId = Integer.parseInt(obj.getString("badgeid"));
				teamName = obj.getString("name");
				points = Integer.parseInt(obj.getString("points"));
				transfersUsed = obj.getString("transfersused");
				bank = Float.parseFloat(obj.getString("bank"));
				maxTransfers = Integer.parseInt(obj.getString("maxtransfers"));
				// Manager names come from the mgr-prefixed keys, not firstname and lastname.
				managerFirstName = obj.getString("mgrfirstname");
				managerLastName = obj.getString("mgrlastname");
				pointsThisWeek = Integer.parseInt(obj.getString("pointsthisweek"));
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("MLTeamBrief.MLTeamBrief(): Wrong json format data", e);
			}catch (NumberFormatException e){
				throw new FiTWrongServerResponce("MLTeamBrief.MLTeamBrief(): Wrong json format data", e);
			}
		}
	}
	
	/**
	 * One standings row. All three fields are kept as strings, so position is never parsed or
	 * range-checked.
	 */
	public class MLStanding{
		public final String position;
		public final String type;
		public final String name;
		
		MLStanding(JSONObject obj) throws FiTWrongServerResponce {
			try {
				position = obj.getString("position");
				type = obj.getString("type");
				name = obj.getString("name");
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("MLStanding.MLStanding(): Wrong json format data", e);
			}catch (NumberFormatException e){
				throw new FiTWrongServerResponce("MLStanding.MLStanding(): Wrong json format data", e);
			}
		}
	}
	
	
	public List<MinileagueJoinRequest> getJoinRequests(){
		return joinRequests;
	}
	
	/**
	 * Only call this when the summary had a requests section, since joinRequests is null
	 * otherwise. It removes the first request with a matching id and leaves the list unchanged if
	 * none matches.
	 */
	public void removeJoinRequest(int id){
		for(MinileagueJoinRequest it : joinRequests){
			if(id == it.requestId){
				joinRequests.remove(it);
				// Leaving the loop right after the removal is required, because continuing the
				// for-each over the modified list would throw ConcurrentModificationException.
				break;
			}
		}
	}
	
	
}
