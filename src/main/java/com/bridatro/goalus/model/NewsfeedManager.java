/*
 * Holds the parsed newsfeed for the whole process. updateNewsfeed replaces three item lists and
 * the coach and moderator flags from one JSON response, the getters expose them, and findItemFor
 * looks up one item by type and id. The single instance is created lazily with double-checked
 * locking and registers itself with SingletonHolder, so resetNormal can later drop both the data
 * and the instance. Before updateNewsfeed runs, and after a reset, the list getters return null.
 */
package com.bridatro.goalus.model;

import android.util.Log;

import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.SingletonHolder;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsfeedManager implements Resetable {

	private static final String TAG = "NewsfeedManager";
	/**
	 * Must be volatile for the double-checked locking in getInsatnce, so that no thread sees a
	 * partly built instance.
	 */
	private static volatile NewsfeedManager self = null;
	
	private ArrayList<NewsItem> news = null;
	private boolean isCoach;
	private boolean isModerator;
	private ArrayList<NewsItem> twitter = null;
	private ArrayList<NewsItem> topicnews = null;
	
	/**
	 * Runs once per instance; after resetNormal clears self, the next getInsatnce builds and
	 * registers a fresh instance.
	 */
	private NewsfeedManager() {
		SingletonHolder.getInsatnce().registerSingleton(this);
	}
	
	public static NewsfeedManager getInsatnce() {
		if (self == null) {
			synchronized (NewsfeedManager.class) {
				if (self == null)
					self = new NewsfeedManager();
			}
		}
		return self;
	}
	
	/**
	 * The old lists are replaced before any parsing starts. If the response is rejected partway,
	 * the getters return empty or partly filled lists, and the flags keep whatever values they
	 * held. Each item is parsed in its own try, so one bad item is logged and skipped. A missing
	 * top-level array, or a missing "coach" or "admin" key, fails the whole call.
	 */
	public void updateNewsfeed(String data) throws FiTWrongServerResponce {
        JSONTokener tokener = new JSONTokener(data);
        JSONObject o;
        try {
            news = new ArrayList<NewsItem>();
            twitter = new ArrayList<NewsItem>();
            topicnews = new ArrayList<NewsItem>();
            
            // The casts throw ClassCastException when the top-level value is not an object or a
            // key does not hold an array; that exception is wrapped below.
            o = (JSONObject) tokener.nextValue();
            JSONArray twitterArr = (JSONArray) o.get("twitter");
            JSONArray newsArr = (JSONArray) o.get("news");
            JSONArray topicnewsArr = (JSONArray) o.get("topicnews");
            int newsSize = newsArr.length();
            for (int i = 0; i < newsSize; i++) {
            	try {
            		JSONObject obj = newsArr.getJSONObject(i);
                    NewsItem temp = new NewsItem(obj);
                    news.add(temp);
            	} catch (Exception e) {
            		Log.v(TAG, e.getLocalizedMessage());
            		e.printStackTrace();
            		Log.d(TAG, "failed to load news object :" + i);
            	}
            }
            int twitterSize = twitterArr.length();
            for (int i = 0; i < twitterSize; i++) {
            	try {
            		JSONObject obj = twitterArr.getJSONObject(i);
                    NewsItem temp = new NewsItem(obj);
                    twitter.add(temp);
            	} catch (Exception e) {
            		Log.v(TAG, e.getLocalizedMessage());
            		e.printStackTrace();
            		Log.d(TAG, "failed to load minileauge object :" + i);
            	}
            }
            int topicnewsSize = topicnewsArr.length();
            for (int i = 0; i < topicnewsSize; i++) {
            	try {
            		JSONObject obj = topicnewsArr.getJSONObject(i);
                    NewsItem temp = new NewsItem(obj);
                    topicnews.add(temp);
            	} catch (Exception e) {
            		Log.v(TAG, e.getLocalizedMessage());
            		e.printStackTrace();
            		Log.d(TAG, "failed to load topicnews object :" + i);
            	}
            }
            
            // Only "0" and "1" are accepted. Any other number throws FiTWrongServerResponce, and
            // non-numeric text throws NumberFormatException, which the catches below do not wrap.
            String tempStr = o.getString("coach");
            int tempInt = Integer.parseInt(tempStr);
            switch(tempInt) {
            case 0:
                isCoach = false;
                break;
            	
            case 1:
                isCoach = true;
                break;
                
            default:
                throw new FiTWrongServerResponce("NewsfeedManager: wrong value of \"isCoach\" tag - " + tempStr);
            }
            
            tempStr = o.getString("admin");
            tempInt = Integer.parseInt(tempStr);
            switch(tempInt) {
            case 0:
            	isModerator = false;
            	break;
            	
            case 1:
            	isModerator = true;
            	break;
            	
            default:
            	throw new FiTWrongServerResponce("NewsfeedManager: wrong value of \"isModerator\" tag - " + tempStr);
            }
            
            Log.d(TAG, "news:" + news.size());
            Log.d(TAG, "minileague news:" + twitter.size());
            Log.d(TAG, "topicnews:" + topicnews.size());
        } catch (JSONException e) {
            throw new FiTWrongServerResponce("NewsfeedManager.updateNewsfeed() get json data in wrong format", e);
        } catch (ClassCastException e) {
            throw new FiTWrongServerResponce("NewsfeedManager.updateNewsfeed() get json data in wrong format", e);
        }
	}
	
	public ArrayList<NewsItem> getNews() {
		return news;
	}
	
	public ArrayList<NewsItem> getTwitterNews() {
		return twitter;
	}
	
	public ArrayList<NewsItem> getTopicNews() {
		return topicnews;
	}
	
	public boolean getIsCoach() {
		return isCoach;
	}
	
	public boolean getIsModerator() {
		return isModerator;
	}
	
	/**
	 * Picks the list by type: TWITTER_ITEM searches twitter, NEWS_ARTICLE and HELP_ITEM search
	 * news, and FORUM_ITEM and POLL_ITEM search topicnews. It returns the first item whose
	 * articleId and type both match, or null. updateNewsfeed must have run since the last reset,
	 * otherwise the chosen list is null.
	 */
	public NewsItem findItemFor(NewsItem.NewsItemType type, int id) {
        NewsItem result = null;
        
		List<NewsItem> dataList;
		switch (type) {
        case TWITTER_ITEM:
        	dataList = twitter;
        	break;
        case NEWS_ARTICLE:
        case HELP_ITEM:
            dataList = news;
            break;
        case FORUM_ITEM:
        case POLL_ITEM:
        	dataList = topicnews;
        	break;
        default:
        	dataList = null;
        	FiTAssertExeption._assert(false, "CommentsActivity.AddCommentTask.onPostExecute(): Logic error");
		}
        for(NewsItem it : dataList) {
        	if( (id == it.articleId) && (type == it.type) ) {
        		result = it;
        		break;
        	}
        }

		return result;
	}
	
	/**
	 * Clears the lists and the singleton reference but not the flags. Code that still holds the
	 * old instance sees null lists.
	 */
	public void resetNormal() {
		Log.d("Resetable", "resetNormal");
		
		news = null;
		twitter = null;
		topicnews = null;
		self = null;

		System.gc();
	}
	
}
