/*
 * Copies six keys of one form entry into immutable strings at construction; the getters only
 * return them.
 */
package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * Lenient, string-only counterpart of PlayerFormDetails.Form: one past match of a player.
 */
public class FormModel {
    private final String date;
    private final String opposition;
    private final String result;
    private final String homescore;
    private final String awayscore;
    private final String points;

    /**
     * Nothing is parsed here: a score of 2 reads as "2" and an absent points key reads as "", so
     * any arithmetic or result check must parse these strings first.
     */
    public FormModel(JSONObject obj) {
        date = obj.optString("date", "");
        opposition = obj.optString("opposition", "");
        result = obj.optString("result", "");
        homescore = obj.optString("homescore", "");
        awayscore = obj.optString("awayscore", "");
        points = obj.optString("points", "");
    }

    public String getDate() {
        return date;
    }

    public String getOpposition() {
        return opposition;
    }

    public String getResult() {
        return result;
    }

    public String getHomescore() {
        return homescore;
    }

    public String getAwayscore() {
        return awayscore;
    }

    public String getPoints() {
        return points;
    }
}
