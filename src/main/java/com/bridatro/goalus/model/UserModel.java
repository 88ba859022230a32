/*
 * Holds a user profile as seventeen string fields filled from a JSON object by key. Each key is
 * read with optString and a "" default, so a missing key yields an empty string rather than an
 * exception. When the object is null no setter runs and every field stays null. Unlike
 * UserSettingsManager, values such as ids and the email and push flags are kept as raw strings and
 * are not converted or checked. The class is Serializable, and every field is a String, so the
 * whole profile serializes with it.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class UserModel implements Serializable {

	/**
	 * Fixed so serialized instances stay readable while the field set is unchanged; changing the
	 * fields means reviewing this value.
	 */
	private static final long serialVersionUID = 970609994930448957L;

	private String userid;
	private String firstname;
	private String lastname;
	private String email;
	private String image;
	private String password;
	private String badgeid;
	/**
	 * Holds the server's text as given, for example "1", not a boolean.
	 */
	private String sendemail;
	private String sendpush;
	private String teamname;
	/**
	 * Raw date-of-birth text; nothing here splits or parses it.
	 */
	private String dob;
	private String supports;
	private String twitter;
	private String mobile;
	private String promocode;
	private String supportsTeam;
	private String supportsId;

	public UserModel(JSONObject item) {
		// A null item is allowed and gives a model whose getters all return null, unlike a
		// non-null item whose missing keys give "".
		if (item != null) {
			setUserid(item.optString("userid", ""));
			setFirstname(item.optString("firstname", ""));
			setLastname(item.optString("lastname", ""));
			setEmail(item.optString("email", ""));
			setImage(item.optString("image", ""));
			setPassword(item.optString("password", ""));
			setBadgeid(item.optString("badgeid", ""));
			setSendemail(item.optString("sendemail", ""));
			setSendpush(item.optString("sendpush", ""));
			setTeamname(item.optString("teamname", ""));
			setDob(item.optString("dob", ""));
			setSupports(item.optString("supports", ""));
			setTwitter(item.optString("twitter", ""));
			setMobile(item.optString("mobile", ""));
			setPromocode(item.optString("promocode", ""));
			// The JSON keys are all lowercase ("supportsteam", "supportsid") while the field names
			// are camel case, so a rename must keep the key strings as they are.
			setSupportsTeam(item.optString("supportsteam", ""));
			setSupportsId(item.optString("supportsid", ""));
		}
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBadgeid() {
		return badgeid;
	}

	public void setBadgeid(String badgeid) {
		this.badgeid = badgeid;
	}

	public String getSendemail() {
		return sendemail;
	}

	public void setSendemail(String sendemail) {
		this.sendemail = sendemail;
	}

	public String getSendpush() {
		return sendpush;
	}

	public void setSendpush(String sendpush) {
		this.sendpush = sendpush;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getSupports() {
		return supports;
	}

	public void setSupports(String supports) {
		this.supports = supports;
	}

	public String getTwitter() {
		return twitter;
	}

	public void setTwitter(String twitter) {
		this.twitter = twitter;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPromocode() {
		return promocode;
	}

	public void setPromocode(String promocode) {
		this.promocode = promocode;
	}

	public String getSupportsTeam() {
		return supportsTeam;
	}

	public void setSupportsTeam(String supportsTeam) {
		this.supportsTeam = supportsTeam;
	}

	public String getSupportsId() {
		return supportsId;
	}

	public void setSupportsId(String supportsId) {
		this.supportsId = supportsId;
	}

}
