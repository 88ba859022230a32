/*
 * Serializable holder built from a JSON object's "name", "uuid" and "image" keys, each defaulting
 * to an empty string when the key is absent or the object is null. The isTeam flag is not read
 * from JSON and stays false until setTeam is called.
 */
package com.bridatro.goalus.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TeamSupportedModel implements Serializable {

	private static final long serialVersionUID = 970609955930748957L;
	private String uuid = "";					//"uuid"
	private String name = "";   				//"name"
	private String iconUrl= "";					//"image"
	private boolean isTeam = false; 	

	public TeamSupportedModel(JSONObject object) {

		if (object != null) {
			setName(object.optString("name", ""));
			setUuid(object.optString("uuid", ""));
			setIconUrl(object.optString("image", ""));		
		}

	}

	public boolean isTeam() {
		return isTeam;
	}

	public void setTeam(boolean isTeam) {
		this.isTeam = isTeam;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
