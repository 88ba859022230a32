/*
 * Turns one fixture's JSON object from the server into a record with team ids, names and
 * abbreviations, scores, status, a formatted block time, optional block and week ids, a bet link,
 * and a list of Goal events for each side. The nested Goal class parses each event entry inside
 * the goals arrays. A missing required key, a bad number or an unknown status or event code is
 * rethrown as FiTWrongServerResponce, so callers see one exception type. A failure inside a goals
 * array is only logged, and that side gets an empty list while the rest of the fixture still
 * builds.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fixture {
    /**
     * Inner (non-static) class, so each Goal needs an enclosing Fixture; here one is created only
     * inside the Fixture constructor while it reads the goals arrays.
     */
    public class Goal{
        Goal(JSONObject obj) throws FiTWrongServerResponce{
            try {
                String tempStr = obj.getString("fixturetime");
                // The time comes as a string and must parse as a whole int, for example "67" gives
                // 67; text such as "45+2" throws NumberFormatException, which is wrapped below.
                this.fixtureTime = Integer.parseInt(tempStr); // may throw NumberFormatException
                tempStr = obj.getString("parentfixtureplayerpointid");
                // A "null" string is stored as Integer.MIN_VALUE and marks the event as having no
                // parent; any other value must parse as an int.
                if (tempStr.equals("null")){ 
                    this.parentfixtureplayerpointid = Integer.MIN_VALUE;
                } else {
                    this.parentfixtureplayerpointid = Integer.parseInt(tempStr);
                }
                // A trailing space is added, so "Smith" is stored as "Smith ".
                this.surname = obj.getString("surname") + " ";
                tempStr = obj.getString("type");
                // Only the codes "g", "a" and "og" are accepted; any other code rejects the whole
                // Goal, and with it that side's goal list.
                if ("g".equals(tempStr)){
                    this.type = EventType.GOAL;
                } else if ("a".equals(tempStr)){
                    this.type = EventType.ASSIST;
                } else if ("og".equals(tempStr)){
                    this.type = EventType.OWNGOAL;
                } else {
                    throw new FiTWrongServerResponce("Fixture.Goal.Goal() wrong json object format: type=" + tempStr);
                }
            } catch (JSONException e) {
                throw new FiTWrongServerResponce("Fixture.Goal.Goal() wrong json object format", e);
            } catch (NumberFormatException e){
                throw new FiTWrongServerResponce("Fixture.Goal.Goal() wrong json object format", e);
            }
        }

        public final int fixtureTime;
        public final int parentfixtureplayerpointid;
        public final String surname;
        public final EventType type;
    }

    /**
     * Package-private and called from Fixtures for each array entry. A required key is read with
     * getString and throws JSONException when absent; the optional keys are checked with has()
     * first.
     */
    Fixture(JSONObject obj) throws FiTWrongServerResponce{
        try {
            String tempStr = obj.getString("fixtureid");
            this.fixtureId = Integer.parseInt(tempStr); // may be NumberFormatException
            this.homeTeamId = Integer.parseInt(obj.getString("hometeamid")); // may be NumberFormatException
            this.homeTeamName = obj.getString("hometeamname");
            this.homeTeamAbbr = obj.getString("hometeamabbr");
            this.awayTeamId = Integer.parseInt(obj.getString("awayteamid")); // may be NumberFormatException
            this.awayTeamName = obj.getString("awayteamname");
            this.awayTeamAbbr = obj.getString("awayteamabbr");
            this.homeTeamScore = Integer.parseInt(obj.getString("hometeamscore")); // may be NumberFormatException
            this.awayTeamScore = Integer.parseInt(obj.getString("awayteamscore")); // may be NumberFormatException
            // This is true only for "1"; "0" or any other text gives false instead of an error.
            this.teamset = obj.getString("teamset").equalsIgnoreCase("1");
            tempStr = obj.getString("status");
            // The four status codes map one to one; any other value rejects the whole fixture.
            if ("s".equals(tempStr)){
                this.status = Status.STARTED;
            } else if ("ns".equals(tempStr)){
                this.status = Status.NOT_STARTED;
            } else if ("ft".equals(tempStr)){
                this.status = Status.FULLTIME;
            } else if ("p".equals(tempStr)){
                this.status = Status.POSTPONED;
            } else {
                throw new FiTWrongServerResponce("Fixture.Fixture() wrong json object format - status = " + tempStr);
            }
            tempStr = obj.getString("fixtureblocktime");
            Date dateTemp = Utils.convertStringLocalTime(tempStr);
            // A null result from the converter is treated as a bad time string and rejects the
            // fixture.
            if (dateTemp == null){
                throw new FiTWrongServerResponce("Fixture.Fixture() wrong json object format: wrong time format - fixtureblocktime = " + tempStr);
            }
            // Stored as display text in the shared formatter's pattern: the full weekday, a
            // two-digit day, the full month name and year, then a 12-hour time with an AM/PM
            // marker.
            this.fixtureBlockTime = dateFormatter.format(dateTemp);
            // The block id and week id are optional and default to -1 when the key is absent.
            if(obj.has("fixtureblockid")){
                this.fixtureBlockId = Integer.parseInt(obj.getString("fixtureblockid")); // may be NumberFormatException
            } else {
                this.fixtureBlockId = -1;
            }
            if (obj.has("fixtureweekid")){
                this.fixtureWeekId = Integer.parseInt(obj.getString("fixtureweekid")); // may be NumberFormatException
            } else {
                this.fixtureWeekId = -1;
            }
            this.betUrl = obj.getString("beturl");
            if (obj.has("homegoals")){
                try{
                    JSONArray arr = obj.getJSONArray("homegoals"); // may be JSONException
                    int len = arr.length();
                    this.homeGoals = new ArrayList<Fixture.Goal>(len);
                    for (int i=0; i<len; i++){
                        JSONObject tempObj = arr.getJSONObject(i); // may be JSONException
                        Goal temp = new Goal(tempObj); // may be FiTWrongServerResponce
                        homeGoals.add(temp);
                    }
                } catch (Exception e){
                    Log.v(TAG, e.getLocalizedMessage());
                    e.printStackTrace();
                    this.homeGoals = new ArrayList<Fixture.Goal>();
                }
            } else {
                this.homeGoals = new ArrayList<Fixture.Goal>();
            }
            if(obj.has("awaygoals")){
                try {
                    JSONArray arr = obj.getJSONArray("awaygoals"); // may be JSONException
                    int len = arr.length();
                    this.awayGoals = new ArrayList<Fixture.Goal>(len);
                    for (int i=0; i<len; i++){
                        JSONObject tempObj = arr.getJSONObject(i); // may be JSONException
                        Goal temp = new Goal(tempObj); // may be FiTWrongServerResponce
                        awayGoals.add(temp);
                    }
                } catch (Exception e){
                    Log.v(TAG, e.getLocalizedMessage());
                    e.printStackTrace();
                    this.awayGoals = new ArrayList<Fixture.Goal>();
                }
            } else {
                this.awayGoals = new ArrayList<Fixture.Goal>();
            }
        } catch (JSONException e) {
            throw new FiTWrongServerResponce("Fixture.Fixture() wrong json object format", e);
        } catch (NumberFormatException e) {
            throw new FiTWrongServerResponce("Fixture.Fixture() wrong json object format", e);
        }
    }

    public static enum Status{
        STARTED, FULLTIME, NOT_STARTED, POSTPONED;
    }

    public static enum EventType{
        GOAL, ASSIST, OWNGOAL;
    }
    private static final String TAG = Fixture.class.getCanonicalName();
    /**
     * Shared by every Fixture and created once with the default locale at class load, so a later
     * locale change does not affect the format.
     */
    private static volatile SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd MMMM yyyy hh:mm a", Locale.getDefault());

    public final int fixtureId;
    public final int homeTeamId;
    public final String homeTeamName;
    public final String homeTeamAbbr;
    public final int awayTeamId;
    public final String awayTeamName;
    public final String awayTeamAbbr;
    public final int homeTeamScore;
    public final int awayTeamScore;
    public final boolean teamset; // eligibility to set the team correspond to service
    public final Status status;
    public final String fixtureBlockTime;
    public final int fixtureBlockId;
    public final int fixtureWeekId;
    public final String betUrl;
    /**
     * Not final, but the constructor never leaves it null: an absent key or a parse failure gives
     * an empty list.
     */
    public List<Goal> homeGoals;
    public List<Goal> awayGoals;
}
