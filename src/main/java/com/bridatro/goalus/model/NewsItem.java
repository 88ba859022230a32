/*
 * Turns one JSON object from the server into a news entry: the numeric "type" string picks a
 * NewsItemType, the "applocation" code picks an AppLocation, and the other fields take fixed
 * defaults when their keys are absent. Nested arrays become lists of NewsComment, PollAnswerItem
 * and NewsItemPlayer, each built by its own constructor from one array element. A JSONException or
 * NumberFormatException raised anywhere in parsing is rethrown as FiTWrongServerResponce. The two
 * date fields use different patterns, and a date that fails to parse becomes null instead of an
 * error. After construction, only hasVoted can still change.
 */
package com.bridatro.goalus.model;

import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItem {

	/**
	 * Stays false unless "hasvoted" is present; Boolean.parseBoolean gives true only for "true" in
	 * any letter case, so any other text also yields false.
	 */
	public boolean hasVoted = false;
	
	public final AppLocation appLocation;
	public final int articleId;
	public final Date articleDate;
	public final String body;
	public final String comment;
	public final ArrayList<NewsComment> comments;
	public final String created;
	public final String image;
	public final String link;
	public final String managerFirstname;
	public final String managerImage;
	public final String managerLastname;
	public final String source;
	public final String statement;
	public final String terms;
	public final String teamName;
	public final String title;
	public final Date updated;
	public final String webUrl;
	public final String msiteUrl;
	/**
	 * Kept as the raw string under "comments", or "0" when that key is absent.
	 */
	public final String numOfComments;
	/**
	 * Filled from the "badgeid" key, -1 when absent or not numeric.
	 */
	public final int budgeId;
	public final int userId;
	public final int userTeamId;
	public final NewsItemType type;
	/**
	 * Null when "answers" is absent, unlike comments, which is never null after construction.
	 */
	public final ArrayList<NewsItem.PollAnswerItem> answers;
	/**
	 * Null when "players" is absent.
	 */
	public final ArrayList<NewsItem.NewsItemPlayer> players;

	// constructor
	public NewsItem(JSONObject fullObj) throws FiTWrongServerResponce {
		// Every final field must be assigned on each path that does not throw, which is why each
		// optional key has an explicit else branch.
		try {
			// check type and parse
			String tempStr = fullObj.getString("type");
			// Codes "1" to "10" map in order, so "7" gives POLL_ITEM; NewsItemType.toString turns
			// a constant back into the same code. A missing "type" key throws JSONException, and
			// an unknown code throws directly.
			if("1".equals(tempStr)) {
				type = NewsItemType.NEWS_ARTICLE;
			} else if("2".equals(tempStr)) {
				type = NewsItemType.H2H_NEWS;
			} else if("3".equals(tempStr)) {
				type = NewsItemType.TEAM_TRANSFERS_NEWS;
			} else if("4".equals(tempStr)) {
				type = NewsItemType.USER_TEAM_STATUS;
			} else if("5".equals(tempStr)) {
				type = NewsItemType.HELP_ITEM;
			} else if("6".equals(tempStr)) {
				type = NewsItemType.FORUM_ITEM;
			} else if("7".equals(tempStr)) {
				type = NewsItemType.POLL_ITEM;
			} else if("8".equals(tempStr)) {
				type = NewsItemType.TWITTER_ITEM;
			} else if("9".equals(tempStr)) {
				type = NewsItemType.ML_TOPIC_ITEM;
			} else if("10".equals(tempStr)) {
				type = NewsItemType.ML_POLL_ITEM;
			} else {
				throw new FiTWrongServerResponce("NewsItem.NewsItem() get json data in wrong format: " +
						"\"type\" = " + tempStr);
			}
			
			// parse common data
			articleId = Integer.parseInt(fullObj.optString("articleid", "-1"));
			title = fullObj.optString("title", "");
			body = fullObj.optString("body", "");
			source = fullObj.optString("source", "");
			image = fullObj.optString("image", "");
			terms = fullObj.optString("terms", "");
			created = fullObj.optString("created", "");
			link = fullObj.optString("link", "");
			tempStr = fullObj.optString("articledate", "");
			// An absent or empty articledate gives null, and so does text that parseArticleDate
			// cannot read.
			if(!"".equals(tempStr)) {
				articleDate = parseArticleDate(tempStr);
			} else {
				articleDate = null;
			}
			numOfComments = fullObj.optString("comments", "0");
			// If "comments" is absent or not an array, the list is left empty.
			JSONArray jsonArr = fullObj.optJSONArray("comments");
			if(jsonArr != null) {
				int count = jsonArr.length();
				comments = new ArrayList<NewsComment>(count);
				for (int i = 0; i < count; i++) {
					// An element that is not an object throws JSONException and fails the whole
					// item, not just that comment.
					JSONObject obj = jsonArr.getJSONObject(i);
					NewsComment temp = new NewsComment(obj);
					comments.add(temp);
				}
			} else {
				comments = new ArrayList<NewsComment>();
			}
							
			// parse individual data
			tempStr = fullObj.optString("hasvoted", "");
			if(!"".equals(tempStr)) {
				hasVoted = Boolean.parseBoolean(tempStr);
			}
			tempStr = fullObj.optString("applocation", "");
			// An unknown code gives null, the same as an absent key. The three w_cc_* codes all
			// map to cc_w, and the three m_cc_* codes all map to cc_m.
			if(!"".equals(tempStr)) {
				if("tmp".equals(tempStr)) {
					appLocation = AppLocation.tmp;
				} else if("tmtrf".equals(tempStr)) {
					appLocation = AppLocation.tmtrf;
				} else if("hth".equals(tempStr)) {
					appLocation = AppLocation.hth;
				} else if("hthb".equals(tempStr)) {
					appLocation = AppLocation.hthb;
				} else if("comp".equals(tempStr)) {
					appLocation = AppLocation.comp;
				} else if("live".equals(tempStr)) {
					appLocation = AppLocation.live;
				} else if("mini".equals(tempStr)) {
					appLocation = AppLocation.mini;
				} else if("none".equals(tempStr)) {
					appLocation = AppLocation.none;
				} else if("sett".equals(tempStr)) {
					appLocation = AppLocation.sett;
				} else if("invite".equals(tempStr)) {
					appLocation = AppLocation.invite;
				} else if("minirich".equals(tempStr)) {
					appLocation = AppLocation.minirich;
				} else if("minih2h".equals(tempStr)) {
					appLocation = AppLocation.minih2h;
				} else if("mgr".equals(tempStr)) {
					appLocation = AppLocation.mgr;
				} else if("comp_o".equals(tempStr)) {
					appLocation = AppLocation.comp_o;
				} else if("comp_r".equals(tempStr)) {
					appLocation = AppLocation.comp_r;
				} else if("comp_m".equals(tempStr)) {
					appLocation = AppLocation.comp_m;
				} else if("comp_w".equals(tempStr)) {
					appLocation = AppLocation.comp_w;
				} else if("web".equals(tempStr)) {
					appLocation = AppLocation.web;
				} else if("w_cc_c".equals(tempStr) ||
						  "w_cc_u".equals(tempStr) ||
						  "w_cc_p".equals(tempStr)) {
					appLocation = AppLocation.cc_w;
				} else if("m_cc_c".equals(tempStr) ||
						  "m_cc_u".equals(tempStr) ||
						  "m_cc_p".equals(tempStr)) {
					appLocation = AppLocation.cc_m;
				} else if("store".equals(tempStr)) {
					appLocation = AppLocation.store;
				} else {
					appLocation = null;
				}
			} else {
				appLocation = null;
			}
			
			webUrl = fullObj.optString("weburl", "");
			comment = fullObj.optString("comment", "");
			// optInt falls back to -1 on a missing or non-numeric value instead of throwing,
			// whereas userteamid below is parsed strictly and throws on bad text.
			userId = fullObj.optInt("userid", -1);
			managerFirstname = fullObj.optString("mgrfirstname", "");
			managerLastname = fullObj.optString("mgrlastname", "");
			managerImage = fullObj.optString("mgrimage", "");
			tempStr = fullObj.optString("userteamid", "");
			if(!"".equals(tempStr)) {
				userTeamId = Integer.parseInt(tempStr);
			} else {
				userTeamId = -1;
			}
			statement = fullObj.optString("statement", "");
			budgeId = fullObj.optInt("badgeid", -1);
			teamName = fullObj.optString("teamname", "");
			
			// Each answer needs answerid, answertext and votes; one bad answer fails the whole
			// item.
			jsonArr = fullObj.optJSONArray("answers");
			if(jsonArr != null) {
				int count = jsonArr.length();
				answers = new ArrayList<NewsItem.PollAnswerItem>(count);
				for(int i = 0; i < count; i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					PollAnswerItem temp = new PollAnswerItem(obj);
					answers.add(temp);
				}
			} else {
				answers = null;
			}
			
			// Each player element must be an object with at least one key; see NewsItemPlayer.
			jsonArr = fullObj.optJSONArray("players");
			if(jsonArr != null) {
				int count = jsonArr.length();
				players = new ArrayList<NewsItem.NewsItemPlayer>(count);
				for(int i = 0; i < count; i++) {
					JSONObject obj = jsonArr.getJSONObject(i);
					NewsItemPlayer temp = new NewsItemPlayer(obj);
					players.add(temp);
				}
			} else {
				players = null;
			}
			
			// has() guards getString, so a missing key gives null; a value that is present but
			// cannot be parsed also gives null.
			if(fullObj.has("updated")) {
				updated = parseUpdatedDate(fullObj.getString("updated"));
			} else {
				updated = null;
			}
			
			// optString without a fallback returns an empty string when the key is absent.
			msiteUrl = fullObj.optString("msiteurl");
		} catch (JSONException e) {
			throw new FiTWrongServerResponce("NewsItem.NewsItem() wrong json object format", e);
		} catch (NumberFormatException e) {
			throw new FiTWrongServerResponce("NewsItem.NewsItem() wrong json object format", e);
		}
	}

	// private methods
	private Date parseArticleDate(String in) {
		// The pattern is a short weekday name, a two-digit day, a short month name and a
		// four-digit year. Locale.ENGLISH makes the day and month names parse the same whatever
		// the device locale is. On a ParseException the stack trace is printed and null is
		// returned.
		Date result = null;
		SimpleDateFormat formater = new SimpleDateFormat("E dd MMM yyyy", Locale.ENGLISH);
		try {
			result = formater.parse(in);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static Date parseUpdatedDate(String strDate) {
		Date res = null;
		// Uses the default locale and time zone. A new formatter is built on each call, because
		// SimpleDateFormat instances are not thread-safe and must not be shared.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			res = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return res;
	}

	// static parts
	public static enum NewsItemType {
		NEWS_ARTICLE,
		H2H_NEWS,
		TEAM_TRANSFERS_NEWS,
		USER_TEAM_STATUS,
		HELP_ITEM,
		FORUM_ITEM,
		POLL_ITEM,
		TWITTER_ITEM,
		ML_TOPIC_ITEM,
		ML_POLL_ITEM;
		
		/**
		 * Returns the server code for the constant, the inverse of the constructor's mapping; for
		 * example, TWITTER_ITEM gives "8".
		 */
		public String toString() {
			int intValue = 0;
			switch(this) {
				case NEWS_ARTICLE:		intValue = 1; break;
				case H2H_NEWS:			intValue = 2; break;
				case TEAM_TRANSFERS_NEWS:	intValue = 3; break;
				case USER_TEAM_STATUS:	intValue = 4; break;
				case HELP_ITEM:			intValue = 5; break;
				case FORUM_ITEM:		intValue = 6; break;
				case POLL_ITEM:			intValue = 7; break;
				case TWITTER_ITEM:		intValue = 8; break;
				case ML_TOPIC_ITEM:		intValue = 9; break;
				case ML_POLL_ITEM:		intValue = 10; break;
				default: FiTAssertExeption._assert(false, "logic error");
			}
			return Integer.toString(intValue);
		}
	}

	// dependent classes
	public class NewsItemPlayer {
		public final String name;
		public final int id;
		
		/**
		 * Uses only the first key returned by keys() as the name, and its value parsed as an int
		 * as the id; for example, {"Keeper":"42"} gives name "Keeper" and id 42. An empty object
		 * makes next() throw NoSuchElementException, and a non-numeric value throws
		 * NumberFormatException; both are wrapped. This is an inner class, so it needs an
		 * enclosing NewsItem.
		 */
		NewsItemPlayer(JSONObject fullObj) throws FiTWrongServerResponce {
			try {
				Iterator<String> names = fullObj.keys();
				name = names.next();
				String tempStr = fullObj.getString(name);
				id = Integer.parseInt(tempStr);
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("NewsItem.NewsItemPlayer() wrong json object format", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("NewsItem.NewsItemPlayer() wrong json object format", e);
			} catch (NoSuchElementException e) {
				throw new FiTWrongServerResponce("NewsItem.NewsItemPlayer() wrong json object format", e);
			}
		}
	}
	
	public class PollAnswerItem {
		public final String answerId;
		public final String answerText;
		public final String votes;
		
		/**
		 * All three keys are required. votes is kept as text, not parsed into a number.
		 */
		PollAnswerItem(JSONObject fullObj) throws FiTWrongServerResponce {
			try {
				answerId = fullObj.getString("answerid");
				answerText = fullObj.getString("answertext");
				votes = fullObj.getString("votes");
			} catch (JSONException e) {
				throw new FiTWrongServerResponce("NewsItem.PollAnswerItem() wrong json object format", e);
			} catch (NumberFormatException e) {
				throw new FiTWrongServerResponce("NewsItem.PollAnswerItem() wrong json object format", e);
			} catch (NoSuchElementException e) {
				throw new FiTWrongServerResponce("NewsItem.PollAnswerItem() wrong json object format", e);
			}
		}
	}
	
}
