/*
 * One gameweek parsed from server JSON: its id, its stage, the start and end day as "yyyy-MM-dd"
 * strings, and whether it is the current week. Every key is required, and a missing key, a
 * non-numeric id or stage, or an unexpected flag is rethrown as FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class FixtureWeek {
    FixtureWeek(JSONObject obj) throws FiTWrongServerResponce{
        try {
            String tempStr = obj.getString("fixtureweekid");
            this.fixtureWeekId = Integer.parseInt(tempStr); // may be NumberFormatException
            // A non-numeric stage throws NumberFormatException, which is wrapped by the catch
            // below.
            this.stage = Integer.parseInt(obj.getString("stage"));
            this.startDay = obj.getString("startday"); // in format "2013-08-06"
            this.endDay = obj.getString("endday"); // in format "2013-08-06"
            tempStr = obj.getString("currentweek");
            // The flag must be exactly "1" or "0"; "true" or any other text rejects the week.
            if ("1".equals(tempStr)){
                this.isCurrentWeek = true;
            } else if ("0".equals(tempStr)){
                this.isCurrentWeek = false;
            } else {
                throw new FiTWrongServerResponce("FixtureWeek.FixtureWeek() wrong json object format: currentweek = " + tempStr);
            }
        } catch (JSONException e) {
            throw new FiTWrongServerResponce("FixtureWeek.FixtureWeek() wrong json object format", e);
        } catch (NumberFormatException e) {
            throw new FiTWrongServerResponce("FixtureWeek.FixtureWeek() wrong json object format", e);
        }
    }

    public final int fixtureWeekId;
    public final int stage;
    /**
     * in format "2013-08-06"
     */
    public final String startDay;
    /**
     * in format "2013-08-06"
     */
    public final String endDay;
    public final boolean isCurrentWeek;
}
