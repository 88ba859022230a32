/*
 * Reads seven keys of one app entry once, in the constructor, into immutable strings that the
 * getters return unchanged.
 */
package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * Lenient, string-only counterpart of App for the app chooser: missing keys become "".
 */
public class AppModel {
    private final String appid;
    private final String apptype;
    private final String name;
    private final String sameteam;
    private final String status;
    private final String prizes;
    private final String description;

    /**
     * obj must not be null. A value stored as a number, such as appid 12, comes back as the string
     * "12", and an absent key gives "", so callers should test for "" rather than null.
     */
    public AppModel(JSONObject obj) {
        appid = obj.optString("appid", "");
        apptype = obj.optString("apptype", "");
        name = obj.optString("name", "");
        sameteam = obj.optString("sameteam", "");
        status = obj.optString("status", "");
        prizes = obj.optString("prizes", "");
        description = obj.optString("description", "");
    }

    public String getAppid() {
        return appid;
    }

    public String getApptype() {
        return apptype;
    }

    public String getName() {
        return name;
    }

    public String getSameteam() {
        return sameteam;
    }

    public String getStatus() {
        return status;
    }

    public String getPrizes() {
        return prizes;
    }

    public String getDescription() {
        return description;
    }
}
