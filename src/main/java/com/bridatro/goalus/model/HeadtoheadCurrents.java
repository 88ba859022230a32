/*
 * Parses a team's current head-to-head state from JSON text into public fields. The team figures
 * sit at the top level, next to four arrays: running challenges, upcoming challenges, requests
 * from other teams and the team's own requests. Each array entry is built by one of three inner
 * classes, and both request arrays use ChallengeRequests. The entry classes parse in the same way:
 * ids are parsed from strings, "creditswager" is optional with "0" as default, and "wager" is
 * matched as exact text to a Wager constant. Format errors are reported as FiTWrongServerResponce
 * with the original exception as cause.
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

public class HeadtoheadCurrents {
    /**
     * A challenge request entry, identified by "headtoheadrequestid" rather than "headtoheadid";
     * it is used for both incoming and own requests.
     */
    public class ChallengeRequests {
        public final int h2hRequestId;
        public final int fixtureWeekId;
        public final int teamId;
        public final int badgeId;
        public final String fitCreditsWager;
        public final String opponentTeam;
        public final Wager wager;
        public final String managerFirstname;
        public final String managerLastname;

        /**
         * Needs the keys "headtoheadrequestid", "fixtureweekid", "teamid", "badgeid", "name",
         * "wager", "mgrfirstname" and "mgrlastname"; each id must be a decimal integer string.
         */
        ChallengeRequests(JSONObject obj) throws FiTWrongServerResponce {
            try {
                String tempStr = obj.getString("headtoheadrequestid");
                h2hRequestId = Integer.parseInt(tempStr);
                fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
                teamId = Integer.parseInt(obj.getString("teamid"));
                badgeId = Integer.parseInt(obj.getString("badgeid"));
                // The credits wager stays a string and becomes "0" when the key is absent.
                fitCreditsWager = obj.optString("creditswager", "0");
                opponentTeam = obj.getString("name");
                tempStr = obj.getString("wager");
                // The accepted texts are "0.0", "0.1", "0.2", "0.4", "0.6", "0.8" and "1.0"; for
                // example "1.0" gives w_1p0, while "1" or "0.5" throws.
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
                            "ChallengeRequests.ChallengeRequests() get json data in wrong format: \"wager\" = "
                                    + tempStr);
                }
                // Manager names are read after the wager, so an entry with an unknown wager fails
                // before its names are checked.
                managerFirstname = obj.getString("mgrfirstname");
                managerLastname = obj.getString("mgrlastname");
            } catch (JSONException e) {
                throw new FiTWrongServerResponce(
                        "ChallengeRequests.ChallengeRequests() wrong json object format", e);
            } catch (NumberFormatException e) {
                throw new FiTWrongServerResponce(
                        "ChallengeRequests.ChallengeRequests() wrong json object format", e);
            }
        }
    }

    /**
     * An accepted challenge not yet running, identified by "headtoheadid"; apart from the id key,
     * it reads the same keys as a request.
     */
    public class UpcomingChallenges {
        public final int h2hId;
        public final int fixtureWeekId;
        public final int teamId;
        public final int badgeId;
        public final String opponentTeam;
        public final String fitCreditsWager;
        public final Wager wager;
        public final String managerFirstname;
        public final String managerLastname;

        /**
         * Same parse order and failure rules as ChallengeRequests, except that the id comes from
         * "headtoheadid".
         */
        UpcomingChallenges(JSONObject obj) throws FiTWrongServerResponce {
            try {
                String tempStr = obj.getString("headtoheadid");
                h2hId = Integer.parseInt(tempStr);
                fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
                teamId = Integer.parseInt(obj.getString("teamid"));
                badgeId = Integer.parseInt(obj.getString("badgeid"));
                opponentTeam = obj.getString("name");
                fitCreditsWager = obj.optString("creditswager", "0");
                // Same exact-text wager mapping as the other entry classes; any text outside the
                // seven accepted values throws.
                tempStr = obj.getString("wager");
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
                            "UpcomingChallenges.UpcomingChallenges() get json data in wrong format: \"wager\" = "
                                    + tempStr);
                }
                managerFirstname = obj.getString("mgrfirstname");
                managerLastname = obj.getString("mgrlastname");
            } catch (JSONException e) {
                throw new FiTWrongServerResponce(
                        "UpcomingChallenges.UpcomingChallenges() wrong json object format", e);
            } catch (NumberFormatException e) {
                throw new FiTWrongServerResponce(
                        "UpcomingChallenges.UpcomingChallenges() wrong json object format", e);
            }
        }
    }

    /**
     * A running challenge; it adds the two sides' points to the upcoming-challenge fields.
     */
    public class CurrentChallenges {
        public final int h2hId;
        public final int fixtureWeekId;
        public final int teamId;
        public final int badgeId;
        public final String opponentTeam;
        public final String fitCreditsWager;
        public final Wager wager;
        public final int challengerPoints;
        public final int opponentPoints;
        public final String managerFirstname;
        public final String managerLastname;

        /**
         * Needs "challengerpoints" and "opponentpoints" as integer strings in addition to the
         * upcoming-challenge keys.
         */
        CurrentChallenges(JSONObject obj) throws FiTWrongServerResponce {
            try {
                String tempStr = obj.getString("headtoheadid");
                h2hId = Integer.parseInt(tempStr);
                fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid"));
                teamId = Integer.parseInt(obj.getString("teamid"));
                badgeId = Integer.parseInt(obj.getString("badgeid"));
                opponentTeam = obj.getString("name");
                fitCreditsWager = obj.optString("creditswager", "0");
                // Wager mapping identical to the other entry classes, so adding a Wager value
                // means changing every copy.
                tempStr = obj.getString("wager");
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
                            "CurrentChallenges.CurrentChallenges() get json data in wrong format: \"wager\" = "
                                    + tempStr);
                }
                // Points are parsed after the wager, so a bad wager is reported before a bad
                // points value.
                challengerPoints = Integer.parseInt(obj.getString("challengerpoints"));
                opponentPoints = Integer.parseInt(obj.getString("opponentpoints"));
                managerFirstname = obj.getString("mgrfirstname");
                managerLastname = obj.getString("mgrlastname");
            } catch (JSONException e) {
                throw new FiTWrongServerResponce(
                        "CurrentChallenges.CurrentChallenges() wrong json object format", e);
            } catch (NumberFormatException e) {
                throw new FiTWrongServerResponce(
                        "CurrentChallenges.CurrentChallenges() wrong json object format", e);
            }
        }
    }

    public final int teamId;
    public final String teamName;
    public final int badgeId;
    public final int points;
    /**
     * Credits and credits in escrow are kept as strings and default to "0" when their keys are
     * absent.
     */
    public final String fitCredits;
    public final String fitCreditsAllocated;
    /**
     * Value and bank arrive as strings and are parsed as floats.
     */
    public final float value;
    public final float bank;
    public final String escrow;
    public final List<CurrentChallenges> currentChallenges;
    public final List<UpcomingChallenges> upcomingChallenges;
    public final List<ChallengeRequests> otherChallengeRequests;
    public final List<ChallengeRequests> ownChallengeRequests;

    /**
     * Requires the text to start with a JSON object; the team fields are read first, then the four
     * arrays in a fixed order.
     */
    HeadtoheadCurrents(String data) throws FiTWrongServerResponce {
        JSONTokener tokener = new JSONTokener(data);
        try {
            Object o = tokener.nextValue();
            // A top-level array or other non-object value makes this cast throw
            // ClassCastException, which is caught below.
            JSONObject obj = (JSONObject) o;
            String tempStr = obj.getString("teamid");
            teamId = Integer.parseInt(tempStr);
            teamName = obj.getString("name");
            badgeId = Integer.parseInt(obj.getString("badgeid"));
            points = Integer.parseInt(obj.getString("points"));
            fitCredits = obj.optString("credits", "0");
            fitCreditsAllocated = obj.optString("creditsescrow", "0");
            value = Float.parseFloat(obj.getString("value"));
            bank = Float.parseFloat(obj.getString("bank"));
            escrow = obj.getString("escrow");
            // getJSONArray throws when a key is missing, so the server must send an empty array
            // rather than leave out a list with no entries.
            JSONArray arr = obj.getJSONArray("currentchallenges");
            int len = arr.length();
            // Each list is sized to its array and keeps the JSON order.
            currentChallenges = new ArrayList<CurrentChallenges>(len);
            JSONObject tempObj;
            CurrentChallenges tempCurr;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempCurr = new CurrentChallenges(tempObj);
                currentChallenges.add(tempCurr);
            }
            arr = obj.getJSONArray("upcomingchallenges");
            len = arr.length();
            upcomingChallenges = new ArrayList<UpcomingChallenges>(len);
            UpcomingChallenges tempUpcoming;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempUpcoming = new UpcomingChallenges(tempObj);
                upcomingChallenges.add(tempUpcoming);
            }
            // The "challengerequests" array fills otherChallengeRequests, while
            // "ownchallengerequests" below fills ownChallengeRequests.
            arr = obj.getJSONArray("challengerequests");
            len = arr.length();
            otherChallengeRequests = new ArrayList<ChallengeRequests>(len);
            ChallengeRequests tempRequest;
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempRequest = new ChallengeRequests(tempObj);
                otherChallengeRequests.add(tempRequest);
            }
            arr = obj.getJSONArray("ownchallengerequests");
            len = arr.length();
            ownChallengeRequests = new ArrayList<ChallengeRequests>(len);
            for (int i = 0; i < len; i++) {
                tempObj = arr.getJSONObject(i);
                tempRequest = new ChallengeRequests(tempObj);
                ownChallengeRequests.add(tempRequest);
            }
        } catch (JSONException e) {
            throw new FiTWrongServerResponce(
                    "HeadtoheadCurrents.HeadtoheadCurrents() get json data in wrong format",
                    e);
        } catch (ClassCastException e) {
            throw new FiTWrongServerResponce(
                    "HeadtoheadCurrents.HeadtoheadCurrents() get json data in wrong format",
                    e);
        }
    }
}
