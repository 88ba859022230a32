/*
 * A lenient, serializable record of one team in a competition, with every value stored as a
 * string. Missing keys fall back to optString defaults instead of throwing, so callers must parse
 * any numbers themselves.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CompetitionTeamModel implements Serializable {
	/**
	 * Serialization checks this id per class, so sharing the number with CompetitionModel does not
	 * link the two classes.
	 */
	private static final long serialVersionUID = 970604884930748957L;
	private String teamid;
	private String teamname;
	private String badgeid;
	private String points;
	private String transfersused;
	private String weekpoints;
	private String monthpoints;
	private String maxtransfers;
	
	public CompetitionTeamModel(JSONObject obj){
		// A null object leaves every field null, a state distinct from missing keys, which
		// optString fills with its default.
		if(obj == null)return;
		
		// Numeric values such as points and ids are kept unparsed, so a non-numeric value is
		// accepted here and only fails where a caller converts it.
		setTeamid(obj.optString("teamid"));
		setTeamname(obj.optString("teamname"));
		setBadgeid(obj.optString("badgeid"));
		setPoints(obj.optString("points"));
		setTransfersused(obj.optString("transfersused"));
		setWeekpoints(obj.optString("weekpoints"));
		setMonthpoints(obj.optString("monthpoints"));
		setMaxtransfers(obj.optString("maxtransfers"));
	}
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getTeamname() {
		return teamname;
	}
	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}
	public String getBadgeid() {
		return badgeid;
	}
	public void setBadgeid(String badgeid) {
		this.badgeid = badgeid;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getTransfersused() {
		return transfersused;
	}
	public void setTransfersused(String transfersused) {
		this.transfersused = transfersused;
	}
	public String getWeekpoints() {
		return weekpoints;
	}
	public void setWeekpoints(String weekpoints) {
		this.weekpoints = weekpoints;
	}
	public String getMonthpoints() {
		return monthpoints;
	}
	public void setMonthpoints(String monthpoints) {
		this.monthpoints = monthpoints;
	}
	public String getMaxtransfers() {
		return maxtransfers;
	}
	public void setMaxtransfers(String maxtransfers) {
		this.maxtransfers = maxtransfers;
	}
}
