/*
 * Serializable, all-string counterpart to TeamTransfer over the same nine keys, with no parsing or
 * validation, so every server value is kept as text. A key missing from the object yields an empty
 * string. A null object skips the setters and leaves every field null, because the fields have no
 * initial values.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TeamTransferModel implements Serializable {

	private static final long serialVersionUID = 970609424930748957L;

	private String userteamplayertransferid;	//"userteamplayertransferid"
	private String playerid; 					//"playerid"
	private String forename; 					//"forename"
	private String surname;						//"surname"
	private String position;					//"position"
	private String teamabbr;					//"teamabbr"
	private String cost; 						//"cost"
	/**
	 * Holds the raw type string, not a boolean; TeamTransfer reads "in" as incoming and anything
	 * else as outgoing.
	 */
	private String transfertype; 				//"transfertype"
	private String points;						//"points"


	/**
	 * Never throws on malformed input, unlike TeamTransfer, so callers must convert cost and
	 * points themselves before doing arithmetic.
	 */
	public TeamTransferModel(JSONObject obj) {

		if (obj != null) {
			setUserteamplayertransferid(obj.optString("userteamplayertransferid", ""));
			setPlayerid(obj.optString("playerid", ""));
			setForename(obj.optString("forename", ""));
			setSurname(obj.optString("surname", ""));
			setPosition(obj.optString("position", ""));
			setTeamabbr(obj.optString("teamabbr", ""));
			setCost(obj.optString("cost", ""));
			setTransfertype(obj.optString("transfertype", ""));
			setPoints(obj.optString("points", ""));
		}

	}

	public String getUserteamplayertransferid() {
		return userteamplayertransferid;
	}

	public void setUserteamplayertransferid(String userteamplayertransferid) {
		this.userteamplayertransferid = userteamplayertransferid;
	}

	public String getPlayerid() {
		return playerid;
	}

	public void setPlayerid(String playerid) {
		this.playerid = playerid;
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

	public String getTeamabbr() {
		return teamabbr;
	}

	public void setTeamabbr(String teamabbr) {
		this.teamabbr = teamabbr;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public String getTransfertype() {
		return transfertype;
	}

	public void setTransfertype(String transfertype) {
		this.transfertype = transfertype;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}


}
