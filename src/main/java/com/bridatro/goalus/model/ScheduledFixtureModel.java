package com.bridatro.goalus.model;

import org.json.JSONObject;

/**
 * Lenient, string-only fixture row of the schedule-transfer list (keys as in Fixture). The date is
 * the time of the fixture block it belongs to.
 */
public class ScheduledFixtureModel implements BaseFixtureModel {
    private String fixtureId;
    private String hometeamId;
    private String hometeamName;
    private String awayteamId;
    private String awayteamName;
    private final String fixtureDate;

    public ScheduledFixtureModel(JSONObject obj, String blockTime) {
        fixtureDate = blockTime;
        // A null object leaves the fixture fields null.
        if (obj == null) return;
        fixtureId = obj.optString("fixtureid", "");
        hometeamId = obj.optString("hometeamid", "");
        hometeamName = obj.optString("hometeamname", "");
        awayteamId = obj.optString("awayteamid", "");
        awayteamName = obj.optString("awayteamname", "");
    }

    public String getFixtureId() {
        return fixtureId;
    }

    public String getHometeamId() {
        return hometeamId;
    }

    public String getHometeamName() {
        return hometeamName;
    }

    public String getAwayteamId() {
        return awayteamId;
    }

    public String getAwayteamName() {
        return awayteamName;
    }

    public String getFixtureDate() {
        return fixtureDate;
    }

    @Override
    public boolean isFixtureHeader() {
        return false;
    }

    @Override
    public boolean isEmptyHeader() {
        return false;
    }
}
