/*
 * Copies date, opposition and location of one entry into immutable strings; absent keys read as
 * "".
 */
package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * Lenient, string-only counterpart of PlayerFormDetails.Upcoming: one upcoming fixture of a player.
 */
public class UpcomingModel {
    private final String date;
    private final String opposition;
    private final String location;

    /**
     * obj must not be null; the values are kept as text and not parsed.
     */
    public UpcomingModel(JSONObject obj) {
        date = obj.optString("date", "");
        opposition = obj.optString("opposition", "");
        location = obj.optString("location", "");
    }

    public String getDate() {
        return date;
    }

    public String getOpposition() {
        return opposition;
    }

    public String getLocation() {
        return location;
    }
}
