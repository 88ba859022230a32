/*
 * Parses one JSON reply of the head-to-head availability call into final fields. The constructor
 * reads the top-level object and picks one of two shapes: a success shape keyed by "meets", or a
 * failure shape keyed by "response". Any other shape, and any JSON, cast or number error, becomes
 * FiTWrongServerResponce, so a built instance always holds one of the two shapes.
 */
package com.bridatro.goalus.webClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AvailableHeadtoheadResponce
{
    /**
     * True only for the "meets" shape, where description and responce are null; in the "response"
     * shape meets is 0 and fixtureWeeks is null.
     */
    public final boolean isOperationSuccess;
    public final String description;
    public final String responce;
    public final int meets;
    public final List<Integer> fixtureWeeks;
    
    /**
     * @throws FiTWrongServerResponce if was returned wrong responce
     */
    AvailableHeadtoheadResponce(String in) throws FiTWrongServerResponce
    {
        JSONTokener responceStr = new JSONTokener(in);
        try
        {
            // A reply whose top value is not an object, such as an array, fails this cast and ends
            // up in the ClassCastException handler.
            JSONObject o = (JSONObject)responceStr.nextValue();
            if(o.has("meets"))
            {
                String tempStr = o.getString("meets");
                meets = Integer.parseInt(tempStr);
                JSONArray arr = o.getJSONArray("busyweeks");
                int len = arr.length();
                fixtureWeeks = new ArrayList<Integer>(len);
                for(int i = 0; i < len; ++i)
                {
                    // Items arrive as strings: {"meets":"3","busyweeks":["5","7"]} gives meets 3
                    // and fixtureWeeks [5, 7]. A missing "busyweeks" throws JSONException, and a
                    // non-numeric item throws NumberFormatException.
                    int tempI = Integer.parseInt(arr.getString(i));
                    fixtureWeeks.add(tempI);
                }
                isOperationSuccess = true;
                description = null;
                responce = null;
            }
            else if(o.has("response"))
            {
                responce = o.getString("response");
                description = o.getString("description");
                isOperationSuccess = false;
                fixtureWeeks = null;
                meets = 0;
            }
            else
                throw new FiTWrongServerResponce("AvailableHeadtoheadResponce." +
                        "AvailableHeadtoheadResponce(): get wrong object format");
        }
        catch (JSONException ex)
        {
            throw new FiTWrongServerResponce("AvailableHeadtoheadResponce." +
                    "AvailableHeadtoheadResponce(): get wrong object format", ex);
        }
        catch (ClassCastException ex)
        {
            throw new FiTWrongServerResponce("AvailableHeadtoheadResponce." +
                    "AvailableHeadtoheadResponce(): get wrong object format", ex);
        }
        catch (NumberFormatException ex)
        {
            throw new FiTWrongServerResponce("AvailableHeadtoheadResponce." +
                    "AvailableHeadtoheadResponce(): get wrong object format", ex);
        }
    }    
}
