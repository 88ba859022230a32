/*
 * Serializable holder for seven mini-league fields, copied as plain strings from one JSON object
 * and exposed through getters and setters.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MiniLeagueModel implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 970609994930748922L;
	
	private String minileagueid;
	private String userid;
	private String firstname;
	private String lastname;
	private String name;
	private String numteams;
	private String official;
	
	public MiniLeagueModel(JSONObject rawItem) {
		// A null object leaves every field null. Otherwise optString gives an empty string for a
		// missing key, so a partial object still constructs. Numeric-looking values such as
		// numteams stay strings and are never parsed.
		if(rawItem != null){
			setMinileagueid(rawItem.optString("minileagueid"));
			setUserid(rawItem.optString("userid"));
			setFirstname(rawItem.optString("firstname"));
			setLastname(rawItem.optString("lastname"));
			setName(rawItem.optString("name"));
			setNumteams(rawItem.optString("numteams"));
			setOfficial(rawItem.optString("official"));
		}
	}

	public String getMinileagueid() {
		return minileagueid;
	}

	public void setMinileagueid(String minileagueid) {
		this.minileagueid = minileagueid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumteams() {
		return numteams;
	}

	public void setNumteams(String numteams) {
		this.numteams = numteams;
	}

	public String getOfficial() {
		return official;
	}

	public void setOfficial(String official) {
		this.official = official;
	}
}
