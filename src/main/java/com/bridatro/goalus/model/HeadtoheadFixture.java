/*
 * Parses one head-to-head fixture from JSON text: the home and away team ids, names and badges,
 * the wager level, the match status, both scores, the fixture week and the two player lists. The
 * status codes "s", "ft" and "ns" map to Status, and the wager text is matched exactly against the
 * Wager constants. The fixture week must lie between 1 and 38 inclusive. Each player entry is
 * passed to FixturePlayer. Missing keys, wrong types, bad numbers and unknown codes end
 * construction with FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.Wager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeadtoheadFixture {
    /**
     * Match state decoded from the short codes in the "status" field.
     */
    public enum Status {
        STARTED, FULLTIME, NOT_STARTED
    }

    public final int homeTeamId;
    public final String homeTeamName;
    public final int homeBadgeId;
    public final int awayTeamId;
    /**
     * The one field here that is not final, so it can be changed after parsing.
     */
    public String creditsWager;
    public final String awayTeamName;
    public final int awayBadgeId;
    public final Wager wager;
    public final Status status;
    public final int homeTeamScore;
    public final int awayTeamScore;
    public final int fixtureWeekId;
    public final List<FixturePlayer> homePlayers;
    public final List<FixturePlayer> awayPlayers;

    /**
     * Reads the fields in a fixed order and stops at the first bad value, so only the first error
     * is reported.
     */
    HeadtoheadFixture(String data) throws FiTWrongServerResponce {
        JSONTokener tokener = new JSONTokener(data);
        try {
            Object o = tokener.nextValue();
            JSONObject obj = (JSONObject) o;
            String tempStr = obj.getString("hometeamid");
            homeTeamId = Integer.parseInt(tempStr);
            homeTeamName = obj.getString("hometeamname");
            homeBadgeId = Integer.parseInt(obj.getString("homebadgeid"));
            awayTeamId = Integer.parseInt(obj.getString("awayteamid"));
            // Optional: when the key is absent the credits wager is "0" rather than an error.
            creditsWager = obj.optString("creditswager", "0");
            awayTeamName = obj.getString("awayteamname");
            awayBadgeId = Integer.parseInt(obj.getString("awaybadgeid"));
            tempStr = obj.getString("wager");
            // The wager must be one of "0.0", "0.1", "0.2", "0.4", "0.6", "0.8" or "1.0" as exact
            // text; for example "0.6" gives w_0p6, while "0.60" throws.
            if ("0.0".equals(tempStr)) {
                wager = Wager.w_0p0;
            } else if ("0.1".equals(tempStr)) {
                wager = Wager.w_0p1;
            } else if ("0.2".equals(tempStr)) {
                wager = Wager.w_0p2;
            } else if ("0.4".equals(tempStr)) {
                wager = Wager.w_0p4;
            } else if ("0.6".equals(tempStr)) {
                wager = Wager.w_0p6;
            } else if ("0.8".equals(tempStr)) {
                wager = Wager.w_0p8;
            } else if ("1.0".equals(tempStr)) {
                wager = Wager.w_1p0;
            } else {
                throw new FiTWrongServerResponce(
                        "HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format: \"escrow\" = "
                                + tempStr);
            }
            tempStr = obj.getString("status");
            // Codes are compared case-sensitively: "ft" gives FULLTIME, but "FT" throws.
            if ("s".equals(tempStr))
                status = Status.STARTED;
            else if ("ft".equals(tempStr))
                status = Status.FULLTIME;
            else if ("ns".equals(tempStr))
                status = Status.NOT_STARTED;
            else
                throw new FiTWrongServerResponce(
                        "HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format: \"status\" = "
                                + tempStr);
            homeTeamScore = Integer.parseInt(obj.getString("hometeamscore"));
            awayTeamScore = Integer.parseInt(obj.getString("awayteamscore"));
            tempStr = obj.getString("fixtureweekid");
            fixtureWeekId = Integer.parseInt(tempStr);
            // The week is checked after parsing, so "0" and "39" are rejected here, while "38"
            // passes; a non-numeric value fails earlier in parseInt.
            if (fixtureWeekId < 1 || fixtureWeekId > 38)
                throw new FiTWrongServerResponce(
                        "HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format: \"fixtureweekid\" = "
                                + tempStr);
            // Both player arrays are required; each entry must be a JSON object, and the lists
            // keep the JSON order.
            JSONArray arr = obj.getJSONArray("homeplayers");
            int len = arr.length();
            homePlayers = new ArrayList<FixturePlayer>(len);
            FixturePlayer tempPlayer;
            JSONObject tempObj;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempPlayer = new FixturePlayer(tempObj);
                homePlayers.add(tempPlayer);
            }
            arr = obj.getJSONArray("awayplayers");
            len = arr.length();
            awayPlayers = new ArrayList<FixturePlayer>(len);
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempPlayer = new FixturePlayer(tempObj);
                awayPlayers.add(tempPlayer);
            }
        } catch (JSONException e) {
            throw new FiTWrongServerResponce(
                    "HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format",
                    e);
        } catch (ClassCastException | NumberFormatException e) {
            throw new FiTWrongServerResponce(
                    "HeadtoheadFixture.HeadtoheadFixture() get json data in wrong format",
                    e);
        }
    }
}
