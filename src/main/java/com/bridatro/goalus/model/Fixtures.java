/*
 * Holds a list of Fixture objects parsed either from raw JSON text or from an array that is
 * already parsed. In both constructors, one bad entry fails the whole list with
 * FiTWrongServerResponce instead of skipping that entry.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Fixtures {
    Fixtures(String data) throws FiTWrongServerResponce{
        JSONTokener tokener = new JSONTokener(data);
        try {
            Object o;
            o = tokener.nextValue(); // may be JSONException
            // A top-level JSON null gives an empty list. Any other value that is not an array
            // throws ClassCastException, which is wrapped below.
            if (!o.equals(JSONObject.NULL)){
                JSONArray arr = (JSONArray) o;
                int len = arr.length();
                this.fixtures = new ArrayList<Fixture>(len);
                for (int i=0; i<len; i++){
                    JSONObject tempObj = arr.getJSONObject(i); // may be JSONException
                    Fixture temp = new Fixture(tempObj); // may be FiTWrongServerResponce
                    fixtures.add(temp);
                }
            } else {
                this.fixtures = new ArrayList<Fixture>();
            }
        } catch (JSONException e){
            throw new FiTWrongServerResponce("Fixtures.Fixtures() get json data in wrong format", e);
        } catch (ClassCastException e){
            throw new FiTWrongServerResponce("Fixtures.Fixtures() get json data in wrong format", e);
        }
    }
    
    /**
     * Used when the array is already part of a larger parsed response; it builds the same list as
     * the text constructor but has no JSON null case.
     */
    Fixtures(JSONArray arr) throws FiTWrongServerResponce {
        try {
            int len = arr.length();
            this.fixtures = new ArrayList<Fixture>(len);
            for (int i=0; i<len; i++){
                JSONObject tempObj = arr.getJSONObject(i); // may be JSONException
                Fixture temp = new Fixture(tempObj); // may be FiTWrongServerResponce
                fixtures.add(temp);
            }
        } catch (JSONException e){
            throw new FiTWrongServerResponce("Fixtures.Fixtures() get json data in wrong format", e);
        } catch (ClassCastException e){
            throw new FiTWrongServerResponce("Fixtures.Fixtures() get json data in wrong format", e);
        }
    }
    
    /**
     * Set by both constructors and never null afterwards; it is empty when the text was JSON null.
     */
    public final List<Fixture> fixtures;
}
