/*
 * Acts as the one gateway between the app's screens and the game server. Most public methods
 * assert an open session, check their arguments, build a map keyed by server field names, run a
 * fresh ClientMethod, then return a SimpleResponse or pass the raw JSON text to a model manager
 * singleton. Reads are skipped while cached data exists and the shared ModelUpdateTimer reports it
 * fresh, and writes mark related timer entries so the next read refetches. createNewUpdateTimer
 * must run before any timer-gated call, and setLogout clears the timer again. Four AQuery helpers
 * send asynchronous requests and report to a listener.
 */
package com.bridatro.goalus.webClient;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.util.Pair;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTAssertExeption;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.App;
import com.bridatro.goalus.model.AppManager;
import com.bridatro.goalus.model.CompetitionChampionship;
import com.bridatro.goalus.model.CompetitionManager;
import com.bridatro.goalus.model.CompetitionPageData;
import com.bridatro.goalus.model.CreditComp;
import com.bridatro.goalus.model.CreditCompsPageData;
import com.bridatro.goalus.model.FixtureManager;
import com.bridatro.goalus.model.FixtureWeek;
import com.bridatro.goalus.model.Fixtures;
import com.bridatro.goalus.model.HeadToHeadBonus;
import com.bridatro.goalus.model.HeadToHeadManager;
import com.bridatro.goalus.model.HeadtoheadCurrents;
import com.bridatro.goalus.model.HeadtoheadFixture;
import com.bridatro.goalus.model.HeadtoheadResults;
import com.bridatro.goalus.model.LiveScores;
import com.bridatro.goalus.model.LiveScoresManager;
import com.bridatro.goalus.model.ManagerData;
import com.bridatro.goalus.model.ManagerDataManager;
import com.bridatro.goalus.model.MatchInfo;
import com.bridatro.goalus.model.Message;
import com.bridatro.goalus.model.MessageInboxItem;
import com.bridatro.goalus.model.MessageInboxManager;
import com.bridatro.goalus.model.MessageManager;
import com.bridatro.goalus.model.MiniLeague;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.bridatro.goalus.model.MinileagueBanter;
import com.bridatro.goalus.model.MinileagueSummaryData;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.model.NewsfeedManager;
import com.bridatro.goalus.model.PlayerFormDetails;
import com.bridatro.goalus.model.PlayerFromLeague;
import com.bridatro.goalus.model.PlayerManager;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.UserCompsBrief;
import com.bridatro.goalus.model.UserSettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose instance fields (timer, cached conversation id, monitors) are
 * shared by every thread that calls into it.
 */
public class ClientOperation {
	/**
	 * One lock per server operation: a call holds only its own monitor, so a slow fetch of one
	 * kind never blocks a different kind, while two callers of the same operation run one after
	 * the other and the second sees the timer state the first left behind. A few methods borrow
	 * another method's monitor: updateNewsTopic locks deleteCommentStatementMonitor,
	 * setUserMessagesRead locks getManagerDetailsMonitor, and addUserMessage locks
	 * addCommentStatementMonitor.
	 */
	private Object getAppsMonitor = new Object();
	private Object addUserMonitor = new Object();
	private Object setLoginMonitor = new Object();
	private Object setLogoutMonitor = new Object();
	private Object addPasswordReminderMonitor = new Object();
	private Object getUserMonitor = new Object();
	private Object updateUserMonitor = new Object();
	private Object getPlayersMonitor = new Object();
	private Object getPlayerFormMonitor = new Object();
	private Object addUserTeamMonitor = new Object();
	private Object getUserTeamsMonitor = new Object();
	private Object setUserTeamMonitor = new Object();
	private Object getUserTeamMonitor = new Object();
	private Object setCaptainMonitor = new Object();
	private Object addMinileagueMonitor = new Object();
	private Object getMinileaguesMonitor = new Object();
	private Object setMinileagueTeamMonitor = new Object();
	private Object addMinileagueJoinRequestMonitor = new Object();
	private Object setMinileagueJoinRequestMonitor = new Object();
	private Object addMinileagueInvitesMonitor = new Object();
	private Object getMinileagueMonitor = new Object();
	private Object getMinileagueSummaryMonitor = new Object();
	private Object getMinileagueBanterMonitor = new Object();
	private Object getLastSeasonsMinileaguesMonitor = new Object();
	private Object getCompetitionsMonitor = new Object();
	private Object getPointsStandingsMonitor = new Object();
	private Object getCreditCompsMonitor = new Object();
	private Object getCreditCompMonitor = new Object();
	private Object getTransfersMonitor = new Object();
	private Object addUserTeamTransfersMonitor = new Object();
	private Object addEmergencyTransferMonitor = new Object();
	private Object getHeadtoheadAvailableMonitor = new Object();
	private Object setHeadtoheadReminderMonitor = new Object();
	private Object addHeadtoheadRequestMonitor = new Object();
	private Object setHeadtoheadRequestMonitor = new Object();
	private Object getHeadtoheadBonusMonitor = new Object();
	private Object getHeadtoheadCurrentsMonitor = new Object();
	private Object getHeadtoheadFixtureMonitor = new Object();
	private Object getHeadtoheadResultsMonitor = new Object();
	private Object getUserTeamNewsMonitor = new Object();
	private Object addCommentStatementMonitor = new Object();
	private Object deleteCommentStatementMonitor = new Object();
	private Object updateCommentStatementMonitor = new Object();
	private Object addNewsTopicMonitor = new Object();
	private Object getFixtureWeeksMonitor = new Object();
	private Object getFixtureMonitor = new Object();
	private Object getFixturesMonitor = new Object();
	private Object getManagerDetailsMonitor = new Object();
	private Object getLiveScoresMonitor = new Object();
	private Object blockUserMonitor = new Object();
	private Object getUserMessageInboxMonitor	= new Object();
	private Object getUserMessageMonitor		= new Object();

	/**
	 * Staleness tracker consulted by every cached read and marked by every write; it is null until
	 * createNewUpdateTimer runs and set back to null by setLogout, and most methods call it
	 * without a null check, so a call made while it is null ends in a NullPointerException.
	 */
	private ModelUpdateTimer updateTimer;

	/** Conversation whose messages MessageManager currently holds; -1 when none was fetched. */
	private int cachedConversationId = -1;

	// Singleton realization
	private static ClientOperation self = null;

	/**
	 * Synchronized on the class so two threads making the first call at the same moment cannot
	 * each build their own instance.
	 */
	static public synchronized ClientOperation getInstance() {
		if (ClientOperation.self == null) {
			ClientOperation.self = new ClientOperation();
		}

		return ClientOperation.self;
	}

	/**
	 * The constructor does not create the update timer; the caller has to invoke
	 * createNewUpdateTimer before any timer-gated method.
	 */
	private ClientOperation() {
	}

	/**
	 * Refreshes the list held by AppManager and returns nothing; screens read the result from
	 * AppManager afterwards.
	 */
	public void getApps() throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getAppsMonitor) {
			List<App> oldData = AppManager.getInstance().getAvailableApps();
			// The timer is asked first, so a null timer throws here even when no apps are cached;
			// a null list from AppManager forces a fetch regardless of the timer.
			if (updateTimer.isGetApps_NeedUpdate() || oldData == null) {
				// The session check sits inside the refresh branch, so serving an already cached
				// list needs no open session.
				FiTAssertExeption._assert((SessionManager.getInstance().getDefaultSessionID() != null),
						"ClientOperation.getUserTeams(): Logic error - can't perform becouse session isn't open");
				// The capacity is only a sizing hint; the map still grows to hold both entries.
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("android", "1");
				ClientMethod method = new ClientMethod();
				String jsonStr = method.getApps(params);
				// Parsing happens before the timer is marked, so if the request or the parse
				// throws, getApps_Updated is never reached and the next call tries again.
				AppManager.getInstance().updateApps(jsonStr);
				updateTimer.getApps_Updated();
			}
		}
	}

	public SimpleResponse addUser(String firstname, String lastname,
			String email, String password, File image, String city,
			String postcode, String geoLat, String geoLong, String country,
			String udid, String model, String deviceOS, String deviceVersion,
			Calendar dob, String supports, String twitterUserName,
			String mobileNumber, String sendEmail, String betfredContact,
			String googleId)
			throws FiTConnectionExeption, FiTWrongServerResponce {

		// Registers a new account with a multipart request, which is why each value carries a type
		// telling the request whether to send it as text or as a file.
		synchronized (addUserMonitor) {
			// First name, last name, email, password and date of birth are mandatory; a null in
			// any of them is rejected before any network work.
			if (firstname == null || lastname == null || email == null
					|| password == null || dob == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addUser() get null in one of the following parameters: "
								+ "firstname, lastname, email, password. This parameters are mandatory");
			}
			// The password must have at least 6 characters: "abcde" (length 5) is rejected,
			// "abcdef" passes.
			if (password.length() < 6) {
				throw new IllegalArgumentException(
						"ClientOperation.addUser() get too short password. It must be at least 6 characters long");
			}

			// Keys in this map are the server's field names; the pair's first element picks the
			// encoding and the second holds a String or, for the image, a File.
			HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>> params = new HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>>(
					14);
			Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
					firstname);
			params.put("firstname", temp);

			Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
					lastname);
			params.put("lastname", temp1);

			Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp2 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
					email);
			params.put("email", temp2);

			Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp3 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
					password);
			params.put("password", temp3);

			// The image is the only FILE_PARAM, so its contents are uploaded rather than its path
			// text.
			if (image != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.FILE_PARAM,
						image);
				params.put("image", temp4);
			}

			// Optional fields follow one pattern: a null leaves the key out of the request, while
			// an empty string is still sent as an empty value.
			if (city != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						city);
				params.put("city", temp4);
			}

			if (postcode != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						postcode);
				params.put("postcode", temp4);
			}

			if (geoLat != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						geoLat);
				params.put("geolat", temp4);
			}

			if (geoLong != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						geoLong);
				params.put("geolong", temp4);
			}

			if (country != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						country);
				params.put("country", temp4);
			}

			if (udid != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						udid);
				params.put("udid", temp4);
			}

			if (model != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						model);
				params.put("model", temp4);
			}

			if (deviceOS != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						deviceOS);
				params.put("deviceos", temp4);
			}

			if (deviceVersion != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						deviceVersion);
				params.put("deviceversion", temp4);
			}

			if (twitterUserName != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						twitterUserName);
				params.put("twitter", temp4);
			}

			if (mobileNumber != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						mobileNumber);
				params.put("mobile", temp4);
			}

			if (supports != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						supports);
				params.put("supports", temp4);
			}
			
			// The consent flags are passed through as given strings and logged at debug level
			// before being added.
			if (sendEmail != null) {
				Log.d("temp","sendemail:" + sendEmail);
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						sendEmail);
				params.put("sendemail", temp4);
			}
			
			if (betfredContact != null) {
				Log.d("temp","betfredcontact:" + betfredContact);
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						betfredContact);
				params.put("betfredcontact", temp4);
			}

			// The date is written day/month/year without zero padding, adding 1 to MONTH because
			// Calendar counts months from 0: 7 March 1990 has MONTH 2 and becomes "7/3/1990".
			if (dob != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(dob.get(Calendar.DAY_OF_MONTH)).append('/')
						.append(dob.get(Calendar.MONTH) + 1).append('/')
						.append(dob.get(Calendar.YEAR));

				String date = sb.toString();
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						date);
				params.put("dob", temp4);
			}
			
			if (googleId != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp4 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						googleId);
				params.put("gid", temp4);
			}
			
			// No session is required here, since the account does not exist yet.
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addUser(params);

			// On success the server's description text is taken as the new session id and opens
			// the default session, so later calls in this class can pass it as sessionid.
			if (result.isOperationSuccess) {
				SessionManager.getInstance().openDefaultSession(result.description);
			}
			return  result;
		}
	}

	/**
	 * Replaces the timer, so all staleness state starts over; call it after a session opens and
	 * again after setLogout, which nulls it.
	 */
	public void createNewUpdateTimer (){
		this.updateTimer = new ModelUpdateTimer();
	}

	/**
	 * Starts a login request and returns at once; the result reaches the listener later, tagged
	 * with REQUEST_ID.kSetLogin, and nothing here opens a session.
	 */
	public void setLogin(Context c, AQueryResponseListener callback, String email, String password, String fbuserId, 
			String model, String deviceOS, String deviceVersion, String googleId, String fbUserIds)
		throws FiTConnectionExeption, FiTWrongServerResponce
	{
		Log.i("ClientOperation", "setLogin() 1");
		synchronized (setLoginMonitor) {
			Log.i("ClientOperation", "setLogin() 2");
			// Email and password are mandatory; every other argument is optional.
			if (email == null || password == null) {
				throw new IllegalArgumentException("ClientOperation.setLogin() get null in one of" +
						" the following parameters: email, password. This parameters are mandatory");
			}

			// Values are Objects because the map goes straight to AQuery as request parameters
			// rather than through ClientMethod.
			HashMap<String, Object> params = new HashMap<String, Object>(6);
			
			params.put("email", email);
			params.put("password", password);
			
			if (model != null) {
				params.put("model", model);
			}
			
			if (deviceOS != null) {
				params.put("deviceos", deviceOS);
			}
			
			if (deviceVersion != null) {
				params.put("deviceversion", deviceVersion);
			}
			
			if (googleId != null) {
				params.put("gid", googleId);
			}
			
			// Unlike the optional fields above, both id fields are put in the map even when null.
			params.put("fbuserid", fbuserId);
			params.put("fbuseridlist", fbUserIds);
			// The monitor only guards building and queueing the request; it is released before the
			// server answers, so two logins can be in flight together.
			AQueryPostRequestForJSONObject(c, callback, FiTConfig.URL_SET_LOGIN, params, FiTConfig.REQUEST_ID.kSetLogin);
		}
	}



	/**
	 * Logs out on the server and clears local state; an open session is required.
	 */
	public SimpleResponse setLogout() throws FiTConnectionExeption,	FiTWrongServerResponce
	{
		synchronized (setLogoutMonitor) {
			Log.i("ClientOperation", "setLogout() was called");
			FiTAssertExeption._assert((SessionManager.getInstance().getDefaultSessionID() != null),
					"ClientOperation.setLogout(): Logic error - can't logout becouse session isn't open");

			HashMap<String, String> params = new HashMap<String, String>(1);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setLogout(params);
			// The session is closed only when the server reports success, but the timer and model
			// resets below run either way once a response arrives.
			if (result.isOperationSuccess) {
				SessionManager.getInstance().closeDefaultSession();
			}
			// After this the timer-gated methods cannot run until createNewUpdateTimer is called
			// again.
			updateTimer = null;
			// Cached news, mini leagues and teams are reset so the next user does not see this
			// user's data; the other managers are left as they are.
			NewsfeedManager.getInsatnce().resetNormal();
			MiniLeagueManager.getInsatnce().resetNormal();
			TeamManager.getInstance().resetNormal();
			return result;
		}
	}

	/**
	 * Asks the server to send a password reminder; it needs no session, only a non-null email.
	 */
	public SimpleResponse addPasswordReminder(String email)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (addPasswordReminderMonitor) {
			if (email == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addPasswordReminder() get null as email parameter. "
								+ "This parameter is mandatory");
			}

			HashMap<String, String> params = new HashMap<String, String>(1);
			params.put("email", email);
			ClientMethod method = new ClientMethod();
			return method.addPasswordReminder(params);
		}
	}

	/**
	 * Refreshes the signed-in user's settings through UserSettingsManager when the timer says so
	 * or no user id is stored.
	 */
	public void getUser() throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getUserMonitor) {
			FiTAssertExeption._assert((SessionManager.getInstance()
					.getDefaultSessionID() != null),
					"ClientOperation.getUser(): Logic error - can't perform becouse session isn't open");
			// The stored user id must be numeric text; parseInt throws NumberFormatException
			// otherwise, and a value of 0 counts as having no user loaded.
			int oldData = Integer.parseInt(Utils.getCurrentUserId(ApplicationContext.get()));
			if (updateTimer.isGetUser_NeedUpdate() || oldData == 0) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getUser(params);
				// The timer is marked only after the settings parse without throwing.
				UserSettingsManager.getInstance().updateData(result);
				updateTimer.getUser_Updated();
			}
		}
	}

    /**
     * @param badgeId
     *            -1 if wants to keep unchanged
     * @param image
     *            null if wants to keep unchanged
     */
	public SimpleResponse updateUser(String firstname, String lastname,
			String email, String password, Integer badgeId, String teamName,
			File image, String supports, String twitterUserName,
			String mobileNumber, Boolean sendPush, Boolean sendEmail)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		// Sends only the fields that are non-null (and, for badgeId, not -1), so the server leaves
		// every omitted field unchanged.
		synchronized (updateUserMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"updateUser(): Logic error - can't perform becouse session isn't open");

			// Even the session id goes as a multipart string part, because the whole request is
			// multipart.
			HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>> params = new HashMap<String, Pair<HttpPOSTMultipartRequest.RequestParamType, Object>>();
			Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
					HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
					SessionManager.getInstance().getDefaultSessionID());
			params.put("sessionid", temp);

			if (firstname != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						firstname);
				params.put("firstname", temp1);
			}

			if (lastname != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						lastname);
				params.put("lastname", temp1);
			}

			if (email != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						email);
				params.put("email", temp1);
			}

			if (password != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						password);
				params.put("password", temp1);
			}

			// Both null and -1 skip the badge; any other value, including other negatives, is sent
			// as its decimal text.
			if (badgeId != null && badgeId != -1) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						badgeId.toString());
				params.put("badgeid", temp1);
			}

			if (image != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.FILE_PARAM,
						image);
				params.put("image", temp1);
			}

			if (teamName != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						teamName);
				params.put("teamname", temp1);
			}

			// Booleans are sent as "1" for true and "0" for false; a null Boolean omits the field.
			if (sendPush != null) {
				String s = (sendPush ? "1" : "0");
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						s);
				params.put("sendpush", temp1);
			}

			if (sendEmail != null) {
				String s = (sendEmail ? "1" : "0");
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						s);
				params.put("sendemail", temp1);
			}

			if (twitterUserName != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						twitterUserName);
				params.put("twitter", temp1);
			}

			if (mobileNumber != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						mobileNumber);
				params.put("mobile", temp1);
			}

			if (supports != null) {
				Pair<HttpPOSTMultipartRequest.RequestParamType, Object> temp1 = new Pair<HttpPOSTMultipartRequest.RequestParamType, Object>(
						HttpPOSTMultipartRequest.RequestParamType.STRING_PARAM,
						supports);
				params.put("supports", temp1);
			}

			// The call result is not checked before invalidating: user, current team, the current
			// user's manager details, live scores and competitions are all marked stale even if
			// the server refused the update.
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.updateUser(params);
			updateTimer.getUser_mustUpdate();
			updateTimer.team_mustUpdate(TeamManager.getInstance().getCurrentUserTeamId());
			// Manager details are invalidated under the user's numeric id, the same key
			// getManagerDetails_p marks after fetching the current manager.
			updateTimer.getManagerDetails_mustUpdate(Integer.parseInt(Utils.getCurrentUserId(ApplicationContext.get())));
			updateTimer.getLiveScores_mustUpdate();
			updateTimer.getCompetitions_mustUpdate();
			return result;
		}
	}

	public void getPlayers() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		// Refreshes the full player list held by PlayerManager when stale or absent.
		synchronized (getPlayersMonitor) {
			FiTAssertExeption._assert(
					(SessionManager.getInstance().getDefaultSessionID() != null),
					"getPlayers(): Logic error - can't perform because session isn't open");

			ArrayList<PlayerFromLeague> oldData = PlayerManager.getInstance().getAllPlayers();
			// A null list from PlayerManager forces a fetch even when the timer reports fresh
			// data.
			if (this.updateTimer.isGetPlayers_NeedUpdate() || oldData == null) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getPlayers(params);
				PlayerManager.getInstance().updatePlayerList(result);
				this.updateTimer.getPlayers_Updated();
			}
		}
	}

	/**
	 * Not cached: every call goes to the server and the parsed form details are returned straight
	 * to the caller.
	 */
	public PlayerFormDetails getPlayerForm(int playerId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getPlayerFormMonitor) {
			FiTAssertExeption._assert(
					(SessionManager.getInstance().getDefaultSessionID() != null),
					"getPlayerForm(): Logic error - can't perform becouse session isn't open");

			// Zero is accepted; only negative ids are rejected.
			if (playerId < 0) {
				throw new IllegalArgumentException(
						"getPlayerForm() get wrong playerId. It can't be neganive.");
			}

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("playerid", Integer.toString(playerId));

			ClientMethod method = new ClientMethod();
			String result = method.getPlayerForm(params);
			
			// Parsing is done by a static helper, so PlayerManager's stored players are not
			// touched.
			return PlayerFromLeague.getPlayerFormDetails(result);
		}
	}

	public SimpleResponse addUserTeam(Context c, String name, int badgeId,
			PlayersListJSONStringer arrayStringer)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		// Creates a team from a name, badge and serialized player list; the result is only
		// returned, and no timer entry is marked stale.
		synchronized (this.addUserTeamMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.addUserTeam(): Logic error - can't perform becouse session isn't open");

			if (name == null || arrayStringer == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserTeam() get null in one of the following parameters: "
								+ "name, badgeID, array. This parameters are mandatory");
			}
			
			// A JSONException while serializing the players is rethrown as
			// IllegalArgumentException with the cause kept, so callers see one exception type for
			// bad input.
			String arrayStr = null;
			try {
				arrayStr = arrayStringer.getJSONString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserTeam() get wrong PlayersListJSONStringer object.", e);
			}
			// The badge id is sent as given, with no range check.
			String bage = Integer.toString(badgeId);
			
			HashMap<String, String> params = new HashMap<String, String>(5);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("teamname", name);
			params.put("badgeid", bage);
			params.put("array", arrayStr);
			
			ClientMethod method = new ClientMethod();
			return method.addUserTeam(params);
		}
	}

	/**
	 * Refreshes the brief list of the user's teams and competitions in TeamManager.
	 */
	public void getUserTeams() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getUserTeamsMonitor) {
			ArrayList<UserCompsBrief> oldData = TeamManager.getInstance().getUserCompsBrief();
			// The session is asserted only when a fetch is needed, so cached data can be served
			// without one.
			if (updateTimer.isGetUserTeams_NeedUpdate() || oldData == null) {
				FiTAssertExeption._assert(
						(SessionManager.getInstance().getDefaultSessionID() != null),
						"ClientOperation.getUserTeams(): Logic error - can't perform becouse session isn't open");
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				
				ClientMethod method = new ClientMethod();
				String jsonStr = method.getUserTeams(params);
				TeamManager.getInstance().updateUserTeamsBrief(jsonStr);
				this.updateTimer.getUserTeams_Updated();
			}
		}
	}

	/**
	 * Switches the active team on the server for the given competition id.
	 */
	public SimpleResponse setUserTeam(int teamId, int appId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.setUserTeamMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.setUserTeam(): Logic error - can't perform becouse session isn't open");

			if (teamId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.setUserTeam() : team id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("teamid", Integer.toString(teamId));
			// appId is sent under the key compid and is not range checked.
			params.put("compid", Integer.toString(appId));

			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setUserTeam(params);

			// The current team id is switched locally only when the server reports success.
			if (result.isOperationSuccess) {
				// The current team id is switched locally only on success, but the invalidations
				// below run either way.
				TeamManager.getInstance().setCurrentUserTeamId(teamId);
			}

			// Competitions, head-to-head bonus, live scores and team news all depend on which team
			// is active, so each is marked stale.
			this.updateTimer.getCompetitions_mustUpdate();
			this.updateTimer.getHeadtoheadBonus_mustUpdate();
			this.updateTimer.getLiveScores_mustUpdate();
			this.updateTimer.getUserTeamNews_mustUpdate();
			
			// Cached mini leagues belong to the old team and are dropped.
			MiniLeagueManager.getInsatnce().resetNormal();
			return result;
		}
	}

	/**
	 * -1 asks for the current team; the server picks it from the session.
	 */
	public void getCurrentUserTeam() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		this.getUserTeam_p(-1);
	}

	/**
	 * Explicit ids must be 0 or more, because -1 is reserved for the current team.
	 */
	public void getUserTeam(int teamId) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		if (teamId < 0) {
			throw new IllegalArgumentException(
					"ClientOperation.getUserTeam() get wrong teamId. It can't be neganive.");
		}

		this.getUserTeam_p(teamId);
	}

	/**
	 * Decides whether to fetch, then stores the team and marks its timer entry; teamId is either
	 * -1 for the current team or a real id.
	 */
	private void getUserTeam_p(int teamId) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getUserTeamMonitor) {
			boolean needUpByTimer = false;

			// For the current team there are three cases: no current id yet always fetches, a
			// just-created team always fetches once, otherwise the timer decides for the current
			// id.
			if (-1 == teamId) {
				if (TeamManager.getInstance().getCurrentUserTeamId() == -1) {
					needUpByTimer = true;
				} else if (FiTState.JUST_CREATED_NEW_ITEAM) {
					needUpByTimer = true;
					FiTState.JUST_CREATED_NEW_ITEAM = false;
				} else {
					needUpByTimer = this.updateTimer
							.isTeam_NeedUpdate(TeamManager.getInstance().getCurrentUserTeamId());
				}
			} else {
				// A NullPointerException here (for example from a null timer) is printed and
				// swallowed, leaving needUpByTimer false, so the method returns without fetching.
				try {
					needUpByTimer = this.updateTimer.isTeam_NeedUpdate(teamId);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				}
			}

			if (needUpByTimer) {
				FiTAssertExeption._assert(
						(SessionManager.getInstance().getDefaultSessionID() != null),
						"ClientOperation.getUserTeam(): Logic error - can't perform because session isn't open");

				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());

				// Leaving teamid out tells the server to return the current team.
				if (-1 != teamId) {
					params.put("teamid", Integer.toString(teamId));
				}

				ClientMethod method = new ClientMethod();
				String result = method.getUserTeam(params);
				Log.d("team","result:" + result);

				// For the current team the id comes from the parsed response and becomes the
				// current id before the timer is marked under it; an explicit id is marked as
				// given.
				if (-1 == teamId) {
					int thisTeamId = TeamManager.getInstance().updateUserTeam(result);
					Log.d("team","teamId:" + thisTeamId);
					TeamManager.getInstance().setCurrentUserTeamId(thisTeamId);
					this.updateTimer.team_Updated(TeamManager.getInstance().getCurrentUserTeamId());
				} else {
					TeamManager.getInstance().updateUserTeam(result);
					this.updateTimer.team_Updated(teamId);
				}
			}
		}
	}

	/**
	 * Makes a player captain of the current team.
	 */
	public SimpleResponse setCaptain(int playerId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.setCaptainMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.setCaptain(): Logic error - can't perform becouse session isn't open");

			// Values below -1 are rejected, so -1 itself is accepted and sent as "-1".
			if (playerId < -1) {
				throw new IllegalArgumentException(
						"ClientOperation.setCaptain() : player id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("playerid", Integer.toString(playerId));
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setCaptain(params);
			
			// The current team is marked stale whatever the result, so the next team read shows
			// the new captain.
			this.updateTimer.team_mustUpdate(TeamManager.getInstance().getCurrentUserTeamId());
			
			return result;
		}
	}

	/**
	 * Creates a mini league; the result is returned as is.
	 */
	public SimpleResponse addMinileague(String leagueName, boolean isPublic)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (addMinileagueMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addMinileague(): Logic error - can't perform becouse session isn't open");

			if (leagueName == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileague() : leagueName can't be null");
			}

			// Beyond the null check, the name must pass Utils.isMinileagueNameValid or nothing is
			// sent.
			if (!Utils.isMinileagueNameValid(leagueName)) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileague() : leagueName wrong format.");
			}

			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("name", leagueName);
			// Visibility goes as "1" for public and "0" for private.
			params.put("publiclist", Integer.toString(isPublic ? 1 : 0));
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addMinileague(params);
			
			// The shared mini-league flag is cleared and competitions are marked stale, since the
			// new league shows up there.
			FiTState.IS_getMinileagues_CALL = false;
			this.updateTimer.getCompetitions_mustUpdate();
			return result;
		}
	}

	/**
	 * Fetches every mini league into MiniLeagueManager; the null search selects that mode.
	 */
	public void getAllMinileagues() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		this.getMinileagues(null);
	}

	/**
	 * Returns matching leagues without storing them; an empty pattern still counts as a search
	 * because only null selects the full list.
	 */
	public List<MiniLeague> searchMinileagues(String searchPattern)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		return this.getMinileagues(searchPattern);
	}

	/**
	 * Not timer-gated: every call goes to the server.
	 */
	private List<MiniLeague> getMinileagues(String search)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getMinileaguesMonitor) {
			boolean getAll = true;
			List<MiniLeague> searchRes = null;
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getMinileagues(): Logic error - can't perform becouse session isn't open");
			
			if (search != null) {
				getAll = false;
			}

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			if (!getAll) {
				params.put("search", search);
			}
			
			ClientMethod method = new ClientMethod();
			String result = method.getMinileagues(params);

			// The full list replaces the manager's copy and null is returned; a search result is
			// parsed into a new list and returned instead.
			if (getAll) {
				MiniLeagueManager.getInsatnce().updateAllMiniLeagues(result);
			} else {
				searchRes = MiniLeagueManager.parseMiniLiguesToArray(result);
			}
			return searchRes;
		}
	}

	/**
	 * Sends a status change for the user's team in a league; status is always "0" here.
	 */
	public SimpleResponse setMinileagueTeam(int leagueId) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (setMinileagueTeamMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.setMinileagueTeam(): Logic error - can't perform becouse session isn't open");

			if (leagueId < 0) {
				throw new IllegalArgumentException("ClientOperation.setMinileagueTeam() : minileague id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("minileagueid", Integer.toString(leagueId));
			params.put("status", Integer.toString(0));
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setMinileagueTeam(params);
			// Competitions are marked stale because league membership appears there.
			this.updateTimer.getCompetitions_mustUpdate();
			return result;
		}
	}

	/**
	 * Requests to join a league, adding the device's ANDROID_ID as gid; no timer entry is marked.
	 */
	public SimpleResponse addMinileagueJoinRequest(int leagueId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (addMinileagueJoinRequestMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addMinileagueJoinRequest(): Logic error - can't perform becouse session isn't open");

			if (leagueId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileagueJoinRequest() : minileague id can't be negative");
			}
			
			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("minileagueid", Integer.toString(leagueId));
			
			// Read from the application context's content resolver, so no Activity context is
			// needed.
			String gid = Settings.Secure.getString(ApplicationContext.get().getContentResolver(), Settings.Secure.ANDROID_ID); 
			params.put("gid", gid);
			
			ClientMethod method = new ClientMethod();
			return method.addMinileagueJoinRequest(params);
		}
	}

	/**
	 * Answers a join request; note the id argument is sent as minileaguerequestid, not as a league
	 * id.
	 */
	public SimpleResponse setMinileagueJoinRequest(int leagueId, boolean accept)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (setMinileagueJoinRequestMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.setMinileagueJoinRequest(): Logic error - can't perform becouse session isn't open");

			if (leagueId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.setMinileagueJoinRequest() : minileague id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("minileaguerequestid", Integer.toString(leagueId));
			// Accept sends "a" and decline sends "d".
			if (accept) {
				params.put("status", "a");
			} else {
				params.put("status", "d");
			}
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setMinileagueJoinRequest(params);

			this.updateTimer.getCompetitions_mustUpdate();

			return result;
		}
	}

	/**
	 * Sends league invitations; the data object is serialized to JSON text and sent with a type
	 * name.
	 */
	public SimpleResponse addMinileagueInvites(int leagueId, InvitationType type,
			InvitationData data) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (addMinileagueInvitesMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addMinileagueInvites(): Logic error - can't perform becouse session isn't open");

			if (leagueId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileagueInvites() : minileague id can't be negative");
			}

			if (data == null || type == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileagueInvites() : get null as data or type parameter");
			}

			String dataStr = null;
			try {
				dataStr = data.getJSONString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(
						"ClientOperation.addMinileagueInvites() get wrong InvitationData object.", e);
			}

			String typeStr = null;
			// EMAIL maps to "email"; any other constant reaches the assertion, so a new enum value
			// needs a case here.
			switch (type) {
			case EMAIL:
				typeStr = "email";
				break;
			default:
				FiTAssertExeption._assert(false,
						"ClientOperation.addMinileagueInvites(): Logic error - this switch "
								+ "don't perform all enum values.");
			}
			Log.i("ClientOperation", "addMinileagueInvites(): minileagueid = " + leagueId
					+ ", data = " + dataStr);
			HashMap<String, String> params = new HashMap<String, String>(4);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("minileagueid", Integer.toString(leagueId));
			params.put("type", typeStr);
			params.put("data", dataStr);
			
			ClientMethod method = new ClientMethod();
			return method.addMinileagueInvites(params);
		}
	}	
	
	/**
	 * Always fetches one league's details and stores them under leagueId in MiniLeagueManager.
	 */
	public void getMinileague(int leagueId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getMinileagueMonitor) {
			FiTAssertExeption
			._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.getMinileague(): Logic error - can't perform becouse session isn't open");

			if (leagueId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.getMinileague() : minileague id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("minileagueid", Integer.toString(leagueId));
			
			ClientMethod method = new ClientMethod();
			String result = method.getMinileague(params);
			
			MiniLeagueManager.getInsatnce().updateMinileague(result, leagueId);
		}
	}
	
	/**
	 * Refreshes the competitions page data held by CompetitionManager.
	 */
	public void getCompetitions(boolean forceReload) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getCompetitionsMonitor) {
			CompetitionPageData oldData = CompetitionManager.getInsatnce().getCompetitionPageData();
			// Four triggers fetch: a forced reload, no cached data, a stale timer entry, or the
			// global competition flag set elsewhere; for example forceReload false with data
			// present and a fresh timer still fetches when the flag is set.
			if (true == forceReload	|| oldData == null
					|| ((oldData != null) && this.updateTimer.isGetCompetitions_NeedUpdate())
					|| FiTState.IS_NEAD_UPDATE_COMPETITION) {
				FiTAssertExeption.
					_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.getCompetitions(): Logic error - can't perform becouse session isn't open");

				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("android", "1");
				
				ClientMethod method = new ClientMethod();
				String result = method.getCompetitions(params);

				CompetitionManager.getInsatnce().updateCompetitionPageData(result);
				this.updateTimer.getCompetitions_Updated();
				// The global flag is cleared only after a successful parse, so a failed fetch
				// leaves it set and the next call tries again.
				FiTState.IS_NEAD_UPDATE_COMPETITION = false;
			}
		}
	}

	/**
	 * Same pattern as getCompetitions for the mini-league summary, with its own global flag.
	 */
	public void getMinileagueSummary(boolean forceReload) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getMinileagueSummaryMonitor) {
			MinileagueSummaryData oldData = MiniLeagueManager.getInsatnce().getMinileagueSummaryData();
			if (true == forceReload || oldData == null
					|| ((oldData != null) && this.updateTimer.isGetMinileagueSummary_NeedUpdate())
					|| FiTState.IS_NEED_UPDATE_MINI_LEAGUE_SUMMARY) {
				FiTAssertExeption.
					_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.getCompetitions(): Logic error - can't perform becouse session isn't open");

				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getMinileagueSummary(params);

				MiniLeagueManager.getInsatnce().updateMinileagueSummaryData(result);
				this.updateTimer.getMinileagueSummary_Updated();
				// Cleared only after a successful parse, like the competition flag.
				FiTState.IS_NEED_UPDATE_MINI_LEAGUE_SUMMARY = false;
			}
		}
	}

	/**
	 * Refreshes mini-league banter on force, when none is cached, or when the timer entry is
	 * stale.
	 */
	public void getMinileagueBanter(boolean forceReload) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getMinileagueBanterMonitor) {
			MinileagueBanter oldData = MiniLeagueManager.getInsatnce().getMinileagueBanter();
			if (true == forceReload || oldData == null
					|| ((oldData != null) && this.updateTimer.isGetMinileagueBanter_NeedUpdate())) {
				FiTAssertExeption.
					_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.getMinileagueBanter(): Logic error - can't perform becouse session isn't open");

				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getMinileagueBanter(params);

				MiniLeagueManager.getInsatnce().updateMinileagueBanterData(result);
				this.updateTimer.getMinileagueBanter_Updated();
			}
		}
	}

	/**
	 * Has no force option: it fetches only when nothing is cached or the timer entry is stale.
	 */
	public void getLastSeasonsMinileagues() throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getLastSeasonsMinileaguesMonitor) {
			List<MiniLeague> oldData = MiniLeagueManager.getInsatnce().getLastSeasonLeagues();
			if (oldData == null || ((oldData != null) && this.updateTimer.isGetLastSeasonsMinileagues_NeedUpdate())) {
				FiTAssertExeption.
					_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.getLastSeasonsMinileagues(): Logic error - can't perform becouse session isn't open");

				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getLastSeasonsMinileagues(params);
				
				MiniLeagueManager.getInsatnce().updateLastSeasonMinileagues(result);
				this.updateTimer.getLastSeasonsMinileagues_Updated();
			}
		}
	}

	/**
	 * Standings are cached and timed per competition id, so each competition refreshes on its own
	 * schedule.
	 */
	public void getStandings(Integer compId) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getPointsStandingsMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getPointsStandings(): Logic error - can't perform becouse session isn't open");

			// A null id is rejected before the cache lookup, since it is the cache key.
			if (compId == null) {
				throw new IllegalArgumentException(
						"ClientOperation.getStandings() : \"period\" purameter can't be null");
			}

			CompetitionChampionship oldData = CompetitionManager.getInsatnce().getCompetitionChampionList(compId);
			if (oldData == null	|| ((oldData != null) && this.updateTimer.isGetStandings_NeedUpdate(compId))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("competitionid", String.valueOf(compId));
				
				ClientMethod method = new ClientMethod();
				String result = method.getStandings(params);

				CompetitionManager.getInsatnce().updateCompetitionChampionship(result,
						compId);
				this.updateTimer.getStandings_Updated(compId);
			}
		}
	}

	/**
	 * Credit competitions are cached and timed per type string; forceReload bypasses both checks.
	 */
	public void getCreditComps(String type, boolean forceReload)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getCreditCompsMonitor) {
			FiTAssertExeption._assert(SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.getCreditComps(): Logic error - can't perform becouse session isn't open");

			if (type == null) {
				throw new IllegalArgumentException(
						"ClientOperation.getCreditComps() : \"type\" purameter can't be null");
			}

			CreditCompsPageData oldData = CompetitionManager.getInsatnce().getCreditCompPageData(type);
			if (forceReload || oldData == null	|| ((oldData != null) && this.updateTimer.isGetCreditComps_NeedUpdate(type))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("type", type);
				
				ClientMethod method = new ClientMethod();
				String result = method.getCreditComps(params);

				CompetitionManager.getInsatnce().updateCreditCompsPageData(result, type);
				this.updateTimer.getCreditComps_Updated(type);
			}
		}
	}
	
	/**
	 * A single credit competition, cached and timed under its id; there is no force option.
	 */
	public void getCreditComp(Integer compId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (getCreditCompMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.getCreditComp(): Logic error - can't perform becouse session isn't open");

			if (compId == null) {
				throw new IllegalArgumentException(
						"ClientOperation.getStandings() : \"period\" purameter can't be null");
			}

			CreditComp oldData = CompetitionManager.getInsatnce()
					.getCreditComp(compId);
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetCreditComp_NeedUpdate(compId))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("creditcompid", String.valueOf(compId));
				
				ClientMethod method = new ClientMethod();
				String result = method.getCreditComp(params);

				CompetitionManager.getInsatnce().updateCreditComp(result, compId);
				this.updateTimer.getCreditComp_Updated(compId);
			}
		}
	}

	/**
	 * -1 selects the current team.
	 */
	public void getMyTransfers() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		this.getTransfers(-1, false);
	}

	/**
	 * Public callers with an explicit id must pass 0 or more.
	 */
	public void getTransfers(int teamId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		if (teamId < 0) {
			throw new IllegalArgumentException(
					"ClientOperation.getTransfers() get wrong teamId. It can't be neganive.");
		}
		this.getTransfers(teamId, false);
	}

	/**
	 * Both public entry points pass mustUpdate false, so the timer and the cached transfers alone
	 * decide whether to fetch.
	 */
	private void getTransfers(int teamId, boolean mustUpdate)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getTransfersMonitor) {
			boolean needUpByTimer;
			if (-1 == teamId) {
				// The current team must already be loaded in TeamManager, because its transfers
				// are read to see whether any are cached.
				if (TeamManager.getInstance().getCurrentUserTeam().getTransfers() == null) {
					needUpByTimer = true;
				} else {
					needUpByTimer = this.updateTimer.isGetTransfers_NeedUpdate(TeamManager.getInstance()
									.getCurrentUserTeamId());
				}
			} else {
				// For an explicit id only the timer is consulted; there is no cached-data check.
				needUpByTimer = this.updateTimer.isGetTransfers_NeedUpdate(teamId);
			}

			if (mustUpdate || needUpByTimer) {
				FiTAssertExeption.
					_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.getTransfers(): Logic error - can't perform becouse session isn't open");
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

				if (-1 != teamId) {
					params.put("teamid", Integer.toString(teamId));
				}
				
				ClientMethod method = new ClientMethod();
				String result = method.getTransfers(params);

				// -1 is resolved to the current team id after the fetch so the result is stored
				// and timed under the real id.
				if (-1 == teamId)
					teamId = TeamManager.getInstance().getCurrentUserTeamId();
				// The team must already be known to TeamManager; its transfers are replaced by the
				// parsed response.
				Team team = TeamManager.getInstance().getTeamForId(teamId);
				team.updateTransfers(result);
				this.updateTimer.getTransfers_Updated(teamId);
			}
		}
	}

	/**
	 * Submits players coming in and going out as two JSON arrays in one request.
	 */
	public SimpleResponse addUserTeamTransfers(
			PlayersListJSONStringer inPlayers,
			PlayersListJSONStringer outPlayers) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.addUserTeamTransfersMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addUserTeamTransfers(): Logic error - can't perform becouse session isn't open");

			if (inPlayers == null || outPlayers == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserTeamTransfers() : get null as data or type parameter");
			}

			// Serialization failures from either list become IllegalArgumentException before
			// anything is sent.
			HashMap<String, String> params = new HashMap<String, String>(2);
			String in, out;
			try {
				in = inPlayers.getJSONString();
				out = outPlayers.getJSONString();
			} catch (JSONException e) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserTeamTransfers() get wrong PlayersListJSONStringer object.", e);
			}
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("playerinarray", in);
			params.put("playeroutarray", out);
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addUserTeamTransfers(params);

			// Transfers and the team itself are both marked stale for the current team, whatever
			// the result.
			this.updateTimer.getTransfers_mustUpdate(TeamManager.getInstance()
					.getCurrentUserTeamId());
			this.updateTimer.team_mustUpdate(TeamManager.getInstance()
					.getCurrentUserTeamId());
			return result;
		}
	}

	/**
	 * Requests an emergency transfer and marks the current team stale so the next read reflects
	 * it.
	 */
	public SimpleResponse addEmergencyTransfer() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.addEmergencyTransferMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
								"ClientOperation.addEmergencyTransfer(): Logic error - can't perform becouse session isn't open");

			HashMap<String, String> params = new HashMap<String, String>(1);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addEmergencyTransfer(params);

			this.updateTimer.team_mustUpdate(TeamManager.getInstance().getCurrentUserTeamId());
			return result;
		}
	}

	/**
	 * Not cached: asks whether a head-to-head between two teams is possible and wraps the raw
	 * answer; neither id is range checked.
	 */
	public AvailableHeadtoheadResponce getHeadtoheadAvailable(int currentTeamId,
			int opponentTeamId) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getHeadtoheadAvailableMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getHeadtoheadAvailable(): Logic error - can't perform becouse session isn't open");

			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("challengerteamid", Integer.toString(currentTeamId));
			params.put("opponentteamid", Integer.toString(opponentTeamId));
			
			ClientMethod method = new ClientMethod();
			String result = method.getHeadtoheadAvailable(params);

			return new AvailableHeadtoheadResponce(result);
		}
	}

	/**
	 * Sends a reminder for a head-to-head request and marks the current team's current
	 * head-to-heads stale.
	 */
	public SimpleResponse setHeadtoheadReminder(int h2hRequestId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.setHeadtoheadReminderMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.setHeadtoheadReminder(): Logic error - can't perform becouse session isn't open");

			if (h2hRequestId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.setHeadtoheadReminder() get incorrect id: h2hRequestId = "
								+ h2hRequestId);
			}

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("headtoheadrequestid",
					Integer.toString(h2hRequestId));	
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setHeadtoheadReminder(params);

			this.updateTimer.getHeadtoheadCurrents_mustUpdate(TeamManager.getInstance().getCurrentUserTeamId());
			return result;
		}
	}

	/**
	 * Creates a head-to-head challenge for a game week with optional wagers; no timer entry is
	 * marked afterwards.
	 */
	public SimpleResponse addHeadtoheadRequest(String gameweek, int currentTeamId,
			int opponentTeamId, String wager, String fitCreditsWager)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.addHeadtoheadRequestMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addHeadtoheadRequest(): Logic error - can't perform becouse session isn't open");

			if (currentTeamId < 0 || opponentTeamId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.addHeadtoheadRequest() id cant be less than 0. " +
						"currentTeamId = "
								+ currentTeamId
								+ ", opponentTeamId = "
								+ opponentTeamId);
			}
			
			// Only a format check: a null or non-numeric game week throws NumberFormatException
			// here before any request, and the parsed value is discarded, since the original
			// string is what gets sent.
			Integer.valueOf( Integer.parseInt( gameweek ) );
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			
			params.put("fixtureweekid", gameweek);
			params.put("challengerteamid", Integer.toString(currentTeamId));
			params.put("opponentteamid", Integer.toString(opponentTeamId));
			params.put("wager", wager);
			params.put("creditswager", fitCreditsWager);
			
			ClientMethod method = new ClientMethod();
			return method.addHeadtoheadRequest(params);
		}
	}

	/**
	 * Actions on a pending head-to-head request; each maps to one letter sent to the server.
	 */
	public enum H2HRequestAction {ACCEPT, WITHDRAW, DECLINE}
	
	/**
	 * action must be non-null, because a switch on a null enum throws NullPointerException.
	 */
	public SimpleResponse setHeadtoheadRequest(int h2hRequestId,
			H2HRequestAction action) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.setHeadtoheadRequestMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.setHeadtoheadRequest(): Logic error - can't perform becouse session isn't open");
			
			if (h2hRequestId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.setHeadtoheadRequest() get incorrect id: h2hRequestId = "
								+ h2hRequestId);
			}			
			
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			String tempStr = null;				
			params.put("headtoheadrequestid",
					Integer.toString(h2hRequestId));
			
			// ACCEPT sends "a", DECLINE sends "d" and WITHDRAW sends "w".
			switch (action) {
			case ACCEPT:
				tempStr = "a";
				break;
			case DECLINE:
				tempStr = "d";
				break;
			case WITHDRAW:
				tempStr = "w";
				break;
			default:
				FiTAssertExeption._assert(false, "ClientOperation.setHeadtoheadRequest(): Incorrect enum value");
			}
			params.put("action", tempStr);
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.setHeadtoheadRequest(params);

			// Current head-to-heads and competitions are both marked stale, since an accepted
			// request changes both.
			this.updateTimer.getHeadtoheadCurrents_mustUpdate(TeamManager.getInstance().getCurrentUserTeamId());
			this.updateTimer.getCompetitions_mustUpdate();
			return result;
		}
	}

	/**
	 * Refreshes the head-to-head bonus data when none is cached or the timer says it is stale.
	 */
	public void getHeadtoheadBonus() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getHeadtoheadBonusMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getHeadtoheadBonus(): Logic error - can't perform becouse session isn't open");

			HeadToHeadBonus oldData = HeadToHeadManager.getInsatnce().getHeadToHeadBonus();
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetHeadtoheadBonus_NeedUpdate())) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getHeadtoheadBonus(params);

				HeadToHeadManager.getInsatnce().updateHeadToHeadBonus(result);
				this.updateTimer.getHeadtoheadBonus_Updated();
			}
		}
	}

	/**
	 * teamId is -1 for the current team or a real id; the cache lookup and timer check use the id
	 * as passed.
	 */
	public void getHeadtoheadCurrents(int teamId) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getHeadtoheadCurrentsMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getHeadtoheadCurrents(): Logic error - can't perform becouse session isn't open");

			HeadtoheadCurrents oldData = HeadToHeadManager.getInsatnce()
					.getHeadtoheadCurrents(teamId);
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetHeadtoheadCurrents_NeedUpdate(teamId))) {
				// The range check runs only when a fetch is needed, so a cached hit returns
				// without validating the id.
				if (teamId < -1) {
					throw new IllegalArgumentException(
							"ClientOperation.getHeadtoheadCurrents() get incorrect id: teamId = "
									+ teamId);
				}

				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				// -1 stands for the current user's team
				if (-1 != teamId) {
					params.put("teamid", Integer.toString(teamId));
				}
				
				ClientMethod method = new ClientMethod();
				String result = method.getHeadtoheadCurrents(params);

				// After the fetch, -1 is resolved so the data is stored and timed under the real
				// current team id.
				if (-1 == teamId) {
					teamId = TeamManager.getInstance().getCurrentUserTeamId();
				}

				HeadToHeadManager.getInsatnce().updateHeadtoheadCurrents(result, teamId);
				this.updateTimer.getHeadtoheadCurrents_Updated(teamId);
			}
		}
	}

	/**
	 * Fixture data is cached and timed under h2hId alone; the bonus flag is not part of that key.
	 */
	public void getHeadtoheadFixture(int h2hId, boolean isBounsH2H)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getHeadtoheadFixtureMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getHeadtoheadFixture(): Logic error - can't perform becouse session isn't open");

			if (h2hId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.getHeadtoheadFixture() get incorrect id: h2hId = "
								+ h2hId);
			}

			HeadtoheadFixture oldData = HeadToHeadManager.getInsatnce()
					.getHeadtoheadFixtures(h2hId);
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetHeadtoheadFixture_NeedUpdate(h2hId))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("headtoheadid", Integer.toString(h2hId));
				
				// Only bonus head-to-heads add headtoheadtype; others omit the key.
				if (isBounsH2H) {
					params.put("headtoheadtype", "bonus");
				}
				
				ClientMethod method = new ClientMethod();
				String result = method.getHeadtoheadFixture(params);

				HeadToHeadManager.getInsatnce().updateHeadtoheadFixtures(result, h2hId);
				this.updateTimer.getHeadtoheadFixture_Updated(h2hId);
			}
		}
	}

	/**
	 * Same flow as getHeadtoheadCurrents, but the id is checked before the cache lookup.
	 */
	public void getHeadtoheadResults(int teamId)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getHeadtoheadResultsMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getHeadtoheadResults(): Logic error - can't perform becouse session isn't open");

			if (teamId < -1) {
				throw new IllegalArgumentException(
						"ClientOperation.getHeadtoheadResults() get incorrect id: teamId = "
								+ teamId);
			}

			HeadtoheadResults oldData = HeadToHeadManager.getInsatnce()
					.getHeadtoheadResults(teamId);
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetHeadtoheadResults_NeedUpdate(teamId))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				// -1 stands for the current user's team
				if (-1 != teamId) {
					params.put("teamid", Integer.toString(teamId));
				}
				
				ClientMethod method = new ClientMethod();
				String result = method.getHeadtoheadResults(params);

				// Resolved after the fetch so -1 results are stored and timed under the real
				// current team id.
				if (-1 == teamId) {
					teamId = TeamManager.getInstance().getCurrentUserTeamId();
				}

				HeadToHeadManager.getInsatnce().updateHeadtoheadResults(result, teamId);
				this.updateTimer.getHeadtoheadResults_Updated(teamId);
			}
		}
	}

	/**
	 * Refreshes the team news feed in NewsfeedManager; forceRefresh skips the cache and timer
	 * checks.
	 */
	public void getUserTeamNews(boolean forceRefresh) throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getUserTeamNewsMonitor) {
			FiTAssertExeption._assert(
					SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.getUserTeamNews(): Logic error - can't perform because session isn't open");

			ArrayList<NewsItem> oldData = NewsfeedManager.getInsatnce().getNews();
			ModelUpdateTimer timer = this.updateTimer;
			Log.d("ClientOperation", "update:" + (timer != null && timer.isGetUserTeamNews_NeedUpdate()));
			// With no timer, a fetch still happens when forced or when nothing is cached, and a
			// present timer is otherwise asked whether news is stale.
			if (forceRefresh
					|| oldData == null
					|| ((oldData != null) && timer != null && timer.isGetUserTeamNews_NeedUpdate())) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

				ClientMethod method = new ClientMethod();
				String result = method.getUserTeamNews(params);

				NewsfeedManager.getInsatnce().updateNewsfeed(result);
				// The timer may be cleared by setLogout at any point, so it is read once above and
				// only marked when it was present.
				if (timer != null) {
					timer.getUserTeamNews_Updated();
				}
			}
		}
	}

	/**
	 * 
	 * @param comment - comment itself
	 * @param type - type of the parent statement, null for a minileague banter comment
	 * @param articleId - id of the parent statement, can be NULL
	 * @return SimpleResponse
	 * @throws FiTConnectionExeption 
	 * @throws FiTWrongServerResponce
	 */
	public SimpleResponse addCommentStatement(String comment,
			NewsItem.NewsItemType type, Integer articleId) throws FiTConnectionExeption,	FiTWrongServerResponce {
		// A null type marks banter stale and a non-null type marks news stale, so callers choose
		// which feed is refreshed by passing or omitting the type.
		synchronized (this.addCommentStatementMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addCommentStatement(): Logic error - can't perform becouse session isn't open");

			if (comment == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addCommentStatement(): player id can't be negative");
			}

			HashMap<String, String> params = new HashMap<String, String>(
					4);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("comment", comment);
			// These keys are spelled typeID and articleID, while the update methods below send
			// typeid.
			if (type != null) {
				params.put("typeID", type.toString());
			}
			if (articleId != null) {
				params.put("articleID", Integer.toString(articleId));
			}
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addCommentStatement(params);

			if (type == null) {
				this.updateTimer.getMinileagueBanter_mustUpdate();
			} else {
				this.updateTimer.getUserTeamNews_mustUpdate();
			}

			return result;
		}
	}

	public SimpleResponse updateCommentStatement(String comment,
			int commentId, int statementId, NewsItem.NewsItemType articleType) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		// Edits a comment or statement; at least one of the two ids must be real, and -1 means
		// leave that id out.
		synchronized (this.updateCommentStatementMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.updateCommentStatement(): Logic error - can't perform becouse session isn't open");

			// Example: commentId -1 with statementId 42 passes and sends only statementid=42; both
			// -1, either below -1, or a null comment is rejected.
			if (commentId < -1 || statementId < -1
					|| (-1 == commentId && -1 == statementId)
					|| comment == null) {
				throw new IllegalArgumentException(
						"ClientOperation.updateCommentStatement(): wrong input parameters");
			}	
			
			HashMap<String, String> params = new HashMap<String, String>(
					4);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			if (-1 != commentId) {
				params.put("commentid", Integer.toString(commentId));
			}
			if (-1 != statementId) {
				params.put("statementid", Integer.toString(statementId));
			}
			params.put("comment", comment);
			if (articleType != null) {
				params.put("typeid", articleType.toString());
			}
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.updateCommentStatement(params);

			this.updateTimer.getUserTeamNews_mustUpdate();
			return result;
		}
	}

	/**
	 * 
	 * @param title - the title of the topic
	 * @param body - the body of the topic
	 * @param articleType - type id of the topic
	 * @throws FiTConnectionExeption
	 * @throws FiTWrongServerResponce
	 */
	public SimpleResponse addNewsTopic(String title,
			String body, String articleType) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		// Posts a new news topic and marks team news stale; title and body are required.
		synchronized (this.addNewsTopicMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addCommentStatement(): Logic error - can't perform becouse session isn't open");

			if (title == null || body == null) {
				throw new IllegalArgumentException(
						"ClientOperation.addNewsTopic(): title or body cannot be empty");
			}

			HashMap<String, String> params = new HashMap<String, String>(
					4);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("title", title);
			params.put("body", body);
			// articleType is put as given, even when null.
			params.put("typeid", articleType);
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addNewsTopic(params);

			this.updateTimer.getUserTeamNews_mustUpdate();
			return result;
		}
	}

	/**
	 * @param topicid -1 to leave the id out of the request
	 * @param title null to keep unchanged
	 * @param body null to keep unchanged
	 * @param topicType null to keep unchanged
	 * @throws FiTConnectionExeption
	 * @throws FiTWrongServerResponce
	 */
	public SimpleResponse updateNewsTopic(int topicid, String title, String body, String topicType)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		// Edits a topic, sending only non-null fields; it locks deleteCommentStatementMonitor
		// rather than a monitor of its own.
		synchronized (this.deleteCommentStatementMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.updateNewsTopic(): Logic error - can't perform becouse session isn't open");

			// -1 leaves the topic id out; anything below -1 is rejected.
			if (topicid < -1) {
				throw new IllegalArgumentException(
						"ClientOperation.updateNewsTopic(): wrong ids value");
			}			
			
			HashMap<String, String> params = new HashMap<String, String>(
					3);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			if (-1 != topicid) {
				params.put("topicid", Integer.toString(topicid));
			}
			if (title != null) {
				params.put("title", title);
			}
			if (body != null) {
				params.put("body", body);
			}
			if (topicType != null) {
				params.put("typeid", topicType);
			}

			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.updateNewsTopic(params);

			this.updateTimer.getUserTeamNews_mustUpdate();
			return result;
		}
	}

	/**
	 * Refreshes the list of fixture weeks in FixtureManager when none is cached or the timer says
	 * it is stale.
	 */
	public void getFixtureWeeks() throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getFixtureWeeksMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getFixtureWeeks(): Logic error - can't perform becouse session isn't open");

			List<FixtureWeek> oldData = FixtureManager.getInsatnce().getFixtureWeeks();
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetFixtureWeeks_NeedUpdate())) {
				HashMap<String, String> params = new HashMap<String, String>(
						1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());

				ClientMethod method = new ClientMethod();
				String result = method.getFixtureWeeks(params);
				// The raw response is logged at info level before parsing.
				Log.i("getFixtureWeeks",result);
				
				FixtureManager.getInsatnce().updateFixtureWeeks(result);
				this.updateTimer.getFixtureWeeks_Updated();
			}
		}
	}

	/**
	 * Match details are cached and timed per fixture id; ids below 0 are rejected first.
	 */
	public void getFixture(int fixtureId) throws FiTConnectionExeption,
			FiTWrongServerResponce {
		synchronized (this.getFixtureMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getFixture(): Logic error - can't perform becouse session isn't open");

			if (fixtureId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.getFixture() get incorrect id: fixtureId = "
								+ fixtureId);
			}

			MatchInfo oldData = FixtureManager.getInsatnce().getMatchInfo(fixtureId);
			if (oldData == null || ((oldData != null) && this.updateTimer.isGetFixture_NeedUpdate(fixtureId))) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("fixtureid", Integer.toString(fixtureId));

				ClientMethod method = new ClientMethod();
				String result = method.getFixture(params);

				FixtureManager.getInsatnce().updateMatchInfo(result, fixtureId);
				this.updateTimer.getFixture_Updated(fixtureId);
			}
		}
	}

	/**
	 * Fixtures are cached and timed per fixture week; forceRefresh fetches regardless.
	 */
	public void getFixtures(int fixtureWeekId, boolean forceRefresh) throws FiTConnectionExeption,	FiTWrongServerResponce {
		synchronized (this.getFixturesMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getFixtures(): Logic error - can't perform becouse session isn't open");

			if (fixtureWeekId < 0) {
				throw new IllegalArgumentException(
						"ClientOperation.getFixtures() get incorrect id: fixtureWeekId = "
								+ fixtureWeekId);
			}
			
			Fixtures oldData = FixtureManager.getInsatnce().getFixtures(fixtureWeekId);
			if (oldData == null
					|| ((oldData != null) && this.updateTimer
							.isGetFixtures_NeedUpdate(fixtureWeekId)) || forceRefresh) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				params.put("fixtureweekid", Integer.toString(fixtureWeekId));
				
				ClientMethod method = new ClientMethod();
				String result = method.getFixtures(params);
				
				FixtureManager.getInsatnce().updateFixtures(result, fixtureWeekId);
				this.updateTimer.getFixtures_Updated(fixtureWeekId);
			}
		}
	}

	/**
	 * Explicit manager ids must be 0 or more, since -1 stands for the current user.
	 */
	public void getManagerDetails(int managerId, boolean update) throws FiTConnectionExeption,	FiTWrongServerResponce {
		if (managerId < 0) {
			throw new IllegalArgumentException("ClientOperation.getManagerDetails() get incorrect managerId = "	+ managerId);
		}

		this.getManagerDetails_p(managerId, update);
	}

	/**
	 * -1 asks for the signed-in manager; the server picks them from the session.
	 */
	public void getCurrentManagerDetails(boolean update) throws FiTConnectionExeption, FiTWrongServerResponce {
		this.getManagerDetails_p(-1, update);
	}

	/**
	 * Fetches manager details when the timer says so, when forced, or when nothing is cached for
	 * that manager.
	 */
	private void getManagerDetails_p(int managerId, boolean update)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getManagerDetailsMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.getManagerDetails(): Logic error - can't perform becouse session isn't open");

			if (managerId < -1) {
				throw new IllegalArgumentException(
						"ClientOperation.getManagerDetails() get incorrect managerId = "
								+ managerId);
			}
			ManagerData oldData;
			// The current manager has its own slot in ManagerDataManager, separate from the per-id
			// map.
			if (managerId == -1) {
				oldData = ManagerDataManager.getInsatnce().getCurrentManagerData();
			} else {
				oldData = ManagerDataManager.getInsatnce().getManagerData(managerId);
			}
			// The timer is asked first even when update is true, so it must be present; for the
			// current manager it is asked under -1.
			if (this.updateTimer.isGetManagerDetails_NeedUpdate(managerId) || update || oldData == null) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());

				if (-1 != managerId) {
					params.put("managerid", Integer.toString(managerId));
				}
				String result = null;
				
				ClientMethod method = new ClientMethod();
				result = method.getManagerDetails(params);

				// The current manager's data is recorded under the user's numeric id from stored
				// settings, while other managers are recorded under their own id.
				if (-1 == managerId) {
					ManagerDataManager.getInsatnce().updateCurrentManagerData(result);
					this.updateTimer.getManagerDetails_Updated(Integer.parseInt(Utils
							.getCurrentUserId(ApplicationContext.get())));
				} else {
					this.updateTimer.getManagerDetails_Updated(managerId);
					ManagerDataManager.getInsatnce().updateManagerData(result, managerId);
				}
			}
		}
	}

	/**
	 * Refreshes live scores when the timer says so or when none are cached.
	 */
	public void getLiveScores() throws FiTConnectionExeption,	FiTWrongServerResponce {
		synchronized (this.getLiveScoresMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getLiveScores(): Logic error - can't perform becouse session isn't open");

			LiveScores oldData = LiveScoresManager.getInsatnce().getLiveScores();
			if (this.updateTimer.isGetLiveScores_NeedUpdate() || oldData == null) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance()
						.getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getLiveScores(params);
				
				LiveScoresManager.getInsatnce().updateLiveScores(result);
				this.updateTimer.getLiveScores_Updated();
			}
		}
	}

	/**
	 * Sets a manager's blocked status using the status text the caller supplies; the result is
	 * returned as is.
	 */
	public SimpleResponse setBlockedStatus(Integer managerId, String status)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		String TAG = "ClientOperation";
		synchronized (this.blockUserMonitor) {
			FiTAssertExeption
					._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.blockUser(): Logic error - can't perform becouse session isn't open");
					
			Log.d(TAG,"managerid:" + managerId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			// managerId must be non-null, since toString is called on it.
			params.put("blockuserid", managerId.toString());
			params.put("status", status);
			
			ClientMethod method = new ClientMethod();
			return method.setBlockedStatus(params);
		}
	}
	
	/**
	 * No lock and no cache: each call fetches and returns the raw banner response; playerid and
	 * fixtureid are put as given, even when null.
	 */
	public String getBanner(String pageid, String playerid, String fixtureid)
			throws FiTConnectionExeption, FiTWrongServerResponce {
		FiTAssertExeption.
			_assert(SessionManager.getInstance().getDefaultSessionID() != null,
					"ClientOperation.getBanner(): Logic error - can't perform becouse session isn't open");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
		params.put("pageid", pageid);
		params.put("playerid", playerid);
		params.put("fixtureid", fixtureid);
		params.put("android", "1");
		
		ClientMethod method = new ClientMethod();
		return method.getBanner(params);
	}
	

	/**
	 * Refreshes the message inbox held by MessageInboxManager.
	 */
	public void getUserMessageInbox() throws FiTConnectionExeption,	FiTWrongServerResponce {
		synchronized (this.getUserMessageInboxMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getUserMessageInbox(): Logic error - can't perform becouse session isn't open");

			ArrayList<MessageInboxItem> oldData = MessageInboxManager.getInsatnce().getMessageInboxItems();
			if (oldData == null || this.updateTimer.isGetUserMessageInbox_NeedUpdate() ) {
				HashMap<String, String> params = new HashMap<String, String>(1);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				
				ClientMethod method = new ClientMethod();
				String result = method.getUserMessageInbox(params);
				
				MessageInboxManager.getInsatnce().updateMessageInboxManager(result);
				this.updateTimer.getUserMessageInbox_Update();
				// The open conversation is marked stale too, so a fresh inbox makes the next
				// getUserMessage call fetch again.
				this.updateTimer.getUserMessage_mustUpdate();				
			}
		}
	}
	
	/**
	 * Loads one conversation's messages into MessageManager, replacing whatever conversation it
	 * held.
	 */
	public void getUserMessage(int conversationid) throws FiTConnectionExeption,	FiTWrongServerResponce {
		synchronized (this.getUserMessageMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getUserMessage(): Logic error - can't perform becouse session isn't open");
			// Only positive ids are accepted; 0 and negatives are rejected.
			if(conversationid ==0 || conversationid <0) {
				throw new IllegalArgumentException("ClientOperation.getUserMessage(): Specify the conversation identifier");
			}		
			
			// The manager holds a single Message with no conversation key, so a different
			// conversationid than the cached one always triggers a fetch.
			Message oldData = MessageManager.getInsatnce().getMessage();
			if (oldData == null || conversationid != cachedConversationId || this.updateTimer.isGetUserMessage_NeedUpdate() ) {
				HashMap<String, String> params = new HashMap<String, String>(2);
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("conversationid", Integer.toString(conversationid));
				
				ClientMethod method = new ClientMethod();
				String result = method.getUserMessage(params);
				
				MessageManager.getInsatnce().updateMessageManager(result);
				// Recorded only after the response parses: with cached id 5, a call for 7 fetches
				// and records 7, and a repeat call for 7 reuses the cache until the timer marks it
				// stale.
				cachedConversationId = conversationid;
				this.updateTimer.getUserMessage_Update();				
			}
		}
	}
	
	/**
	 * Marks the user's messages read on the server; it locks getManagerDetailsMonitor, so it waits
	 * behind any manager-details fetch, and no timer entry is marked.
	 */
	public SimpleResponse setUserMessagesRead()	throws FiTConnectionExeption, FiTWrongServerResponce {
		synchronized (this.getManagerDetailsMonitor) {
			FiTAssertExeption.
				_assert(SessionManager.getInstance().getDefaultSessionID() != null,
						"ClientOperation.getManagerDetails(): Logic error - can't perform becouse session isn't open");
			
			HashMap<String, String> params = new HashMap<String, String>(1);
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

			ClientMethod method = new ClientMethod();
			return method.setUserMessagesRead(params);
		}		    
	}
	
	/**
	 *
	 * @param recipient The identifier (userID) of the manager to which the message is being sent
	 * @param message The message text
	 * @param conversationid id of the conversation, can be NULL
	 * @return SimpleResponse
	 * @throws FiTConnectionExeption
	 * @throws FiTWrongServerResponce
	 */
	public SimpleResponse addUserMessage(Integer recipient, String message, Integer conversationid) throws FiTConnectionExeption,	FiTWrongServerResponce {
		// Sends a message, starting a new conversation when conversationid is null; it locks
		// addCommentStatementMonitor, so it queues behind comment posts.
		synchronized (this.addCommentStatementMonitor) {
			FiTAssertExeption._assert(
							SessionManager.getInstance().getDefaultSessionID() != null,
							"ClientOperation.addCommentStatement(): Logic error - can't perform becouse session isn't open");

			if (recipient == null ) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserMessage(): Identifier (userID) of the manager to which the message is being sent");
			}
			// An empty string is rejected as well as null.
			if (message == null || message.equals("")) {
				throw new IllegalArgumentException(
						"ClientOperation.addUserMessage(): The message text");
			}

			HashMap<String, String> params = new HashMap<String, String>(4);
			params.put("sessionid", SessionManager.getInstance()
					.getDefaultSessionID());
			params.put("recipient", Integer.toString(recipient));
			params.put("message", message);
			if (conversationid != null) {
				params.put("conversationid", Integer.toString(conversationid));
			}
			
			ClientMethod method = new ClientMethod();
			SimpleResponse result = method.addUserMessage(params);
			
			// Invalidation is guarded by a null check and a catch-all, so a missing timer never
			// hides the server's response from the caller.
			try{
				if (this.updateTimer != null){
					this.updateTimer.getUserMessage_mustUpdate();
					this.updateTimer.getUserMessageInbox_mustUpdate();
				}
			}catch (Exception ex) {
				ex.printStackTrace();
			}

			return result;
		}
	}
	
	/**
	 * Sends params as a POST through AQuery and returns at once; the listener receives the parsed
	 * object together with requestId so one listener can tell its requests apart.
	 */
	public void AQueryPostRequestForJSONObject(Context c, final AQueryResponseListener callback, final String url, Map<String, Object> params, final FiTConfig.REQUEST_ID requestId){
		AQuery aq = new AQuery(c);
		aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>(){
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.d("AQuery", "post response:" + json);
				Log.d("AQuery","post status:" + status.getMessage());
				// The json value is forwarded as received, so listeners must handle null when the
				// request or parse fails.
				callback.setResponse(json, requestId);
			}
		});
	}
	
	/**
	 * Same as the object variant but expects a JSON array in the response body.
	 */
	public void AQueryPostRequestForJSONArray(Context c, final AQueryResponseListener callback, final String url, Map<String, Object> params, final FiTConfig.REQUEST_ID requestId){
		AQuery aq = new AQuery(c);
		aq.ajax(url, params, JSONArray.class, new AjaxCallback<JSONArray>(){
			
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.d("AQuery", "url:" + url);
				Log.d("AQuery", "post response:" + json);
				Log.d("AQuery","post status:" + status.getMessage());
				callback.setResponse(json, requestId);
			}
		});		
	}
	
	/**
	 * Plain GET without parameters; the parsed object or null is passed to the listener with
	 * requestId.
	 */
	public void simpleAQueryRequestForJSONObject(Context applicationContext, final AQueryResponseListener callback,
			String url, final FiTConfig.REQUEST_ID requestId){
		AQuery aq = new AQuery(applicationContext);

		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				Log.d("AQuery", "simple AQuery call:" + url);
				Log.d("AQuery","response:" + json);
				callback.setResponse(json, requestId);
			}
		});
	}
	
	/**
	 * GET variant for responses whose body is a JSON array; the URL and listener are logged before
	 * sending.
	 */
	public void simpleAQueryRequestForJSONArray(Context applicationContext, final AQueryResponseListener callback,
			String url, final FiTConfig.REQUEST_ID requestId){
		AQuery aq = new AQuery(applicationContext);
		Log.d("AQuery", "comments url:" + url);
		Log.d("AQuery", "callback:" + callback);
		aq.ajax(url, JSONArray.class, new AjaxCallback<JSONArray>(){
			
			@Override
			public void callback(String url, JSONArray json, AjaxStatus status) {
				Log.d("AQuery", "simple AQuery call:" + url);
				Log.d("AQuery","response:" + json);
				callback.setResponse(json, requestId);
			}
		});
	}
}
