/*
 * Parses one team's head-to-head bonus data from JSON text into public fields: team figures from
 * the nested "team" object, at most one current fixture, and a list of past fixtures. Each fixture
 * entry becomes an inner Fixtures object, which maps the "wager" string onto a Wager constant and
 * the optional "result" string onto a CompetitionResult. The constructor then tallies the past
 * fixtures' results into the played, won, draw and lost counts. Numbers arrive as JSON strings and
 * are parsed with Integer.parseInt or Float.parseFloat. Bad keys, types or codes end construction
 * with FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.Wager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeadToHeadBonus {
    /**
     * As a non-static inner class, each Fixtures keeps a reference to its enclosing
     * HeadToHeadBonus, so it is only created from an instance, here inside the outer constructor.
     */
    public class Fixtures {
        public final int h2hBonusId;
        public final int fixtureWeekId;
        public final int teamId;
        public final int badgeId;
        public final String opponentName;
        public final String managerFirstname;
        public final String managerLastname;
        public final String creditsWager;
        public final Wager wager;
        public final int challengerPoints;
        public final int opponentPoints;
        public final CompetitionResult result;

        /**
         * Reads one fixture entry; every field except "creditswager" and "result" is required, and
         * each numeric field must be a decimal integer string.
         */
        Fixtures(JSONObject obj) throws FiTWrongServerResponce {
            try {
                String tempStr = obj.getString("headtoheadbonusid");
                h2hBonusId = Integer.parseInt(tempStr);
                fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
                teamId = Integer.parseInt(obj.getString("teamid"));
                badgeId = Integer.parseInt(obj.getString("badgeid"));
                opponentName = obj.getString("name");
                managerFirstname = obj.getString("mgrfirstname");
                managerLastname = obj.getString("mgrlastname");
                // The credits wager stays a string and falls back to "0" when the key is absent,
                // so a missing value never throws.
                creditsWager = obj.optString("creditswager", "0");
                tempStr = obj.getString("wager");
                // Matching is on exact text: "0.4" gives w_0p4, but "0.40", "0.3" or "1" fall
                // through to the exception below.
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
                            "Fixtures.Fixtures() get json data in wrong format: \"wager\" = "
                                    + tempStr);
                }
                challengerPoints = Integer.parseInt(obj.getString("challengerpoints"));
                opponentPoints = Integer.parseInt(obj.getString("opponentpoints"));
                // A missing "result" key leaves result null; the past-fixture loop in the outer
                // constructor then counts that fixture as played only.
                if (obj.has("result")) {
                    tempStr = obj.getString("result");
                    // Only the three strings "won", "draw" and "lost" are accepted; any other
                    // value, including a different letter case, throws.
                    if ("won".equals(tempStr)) {
                        result = CompetitionResult.WIN;
                    } else if ("draw".equals(tempStr)) {
                        result = CompetitionResult.DRAW;
                    } else if ("lost".equals(tempStr)) {
                        result = CompetitionResult.LOSE;
                    } else {
                        throw new FiTWrongServerResponce(
                                "Fixtures.Fixtures() get json data in wrong format: \"result\" = "
                                        + tempStr);
                    }
                } else {
                    result = null;
                }
            } catch (JSONException e) {
                throw new FiTWrongServerResponce(
                        "Fixtures.Fixtures() wrong json object format", e);
            } catch (NumberFormatException e) {
                throw new FiTWrongServerResponce(
                        "Fixtures.Fixtures() wrong json object format", e);
            }
        }
    }

    public final int teamId;
    public final String teamName;
    public final float value;
    public final int points;
    public final float bank;
    /**
     * Unlike the other fields, creditsWager is not final and can be reassigned after construction.
     */
    public String creditsWager;
    public final int badgeId;
    public final String escrow;
    public final int played;
    public final int won;
    public final int draw;
    public final int lost;
    /**
     * Holds zero or one entry, because the constructor rejects a longer "currentfixtures" array.
     */
    public final ArrayList<Fixtures> curFixtures;
    /**
     * Kept in the order of the JSON array.
     */
    public final ArrayList<Fixtures> pastFixtures;

    /**
     * Requires the text to start with a JSON object that has "team", "currentfixtures" and
     * "pastfixtures"; both arrays must be present, even if empty.
     */
    HeadToHeadBonus(String data) throws FiTWrongServerResponce {
        JSONTokener tokener = new JSONTokener(data);
        try {
            Object o = tokener.nextValue();
            // If the first JSON value is not an object, for example an array, this cast throws
            // ClassCastException, which is caught below.
            JSONObject obj = (JSONObject) o;
            // Team figures are nested under "team", while the fixture arrays sit at the top level.
            JSONObject tempObj = obj.getJSONObject("team");
            String tempStr = tempObj.getString("teamid");
            teamId = Integer.parseInt(tempStr);
            teamName = tempObj.getString("name");
            // Value and bank are sent as strings and parsed as floats, so "12.5" becomes 12.5f.
            value = Float.parseFloat(tempObj.getString("value"));
            points = Integer.parseInt(tempObj.getString("points"));
            bank = Float.parseFloat(tempObj.getString("bank"));
            creditsWager = tempObj.optString("creditswager", "0");
            badgeId = Integer.parseInt(tempObj.getString("badgeid"));
            tempStr = tempObj.getString("badgeid");
            escrow = tempObj.getString("escrow");
            JSONArray arr = obj.getJSONArray("currentfixtures");
            int len = arr.length();
            // An empty array gives an empty list, and one entry is parsed normally; two or more
            // throw before any entry is parsed.
            if (len > 1) {
                throw new FiTWrongServerResponce(
                        "Head2HeadBonus.Head2HeadBonus() \"currentfixtures\" - array of current fixtures "
                                + "(should be 1 or 0 entries only)");
            }
            curFixtures = new ArrayList<Fixtures>(len);
            Fixtures temp;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                temp = new Fixtures(tempObj);
                curFixtures.add(temp);
            }
            arr = obj.getJSONArray("pastfixtures");
            len = arr.length();
            pastFixtures = new ArrayList<Fixtures>(len);
            // Counters are gathered in locals because the final fields below may be assigned only
            // once.
            int tempPlayed = 0, tempWon = 0, tempDraw = 0, tempLose = 0;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                temp = new Fixtures(tempObj);
                // A fixture without a result counts as played, but as no win, draw or loss.
                if (temp.result != null) {
                    switch (temp.result) {
                        case WIN:
                            tempWon++;
                            break;
                        case DRAW:
                            tempDraw++;
                            break;
                        case LOSE:
                            tempLose++;
                            break;
                    }
                }
                // The increment sits outside the result check, so every past fixture counts toward
                // played.
                tempPlayed++;
                pastFixtures.add(temp);
            }
            // For example, five past fixtures with two wins, one draw, one loss and one without a
            // result give played 5, won 2, draw 1 and lost 1.
            played = tempPlayed;
            won = tempWon;
            draw = tempDraw;
            lost = tempLose;
        } catch (JSONException e) {
            throw new FiTWrongServerResponce(
                    "CompetitionRichList.CompetitionRichList() get json data in wrong format",
                    e);
        } catch (ClassCastException e) {
            throw new FiTWrongServerResponce(
                    "CompetitionRichList.CompetitionRichList() get json data in wrong format",
                    e);
        }
    }
}
