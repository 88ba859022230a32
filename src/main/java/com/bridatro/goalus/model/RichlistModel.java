package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * A standings row that also carries the team "value".
 */
public class RichlistModel extends WorldChampionshipModel {
    private final String value;

    public RichlistModel(JSONObject obj) {
        super(obj);
        value = obj.optString("value", "");
    }

    public String getValue() {
        return value;
    }
}
