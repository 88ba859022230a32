/*
 * A lenient, serializable model of one competition and its teams, read from a JSON object. Missing
 * keys never throw: optString and optJSONArray fill in defaults instead.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionModel implements Serializable {
	private static final long serialVersionUID = 970604884930748957L;
	private String comptypeid;
	private String compstatus;
	private String compname;
	private String compid;
	private ArrayList<CompetitionTeamModel> teams = new ArrayList<CompetitionTeamModel>();
	
	public CompetitionModel(JSONObject obj){
		// A null object leaves every string field null and teams as the empty list from its
		// initializer.
		if(obj == null)return;
		
		setCompname(obj.optString("comp"));
		setCompid(obj.optString("compid"));
		setComptypeid(obj.optString("comptypeid"));
		setCompstatus(obj.optString("compstatus"));
		
		// The list is built locally and then swapped in through setTeams, replacing the
		// initializer's list.
		ArrayList<CompetitionTeamModel> temp = new ArrayList<CompetitionTeamModel>(); 
		JSONArray teams = obj.optJSONArray("teams");
		// a competition without a "teams" array keeps an empty team list
		if (teams != null) {
			for(int x = 0 ; x < teams.length(); x++){
				// optJSONObject returns null for a non-object element, and CompetitionTeamModel
				// accepts null by leaving its fields unset, so such an element still adds an
				// entry.
				temp.add(new CompetitionTeamModel(teams.optJSONObject(x)));
			}
		}
		
		setTeams(temp);
	}


	public String getCompname() {
		return compname;
	}

	public void setCompname(String compname) {
		this.compname = compname;
	}

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getComptypeid() {
		return comptypeid;
	}

	public void setComptypeid(String comptypeid) {
		this.comptypeid = comptypeid;
	}

	public String getCompstatus() {
		return compstatus;
	}

	public void setCompstatus(String compstatus) {
		this.compstatus = compstatus;
	}

	/**
	 * Returns the live list, so a caller's changes to it alter this model.
	 */
	public ArrayList<CompetitionTeamModel> getTeams() {
		return teams;
	}

	public void setTeams(ArrayList<CompetitionTeamModel> teams) {
		this.teams = teams;
	}
}
