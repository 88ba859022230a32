/*
 * Shows a season's fixtures and results one gameweek at a time, with prev/next buttons and five
 * stage tabs plus a sixth toggle tab, a banner and an interstitial ad. onCreate asks LoadManager
 * for the list of fixture weeks; handleFixtureWeeksData records the current, first and last
 * gameweek, builds the tab labels and tags for the competition type, then requests that week's
 * fixtures. handleFixturesData rebuilds the scrolling list from that response. A response arrives
 * either straight from dataForURLString or later through the local broadcast receiver, and
 * dataPending records which case is waiting. Tabs, buttons and pull-to-refresh all change
 * mCurrentGameweek, call updateDisplay and then fetch that week.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.TextViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as pull-to-refresh listener, BannerManager delegate and MoPub interstitial listener, so all
 * three callbacks arrive here.
 */
public class MatchCentreActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener,
        BannerManager.BannerManagerDelegate,
        MoPubInterstitial.InterstitialAdListener {

    private String TAG = MatchCentreActivity.class.getCanonicalName();

    /**
     * The tag of each of the first five tabs holds a stage number that updateDisplay compares
     * against; mTab6 is tagged kYearTag where it acts as a toggle.
     */
    private Button mTab1, mTab2, mTab3, mTab4, mTab5, mTab6;
    private Button mPreviousBtn, mNextBtn;
    /**
     * The first four characters of the startday of the first and last fixture week, shown on mTab6
     * as the other half of the season.
     */
    private String mFirstYear, mSecondYear;
    /**
     * mMinGameweek and mMaxGameweek come from the first and last entries of mFixtureWeeks and
     * bound the prev/next buttons.
     */
    private int mCurrentGameweek, mMinGameweek, mMaxGameweek;
    /**
     * Stays null until a weeks response parses, and onResume uses that to choose which request to
     * repeat.
     */
    private JSONArray mFixtureWeeks;
    /**
     * Competition type from the weeks response; the tabs are rebuilt only when it differs from
     * this value.
     */
    private String mType = "";
    /**
     * The last requested URLs; the receiver uses them to tell its two kinds of broadcast apart and
     * to ignore all others.
     */
    private String mWeeksUrl;
    private String mSingleWeekUrl;
    private TextView mGameweekLabel;
    private ScrollView mResFixScrollview;
    private LinearLayout mFixtureHolder;
    private Context mContext;
    private LinearLayout bannerLayout;
    /**
     * Handle returned by BannerManager, matched in bannerLoaded and released in onDestroy.
     */
    private int bannerId;
    private MoPubInterstitial mInterstitial;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Tag on mTab6 that makes tabPressed toggle between the two halves of the tab set rather than
     * jump to a stage.
     */
    private int kYearTag = 100;
    /**
     * True while the last weeks or week request returned null and its answer is expected by
     * broadcast.
     */
    private boolean dataPending = false;


    /**
     * Receives results that LoadManager delivers by broadcast, the path used when dataForURLString
     * returns null. It is registered only between onResume and onPause, so results broadcast while
     * paused are not seen here; onResume asks again for a still pending weeks or week request.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("url");

            // Only broadcasts whose url matches the last requested weeks or week URL are handled,
            // and only they dismiss the loading view and the refresh spinner.
            if (!url.equals(mWeeksUrl) && !url.equalsIgnoreCase(mSingleWeekUrl)) {
                return;
            }
            LoadingView.dismissLoading();
            dataPending = false;

            if(mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

            // The weeks URL is checked first, so a broadcast that matches both URLs is handled as
            // weeks data.
            if (url.equals(mWeeksUrl)) {
                String data = intent.getStringExtra("data");
                if (data != null) {
                    try {
                        handleFixtureWeeksData(data);
                    } catch (JSONException e) {
                        Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }

            } else {
                String data = intent.getStringExtra("data");
                if (data != null) {
                    try {
                        handleFixturesData(data);
                    } catch (JSONException e) {
                        Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * The receiver is registered before any re-request, so a request made here that answers by
     * broadcast is caught.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Register to receive messages.
        // We are registering an observer (mMessageReceiver) to receive Intents
        // with actions named "loadmanagerloadeddata".
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
        // A missing weeks list means the weeks request is still the one outstanding; otherwise
        // only the current week is fetched again.
        if (dataPending && mFixtureWeeks == null) {
            getFixtureWeeks();
        } else if (dataPending) {
            getFixtureWeek(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }



    /**
     * Builds the view references and ads, then starts the weeks request; the week request follows
     * from handleFixtureWeeksData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears these four shared FiTState flags each time this screen is created.
        FiTState.IS_MATCH_INFO_FROM_LIVE_SCORE = false;
        FiTState.IS_OTHER_TEAM_FROM_LIVE_SCORES_H2H = false;
        FiTState.IS_MATCH_INFO_FROM_LIVE_SCORE_PREMIER_LEAGUE = false;
        FiTState.IS_MATCH_INFO_FROM_RESULT_AND_FIXTURES = false;
        setContentView(R.layout.l_result_and_fixtures);
        mContext = this;
        findViewById(R.id.btn_title_transferdeadline).setVisibility(FiTConfig.kScheduledEnabled() ? View.VISIBLE : View.INVISIBLE);

        if (getIntent().hasExtra("hideHome")) {
            findViewById(R.id.btn_title_home).setVisibility(View.GONE);
        }

        mTab1 = (Button) findViewById(R.id.btn_res_fix_tab_one);
        mTab2 = (Button) findViewById(R.id.btn_res_fix_tab_two);
        mTab3 = (Button) findViewById(R.id.btn_res_fix_tab_three);
        mTab4 = (Button) findViewById(R.id.btn_res_fix_tab_four);
        mTab5 = (Button) findViewById(R.id.btn_res_fix_tab_five);
        mTab6 = (Button) findViewById(R.id.btn_res_fix_tab_six);
        mPreviousBtn = (Button) findViewById(R.id.btn_res_fix_prev);
        mNextBtn = (Button) findViewById(R.id.btn_res_fix_next);
        mGameweekLabel = (TextView) findViewById(R.id.text_res_fix_gameweek);
        mResFixScrollview = (ScrollView) findViewById(R.id.res_fixts_container);
        mFixtureHolder = (LinearLayout) findViewById(R.id.linear_res_fix_main);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.matchCentreRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.kSecondaryColourOFF, R.color.kOctonaryColourOFF, R.color.kSecondaryColourOFF, R.color.kOctonaryColourOFF);

        bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);

        // Requests a banner for this screen; it is delivered later through bannerLoaded with the
        // returned id.
        BannerModel bannerModel = new BannerModel(null, null, "MatchCentre", BannerManagerConstants.BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, mContext);

        mInterstitial = new MoPubInterstitial(this, FiTConfig.kMoPubMatchCentreAdUnitId());
        mInterstitial.setInterstitialAdListener(this);
        // Loading starts at once, and onInterstitialLoaded shows the ad as soon as it is ready.
        mInterstitial.load();

        getFixtureWeeks();
    }


    /**
     * Ignores banners for other ids and null views, and replaces any banner already shown so only
     * one is displayed.
     */
    @Override
    public void bannerLoaded(int aBannerId, View aBanner) {
        if (aBannerId == bannerId && aBanner != null) {
            if (bannerLayout.getChildCount() > 0) {
                bannerLayout.removeAllViews();
            }
            bannerLayout.addView(aBanner);
            bannerLayout.invalidate();
        }
    }

    @Override
    public void bannerError(int aBannerId) {

    }

    /**
     * Releases the banner id and the interstitial created in onCreate.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        BannerManager.getInstance().removeBanner(bannerId);

        mInterstitial.destroy();
    }

    /**
     * Shows the loading view, then either handles a ready response at once or leaves dataPending
     * set so the receiver finishes the work.
     */
    private void getFixtureWeeks() {


        LoadingView.showLoading(mContext, true);

        mWeeksUrl = String.format(FiTConfig.g_getfixtureweeks_url ,SessionManager.getInstance().getDefaultSessionID());
        // A response ready now is handled at once; null leaves the loading view up until the
        // broadcast arrives.
        String response = LoadManager.getInstance().dataForURLString(mWeeksUrl, false, 900000);
        dataPending = response == null;

        if (response != null) {
            LoadingView.dismissLoading();

            if(mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

            try {
                handleFixtureWeeksData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches fixtures for mCurrentGameweek, so callers must set that field first; showLoading is
     * false for pull-to-refresh, which has its own spinner.
     */
    private void getFixtureWeek(boolean showLoading) {
        if(showLoading)
            LoadingView.showLoading(mContext, true);

        mSingleWeekUrl = String.format(Locale.getDefault(),FiTConfig.g_getfixtures_url, SessionManager.getInstance().getDefaultSessionID(), mCurrentGameweek, "1");
        // The second argument is true only during a pull-to-refresh, so only a user refresh passes
        // true for this week request.
        String response = LoadManager.getInstance().dataForURLString(mSingleWeekUrl, mSwipeRefreshLayout.isRefreshing(), 120000);
        dataPending = response == null;

        if (response != null) {
            LoadingView.dismissLoading();

            if(mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);
            try {
                handleFixturesData(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Parses the weeks response, sets the gameweek bounds and season years, rebuilds the tabs if
     * the type changed, updates the controls and then always requests the current week.
     */
    private void handleFixtureWeeksData(String data) throws JSONException {

        JSONObject fWeeks = new JSONObject(data);
        mFixtureWeeks = fWeeks.optJSONArray("weeks");

        // An empty or missing weeks array leaves the bounds, years and current week as they were.
        if (mFixtureWeeks != null && mFixtureWeeks.length() > 0) {
            mCurrentGameweek = findCurrentGameweek();
            JSONObject first = mFixtureWeeks.getJSONObject(0);
            mMinGameweek = Integer.valueOf(first.getString("fixtureweekid"));
            // Only the first four characters of startday are kept, so startday must be at least
            // four characters long or substring throws.
            mFirstYear = first.getString("startday").substring(0, 4);
            JSONObject last = mFixtureWeeks.getJSONObject(mFixtureWeeks.length() - 1);
            mMaxGameweek = Integer.valueOf(last.getString("fixtureweekid"));
            mSecondYear = last.getString("startday").substring(0, 4);
        }
        // optString avoids a JSON exception when type is absent, but the getString on the next
        // line runs only when the value differs from mType.
        String aType = fWeeks.optString("type", "");
        if (!(mType.equalsIgnoreCase(aType))) {
            mType = fWeeks.getString("type");
            // Types 2, 3 and 4 get named knockout stages, type 6 gets a second set of month tabs,
            // and any other type gets the month tabs with a year toggle.
            if (mType.equalsIgnoreCase(String.valueOf(3)) || mType.equalsIgnoreCase(String.valueOf(2)) || mType.equalsIgnoreCase(String.valueOf(4))) {
                constructWCCLVersion();
            } else if (mType.equalsIgnoreCase(String.valueOf(6))) {
                constructMLSVersion();
            } else {
                constructEPLVersion();
            }
        }
        // updateDisplay runs before the fetch so the label and tabs show the new week while its
        // fixtures load.
        updateDisplay();
        getFixtureWeek(true);
    }

    /**
     * Clears and rebuilds the whole list from a JSON array of fixtures, grouped under one header
     * per distinct fixtureblocktime.
     */
    private void handleFixturesData(String data) throws JSONException {


        // Scrolling to the top and removing the old rows first means each week replaces the
        // previous one rather than adding to it.
        mResFixScrollview.scrollTo(0, 0);

        mFixtureHolder.removeAllViews();

        JSONArray mFixtures = new JSONArray(data);

        LinkedHashMap<String, ArrayList<JSONObject>> fixturesForBlocks = new LinkedHashMap<String, ArrayList<JSONObject>>();

        // Groups fixtures by block time; LinkedHashMap keeps the order in which each time first
        // appears. For block times A, B, A the result is A with fixtures 0 and 2, then B with
        // fixture 1, because the inner scan collects every match the first time A is seen.
        for (int k = 0; k < mFixtures.length(); k++) {
            String blockTime = mFixtures.getJSONObject(k).getString("fixtureblocktime");
            if (!fixturesForBlocks.containsKey(blockTime)) {
                ArrayList<JSONObject> fixtures = new ArrayList<JSONObject>();
                for (int x = 0; x < mFixtures.length(); x++) {
                    JSONObject fixture = mFixtures.getJSONObject(x);
                    if (blockTime.equalsIgnoreCase(fixture.getString("fixtureblocktime"))) {
                        fixtures.add(fixture);
                    }
                }
                fixturesForBlocks.put(blockTime, fixtures);

            }
        }

        LayoutInflater inflater = this.getLayoutInflater();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd MMMM yyyy - hh:mm a", Locale.getDefault());

        for (Map.Entry<String, ArrayList<JSONObject>> block : fixturesForBlocks.entrySet()) {

            // With attachToRoot true, inflate returns the new LinearLayout wrapping the item, and
            // each such wrapper is then added to mFixtureHolder.
            View header = inflater.inflate(R.layout.item_of_result_and_fixtures_title, new LinearLayout(mContext), true);
            TextView headerDate = (TextView) header.findViewById(R.id.text_result_and_fixtures_date);
            // The header shows the block time converted by Utils, in the pattern weekday name,
            // day, month name, year, then 12-hour time with AM/PM marker.
            headerDate.setText(sdf.format(Utils.convertStringLocalTime(block.getKey())));
            mFixtureHolder.addView(header);

            Iterator<JSONObject> iter = block.getValue().iterator();
            while (iter.hasNext()) {
                final JSONObject fixture = iter.next();

                View match = inflater.inflate(R.layout.item_of_result_and_fixtures_team, new LinearLayout(mContext), true);

                TextView homeTeam = (TextView) match.findViewById(R.id.text_result_and_fixtures_team1_name);
                TextView awayTeam = (TextView) match.findViewById(R.id.text_result_and_fixtures_team2_name);

                homeTeam.setText(fixture.getString("hometeamname"));
                awayTeam.setText(fixture.getString("awayteamname"));

                TextView status = (TextView) match.findViewById(R.id.match_status);

                // Status ns shows the vs title with no scores; every other status shows both
                // scores, and only s, ft and ht also set the status text and colour.
                if (fixture.getString("status").equalsIgnoreCase("ns")) {
                    status.setText(mContext.getString(R.string.vsTitle));
                    status.setTextColor(ContextCompat.getColor(mContext, R.color.kSeptenaryColourOFF));
                } else {
                    TextView homeScore = (TextView) match.findViewById(R.id.text_result_and_fixtures_team1_res);
                    TextView awayScore = (TextView) match.findViewById(R.id.text_result_and_fixtures_team2_res);

                    homeScore.setVisibility(View.VISIBLE);
                    awayScore.setVisibility(View.VISIBLE);

                    homeScore.setText(fixture.getString("hometeamscore"));
                    awayScore.setText(fixture.getString("awayteamscore"));

                    if (fixture.getString("status").equalsIgnoreCase("s")) {
                        status.setText(fixture.optString("matchtime",""));
                        status.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourON));
                    } else if (fixture.getString("status").equalsIgnoreCase("ft")) {
                        status.setText(mContext.getString(R.string.ftTitle));
                        status.setTextColor(ContextCompat.getColor(mContext, R.color.kSecondaryColourOFF));
                    } else if (fixture.getString("status").equalsIgnoreCase("ht")) {
                        status.setText(mContext.getString(R.string.htTitle));
                        status.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourON));
                    }
                }


                mFixtureHolder.addView(match);

                // Goal rows are built for every status except ns; entries of type g or og count as
                // goals, entries of type a are collected as assists from both teams, and other
                // types are dropped.
                if (!fixture.getString("status").equalsIgnoreCase("ns")) {
                    JSONArray homeGoals = new JSONArray();
                    JSONArray awayGoals = new JSONArray();
                    JSONArray assists = new JSONArray();

                    if (fixture.has("homegoals")) {
                        for (int y = 0; y < fixture.getJSONArray("homegoals").length(); y++) {
                            JSONObject obj = fixture.getJSONArray("homegoals").getJSONObject(y);
                            if (obj.getString("type").equalsIgnoreCase("g") || obj.getString("type").equalsIgnoreCase("og")) {
                                homeGoals.put(obj);
                            } else if (obj.getString("type").equalsIgnoreCase("a")) {
                                assists.put(obj);
                            }
                        }
                    }
                    if (fixture.has("awaygoals")) {
                        for (int y = 0; y < fixture.getJSONArray("awaygoals").length(); y++) {
                            JSONObject obj = fixture.getJSONArray("awaygoals").getJSONObject(y);
                            if (obj.getString("type").equalsIgnoreCase("g") || obj.getString("type").equalsIgnoreCase("og")) {
                                awayGoals.put(obj);
                            } else if (obj.getString("type").equalsIgnoreCase("a")) {
                                assists.put(obj);
                            }
                        }
                    }
                    // Goals are paired by position across the two teams. With two home goals and
                    // one away goal there are two rows: row 0 has both names, and row 1 has only
                    // the home name.
                    int totalGoals = Math.max(homeGoals.length(), awayGoals.length());

                    for (int y = 0; y < totalGoals; y++) {

                        View goalRow = inflater.inflate(R.layout.item_of_result_and_fixtures_light_gray, new LinearLayout(mContext), true);

                        // An empty id stands for no goal on that side in this row and is what the
                        // assist lookup compares against.
                        String homeGoalId = "";

                        if (homeGoals.length() > y) {
                            homeGoalId = homeGoals.getJSONObject(y).getString("fixtureplayerpointid");
                            TextView homeGoalName = (TextView) goalRow.findViewById(R.id.text_res_fix_player_home_name);
                            // Each name reads surname, an og marker for own goals, then the
                            // fixturetime in brackets.
                            homeGoalName.setText(String.format("%s%s (%s)",
                                    homeGoals.getJSONObject(y).getString("surname"),
                                    (homeGoals.getJSONObject(y).getString("type").equalsIgnoreCase("og") ? " (og)" : ""),
                                    homeGoals.getJSONObject(y).getString("fixturetime")));
                        }
                        String awayGoalId = "";
                        if (awayGoals.length() > y) {
                            awayGoalId = awayGoals.getJSONObject(y).getString("fixtureplayerpointid");
                            TextView awayGoalName = (TextView) goalRow.findViewById(R.id.text_res_fix_player_away_name);
                            awayGoalName.setText(String.format("%s%s (%s)",
                                    awayGoals.getJSONObject(y).getString("surname"),
                                    (awayGoals.getJSONObject(y).getString("type").equalsIgnoreCase("og") ? " (og)" : ""),
                                    awayGoals.getJSONObject(y).getString("fixturetime")));
                        }
                        mFixtureHolder.addView(goalRow);
                        String homeAssist = "", awayAssist = "";

                        // An assist is linked to a goal when its parentfixtureplayerpointid equals
                        // that goal's fixtureplayerpointid. If several assists match one goal, the
                        // last one wins.
                        for (int j = 0; j < assists.length(); j++) {
                            JSONObject assist = assists.getJSONObject(j);
                            if (assist.getString("parentfixtureplayerpointid").equalsIgnoreCase(homeGoalId)) {
                                homeAssist = assist.getString("surname");
                            } else if (assist.getString("parentfixtureplayerpointid").equalsIgnoreCase(awayGoalId)) {
                                awayAssist = assist.getString("surname");
                            }
                        }
                        // An assist row is added under the goal row only when at least one side
                        // has an assist name.
                        if (homeAssist.length() > 0 || awayAssist.length() > 0) {
                            View assistRow = inflater.inflate(R.layout.item_of_result_and_fixtures_gray, new LinearLayout(mContext), true);
                            TextView homeName = (TextView) assistRow.findViewById(R.id.text_res_fix_player_home_name);
                            TextView awayName = (TextView) assistRow.findViewById(R.id.text_res_fix_player_away_name);
                            homeName.setText(homeAssist);
                            awayName.setText(awayAssist);
                            mFixtureHolder.addView(assistRow);
                        }
                    }
                }

                // Full-time and s fixtures get a match-info button; the fixture's JSON travels as
                // a string extra to MatchInfoActivity.
                if (fixture.getString("status").equalsIgnoreCase("ft") || fixture.getString("status").equalsIgnoreCase("s")) {
                    View rowViewMatchInfo = inflater.inflate(R.layout.item_of_result_and_fixtures_btn, new LinearLayout(mContext), true);
                    rowViewMatchInfo.findViewById(R.id.btn_res_fix_view_match_info).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MatchCentreActivity.this, MatchInfoActivity.class);
                            i.putExtra("fixtureInfo", fixture.toString());
                            startActivity(i);
                        }
                    });
                    mFixtureHolder.addView(rowViewMatchInfo);

                    // A divider follows only a fixture that got a match-info button and only when
                    // more fixtures remain in the same block.
                    if (iter.hasNext()) {
                        ImageView div = new ImageView(mContext);
                        div.setBackgroundResource(R.drawable.dividerline_greychevrons);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = Utils.convertToDisplayMetrics(10, mContext);
                        params.rightMargin = Utils.convertToDisplayMetrics(10, mContext);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        div.setLayoutParams(params);
                        mFixtureHolder.addView(div);
                    }
                } else if (fixture.getString("status").equalsIgnoreCase("ns") && fixture.getString("teamset").equalsIgnoreCase("1")) {
                    View rowViewLineupInfo = inflater.inflate(R.layout.item_of_view_lineups_btn, new LinearLayout(mContext), true);
                    rowViewLineupInfo.findViewById(R.id.btn_res_fix_view_lineups).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(MatchCentreActivity.this, MatchInfoActivity.class);
                            i.putExtra("fixtureInfo", fixture.toString());
                            startActivity(i);

                        }
                    });
                    mFixtureHolder.addView(rowViewLineupInfo);
                }

            }

        }

    }

    public void home(View v) {
        finish();
    }

    public void transferdeadline(View v) {
        Dialog transferDeadlineDialog = new TransferDeadlineDialog(this);
        transferDeadlineDialog.show();
    }

    /**
     * A tab without an Integer tag counts as stage 1; the kYearTag tab jumps to the first week of
     * the other half, and any other tab jumps to the first week of its own stage.
     */
    public void tabPressed(View v) {
        int tag = 1;

        Object aTag = v.getTag();
        if (aTag instanceof Integer) {
            tag = (int) v.getTag();
        }

        if(tag == kYearTag) {

            try {
                // If the tabs are tagged from 1, the toggle goes to stage 6; otherwise it goes to
                // stage 1. updateDisplay then retags the tabs to match the new week's stage.
                mCurrentGameweek = findFirstGameweekInStage((int) mTab1.getTag() == 1 ? 6 : 1);
                updateDisplay();
                getFixtureWeek(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            try {
                mCurrentGameweek = findFirstGameweekInStage(tag);
                updateDisplay();
                getFixtureWeek(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps back one week only above mMinGameweek. The week ids are assumed consecutive, because
     * the value is decremented rather than taken from mFixtureWeeks.
     */
    public void previousButtonPressed(View v) {
        if (mCurrentGameweek > mMinGameweek) {
            mCurrentGameweek--;
            try {
                updateDisplay();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getFixtureWeek(true);
        }
    }

    /**
     * Steps forward one week only below mMaxGameweek, with the same consecutive-id assumption as
     * the previous button.
     */
    public void nextButtonPressed(View v) {
        if (mCurrentGameweek < mMaxGameweek) {
            mCurrentGameweek++;
            try {
                updateDisplay();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getFixtureWeek(true);
        }
    }

    /**
     * Returns the fixtureweekid of the first week in mFixtureWeeks whose stage equals section, or
     * 1 when no week matches or the list is missing.
     */
    private int findFirstGameweekInStage(int section) throws JSONException {
        int retval = 1;
        if (mFixtureWeeks != null) {
            for (int x = 0; x < mFixtureWeeks.length(); x++) {
                JSONObject week = mFixtureWeeks.getJSONObject(x);
                if (Integer.valueOf(week.getString("stage")) == section) {
                    retval = Integer.valueOf(week.getString("fixtureweekid"));
                    break;
                }
            }
        }
        return retval;

    }

    /**
     * Refreshes the buttons, label and tab highlight from mCurrentGameweek, switching the tab set
     * first when the week's stage falls outside the five tags shown.
     */
    private void updateDisplay() throws JSONException {
        // Buttons are disabled only at the exact bounds, so a week outside the range leaves both
        // enabled.
        mPreviousBtn.setEnabled(mCurrentGameweek != mMinGameweek);
        mNextBtn.setEnabled(mCurrentGameweek != mMaxGameweek);
        mGameweekLabel.setText(String.format(Locale.getDefault(),getString(R.string.gameweekFormat), mCurrentGameweek));
        int stage = findStageForCurrentGameweek();
        // For types 1, 5 and 7, a stage outside the tab range flips to the other half. For
        // example, with tabs tagged 1 to 5 and stage 7, switchYear retags them 6 to 10, and the
        // tab tagged 7 is then selected.
        if (mType.equalsIgnoreCase(String.valueOf(1)) || mType.equalsIgnoreCase(String.valueOf(5)) || mType.equalsIgnoreCase(String.valueOf(7))) {
            if (stage >= (int) mTab1.getTag() && stage <= (int) mTab5.getTag()) {

            } else {
                switchYear();
            }
        }else if(mType.equalsIgnoreCase(String.valueOf(6))) {
            // Type 6 does the same flip through switchPart, which uses a different set of month
            // labels.
            if(stage < (int) mTab1.getTag() || stage > (int) mTab5.getTag()) {
                switchPart();
            }
        }
        // The tab whose tag equals the stage is selected, styled as on and disabled so it cannot
        // be pressed again; every other tab is enabled and styled as off.
        try {
            mTab1.setSelected((int) mTab1.getTag() == stage);

            TextViewCompat.setTextAppearance(mTab1, (int) mTab1.getTag() == stage ? R.style.switchLongOn : R.style.switchLongOffPressed);
            mTab1.setEnabled((int) mTab1.getTag() != stage);

            mTab2.setSelected((int) mTab2.getTag() == stage);

            TextViewCompat.setTextAppearance(mTab2, (int) mTab2.getTag() == stage ? R.style.switchLongOn : R.style.switchLongOffPressed);
            mTab2.setEnabled((int) mTab2.getTag() != stage);

            mTab3.setSelected((int) mTab3.getTag() == stage);

            TextViewCompat.setTextAppearance(mTab3, (int) mTab3.getTag() == stage ? R.style.switchLongOn : R.style.switchLongOffPressed);
            mTab3.setEnabled((int) mTab3.getTag() != stage);

            mTab4.setSelected((int) mTab4.getTag() == stage);

            TextViewCompat.setTextAppearance(mTab4, (int) mTab4.getTag() == stage ? R.style.switchLongOn : R.style.switchLongOffPressed);
            mTab4.setEnabled((int) mTab4.getTag() != stage);

            mTab5.setSelected((int) mTab5.getTag() == stage);

            TextViewCompat.setTextAppearance(mTab5, (int) mTab5.getTag() == stage ? R.style.switchLongOn : R.style.switchLongOffPressed);
            mTab5.setEnabled((int) mTab5.getTag() != stage);
        } catch (ClassCastException e) {
            e.printStackTrace();
            mTab1.setSelected(true);
            mTab1.setEnabled(false
            );

        }
    }

    /**
     * Flips the five tabs between tags 1–5 and 6–10 with the matching month labels, and shows on
     * mTab6 the year of the half not shown. Tags other than 1 or 6 on mTab1 leave everything
     * unchanged.
     */
    private void switchYear() {
        if ((int) mTab1.getTag() == 1) {

            mTab1.setText(mContext.getString(R.string.janTitle));
            mTab1.setTag(6);
            mTab2.setText(mContext.getString(R.string.febTitle));
            mTab2.setTag(7);
            mTab3.setText(mContext.getString(R.string.marTitle));
            mTab3.setTag(8);
            mTab4.setText(mContext.getString(R.string.aprTitle));
            mTab4.setTag(9);
            mTab5.setText(mContext.getString(R.string.mayTitle));
            mTab5.setTag(10);
            mTab6.setText(mFirstYear);


        } else if ((int) mTab1.getTag() == 6) {
            mTab1.setText(mContext.getString(R.string.augTitle));
            mTab1.setTag(1);
            mTab2.setText(mContext.getString(R.string.sepTitle));
            mTab2.setTag(2);
            mTab3.setText(mContext.getString(R.string.octTitle));
            mTab3.setTag(3);
            mTab4.setText(mContext.getString(R.string.novTitle));
            mTab4.setTag(4);
            mTab5.setText(mContext.getString(R.string.decTitle));
            mTab5.setTag(5);
            mTab6.setText(mSecondYear);
        }
    }

    /**
     * The type 6 form of switchYear: the same tag flip between 1–5 and 6–10, but with its own
     * month labels and an empty mTab6 label.
     */
    private void switchPart() {
        if ((int) mTab1.getTag() == 1) {

            mTab1.setText(mContext.getString(R.string.augTitle));
            mTab1.setTag(6);
            mTab2.setText(mContext.getString(R.string.sepTitle));
            mTab2.setTag(7);
            mTab3.setText(mContext.getString(R.string.octTitle));
            mTab3.setTag(8);
            mTab4.setText(mContext.getString(R.string.novTitle));
            mTab4.setTag(9);
            mTab5.setText(mContext.getString(R.string.decTitle));
            mTab5.setTag(10);
            mTab6.setText("");


        } else if ((int) mTab1.getTag() == 6) {
            mTab1.setText(mContext.getString(R.string.marTitle));
            mTab1.setTag(1);
            mTab2.setText(mContext.getString(R.string.aprTitle));
            mTab2.setTag(2);
            mTab3.setText(mContext.getString(R.string.mayTitle));
            mTab3.setTag(3);
            mTab4.setText(mContext.getString(R.string.junTitle));
            mTab4.setTag(4);
            mTab5.setText(mContext.getString(R.string.julTitle));
            mTab5.setTag(5);
            mTab6.setText("");
        }
    }


    /**
     * Looks up the stage of mCurrentGameweek in mFixtureWeeks and falls back to 1 when the week is
     * not listed.
     */
    int findStageForCurrentGameweek() throws JSONException {
        int retval = 1;
        if (mFixtureWeeks != null) {
            for (int x = 0; x < mFixtureWeeks.length(); x++) {
                JSONObject week = mFixtureWeeks.getJSONObject(x);
                if (Integer.valueOf(week.getString("fixtureweekid")) == mCurrentGameweek) {
                    retval = Integer.valueOf(week.getString("stage"));

                    break;
                }
            }
        }
        return retval;

    }

    /**
     * Month tabs tagged 1 to 5, with mTab6 as the year toggle labelled with the second season
     * year.
     */
    private void constructEPLVersion() {
        mTab1.setText(mContext.getString(R.string.augTitle));
        mTab1.setTag(1);
        mTab2.setText(mContext.getString(R.string.sepTitle));
        mTab2.setTag(2);
        mTab3.setText(mContext.getString(R.string.octTitle));
        mTab3.setTag(3);
        mTab4.setText(mContext.getString(R.string.novTitle));
        mTab4.setTag(4);
        mTab5.setText(mContext.getString(R.string.decTitle));
        mTab5.setTag(5);
        // The kYearTag tag routes presses on this tab to the toggle branch of tabPressed.
        mTab6.setTag(kYearTag);
        mTab6.setText(mSecondYear);


    }

    /**
     * Named stage tabs tagged 1 to 5; mTab6 is hidden because these types have no second half to
     * toggle to.
     */
    private void constructWCCLVersion() {
        mTab1.setText(mContext.getString(R.string.groupsTitle));
        mTab1.setTag(1);
        mTab2.setText(mContext.getString(R.string.r16Title));
        mTab2.setTag(2);
        mTab3.setText(mContext.getString(R.string.qfinTitle));
        mTab3.setTag(3);
        mTab4.setText(mContext.getString(R.string.semiTitle));
        mTab4.setTag(4);
        mTab5.setText(mContext.getString(R.string.finalTitle));
        mTab5.setTag(5);
        mTab6.setVisibility(View.GONE);


    }

    /**
     * Month tabs tagged 1 to 5, with mTab6 shown as an arrow toggle instead of a year label.
     */
    private void constructMLSVersion() {
        mTab1.setText(mContext.getString(R.string.marTitle));
        mTab1.setTag(1);
        mTab2.setText(mContext.getString(R.string.aprTitle));
        mTab2.setTag(2);
        mTab3.setText(mContext.getString(R.string.mayTitle));
        mTab3.setTag(3);
        mTab4.setText(mContext.getString(R.string.junTitle));
        mTab4.setTag(4);
        mTab5.setText(mContext.getString(R.string.julTitle));
        mTab5.setTag(5);
        mTab6.setBackgroundResource(R.drawable.switch_pt_arrows);
        mTab6.setTag(kYearTag);


    }

    /**
     * Returns the fixtureweekid of the first week flagged currentweek 1, or 1 when none is
     * flagged.
     */
    private int findCurrentGameweek() throws JSONException {
        int retVal = 1;
        if (mFixtureWeeks != null) {
            for (int x = 0; x < mFixtureWeeks.length(); x++) {
                JSONObject week = mFixtureWeeks.getJSONObject(x);
                if (week.getString("currentweek").equalsIgnoreCase("1")) {
                    retVal = Integer.valueOf(week.getString("fixtureweekid"));

                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Reloads only the current week, passing false because the swipe spinner already shows
     * progress; the spinner is stopped wherever the response is handled.
     */
    @Override
    public void onRefresh() {
        getFixtureWeek(false);
    }

    /**
     * Shows the ad as soon as it loads, without waiting for any user action.
     */
    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        interstitial.show();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }
}
