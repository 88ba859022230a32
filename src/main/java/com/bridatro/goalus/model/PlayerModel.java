/*
 * A serializable, list-ready player record whose every field is the raw text from a JSON object.
 * The constructor copies each key through optString and does no parsing or validation. Absent keys
 * end up as empty strings, and malformed numbers are kept as given. A null object leaves every
 * field null. Unlike Player, nothing here throws on bad data, and setters let any field be
 * replaced later.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayerModel implements Serializable, BaseListModel{

	/**
	 * Fixed version number for Java serialization. Changing it makes previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 970609994930748957L;
	/**
	 * Every field is a String, including numeric ones such as playerId and points, so callers
	 * convert them when needed.
	 */
	private String playerId;
	private String forename;
	private String surname;
	private String position;
	private String teamId;
	private String teamName;
	private String teamAbbr;
	private String points;
	private String pointsChange;
	private String value;
	private String valueId;
	private String valueChangeAmount;
	private String valueChangePercentage;
	private String valueChangeDirection;
	private String status;
	private String starts;
	private String goals;
	private String assists;
	private String concedes;
	private String cleansheets;
	private String weekPoints;
	private String highestValue;
	private String lowestValue;
	private String unavailable;
	/**
	 * Stored as text with no 0-or-1 check, unlike PlayerInTeam.
	 */
	private String captain;
	private String pensmissed;
	private String redcards;
	private String saves;
	private String userteamplayerid;
	private String form;
	private String selection;
	
	private String fixturepoints;
	private String image;
	
	/**
	 * optString returns an empty string for a missing key, so one absent field does not stop the
	 * rest from being read.
	 */
	public PlayerModel(JSONObject obj){
		
		// With a null object the constructor skips all copying instead of throwing.
		if (obj!=null){
		setPlayerId(obj.optString("playerid"));
		setForename(obj.optString("forename"));
		setSurname(obj.optString("surname"));
		setPosition(obj.optString("position"));
		setTeamId(obj.optString("teamid"));
		setTeamName(obj.optString("teamname"));
		setTeamAbbr(obj.optString("teamabbr"));
		// Kept as text. A "null" string that Player turns into 0 stays as "null" here.
		setPoints(obj.optString("points"));
		setPointsChange(obj.optString("pointschange"));
		setValue(obj.optString("value"));
		setValueId(obj.optString("valueid"));
		setValueChangeAmount(obj.optString("valuechangeamount"));
		setValueChangePercentage(obj.optString("valuechangepercentage"));
		setValueChangeDirection(obj.optString("valuechangedirection"));
		// Raw status code with no mapping to PlayerStatus, so an unknown code is kept rather than
		// replaced by ACTIVE.
		setStatus(obj.optString("status"));
		// The counting statistics from here to weekpoints are text, so "3" and "03" are kept as
		// different strings.
		setStarts(obj.optString("starts"));
		setGoals(obj.optString("goals"));
		setAssists(obj.optString("assists"));
		setConcedes(obj.optString("concedes"));
		setCleansheets(obj.optString("cleansheets"));
		setWeekPoints(obj.optString("weekpoints"));
		setHighestValue(obj.optString("highestvalue"));
		setLowestValue(obj.optString("lowestvalue"));
		setUnavailable(obj.optString("unavailable"));
		setCaptain(obj.optString("captain"));
		setPensmissed(obj.optString("pensmissed"));
		setRedcards(obj.optString("redcards"));
		setSaves(obj.optString("saves"));
		setUserteamplayerid(obj.optString("userteamplayerid"));
		setForm(obj.optString("form"));
		setSelection(obj.optString("selection"));
		setFixturepoints(obj.optString("fixturepoints"));
		// The explicit "" default is the same as the default that the other optString calls fall
		// back to for a missing key.
		setImage(obj.optString("image", ""));
		}
	}

	/**
	 * Getters return the stored text unchanged, and setters accept any value, including null. No
	 * field depends on another.
	 */
	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getForename() {
		return forename;
	}

	public void setForename(String forename) {
		this.forename = forename;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getTeamAbbr() {
		return teamAbbr;
	}

	public void setTeamAbbr(String teamAbbr) {
		this.teamAbbr = teamAbbr;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPointsChange() {
		return pointsChange;
	}

	public void setPointsChange(String pointsChange) {
		this.pointsChange = pointsChange;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getValueChangeAmount() {
		return valueChangeAmount;
	}

	public void setValueChangeAmount(String valueChangeAmount) {
		this.valueChangeAmount = valueChangeAmount;
	}

	public String getValueChangePercentage() {
		return valueChangePercentage;
	}

	public void setValueChangePercentage(String valueChangePercentage) {
		this.valueChangePercentage = valueChangePercentage;
	}

	public String getValueChangeDirection() {
		return valueChangeDirection;
	}

	public void setValueChangeDirection(String valueChangeDirection) {
		this.valueChangeDirection = valueChangeDirection;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStarts() {
		return starts;
	}

	public void setStarts(String starts) {
		this.starts = starts;
	}

	public String getGoals() {
		return goals;
	}

	public void setGoals(String goals) {
		this.goals = goals;
	}

	public String getAssists() {
		return assists;
	}

	public void setAssists(String assists) {
		this.assists = assists;
	}

	public String getConcedes() {
		return concedes;
	}

	public void setConcedes(String concedes) {
		this.concedes = concedes;
	}

	public String getCleansheets() {
		return cleansheets;
	}

	public void setCleansheets(String cleansheets) {
		this.cleansheets = cleansheets;
	}

	public String getWeekPoints() {
		return weekPoints;
	}

	public void setWeekPoints(String weekPoints) {
		this.weekPoints = weekPoints;
	}

	public String getHighestValue() {
		return highestValue;
	}

	public void setHighestValue(String highestValue) {
		this.highestValue = highestValue;
	}

	public String getLowestValue() {
		return lowestValue;
	}

	public void setLowestValue(String lowestValue) {
		this.lowestValue = lowestValue;
	}

	public String getUnavailable() {
		return unavailable;
	}

	public void setUnavailable(String unavailable) {
		this.unavailable = unavailable;
	}

	public String getCaptain() {
		return captain;
	}

	public void setCaptain(String captain) {
		this.captain = captain;
	}

	
	public String getPensmissed() {
		return pensmissed;
	}

	public void setPensmissed(String pensmissed) {
		this.pensmissed = pensmissed;
	}

	public String getRedcards() {
		return redcards;
	}

	public void setRedcards(String redcards) {
		this.redcards = redcards;
	}

	public String getSaves() {
		return saves;
	}

	public void setSaves(String saves) {
		this.saves = saves;
	}

	public String getUserteamplayerid() {
		return userteamplayerid;
	}

	public void setUserteamplayerid(String userteamplayerid) {
		this.userteamplayerid = userteamplayerid;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getSelection() {
		return selection;
	}

	public void setSelection(String selection) {
		this.selection = selection;
	}

	// from BaseListModel
	@Override
	public boolean isHeader() {
		// Always false, so a PlayerModel is never treated as a header entry by BaseListModel
		// users.
		return false;
	}

	public String getFixturepoints() {
		return fixturepoints;
	}

	public void setFixturepoints(String fixturepoints) {
		this.fixturepoints = fixturepoints;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
