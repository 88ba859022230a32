/*
 * Copies six standings keys into immutable strings once, in the constructor. RichlistModel calls
 * this constructor and adds one more key.
 */
package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * Lenient, string-only standings row of a user team (same keys as MiniLeaguesTeams).
 */
public class WorldChampionshipModel {
    private final String userteamid;
    private final String badgeid;
    private final String name;
    private final String firstname;
    private final String lastname;
    private final String points;

    /**
     * Absent keys give "", and numbers are kept as text, so points 57 becomes "57". Compared as
     * strings, "57" sorts before "9", so ranking by points needs a numeric parse first.
     */
    public WorldChampionshipModel(JSONObject obj) {
        userteamid = obj.optString("userteamid", "");
        badgeid = obj.optString("badgeid", "");
        name = obj.optString("name", "");
        firstname = obj.optString("firstname", "");
        lastname = obj.optString("lastname", "");
        points = obj.optString("points", "");
    }

    public String getUserteamid() {
        return userteamid;
    }

    public String getBadgeid() {
        return badgeid;
    }

    public String getName() {
        return name;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPoints() {
        return points;
    }
}
