/*
 * Parses a JSON array of head-to-head results into HeadtoheadResult records and counts how many
 * were won, drawn and lost. A JSON null yields an empty list with every count at zero. Any other
 * non-array value, or any bad element, throws FiTWrongServerResponce, and the whole batch is
 * discarded.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HeadtoheadResults {
	
	public final int played;
	public final int won;
	public final int draw;
	public final int lost;
	public final List<HeadtoheadResult> headtoheadResults;
	
	HeadtoheadResults(String data) throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener(data);
		
		try {
			Object o = tokener.nextValue();
			// The counters are local so that each final field is assigned exactly once on each
			// branch.
			if (!o.equals(JSONObject.NULL)){
				JSONArray arr = (JSONArray)o;
				int len = arr.length();
				headtoheadResults = new ArrayList<HeadtoheadResult>(len);
				
				int tempPlayed = 0;
				int tempWon = 0;
				int tempDraw = 0;
				int tempLose = 0;
				
				for(int i = 0; i < len; ++i){
					JSONObject tempObj = arr.getJSONObject(i);
					HeadtoheadResult temp = new HeadtoheadResult(tempObj);
					// Every parsed result is WIN, DRAW or LOSE, so won + draw + lost always equals
					// played. For example, won, lost, won gives played 3, won 2, draw 0 and lost
					// 1.
					switch(temp.result){
						case WIN: 
							++tempWon;
							break;
						case DRAW: 
							++tempDraw;
							break;
						case LOSE: 
							++tempLose;
							break;
					}
					++tempPlayed;
					headtoheadResults.add(temp);
				}
				played = tempPlayed;
				won = tempWon;
				draw = tempDraw;
				lost = tempLose;
			} else {
				headtoheadResults = new ArrayList<HeadtoheadResult>(0);
				played = 0;
				won = 0;
				draw = 0;
				lost = 0;
			}			
			
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("HeadtoheadResults.HeadtoheadResults() get json data in wrong format",e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("HeadtoheadResults.HeadtoheadResults() get json data in wrong format",e);
		} 
		
	}
}
