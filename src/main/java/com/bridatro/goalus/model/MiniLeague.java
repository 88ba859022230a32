/*
 * Describes one mini league, built in one of two ways. The public constructor reads a list entry
 * where every key is optional. initWithDetails parses a full details response and copies its
 * summary fields. Both paths fill the same final fields. On the first path, details stays null
 * until updateDetails parses a details response.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniLeague {
	public final int miniLeagueId;
	public final int userId;
	public final String firstName;
	public final String lastName;
	public final String miniLeagueName; 
	public final boolean official;
	
	public MiniLeagueDetails details;
	
	/**
	 * Only the literal text "null" counts here, which is what getString returns for a JSON null
	 * value.
	 */
	private boolean isNull(String temp){
		return (temp.equals("null") || (temp == null));
	}
	
	public MiniLeague(JSONObject obj) throws FiTWrongServerResponce {
		try{
			// Missing keys fall back to defaults: ids 0, names "", official false. A userid of
			// "null" also becomes 0, but any other non-numeric id throws.
			if (obj.has("minileagueid")){
				String temp = obj.getString("minileagueid");
				this.miniLeagueId = Integer.parseInt(temp);
			}else{
				this.miniLeagueId = 0;
			}
			
			if(obj.has("userid")){
				String temp = isNull(obj.getString("userid")) ? "0" : obj.getString("userid");
				this.userId = Integer.parseInt(temp);
			}else{
				this.userId = 0; 
			}
			
			if(obj.has("firstname")){
				this.firstName = ( isNull(obj.getString("firstname")) ? "" : obj.getString("firstname"));
			}else{
				this.firstName = "";
			}
			
				
			if(obj.has("lastname")){
				this.lastName = ( isNull(obj.getString("lastname")) ? "" : obj.getString("lastname"));
			}else{
				this.lastName = "";
			}
			
			String temp =""; 
			if(obj.has("name")){
				temp = ( isNull(obj.getString("name")) ? "" : obj.getString("name"));
			}
						
			// Only the first backslash is handled. It and the next four characters are dropped, so
			// "ab\1234cd" becomes "abcd". If fewer than four follow it, the rest is dropped.
			int index = temp.indexOf("\\");

			if(index != (-1)){
				this.miniLeagueName = temp.substring(0, index) + temp.substring(Math.min(index + 5, temp.length()), temp.length());
			}else{
				this.miniLeagueName = temp;
			}
			
			if (obj.has("official")){
				// true only for "1"; for example, "0" or "yes" give false.
				this.official = obj.getString("official").equalsIgnoreCase("1");
			}else{
				this.official = false;
			}
		}
		catch (JSONException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
		}
		catch (NumberFormatException e){
			throw new FiTWrongServerResponce("PlayerInTeam.PlayerInTeam() wrong Player json object format", e);
		}
	}
	
	/**
	 * Copies the summary fields from details, so both ways of building look the same to callers.
	 */
	private MiniLeague(MiniLeagueDetails details) {
		this.miniLeagueId = details.miniLeagueId;
		this.userId = details.userId;
		this.firstName = details.firstName;
		this.lastName = details.lastName;
		this.miniLeagueName = details.miniLeagueName; 
		this.official = details.official;
		
		this.details = details;
	}
	
	static public MiniLeague initWithDetails(String data) throws FiTWrongServerResponce {
		MiniLeagueDetails details = new MiniLeagueDetails(data);
		
		return new MiniLeague(details);
	}
	
	/**
	 * Replaces details only. The final summary fields keep their first values even if the new
	 * response differs.
	 */
	public void updateDetails(String data) throws FiTWrongServerResponce {
		this.details = new MiniLeagueDetails(data);
	}
}
