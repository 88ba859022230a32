/*
 * Shows one fixture's date, status, score, missed penalties, goal and assist rows, and each team's
 * starting and substitute players, with a banner at the bottom. onCreate parses the fixture
 * summary from the "fixtureInfo" extra and calls getActivityData. That method takes the fixture
 * data from LoadManager's cache when it is there; otherwise the data arrives later as a local
 * broadcast caught by mMessageReceiver while the screen is resumed. Both paths end in dataLoaded,
 * which fills the labels and the four player lists and then calls updateDisplay. The selected
 * state of the home and away buttons decides which team's lists updateDisplay draws, and
 * requestUrl and dataPending are shared by the request, the receiver and onResume.
 */
package com.bridatro.goalus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.webClient.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfoActivity extends Activity implements BannerManager.BannerManagerDelegate {
		
	private static final String TAG = MatchInfoActivity.class.getCanonicalName();
	
	/**
	 * Fixture summary passed in by the caller. It supplies the fixtureid for the request and the
	 * preferred fixtureblocktime.
	 */
	private JSONObject mFixtureInfo; 
	/**
	 * Filled by dataLoaded, split into starters and substitutes, sorted by position, and read by
	 * updateDisplay.
	 */
	private ArrayList<PlayerModel> homeTeamPlayers = new ArrayList<PlayerModel>();
	private ArrayList<PlayerModel> awayTeamPlayers = new ArrayList<PlayerModel>();
	private ArrayList<PlayerModel> homeTeamSubs = new ArrayList<PlayerModel>();
	private ArrayList<PlayerModel> awayTeamSubs = new ArrayList<PlayerModel>();
	
	private Button mHomeBtn;
	private Button mAwayBtn;
	
	private TextView mFixtureDateLbl;
	private TextView mFixtureStatusLbl;
	private TextView mHomeTeamLbl;
	private TextView mAwayTeamLbl;
	private TextView mHomeTeamScoreLbl;
	private TextView mAwayTeamScoreLbl;
	private TextView mPensMissedHolder;
	private LinearLayout mStartingPlayersLayout;
	private LinearLayout mSubstitutePlayersLayout;
	private LinearLayout mGoalAssistHolder;
	private LinearLayout bannerLayout;
	
	private int bannerId;
	private	Context mContext;
	
	/**
	 * The last fixture URL requested; broadcasts for any other URL are ignored.
	 */
	private String requestUrl = "";
	/**
	 * True while the last request had no cached answer and its broadcast has not yet been handled.
	 */
	private boolean dataPending = false;
	
	// our broadcastreceiver, which waits for messages from the LoadManager to indicate data is ready
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@SuppressLint("LongLogTag")
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the broadcast for requestUrl dismisses the loading view and has its data
			// parsed.
			String url = intent.getStringExtra("url");
			if(url.equals(requestUrl)) {
				dataPending = false;
				LoadingView.dismissLoading();
				
				String data = intent.getStringExtra("data");
				// If the broadcast carries no data, the loading view is still dismissed and the
				// screen is left unchanged.
				if(data != null) {

					try {

						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG,
								"Couldn't parse data: "
										+ e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	// add our receiver's message filter to our receivers
	@Override
	protected void onResume() {
		super.onResume();
		
		// Registered only between onResume and onPause; broadcasts sent while the screen is paused
		// are not received here, so a still pending request is asked for again.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("loadmanagerloadeddata"));
		if (dataPending)
		{
			// The request is made again without forcing a refresh, so a result that became ready
			// while the screen was paused can come straight back.
			getActivityData(false);
		}
	}
	
	// remove our receiver's message filter, because we don't want to receive messages.
	@Override
	protected void onPause() {
		super.onPause();
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy(); 
		
		//remove the banner and reclaim banner webview space
		BannerManager.getInstance().removeBanner(bannerId);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_match_info);
		
		mContext = this;
		
		mHomeBtn = (Button)findViewById(R.id.btn_match_info_home_team);
		// Home starts out selected, so the home lists are drawn first.
		mHomeBtn.setSelected(true);
		
		mAwayBtn = (Button)findViewById(R.id.btn_match_info_away_team);
		
		mFixtureDateLbl = (TextView)findViewById(R.id.text_match_info_fixturedate);
		mFixtureStatusLbl = (TextView)findViewById(R.id.text_match_info_status);
		mHomeTeamLbl = (TextView)findViewById(R.id.text_match_info_home_team);
		mAwayTeamLbl = (TextView)findViewById(R.id.text_match_info_away_team);
		mHomeTeamScoreLbl = (TextView)findViewById(R.id.text_match_info_home_score);
		mAwayTeamScoreLbl = (TextView)findViewById(R.id.text_match_info_away_team_score);
		mPensMissedHolder = (TextView)findViewById(R.id.match_info_pens_missed);
		mStartingPlayersLayout = (LinearLayout)findViewById(R.id.layout_match_info_starting_list);
		mSubstitutePlayersLayout = (LinearLayout)findViewById(R.id.layout_match_info_substitutes_list);
		mGoalAssistHolder = (LinearLayout)findViewById(R.id.linear_match_info_goals_assists);
		
		try{
			// If the extra fails to parse, mFixtureInfo stays null and no request is made, but the
			// banner is still set up.
			mFixtureInfo = new JSONObject(getIntent().getStringExtra("fixtureInfo"));
			
			getActivityData(false);
		
		} catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		//BANNER INIT
        bannerLayout = (LinearLayout)findViewById(R.id.bannerManagerView);
		
		BannerModel bannerModel = new BannerModel(null, null, "MatchInfo", BannerManagerConstants.BannerSizes.EBanner53);
		
		// The returned id is matched against in bannerLoaded and used to remove the banner in
		// onDestroy.
		bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, mContext);
	}

	/**
	 * Function called when the banner Manager has loaded a banner
	 */
	@Override
	public void bannerLoaded(int aBannerId, View aBanner) {
		
		// Callbacks for other banner ids are ignored, and a null banner keeps whatever is already
		// shown.
		if(aBannerId == bannerId)
		{
			if(aBanner != null)
			{				
				//clear any views from this layout container
				if(bannerLayout.getChildCount() > 0)
				{
					// The new banner replaces the old one instead of stacking under it.
					bannerLayout.removeAllViews();
				}
				
				//add the updated banner
				bannerLayout.addView(aBanner);
				bannerLayout.invalidate();
			}
		}
	}
	
	// If the banner Manager reports an error. At the moment the activity doesn't do anything with this event
	@Override
	public void bannerError(int aBannerId) {
		
	}
	
	/**
	 * Request Fixture from the server
	 * @param forceRefresh
	 */
	private void getActivityData(boolean forceRefresh) 
	{
		// The loading view is dismissed here on a cache hit, or by the receiver once the broadcast
		// for requestUrl arrives.
		LoadingView.showLoading(this,true);
		
		// The fixture URL is built from the session id and the fixtureid; a missing fixtureid
		// becomes an empty string.
		requestUrl = String.format(FiTConfig.g_getfixture_url,
				SessionManager.getInstance().getDefaultSessionID(),
				mFixtureInfo.optString("fixtureid"));
		
		// check if we have cached versions of the JSON data
		String data = LoadManager.getInstance().dataForURLString(
				requestUrl,
				forceRefresh,
				120000);
		// A cache miss marks the request as pending so the receiver and onResume complete it.
		dataPending = data == null;
		
		// if we have data
		if (data != null)
		{
			LoadingView.dismissLoading();
			
			// parse the JSON data
			try {
				dataLoaded(data);
			} catch (JSONException e) {
				Log.v(TAG,
						"JSON error when parsing server response for match info: "
								+ e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Parses the returned data from getActivityData
	 * @param data
	 * @throws JSONException
	 */
	private void dataLoaded(String data) throws JSONException 
	{
		if(data != null)
		{
			// Data that is not valid JSON throws here, and the caller only logs the exception.
			JSONObject resultsJSONObject = new JSONObject(data);
			String missedPens = constructMissedPenalties(resultsJSONObject);
			// An empty string means no missed penalties, so the line is hidden.
			if(missedPens.length() > 0){
				mPensMissedHolder.setVisibility(View.VISIBLE);
				mPensMissedHolder.setText(missedPens);
			} else {
				mPensMissedHolder.setVisibility(View.GONE);
			}
			
			// The pattern gives the full weekday, two-digit day, month name, year and a 12-hour
			// time with AM/PM, in the device locale.
			SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy - hh:mm a", Locale.getDefault()); 
			// The block time from the passed-in fixture wins; the server's value is used only when
			// that object lacks the key.
			mFixtureDateLbl.setText(sdf.format(Utils.convertStringLocalTime(mFixtureInfo.optString("fixtureblocktime", resultsJSONObject.optString("fixtureblocktime")))));
			mHomeTeamLbl.setText(resultsJSONObject.optString("hometeamname", ""));
			mAwayTeamLbl.setText(resultsJSONObject.optString("awayteamname", ""));
			mHomeTeamScoreLbl.setText(resultsJSONObject.optString("hometeamscore", ""));
			mAwayTeamScoreLbl.setText(resultsJSONObject.optString("awayteamscore", ""));
			//status values handled: "ft", "ht" (half time), "ns" (not started) and "s" (shows the match time)
			String status = resultsJSONObject.optString("status", "");
			// A status outside these four leaves the label's text and colour as they were.
			if(status.equalsIgnoreCase("ft"))
			{
				mFixtureStatusLbl.setText(mContext.getString(R.string.ftTitle));
				mFixtureStatusLbl.setTextColor(mContext.getResources().getColor(R.color.kSecondaryColourOFF));
			}
			else if(status.equalsIgnoreCase("ns"))
			{
				mFixtureStatusLbl.setText(mContext.getString(R.string.vsTitle));
				mFixtureStatusLbl.setTextColor(mContext.getResources().getColor(R.color.kQuinaryColourOFF));
			}
			else if(status.equalsIgnoreCase("ht"))
			{
				mFixtureStatusLbl.setText(mContext.getString(R.string.htTitle));
				mFixtureStatusLbl.setTextColor(mContext.getResources().getColor(R.color.kTertiaryColourOFF));
			}
			else if(status.equalsIgnoreCase("s"))
			{
				mFixtureStatusLbl.setText(resultsJSONObject.optString("matchtime", ""));
				mFixtureStatusLbl.setTextColor(mContext.getResources().getColor(R.color.kTertiaryColourOFF));
			}
			
			// A fixture that has not started gets no goal section, and its holder is not cleared.
			// Any other status clears the holder first, so a reload does not duplicate the rows.
			if(!status.equalsIgnoreCase("ns")) {
				mGoalAssistHolder.removeAllViews();
			
				JSONArray homeGoals = new JSONArray();
				JSONArray awayGoals = new JSONArray();
				JSONArray assists = new JSONArray();
				if(resultsJSONObject.has("homegoals"))
				{
					// Entries of type g or og count as goals and type a counts as an assist; any
					// other type is dropped. Assists from both teams go into one shared list.
					for(int y = 0; y < resultsJSONObject.getJSONArray("homegoals").length(); y++) {
						JSONObject obj = resultsJSONObject.getJSONArray("homegoals").getJSONObject(y);
						if(obj.getString("type").equalsIgnoreCase("g") 
								|| obj.getString("type").equalsIgnoreCase("og")) {
							homeGoals.put(obj);
						} else if(obj.getString("type").equalsIgnoreCase("a")) {
							assists.put(obj);
						}
					}
				}
				
				if(resultsJSONObject.has("awaygoals"))
				{
					for(int y = 0; y < resultsJSONObject.getJSONArray("awaygoals").length(); y++) {
						JSONObject obj = resultsJSONObject.getJSONArray("awaygoals").getJSONObject(y);
						if(obj.getString("type").equalsIgnoreCase("g") 
								|| obj.getString("type").equalsIgnoreCase("og")) {
							awayGoals.put(obj);
						} else if(obj.getString("type").equalsIgnoreCase("a")) {
							assists.put(obj);
						}
					}
				}
				
				// One row per pair of goals. For example, 3 home goals and 1 away goal give 3
				// rows, and only the first row has an away name.
				int totalGoals = Math.max(homeGoals.length(), awayGoals.length());
				for(int y = 0; y < totalGoals; y++) 
				{
					// With attachToRoot true, inflate returns the new wrapper LinearLayout, and
					// that wrapper is what is searched and added to the holder.
					View row = getLayoutInflater().inflate(R.layout.item_of_result_and_fixtures_light_gray, new LinearLayout(mContext), true);
					
					// create the home goal info
					String homeGoalId = "";
					// The id stays empty when this side has no goal in row y, so no assist is
					// matched to it.
					if(homeGoals.length() > y) 
					{
						homeGoalId = homeGoals.getJSONObject(y).getString("fixtureplayerpointid");
						TextView homeName = (TextView)row.findViewById(R.id.text_res_fix_player_home_name);
						homeName.setText(String.format("%s%s (%s)", 
								homeGoals.getJSONObject(y).getString("surname"), 
								(homeGoals.getJSONObject(y).getString("type").equalsIgnoreCase("og"))? " (og)" : "", 
										homeGoals.getJSONObject(y).getString("fixturetime")));
					}
					
					// create the away goal info
					String awayGoalId = "";
					if(awayGoals.length() > y) 
					{
						awayGoalId = awayGoals.getJSONObject(y).getString("fixtureplayerpointid");
						TextView awayName = (TextView)row.findViewById(R.id.text_res_fix_player_away_name);
						awayName.setText(String.format("%s%s (%s)", 
								awayGoals.getJSONObject(y).getString("surname"),
								(awayGoals.getJSONObject(y).getString("type").equalsIgnoreCase("og"))? " (og)" : "", 
										awayGoals.getJSONObject(y).getString("fixturetime")));
					}
					mGoalAssistHolder.addView(row);
					
					// add any relevant assists
					String homeAssist = "";
					String awayAssist = "";
					for(int j = 0; j < assists.length(); j++) 
					{
						JSONObject assist = assists.getJSONObject(j); 
						// An assist is tied to a goal through its parentfixtureplayerpointid, with
						// the home goal checked first. If several assists match one goal, the last
						// one wins.
						if(assist.getString("parentfixtureplayerpointid").equalsIgnoreCase(homeGoalId))
						{
							homeAssist = assist.getString("surname");
						} else if(assist.getString("parentfixtureplayerpointid").equalsIgnoreCase(awayGoalId))
						{
							awayAssist = assist.getString("surname");
						}
					}
					// A second, gray row with the assist names goes under the goal row only when
					// either side has an assist.
					if(homeAssist.length() > 0 || awayAssist.length() > 0) 
					{
						row = getLayoutInflater().inflate(R.layout.item_of_result_and_fixtures_gray, new LinearLayout(mContext), true);
						TextView homeName = (TextView)row.findViewById(R.id.text_res_fix_player_home_name);
						TextView awayName = (TextView)row.findViewById(R.id.text_res_fix_player_away_name);
						homeName.setText(homeAssist);
						awayName.setText(awayAssist);
						mGoalAssistHolder.addView(row);
					}
				}
			}

			// handle the home players
			JSONArray homePlayers = resultsJSONObject.optJSONArray("homeplayers");
			// If the server omits the array, the previous lists are kept; if it is present, they
			// are rebuilt from scratch.
			if(homePlayers != null)
			{
				homeTeamPlayers.clear();
				homeTeamSubs.clear();
				for(int x = 0; x < homePlayers.length(); x++)
				{
					PlayerModel pm = new PlayerModel(homePlayers.optJSONObject(x));
					// Only selection "start" counts as a starter, and every other value is treated
					// as a substitute.
					if(pm.getSelection().equals("start"))
					{
						homeTeamPlayers.add(pm);
					} else {
						homeTeamSubs.add(pm);
					}
				}
				
				// Collections.sort is stable, so players with the same position keep the server's
				// order.
				Collections.sort(homeTeamPlayers, new PositionSort());
				Collections.sort(homeTeamSubs, new PositionSort());
			}
			
			// handle the away players
			JSONArray awayPlayers = resultsJSONObject.optJSONArray("awayplayers");
			if(awayPlayers != null)
			{
				awayTeamPlayers.clear();
				awayTeamSubs.clear();
				for(int x = 0; x < awayPlayers.length(); x++)
				{
					PlayerModel pm = new PlayerModel(awayPlayers.optJSONObject(x));
					if(pm.getSelection().equals("start"))
					{
						awayTeamPlayers.add(pm);
					} else {
						awayTeamSubs.add(pm);
					}
				}
				
				Collections.sort(awayTeamPlayers, new PositionSort());
				Collections.sort(awayTeamSubs, new PositionSort());
			}
			
			// update our display
			updateDisplay();
			
		}
		else
		{
			Utils.simpleAlert(this,mContext.getString(R.string.failedtogetmatchinfo));
		}
	}
	
	/**
	 * Updates the display
	 */
	private void updateDisplay()
	{
		// Both layouts are emptied and rebuilt from the selected team's lists on every call.
		mStartingPlayersLayout.removeAllViews();
		mSubstitutePlayersLayout.removeAllViews();
		
		ArrayList<PlayerModel> or = null;
		
		if(mHomeBtn.isSelected())
		{
			or = homeTeamPlayers;
		} else {

			or = awayTeamPlayers;
		}
		
		ArrayList<PlayerModel> os = null;
		if(mHomeBtn.isSelected())
		{
			os = homeTeamSubs;
		} else {
			os = awayTeamSubs;
		}
		
		for(final PlayerModel p : or)
		{
			mStartingPlayersLayout.addView(getPlayerView(p));
		}
		
		for(final PlayerModel p : os)
		{
			mSubstitutePlayersLayout.addView(getPlayerView(p));
		}		
	}

	private View getPlayerView(final PlayerModel p)
	{
		// A fresh view is inflated for each player, so a colour set here never carries over to
		// another player.
		View view = getLayoutInflater().inflate(R.layout.item_of_match_info_starting, null, false);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping a player opens the player page with that model and a fixed team id.
				mContext.startActivity(new Intent(mContext, ITeamPlayerPageActivity.class)
				  .putExtra("player", p)
				  .putExtra("teamid", "premierleague"));
				
			}
		});
		
		ImageView posImg = (ImageView)view.findViewById(R.id.img_match_info_player_position);
		TextView posTxt = (TextView)view.findViewById(R.id.txt_match_info_player_position);
		TextView name = (TextView)view.findViewById(R.id.text_match_info_player_name);
		TextView points = (TextView)view.findViewById(R.id.text_match_info_player_points);
		
		String position = p.getPosition();
		// Anything other than GK, DEF or MID, including an empty or unknown value, is shown as a
		// forward.
		if(position.equalsIgnoreCase("GK"))
		{
			posImg.setImageResource(R.drawable.playerpostype_gk);
			posTxt.setText(mContext.getString(R.string.gkTitle));
		}
		else if(position.equalsIgnoreCase("DEF"))
		{
			posImg.setImageResource(R.drawable.playerpostype_def);
			posTxt.setText(mContext.getString(R.string.defTitle));
		}
		else if(position.equalsIgnoreCase("MID"))
		{
			posImg.setImageResource(R.drawable.playerpostype_mid);
			posTxt.setText(mContext.getString(R.string.midTitle));
		}
		else
		{
			posImg.setImageResource(R.drawable.playerpostype_for);
			posTxt.setText(mContext.getString(R.string.forTitle));
		}
		
		name.setText(p.getSurname());
		points.setText(p.getFixturepoints());
		// parseInt throws on points that are not a number. Only a positive score switches to the
		// body text colour; zero or negative keeps the layout's colour.
		if(Integer.parseInt(p.getFixturepoints()) > 0) {
			points.setTextColor(getResources().getColor(R.color.kBodyTextColour));
		}
		
		view.setTag(p);
		
		return view;
	}
	
	/**
	 * Make the home team the selected team
	 * @param view
	 */
	public void homeTeam(View view)
	{
		// Tapping the button that is already selected does nothing, so the lists are not redrawn.
		if(!mHomeBtn.isSelected())
		{
			mHomeBtn.setSelected(true);
			mAwayBtn.setSelected(false);
			
			updateDisplay();
		}
	}
	
	/**
	 * Make the away team the selected team
	 * @param view
	 */
	public void awayTeam(View view)
	{
		if(!mAwayBtn.isSelected())
		{
			mHomeBtn.setSelected(false);
			mAwayBtn.setSelected(true);
			
			updateDisplay();
		}
	}
	
	/**
	 * Builds the missed-penalty line. The first entry uses the localized format string with
	 * surname and time, and each later entry adds ", surname (time)"; for example, two entries
	 * give the formatted first one followed by ", <surname> (<time>)". It returns an empty string
	 * when the array is missing or empty.
	 */
	private String constructMissedPenalties(JSONObject matchDict) {
        StringBuilder ret = new StringBuilder();
        if (matchDict != null) {
	        JSONArray pens = matchDict.optJSONArray("missedpens");	
	        if (pens != null) { 
	            for (int x = 0; x < pens.length(); x++) {
	                JSONObject penalty = pens.optJSONObject(x);
	                    if (x == 0) {
	                        ret.append(String.format(Locale.getDefault(),
				                		this.getString(R.string.obj_utils_txt_penaltymissedformat),
				                		penalty.optString("surname", ""),
				                		penalty.optString("fixturetime", "")));
	                    } else {
				                ret.append(String.format(Locale.getDefault(), ", %s (%s)",
				                		penalty.optString("surname", ""),
				                		penalty.optString("fixturetime", "")));
	                    }
	                }
	            }
	        }
	        return ret.toString();
    }

	
	/**
	 * Compare players
	 */
	private class PositionSort implements Comparator<PlayerModel> {

		@Override
		public int compare(PlayerModel p1, PlayerModel p2) 
		{
			// Players are ordered by the numeric rank Utils gives their position, lowest first,
			// and equal ranks compare as equal.
			int p1pos = Utils.numericForPosition(p1.getPosition());
			int p2pos = Utils.numericForPosition(p2.getPosition());
			
			if(p1pos < p2pos) {
				return -1;
			} else if(p1pos > p2pos) {
				return 1;
			} else {
				return 0;
			}
		}
		
	}
	
}
