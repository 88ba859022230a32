/*
 * A player entry in a fixture. It adds fixture points and a start or substitute selection, read
 * from the same JSON object after the Player constructor has read the shared fields. Format errors
 * are wrapped as FiTWrongServerResponce.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import org.json.JSONException;
import org.json.JSONObject;

public class FixturePlayer extends Player {
    public static enum Selection{
        START, SUB;
    }
    public final int fixturePoints;
    public final Selection selection;

    FixturePlayer(JSONObject obj) throws FiTWrongServerResponce{
        super(obj);
        try {
            String tempStr;
            // isNull is true both when the key is missing and when it is JSON null, so either case
            // gives 0 points.
            if (!obj.isNull("fixturepoints")){
                tempStr = obj.getString("fixturepoints");
                this.fixturePoints = Integer.parseInt(tempStr); // may be NumberFormatException
            } else {
                this.fixturePoints = 0;
            }
            tempStr = obj.getString("selection");
            // Only "start" and "sub" are accepted; any other value rejects the player.
            if ("start".equals(tempStr)){
                this.selection = Selection.START;
            } else if ("sub".equals(tempStr)){
                this.selection = Selection.SUB;
            } else {
                throw new FiTWrongServerResponce("FixturePlayer.FixturePlayer() wrong Player json object format : \"selection\" value wrong");
            }
        } catch (JSONException e){
            throw new FiTWrongServerResponce("FixturePlayer.FixturePlayer() wrong Player json object format", e);
        } catch (NumberFormatException e){
            throw new FiTWrongServerResponce("FixturePlayer.FixturePlayer() wrong Player json object format", e);
        }
    }
}
