/*
 * Banter page data for one mini-league: a list of news items plus two flags for the viewing user,
 * all parsed in the constructor from a JSON string.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MinileagueBanter {
	private ArrayList<NewsItem> news;
	private boolean isChairman;
	private boolean isModerator;
	
	/**
	 * Expects an object whose data holds a news array and chairman and admin values. A news item
	 * that fails to build is printed and skipped, so one broken item leaves the rest usable.
	 * Failures outside that loop, such as a missing key, a non-array news value or non-numeric
	 * flags, are rethrown as FiTWrongServerResponce.
	 */
	MinileagueBanter(String data) throws FiTWrongServerResponce{
		JSONTokener tokener = new JSONTokener(data);
		try {
			news = new ArrayList<NewsItem>();
			JSONObject obj = (JSONObject)tokener.nextValue();
			JSONObject dict = obj.getJSONObject("data");
			JSONArray newsArr = (JSONArray) dict.get("news");
			int newsSize = newsArr.length();
			for (int i=0; i<newsSize; i++){
				try{
					JSONObject item = newsArr.getJSONObject(i);
					NewsItem temp = new NewsItem(item);
					this.news.add(temp);
				}catch(Exception e){
					e.printStackTrace();
				}					
			}
			
			String tempStr = dict.getString("chairman");
			int tempInt = Integer.parseInt(tempStr);
			// Only 0 and 1 are accepted. For example, "2" parses but reaches the default branch
			// and is rejected with the raw text in the message.
			switch(tempInt){
			case 0: 
				isChairman = false;
				break;
			case 1: 
				isChairman = true;
				break;
			default:
				throw new FiTWrongServerResponce("MinileagueBanter: wrong value of \"isChairman\" tag - "+tempStr);
			}
			
			// The admin key feeds isModerator.
			String tempStr1 = dict.getString("admin");
			int tempInt1 = Integer.parseInt(tempStr1);
			switch(tempInt1){
			case 0: 
				isModerator = false;
				break;
			case 1: 
				isModerator = true;
				break;
			default:
				throw new FiTWrongServerResponce("MinileagueBanter: wrong value of \"isModerator\" tag - "+tempStr1);
			}
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("MinileagueBanter.MinileagueBanter() get json data in wrong format", e);
		} catch (ClassCastException e) {
			throw new FiTWrongServerResponce("MinileagueBanter.MinileagueBanter() get json data in wrong format", e);
		}catch (NumberFormatException e){
			throw new FiTWrongServerResponce("MinileagueBanter.MinileagueBanter() get json data in wrong format", e);
		}
	}
	
	public ArrayList<NewsItem> getNews(){
		return news;
	}
	
	public boolean getIsChairman(){
		return isChairman;
	}
	
	public boolean getIsModerator(){
		return isModerator;
	}
}
