/*
 * Shows a summary of one team's week: it builds a request URL from the session, team and app ids,
 * takes the reply either straight from LoadManager or later from a local broadcast, parses the
 * JSON and fills the screen. requestUrl and dataPending are the state shared by
 * getDataForCurrentTeam, the broadcast receiver and onResume. Only a broadcast for the current
 * requestUrl is rendered, and a request still waiting for its reply is issued again on resume.
 * dataLoaded replaces teamId and appId with the ids in the reply, then populateView fills points,
 * value, positions, achievements, credits and a reputation level drawn as up to ten blocks. The
 * left and right buttons carry neighbouring team ids taken from the reply's team list, and
 * pressing one restarts the load for that team.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklySummaryActivity extends Activity {

	/**
	 * Each maximum is nine main levels times its sublevel count (9×2, 9×3, 9×10). A level at or
	 * above the maximum for the app type shows the special layout instead of the block row.
	 */
	private static final int kMaxPlayerLevelIL = 18;
	private static final int kMaxPlayerLevelEL = 27;
	private static final int kMaxPlayerLevelDL = 90; //10 sub levels *9 levels

	/**
	 * The sublevel count chosen by app type is the divisor that splits the raw level into its main
	 * and sub parts in populateView.
	 */
	private static final int kNumberOfSublevelsDL = 10; //10 sublevels
	private static final int kNumberOfSublevelsIL = 2;
	private static final int kNumberOfSublevelsEL = 3;

	private JSONObject weeklySummaryData;
	private ImageView wsTeamBadge;
	private TextView wsTeamName;
	private TextView wsTitle;
	private TextView wsPtsThisWk;
	private TextView wsValueThisWk;
	private ImageView wsWkPtsChange;
	private ImageView wsWkValueChange;
	private TextView wsTopPtsThisWk;
	private TextView wsAveragePtsThisWk;
	private TextView wsWkPos;
	private ImageView wsWkPosChange;
	private LinearLayout wsAchievementsBg;
	private TextView wsAchievementsValue;
	private TextView wsAchievementsTitle;
	private LinearLayout wsCreditsBg;
	private TextView wsCreditsValue;
	private TextView wsCreditsTitle;
	private Button wsFooterBtn;
	private boolean expanded;
	private TextView wsManagerRepLevel;
	private ImageView wsRepLevelChange;
	private String teamId;
	private ImageButton wsLeftBtn;
	private ImageButton wsRightBtn;
	private String appId;
	private TextView wsNoData;
	private ScrollView wsScroller;
	private LinearLayout wsManagerRepLayout;
	/**
	 * The ten reputation blocks, in layout order. Index i lights when the sublevel reaches i, so
	 * the list must hold ten views: the fixed loop in populateView reads indexes 0 to 9.
	 */
	private ArrayList<ImageView> blockArray = new ArrayList<>();
	private RelativeLayout wsSpecialOneLayout;
	private LinearLayout wsChallengeBonusLayout;
	private TextView wsH2HWinnings;
	private TextView wsCreditWinnings;
	private LinearLayout wsIndividualAchievementsLayout;
	private ImageView wsAchievementBg1;
	private ImageView wsAchievementBg2;
	private ImageView wsAchievementBg3;
	private ImageView wsAchievementBg4;
	private ImageView wsAchievementBg5;
	private LinearLayout wsOverallPosLayout;
	private TextView wsOverallPos;
	private ImageView wsOverallPosChange;
	/**
	 * Holds the URL of the latest request, which the receiver compares against so that replies to
	 * older requests are ignored.
	 */
	private String requestUrl;
	/**
	 * Set while the latest request has no reply yet. onResume issues the request again while this
	 * is set.
	 */
	private boolean dataPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weekly_summary);

		wsNoData = findViewById(R.id.wsNoDataLbl);
		wsScroller = findViewById(R.id.weeklySummaryScroller);
		wsTitle = findViewById(R.id.weekly_summary_title);
		wsTeamBadge = findViewById(R.id.ws_team_badge);
		wsTeamName = findViewById(R.id.ws_team_name);
		wsPtsThisWk = findViewById(R.id.ws_pointsthisweek);
		wsValueThisWk = findViewById(R.id.ws_valuethisweek);
		wsWkPtsChange = findViewById(R.id.ws_pointsthisweekchange);
		wsWkValueChange = findViewById(R.id.ws_valuethisweekchange);
		wsTopPtsThisWk = findViewById(R.id.ws_toppointsthisweek);
		wsAveragePtsThisWk = findViewById(R.id.ws_averagepointsthisweek);
		wsWkPos = findViewById(R.id.ws_wkpos);
		wsWkPosChange = findViewById(R.id.ws_wkposchange);
		wsAchievementsBg = findViewById(R.id.ws_achievementsbg);
		wsAchievementsValue = findViewById(R.id.ws_achievementsValue);
		wsAchievementsTitle = findViewById(R.id.ws_achievementsTitle);
		wsCreditsBg = findViewById(R.id.ws_creditsbg);
		wsCreditsValue = findViewById(R.id.ws_creditsValue);
		wsCreditsTitle = findViewById(R.id.ws_creditsTitle);
		wsFooterBtn = findViewById(R.id.footerBtn);
		wsManagerRepLayout = findViewById(R.id.ws_managerreplayout);
		wsRepLevelChange = findViewById(R.id.ws_replevelchange);
		wsManagerRepLevel = findViewById(R.id.ws_replevel);
		ImageView wsRepBlock1 = findViewById(R.id.ws_rep1);
		ImageView wsRepBlock2 = findViewById(R.id.ws_rep2);
		ImageView wsRepBlock3 = findViewById(R.id.ws_rep3);
		ImageView wsRepBlock4 = findViewById(R.id.ws_rep4);
		ImageView wsRepBlock5 = findViewById(R.id.ws_rep5);
		ImageView wsRepBlock6 = findViewById(R.id.ws_rep6);
		ImageView wsRepBlock7 = findViewById(R.id.ws_rep7);
		ImageView wsRepBlock8 = findViewById(R.id.ws_rep8);
		ImageView wsRepBlock9 = findViewById(R.id.ws_rep9);
		ImageView wsRepBlock10 = findViewById(R.id.ws_rep10);
		blockArray.add(wsRepBlock1);
		blockArray.add(wsRepBlock2);
		blockArray.add(wsRepBlock3);
		blockArray.add(wsRepBlock4);
		blockArray.add(wsRepBlock5);
		blockArray.add(wsRepBlock6);
		blockArray.add(wsRepBlock7);
		blockArray.add(wsRepBlock8);
		blockArray.add(wsRepBlock9);
		blockArray.add(wsRepBlock10);
		wsSpecialOneLayout = findViewById(R.id.ws_specialonelayout);
		wsChallengeBonusLayout = findViewById(R.id.ws_challengebonuseslayout);
		wsH2HWinnings = findViewById(R.id.ws_h2hwinnings);
		wsCreditWinnings = findViewById(R.id.ws_creditwinnings);
		wsIndividualAchievementsLayout = findViewById(R.id.ws_individualAchievementsLayout);
		wsAchievementBg1 = findViewById(R.id.ws_achievementbg1);
		wsAchievementBg2 = findViewById(R.id.ws_achievementbg2);
		wsAchievementBg3 = findViewById(R.id.ws_achievementbg3);
		wsAchievementBg4 = findViewById(R.id.ws_achievementbg4);
		wsAchievementBg5 = findViewById(R.id.ws_achievementbg5);
		wsOverallPosLayout = findViewById(R.id.ws_overallposlayout);
		wsOverallPos = findViewById(R.id.ws_overallpos);
		wsOverallPosChange = findViewById(R.id.ws_overallposchange);
		wsLeftBtn = findViewById(R.id.ws_changeteam_leftbtn);
		wsRightBtn = findViewById(R.id.ws_changeteam_rightbtn);

		if(FiTConfig.kCreditsDisabled())
		{
			findViewById(R.id.creditsEarnedLayout).setVisibility(View.GONE);
			findViewById(R.id.creditWinningsLayout).setVisibility(View.GONE);
		}

		// The screen can be opened already expanded; otherwise the footer button expands it later.
		if(getIntent().getBooleanExtra("expanded", false)){
			expanded = true;
			setExpandedState();
		}

		// Either extra may be absent, in which case an empty string goes into the URL. After a
		// successful reply, the ids from the reply replace these.
		teamId = getIntent().getStringExtra("teamid");
		appId = getIntent().getStringExtra("appid");
		getDataForCurrentTeam();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The receiver is registered only while resumed, so a load that finishes while paused is
		// not seen here; a still pending request is asked for again.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
		// On a first launch with nothing cached, onCreate leaves this set, so the same request is
		// issued a second time now that the receiver is listening.
		if(dataPending){
			getDataForCurrentTeam();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	private void getDataForCurrentTeam(){
		LoadingView.showLoading(this, false);
		requestUrl = String.format(Locale.getDefault(), FiTConfig.g_getweeklysummary_url,
			SessionManager.getInstance().getDefaultSessionID(), teamId != null ? teamId : "", appId != null ? appId : "") ;
		// A non-null result is rendered at once. A null result leaves the loading view up, and the
		// reply is then taken from a broadcast carrying this same URL.
		String wsData = LoadManager.getInstance().dataForURLString(requestUrl, false, 5 * 60 * 1000);
		dataPending = wsData == null;
		if(wsData != null){
			LoadingView.dismissLoading();
			dataLoaded(wsData);
		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String url = intent.getStringExtra("url");
			// Only the latest request is rendered, so a late reply for a team the user has already
			// left is dropped. Only that request's broadcast dismisses the loading view.
			if(url.equals(requestUrl)){
				dataPending = false;
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");
				if(data != null){
					dataLoaded(data);
				}
			}
		}
	};

	private void dataLoaded(String data){
		//Got data
		try
		{
			JSONObject obj = new JSONObject(data);
			// A missing responsecode reads as -1 and, like any other non-zero code, shows the
			// no-data label instead of the scroller.
			int responseCode = obj.optInt("responsecode", -1);
			if(responseCode == 0){
				wsNoData.setVisibility(View.GONE);
				wsScroller.setVisibility(View.VISIBLE);
				weeklySummaryData = obj.getJSONObject("data");
				// The stored ids are replaced by the server's, so navigation and later requests
				// use them. getJSONObject and getString throw when a key is absent, which ends in
				// the catch below.
				teamId = weeklySummaryData.getJSONObject("team").getString("userteamid");
				appId = weeklySummaryData.getString("appid");
				populateView();
			}else{
				wsNoData.setVisibility(View.VISIBLE);
				wsScroller.setVisibility(View.GONE);
			}
		}
		catch (JSONException e)
		{
			// A parse failure or a missing required key shows the same no-data state as an error
			// code.
			e.printStackTrace();
			wsNoData.setVisibility(View.VISIBLE);
			wsScroller.setVisibility(View.GONE);
		}
	}

	/**
	 * "nc" (any case) hides the arrow but keeps its space, "d" shows the red arrow, and any other
	 * value shows the green one. A null change or target leaves the view untouched.
	 */
	private void setChangeImage(ImageView target, String change){
		if(change != null){
			if(target != null){
				if(!change.equalsIgnoreCase("nc")){
					int iconId = R.drawable.weeklysummary_arrow_green;
					if(change.equalsIgnoreCase("d")) iconId = R.drawable.weeklysummary_arrow_red;
					Picasso.with(this).load(iconId).into(target);
					target.setVisibility(View.VISIBLE);
				}else{
					target.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	private void populateView() throws JSONException
	{
		if(weeklySummaryData != null){
			// A missing "past" shows gameweek 0 in the title.
			int gw = weeklySummaryData.optInt("past", 0);
			wsTitle.setText(String.format(Locale.getDefault(), getString(R.string.xib_weeklysummary_tle_gwSummary), gw));

			// The current teamId is found in teamlist, ignoring case, and its neighbours become
			// the arrow buttons' tags. For example, with list [a, b, c], current b gives prev a
			// and next c, while current c gives only prev b. If teamlist is missing or lacks the
			// id, both buttons are hidden.
			String prevId = null;
			String nxtId = null;
			JSONArray teamList = weeklySummaryData.optJSONArray("teamlist");
			if(teamList != null){
				for(int x = 0; x < teamList.length(); x ++){
					String aTeamid = teamList.getString(x);
					if(aTeamid.equalsIgnoreCase(teamId)){
						if(x > 0){
							prevId = teamList.getString(x - 1);
						}
						if(teamList.length() -1 > x){
							nxtId = teamList.getString(x + 1);
						}
						break;
					}
				}
			}
			wsLeftBtn.setVisibility(prevId != null ? View.VISIBLE : View.INVISIBLE);
			wsLeftBtn.setTag(prevId);
			wsRightBtn.setVisibility(nxtId != null ? View.VISIBLE : View.INVISIBLE);
			wsRightBtn.setTag(nxtId);

			JSONObject team = weeklySummaryData.optJSONObject("team");
			if(team != null){
				int teamBadgeId = team.optInt("badgeid", 0);
				String aTeamBadgeImageName = Utils.generateBadgeName(teamBadgeId, FiTConfig.Badge_Size.kMedium);
				Picasso.with(this).load(Utils.getResId(aTeamBadgeImageName)).into(wsTeamBadge);

				wsTeamName.setText(team.optString("name", ""));
				wsPtsThisWk.setText(team.optString("points", "-"));

				// The value string is inserted as given: "100.5" shows "£100.5m", and a missing
				// value shows "£-m".
				wsValueThisWk.setText(String.format(Locale.getDefault(), "£%sm", team.optString("value", "-")));

				wsWkPos.setText(team.optString("weekpos", "-"));
				wsOverallPos.setText(team.optString("overallpos", "-"));

				setChangeImage(wsWkPtsChange, team.optString("pointschange", "nc"));
				setChangeImage(wsWkValueChange, team.optString("valuechange", "nc"));
				setChangeImage(wsWkPosChange, team.optString("weekposchange", "nc"));
				setChangeImage(wsOverallPosChange, team.optString("overallposchange", "nc"));
			}

			// JSON null (or a missing key) is tested for explicitly because optString would
			// otherwise print the text "null".
			if(!JSONObject.NULL.equals(weeklySummaryData.opt("toppoints"))){
				wsTopPtsThisWk.setText(weeklySummaryData.optString("toppoints", "-"));
			}else{
				wsTopPtsThisWk.setText("-");
			}

			if(!JSONObject.NULL.equals(weeklySummaryData.opt("averagepoints"))){
				wsAveragePtsThisWk.setText(weeklySummaryData.optString("averagepoints", "-"));
			}else{
				wsAveragePtsThisWk.setText("-");
			}

			// Only the "-" default skips formatting; any other text is parsed as an integer before
			// being formatted.
			String creditWinnings = weeklySummaryData.optString("creditswon", "-");
			if(!creditWinnings.equalsIgnoreCase("-")){
				wsCreditWinnings.setText(String.format(Locale.getDefault(), getString(R.string.tvc_weeklysummary_txt_creditsFormat), Integer.valueOf(creditWinnings)));
			}else{
				wsCreditWinnings.setText(creditWinnings);
			}

			String h2hWinnings = weeklySummaryData.optString("winnings", "-");
			if(!h2hWinnings.equalsIgnoreCase("-")){
				// The %s receives an empty string. The winnings are parsed as a float and shown to
				// one decimal place, e.g. "1.5" shows "£1.5m" and "12" shows "£12.0m", using the
				// decimal separator of the default locale.
				wsH2HWinnings.setText(String.format(Locale.getDefault(), "%s£%.1fm", "", Float.valueOf(h2hWinnings)));
			}else{
				wsH2HWinnings.setText(h2hWinnings);
			}

			JSONArray achievements = weeklySummaryData.optJSONArray("achievements");
			if(achievements != null){
				// Credits above zero show the achievement and credit tiles on their "on"
				// backgrounds at full opacity. Zero shows them faded, at half alpha, with zero
				// credits.
				int creditsEarned = Integer.parseInt(weeklySummaryData.optString("creditsearned", "0"));
				boolean creditsEarnt = creditsEarned > 0;
				wsAchievementsBg.setBackground(creditsEarnt ? ContextCompat.getDrawable(this, R.drawable.weeklysummary_achievements_background_on) : ContextCompat.getDrawable(this, R.drawable.weeklysummary_achievements_background_off));
				wsCreditsBg.setBackground(creditsEarnt ? ContextCompat.getDrawable(this, R.drawable.weeklysummary_credits_background) : ContextCompat.getDrawable(this, R.drawable.weeklysummary_credits_faded_background));
				// The count is the array's length, so repeated or unknown ids still add to it.
				wsAchievementsValue.setText(String.format(Locale.getDefault(), "%d/5", achievements.length()));
				if(!creditsEarnt){
					wsCreditsValue.setText(String.format(Locale.getDefault(), getString(R.string.global_credits_int), 0));
					wsAchievementsTitle.setAlpha(0.5f);
					wsAchievementsValue.setAlpha(0.5f);
					wsCreditsTitle.setAlpha(0.5f);
					wsCreditsValue.setAlpha(0.5f);
				}else {
					wsCreditsValue.setText(String.format(Locale.getDefault(), getString(R.string.tvc_weeklysummary_txt_creditsFormat), Integer.valueOf(creditsEarned)));
					wsAchievementsTitle.setAlpha(1f);
					wsAchievementsValue.setAlpha(1f);
					wsCreditsTitle.setAlpha(1f);
					wsCreditsValue.setAlpha(1f);
				}

				// Ids are compared as strings, so only entries "1" to "5" light a slot. Other
				// entries still count in the total above.
				ArrayList<String> ach = new ArrayList<>();
				for(int x = 0; x < achievements.length(); x ++){
					ach.add(achievements.optString(x, ""));
				}

				Drawable achievedBg = ContextCompat.getDrawable(this, R.drawable.weeklysummary_achievement_on);
				Drawable notAchievedBg = ContextCompat.getDrawable(this, R.drawable.weeklysummary_achievement_off);
				wsAchievementBg1.setBackground(ach.contains("1") ? achievedBg : notAchievedBg);
				wsAchievementBg2.setBackground(ach.contains("2") ? achievedBg : notAchievedBg);
				wsAchievementBg3.setBackground(ach.contains("3") ? achievedBg : notAchievedBg);
				wsAchievementBg4.setBackground(ach.contains("4") ? achievedBg : notAchievedBg);
				wsAchievementBg5.setBackground(ach.contains("5") ? achievedBg : notAchievedBg);
			}

			// A level of -1 is treated below as no rating. Missing keys read as level 0 and no
			// change.
			int level =  weeklySummaryData.optInt("level", 0);
			int change =  weeklySummaryData.optInt("levelchange", 0);

			int numLevels = kNumberOfSublevelsDL;
			int maxLevels = kMaxPlayerLevelDL;
			// App type 2 uses three sublevels and 3 or 4 use two. Any other value, including the
			// -1 default, uses ten.
			int appType = Integer.valueOf(weeklySummaryData.optString("apptypeid", "-1"));
			if(appType == 2){
				numLevels = kNumberOfSublevelsEL;
				maxLevels = kMaxPlayerLevelEL;
			}else if(appType == 4 || appType == 3){
				numLevels = kNumberOfSublevelsIL;
				maxLevels = kMaxPlayerLevelIL;
			}

			int levelMain, levelSub;
			// The sublevel -1 lights no block in the loop below, and the text reads as not
			// available.
			if(level == -1){
				levelMain = 0;
				levelSub = -1;
				wsManagerRepLevel.setText(getString(R.string.tvc_wsreputation_txt_na));
			}else{
				// For example, with ten sublevels level 37 gives main 3 and sub 7, shown as "Level
				// 4.7". With two sublevels, level 5 gives "Level 3.1".
				levelMain = level/ numLevels;
				levelSub = level % numLevels;

				String levelStr = String.format(Locale.getDefault(), "Level %d.%d", levelMain+1, levelSub);
				// The change is appended in parentheses, and only the "Level x.y" part is
				// coloured, with the colour for the main level.
				String levelWithChangeStr = String.format(Locale.getDefault(), "%s    (%d)", levelStr, change);
				wsManagerRepLevel.setText(Utils.stringWithColouredWords(this, levelWithChangeStr,
					new ArrayList<>(Collections.singletonList(levelStr)), Utils.colorForLevel(levelMain)));
			}

			// At or above the maximum (e.g. 90 with ten sublevels) the blocks keep whatever they
			// showed before and the special layout is shown.
			if(level >= maxLevels){
				wsSpecialOneLayout.setVisibility(View.VISIBLE);
			}else{
				wsSpecialOneLayout.setVisibility(View.GONE);

				int levelImage = Utils.getDomesticLevelIndicator(levelMain+1);
				// Blocks 0 to levelSub are lit, so sublevel 0 lights one block and sublevel 7
				// lights eight. Blocks beyond the sublevel count also lose their background
				// colour, and the unlit ones below that count only lose their image.
				for(int i = 0; i < 10; i++){
					if(i <= levelSub){
						int width = Utils.convertToDisplayMetrics(6, this);
						int height = Utils.convertToDisplayMetrics(20, this);
						Picasso.with(this).load(levelImage).resize(width, height).into(blockArray.get(i));
					}else if (i >= numLevels){
						blockArray.get(i).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
						blockArray.get(i).setImageDrawable(null);
					}else{
						blockArray.get(i).setImageDrawable(null);
					}
				}
			}

			// The arrow follows only the sign of the level change; zero hides it but keeps its
			// space.
			if(change < 0){
				wsRepLevelChange.setVisibility(View.VISIBLE);
				Picasso.with(this).load(R.drawable.weeklysummary_arrow_red).into(wsRepLevelChange);
			}else if(change > 0){
				wsRepLevelChange.setVisibility(View.VISIBLE);
				Picasso.with(this).load(R.drawable.weeklysummary_arrow_green).into(wsRepLevelChange);
			}else{
				wsRepLevelChange.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setExpandedState(){
		// Once expanded, the footer is hidden, and its text is switched to the share label.
		wsFooterBtn.setVisibility(View.GONE);
		wsFooterBtn.setText(getString(R.string.tvc_weeklysummary_txt_share));

		wsOverallPosLayout.setVisibility(View.VISIBLE);
		wsIndividualAchievementsLayout.setVisibility(View.VISIBLE);
		wsChallengeBonusLayout.setVisibility(View.VISIBLE);
		wsManagerRepLayout.setVisibility(View.VISIBLE);
	}

	//region Button Actions
	public void weeklySummaryCloseBtnPressed(View view)
	{
		finish();
	}

	public void footerBtnPressed(View view)
	{
		// Pressing the footer while already expanded only writes a log line.
		if(expanded){
			Log.v(WeeklySummaryActivity.class.getCanonicalName(), "SHARE BUTTON PRESSED");
		}else{
			expanded = true;
			setExpandedState();
		}
	}

	public void changeTeamBtnPressed(View view)
	{
		// The tag is the neighbour id set in populateView, and a hidden button's tag is null, so a
		// press then does nothing. The new id is used at once to build the next request URL.
		if(view.getTag() != null){
			teamId = (String)view.getTag();
			getDataForCurrentTeam();
		}

	}
	//endregion
}
