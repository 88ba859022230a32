/*
 * Shows the head-to-head challenges of the user's current team, with a fixtures tab and a results
 * tab. Creating the screen, and each fixtures reload, runs a GetHeadtoheadCurrentsTask. The task
 * shows a cancellable loading dialog, calls ClientOperation for currents and results on a
 * background thread, and on success calls updateFixtures. updateFixtures reads what
 * HeadToHeadManager holds for currentTeamId and rebuilds the scrolling list. The results tab
 * renders that same cached data with no network call. Accept, reject and withdraw buttons post the
 * request id kept in the button tag, and on an "ok" reply they force a fixtures reload through the
 * isFixtures flag.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.CompetitionResult;
import com.bridatro.goalus.model.HeadToHeadManager;
import com.bridatro.goalus.model.HeadtoheadCurrents;
import com.bridatro.goalus.model.HeadtoheadResult;
import com.bridatro.goalus.model.HeadtoheadResults;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.Wager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class H2HChallengesActivity extends Activity {

    /**
     * Loading dialog built in the task's onPreExecute. It is dismissed in onPostExecute, and
     * dismissed and set to null in onPause, so it may be null whenever the task finishes.
     */
    private Dialog dialogLoading;

    private Button mFixturesBtn;
    private Button mResultsBtn;
    /**
     * Which tab is selected. The click handlers check it so that tapping the active tab does
     * nothing, and network callbacks set it to false to make onFixturesClick reload.
     */
    private boolean isFixtures = true;
    /**
     * Read once in onCreate and used as the key for every HeadToHeadManager lookup on this screen.
     */
    private int currentTeamId;
    /**
     * Points to this activity so the anonymous HTTP handlers, where this is the handler, can show
     * alerts and read resources.
     */
    private Context mContext;

    /**
     * Builds the view, sets the fixtures tab as selected to match isFixtures starting as true, and
     * starts the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.l_h2h_challenges);
            // When credits are turned off in config, the credit detail block and its divider line
            // are removed from the header.
            if (FiTConfig.kCreditsDisabled()) {
            findViewById(R.id.h2hCreditDetails).setVisibility(View.GONE);
            findViewById(R.id.h2hCreditsDivLine).setVisibility(View.GONE);
        }
        mFixturesBtn = (Button) findViewById(R.id.btn_h2h_challenges_fixtures);
        mFixturesBtn.setSelected(true);

        mResultsBtn = (Button) findViewById(R.id.btn_h2h_challenges_results);

        mContext = this;
        currentTeamId = TeamManager.getInstance().getCurrentUserTeamId();

        // Clears navigation flags that another screen may have left set; onITeamClick sets the
        // first one again when leaving for a team summary.
        FiTState.IS_OTHER_TEAM_FROM_HEAD2HEAD_CHALLENGE = false;
        FiTState.IS_MINI_LEAGUE_H2H_CHALLENGES = false;

        findViewById(R.id.subtitle_h2hchallengesfixtures).setVisibility(View.VISIBLE);

        // A new task object is made for every load, because an AsyncTask instance can be executed
        // only once.
        GetHeadtoheadCurrentsTask getDataTask = new GetHeadtoheadCurrentsTask();
        getDataTask.execute();

    }

    /**
     * Dismisses the loading dialog so it is not left attached to a paused window. Setting the
     * field to null makes the null check in onPostExecute skip it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (dialogLoading != null) {

            if (dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

        }

        this.dialogLoading = null;
    }

    /**
     * After the normal back handling, if this screen was opened from the news feed, it reopens
     * NewsfeedActivity and clears that flag so later back presses do not repeat it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
        if(FiTState.IS_ACTIVITY_FROM_NEWSFEED){
            startActivity(new Intent(this,NewsfeedActivity.class));
            FiTState.IS_ACTIVITY_FROM_NEWSFEED=false;
        }
    }

    /**
     * Switches to fixtures and reloads them from the server, but only when the results tab is
     * showing. The view argument is not read, which lets the HTTP callbacks call this with null.
     */
    public void onFixturesClick(View v) {

        if (!isFixtures) {

            GetHeadtoheadCurrentsTask getDataTask = new GetHeadtoheadCurrentsTask();
            getDataTask.execute();

            // The results subtitle is hidden here; updateFixtures hides the results empty-state
            // label itself.
            findViewById(R.id.subtitle_h2hchallengesfixtures).setVisibility(View.VISIBLE);
            findViewById(R.id.subtitle_h2hchallengesresults).setVisibility(View.GONE);
            mFixturesBtn.setSelected(true);
            mResultsBtn.setSelected(false);
            isFixtures = true;

        }
    }

    /**
     * Switches to results, only when fixtures are showing, and renders from the results already
     * fetched by the last task. updateResults clears the list before it reads the data, so an
     * exception there leaves an empty list that is logged with no empty-state label.
     */
    public void onResultsClick(View v) {

        if (isFixtures) {

            findViewById(R.id.subtitle_h2hchallengesfixtures).setVisibility(View.GONE);
            findViewById(R.id.subtitle_h2hchallengesresults).setVisibility(View.VISIBLE);
            mFixturesBtn.setSelected(false);
            mResultsBtn.setSelected(true);
            isFixtures = false;

            try {
                updateResults();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Opens the screen for choosing a team to challenge; this list is not refreshed on return.
     */
    public void onChallengeAnITeamClick(View v) {
        startActivity(new Intent(this, ChallengeITeamH2HActivity.class));
    }

    /**
     * Accepts another team's challenge. The clicked button's tag holds the request id as a String,
     * set in updateFixtures, so the cast holds. With no data connection it only shows the offline
     * alert and sends nothing.
     */
    public void onAcceptClick(View v) {

        if (Utils.dataConnection(this)) {

            // The overlay is dismissed in both onSuccess and onFailure, so every finished request
            // removes it.
            LoadingView.showLoading(this, true);

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("headtoheadrequestid", (String) v.getTag());
            // The action code "a" is sent to the same endpoint that reject ("d") and withdraw
            // ("w") use.
            params.put("action", "a");

            RequestManager.post(FiTConfig.g_setheadtoheadrequest_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The event is tracked before the body is parsed, so it is also counted when
                    // the server replies with something other than "ok".
                    FiTGATracker.trackEvent(FiTGATracker.kGAH2HChallengeAccepted, FiTGATracker.kGAParamH2H, "");
                    LoadingView.dismissLoading();

                    try {
                        // A body that is not JSON, or a reply with no "response" or "description"
                        // key, throws JSONException and shows the parse-error alert.
                        JSONObject dict = new JSONObject(new String(responseBody));

                        // The reply is checked case-insensitively; on any value other than "ok"
                        // the server's own description is shown and the list is left unchanged.
                        if (dict.getString("response").equalsIgnoreCase("ok")) {

                            // With the flag false, onFixturesClick does not skip, so the list and
                            // header are fetched again to show the accepted challenge.
                            isFixtures = false;

                            onFixturesClick(null);

                        } else {
                            Utils.simpleAlert(mContext, dict.getString("description"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    // Any HTTP failure gives the same generic message; the status code and body
                    // are not used.
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedToAcceptH2hChallenge));
                }
            });

        } else {
            Utils.simpleAlert(this, getString(R.string.offlineerror));
        }
    }

    /**
     * Declines another team's challenge with action code "d". It records the action, then follows
     * the same offline check, overlay and reply handling as onAcceptClick.
     */
    public void onRejectClick(View v) {

        this.action = H2HActions.EDeclined;

        if (Utils.dataConnection(this)) {

            LoadingView.showLoading(this, true);

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            // Concatenating with an empty string turns the tag into text without a cast; the tag
            // set in updateFixtures is already a String.
            params.put("headtoheadrequestid", "" + v.getTag());
            params.put("action", "d");

            RequestManager.post(FiTConfig.g_setheadtoheadrequest_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();

                    try {
                        JSONObject dict = new JSONObject(new String(responseBody));

                        if (dict.getString("response").equalsIgnoreCase("ok")) {

                            // Forces the fixtures reload so the declined request drops out of the
                            // list.
                            isFixtures = false;

                            onFixturesClick(null);

                        } else {
                            Utils.simpleAlert(mContext, dict.getString("description"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedToRejectH2hChallenge));
                }
            });

        } else {
            Utils.simpleAlert(this, getString(R.string.offlineerror));
        }
    }

    /**
     * Sends a reminder for one of the team's own requests to a separate endpoint, with no action
     * parameter.
     */
    public void onReminderClick(View v) {

        this.action = H2HActions.EReminder;

        if (Utils.dataConnection(this)) {

            LoadingView.showLoading(this, true);

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("headtoheadrequestid", (String) v.getTag());

            RequestManager.post(FiTConfig.g_setheadtoheadreminder_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();

                    try {
                        // The server's description is shown whatever the response value is, and
                        // the list is not reloaded because the request itself does not change.
                        JSONObject dict = new JSONObject(new String(responseBody));

                        //If there answer is OK we already set the messages
                        Utils.simpleAlert(mContext, dict.getString("description"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedToSendH2hReminder));
                }
            });

        } else {
            Utils.simpleAlert(this, getString(R.string.offlineerror));
        }
    }

    /**
     * Withdraws one of the team's own requests with action code "w" and reloads the fixtures when
     * the server replies "ok".
     */
    public void onWithdrawClick(View v) {

        this.action = H2HActions.EWithdrawn;

        if (Utils.dataConnection(this)) {

            LoadingView.showLoading(this, true);

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("headtoheadrequestid", (String) v.getTag());
            params.put("action", "w");

            RequestManager.post(FiTConfig.g_setheadtoheadrequest_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();

                    try {
                        JSONObject dict = new JSONObject(new String(responseBody));

                        if (dict.getString("response").equalsIgnoreCase("ok")) {

                            isFixtures = false;

                            onFixturesClick(null);

                        } else {
                            Utils.simpleAlert(mContext, dict.getString("description"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedToSendH2hWithdrawl));
                }
            });

        } else {
            Utils.simpleAlert(this, getString(R.string.offlineerror));
        }
    }

    /**
     * Fills the header from currents and results, then rebuilds the list in four sections: current
     * challenges, upcoming challenges, requests from other teams (accept and reject), and the
     * team's own requests (reminder and withdraw). Sections with no items add no rows.
     */
    private void updateFixtures() {

        HeadtoheadCurrents h2hCurrents = HeadToHeadManager.getInsatnce().getHeadtoheadCurrents(currentTeamId);
        HeadtoheadResults h2hResults = HeadToHeadManager.getInsatnce().getHeadtoheadResults(currentTeamId);

        TextView points = (TextView) findViewById(R.id.text_h2h_challenges_team_points);
        TextView teamName = (TextView) findViewById(R.id.text_h2h_challenges_team_name);
        ImageView badgeIm = (ImageView) findViewById(R.id.img_h2h_challenges);

        TextView value = (TextView) findViewById(R.id.text_h2h_challenges_team_value);
        TextView bank = (TextView) findViewById(R.id.text_h2h_challenges_team_bank);
        TextView wager = (TextView) findViewById(R.id.text_h2h_challenges_team_allocated);
        TextView played = (TextView) findViewById(R.id.text_h2h_challenges_team_played);

        TextView won = (TextView) findViewById(R.id.text_h2h_challenges_team_won);
        TextView drawn = (TextView) findViewById(R.id.text_h2h_challenges_team_drawn);
        TextView lost = (TextView) findViewById(R.id.text_h2h_challenges_team_lost);
        TextView fitCredits = (TextView) findViewById(R.id.text_h2h_fitcredits);
        TextView fitCreditsAllocated = (TextView) findViewById(R.id.text_h2h_fitcredits_allocated);

        // The played, won, drawn and lost counts come from the results object; every other header
        // field comes from the currents object.
        played.setText(String.format(Locale.getDefault(), "%d", h2hResults.played));
        won.setText(String.format(Locale.getDefault(), "%d", h2hResults.won));
        drawn.setText(String.format(Locale.getDefault(), "%d", h2hResults.draw));
        lost.setText(String.format(Locale.getDefault(), "%d", h2hResults.lost));

        points.setText(String.format(Locale.getDefault(), "%d", h2hCurrents.points));
        teamName.setText(h2hCurrents.teamName);
        value.setText(getString(R.string.pound) + String.valueOf(h2hCurrents.value) + getString(R.string.value_sufix));
        bank.setText(getString(R.string.pound) + String.valueOf(h2hCurrents.bank) + getString(R.string.value_sufix));
        // The escrow value is what is shown as the amount allocated to wagers.
        wager.setText(getString(R.string.pound) + h2hCurrents.escrow + getString(R.string.value_sufix));
        fitCredits.setText(h2hCurrents.fitCredits + " " + getString(R.string.fitcredit_label));
        fitCreditsAllocated.setText(h2hCurrents.fitCreditsAllocated + " "  + getString(R.string.fitcredit_label));

        // The badge id becomes a drawable resource name, which is looked up as a static field of
        // R.drawable. If no field has that name the lookup throws, the error is logged and the
        // image keeps its layout default.
        String resName = Utils.generateBadgeName(h2hCurrents.badgeId, FiTConfig.Badge_Size.kMedium);

        try {
            Field field = R.drawable.class.getField(resName);
            int drawableId = field.getInt(null);

            Drawable drawable = getResources().getDrawable(drawableId);
            badgeIm.setImageDrawable(drawable);
        } catch (Exception error) {
            Log.e("H2HChallengesActivity", "Loading budge error! " + error.toString());
        }

        LinearLayout content = (LinearLayout) findViewById(R.id.h2h_challenge_scroll_content);
        // Old rows are removed first so repeated reloads or tab switches do not add duplicate
        // rows.
        content.removeAllViews();
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Hides the results tab's empty label, which may still be visible from the last time the
        // results tab was shown.
        findViewById(R.id.h2h_challenges_no_results).setVisibility(View.GONE);

        // The "no fixtures" label appears only when all four lists are empty. For example, a
        // single pending request from another team is enough to hide it.
        if(h2hCurrents.currentChallenges.size() == 0 && h2hCurrents.otherChallengeRequests.size() == 0 && h2hCurrents.ownChallengeRequests.size() == 0 && h2hCurrents.upcomingChallenges.size() == 0)
            findViewById(R.id.h2h_challenges_no_fixtures).setVisibility(View.VISIBLE);
        else {
            findViewById(R.id.h2h_challenges_no_fixtures).setVisibility(View.GONE);

            // Each section resets this flag so that only its first row shows the section heading.
            boolean first = true;

            List<HeadtoheadCurrents.CurrentChallenges> challengeCurrent = h2hCurrents.currentChallenges;
            if (challengeCurrent.size() > 0) {
                for (HeadtoheadCurrents.CurrentChallenges aChallengeCurrent : challengeCurrent) {
                    LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_current, content, false);
                    if (first) {
                        newItem.findViewById(R.id.challenge_current_title).setVisibility(View.VISIBLE);
                        TextView temp = (TextView) newItem.findViewById(R.id.item_h2h_challenge_type_title);
                        temp.setText(getString(R.string.text_h2h_challenges_challenge_current));
                        first = false;
                    }

                    ImageView imgBadge = (ImageView) newItem.findViewById(R.id.img_bonus_h2h_cf_team_budge);
                    // Tags the row area with the opponent team id; onITeamClick later parses an
                    // integer from a clicked view's tag.
                    newItem.findViewById(R.id.linear_h2h_challenges_fixtures).setTag(aChallengeCurrent.teamId);

                    String s1 = Utils.generateBadgeName(aChallengeCurrent.badgeId, FiTConfig.Badge_Size.kMedium);
                    try {
                        Field field = R.drawable.class.getField(s1);
                        int drawableId = field.getInt(null);

                        Drawable drawable = getResources().getDrawable(drawableId);
                        imgBadge.setImageDrawable(drawable);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                    TextView teamNameC = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_name);
                    teamNameC.setText(aChallengeCurrent.opponentTeam);

                    TextView teamMatchRes = (TextView) newItem.findViewById(R.id.text_bonus_h2h_team_mach_result);
                    // The score is the challenger's points, then the opponent's, for example 45
                    // and 38 give "45 - 38".
                    teamMatchRes.setText(aChallengeCurrent.challengerPoints + " - " + aChallengeCurrent.opponentPoints);

                    TextView teamMGRName = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_mgr_name);
                    teamMGRName.setText(aChallengeCurrent.managerFirstname + " " + aChallengeCurrent.managerLastname);

                    TextView teamWager = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_wager);
                    // Without credits the wager is the pound text, the formatted wager and the
                    // suffix. With credits, " + " followed by the credit count and label is added,
                    // for example 10 credits adds " + 10" and then the label.
                    if (FiTConfig.kCreditsDisabled()) {
                        teamWager.setText(getString(R.string.pound)+Wager.toString(aChallengeCurrent.wager)+getString(R.string.value_sufix));
                    } else {
                        teamWager.setText(getString(R.string.pound) + Wager.toString(aChallengeCurrent.wager) + getString(R.string.value_sufix) + " + " + aChallengeCurrent.fitCreditsWager + " " + getString(R.string.fitcredit_label));
                    }

                    TextView gameState = (TextView) newItem.findViewById(R.id.img_bonus_h2h_cf_status_present);
                    gameState.setVisibility(View.VISIBLE);
                    // Current and upcoming rows use the same layout; only this status colour
                    // (tertiary here, quinary for upcoming), the heading and the middle text
                    // differ.
                    gameState.setTextColor(mContext.getResources().getColor(R.color.kTertiaryColourOFF));

                    content.addView(newItem);
                }
            }
            // Resets the flag so the upcoming section gets its own heading on its first row.
            first= true;

            List<HeadtoheadCurrents.UpcomingChallenges> upcomings = h2hCurrents.upcomingChallenges;
            if(upcomings.size() > 0) {
                for(HeadtoheadCurrents.UpcomingChallenges upcoming : upcomings) {
                    LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_current, content, false);
                    if (first) {
                        newItem.findViewById(R.id.challenge_current_title).setVisibility(View.VISIBLE);
                        TextView temp = (TextView) newItem.findViewById(R.id.item_h2h_challenge_type_title);
                        temp.setText(getString(R.string.text_h2h_challenges_challenge_upcoming));
                        first = false;
                    }

                    ImageView imgBadge = (ImageView) newItem.findViewById(R.id.img_bonus_h2h_cf_team_budge);
                    newItem.findViewById(R.id.linear_h2h_challenges_fixtures).setTag(upcoming.teamId);

                    String s1 = Utils.generateBadgeName(upcoming.badgeId, FiTConfig.Badge_Size.kMedium);
                    try {
                        Field field = R.drawable.class.getField(s1);
                        int drawableId = field.getInt(null);

                        Drawable drawable = getResources().getDrawable(drawableId);
                        imgBadge.setImageDrawable(drawable);
                    } catch (Exception error) {
                        error.printStackTrace();
                    }

                    TextView teamNameC = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_name);
                    teamNameC.setText(upcoming.opponentTeam);

                    TextView teamMatchRes = (TextView) newItem.findViewById(R.id.text_bonus_h2h_team_mach_result);
                    // Upcoming challenges have no score yet, so the middle text shows the
                    // game-week label followed by the week number, for example week 12 gives the
                    // label then "12".
                    teamMatchRes.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.gw), upcoming.fixtureWeekId));

                    TextView teamMGRName = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_mgr_name);
                    teamMGRName.setText(upcoming.managerFirstname + " " + upcoming.managerLastname);

                    TextView teamWager = (TextView) newItem.findViewById(R.id.text_bonus_h2h_cf_team_wager);
                    if (FiTConfig.kCreditsDisabled()) {
                        teamWager.setText(getString(R.string.pound)+Wager.toString(upcoming.wager)+getString(R.string.value_sufix));
                    } else {
                        teamWager.setText(getString(R.string.pound) + Wager.toString(upcoming.wager) + getString(R.string.value_sufix) + " + " + upcoming.fitCreditsWager + " " + getString(R.string.fitcredit_label));
                    }

                    TextView gameState = (TextView) newItem.findViewById(R.id.img_bonus_h2h_cf_status_present);
                    gameState.setVisibility(View.VISIBLE);
                    gameState.setTextColor(mContext.getResources().getColor(R.color.kQuinaryColourOFF));

                    content.addView(newItem);
                }
            }

            // Requests from other teams: these rows show the accept and reject buttons.
            List<HeadtoheadCurrents.ChallengeRequests> challengeRequests = h2hCurrents.otherChallengeRequests;
            first = true;
            for (HeadtoheadCurrents.ChallengeRequests it : challengeRequests) {

                LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_request, content, false);
                if (first) {
                    newItem.findViewById(R.id.challenge_request_title).setVisibility(View.VISIBLE);
                    first = false;
                }

                newItem.findViewById(R.id.linear_h2h_challenges_fixtures_request).setTag(it.teamId);

                TextView teamName1 = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_name);
                TextView managerName = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_mgr_name);
                TextView gameWeek = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_gw);
                TextView wager1 = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_wager);

                ImageView badgeIm1 = (ImageView) newItem.findViewById(R.id.img_h2h_challenges_fix_team_budge);

                teamName1.setText(it.opponentTeam);
                String fullName = it.managerFirstname + " " + it.managerLastname;
                managerName.setText(fullName);
                gameWeek.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.gw), it.fixtureWeekId));
                if (FiTConfig.kCreditsDisabled()) {
                    wager1.setText(getString(R.string.pound)+Wager.toString(it.wager)+getString(R.string.value_sufix));
                } else {
                    wager1.setText(getString(R.string.pound) + Wager.toString(it.wager) + getString(R.string.value_sufix) + " + " + it.fitCreditsWager + " " + getString(R.string.fitcredit_label));
                }

                // Reuses the header's resName variable; the header badge is already set, so
                // overwriting it here is harmless.
                resName = Utils.generateBadgeName(it.badgeId, FiTConfig.Badge_Size.kMedium);

                try {
                    Field field = R.drawable.class.getField(resName);
                    int drawableId = field.getInt(null);

                    Drawable drawable = getResources().getDrawable(drawableId);
                    badgeIm1.setImageDrawable(drawable);
                } catch (Exception error) {
                    Log.e("H2HChallengesActivity", "Loading budge error! " + error.toString());
                }

                // Both button tags get the request id as a String, which is what the (String) cast
                // in onAcceptClick needs.
                newItem.findViewById(R.id.alien_request_buttons).setVisibility(View.VISIBLE);
                newItem.findViewById(R.id.btn_h2h_challenges_fix_accept).setTag(String.valueOf(it.h2hRequestId));
                newItem.findViewById(R.id.btn_h2h_challenges_fix_reject).setTag(String.valueOf(it.h2hRequestId));

                content.addView(newItem);
            }
            // The team's own outgoing requests reuse the same row layout and show the reminder and
            // withdraw buttons.
            challengeRequests = h2hCurrents.ownChallengeRequests;
            first = true;
            for (HeadtoheadCurrents.ChallengeRequests it : challengeRequests) {

                LinearLayout newItem = (LinearLayout) li.inflate(R.layout.item_of_h2h_challenge_fixtures_request, content, false);
                if (first) {
                    newItem.findViewById(R.id.challenge_request_title).setVisibility(View.VISIBLE);
                    first = false;
                }

                newItem.findViewById(R.id.linear_h2h_challenges_fixtures_request).setTag(it.teamId);

                TextView teamName1 = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_name);
                TextView managerName = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_mgr_name);
                TextView gameWeek = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_gw);
                TextView wager1 = (TextView) newItem.findViewById(R.id.text_h2h_challenges_fix_team_wager);

                ImageView badgeIm1 = (ImageView) newItem.findViewById(R.id.img_h2h_challenges_fix_team_budge);

                teamName1.setText(it.opponentTeam);
                String fullName = it.managerFirstname + " " + it.managerLastname;
                managerName.setText(fullName);
                gameWeek.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.gw),it.fixtureWeekId));
                if (FiTConfig.kCreditsDisabled()) {
                    wager1.setText(getString(R.string.pound)+Wager.toString(it.wager)+getString(R.string.value_sufix));
                } else {
                    wager1.setText(getString(R.string.pound) + Wager.toString(it.wager) + getString(R.string.value_sufix) + " + " + it.fitCreditsWager + " " +  getString(R.string.fitcredit_label));
                }

                resName = Utils.generateBadgeName(it.badgeId, FiTConfig.Badge_Size.kMedium);

                try {
                    Field field = R.drawable.class.getField(resName);
                    int drawableId = field.getInt(null);

                    Drawable drawable = getResources().getDrawable(drawableId);
                    badgeIm1.setImageDrawable(drawable);
                } catch (Exception error) {
                    Log.e("H2HChallengesActivity", "Loading budge error! " + error.toString());
                }

                // Reminder and withdraw read these tags with a (String) cast, so they are stored
                // with String.valueOf.
                newItem.findViewById(R.id.own_request_buttons).setVisibility(View.VISIBLE);
                newItem.findViewById(R.id.btn_h2h_challenges_fix_reminder).setTag(String.valueOf(it.h2hRequestId));
                newItem.findViewById(R.id.btn_h2h_challenges_fix_withdraw).setTag(String.valueOf(it.h2hRequestId));

                content.addView(newItem);
            }
        }

    }

    /**
     * Opens the summary of the team whose id is in the clicked view's tag, and closes this screen.
     * The tag's text must parse as an integer, or parseInt throws.
     */
    public void onITeamClick(View v) {
        FiTState.IS_OTHER_TEAM_FROM_HEAD2HEAD_CHALLENGE = true;
        finish();
        FiTState.ID_TEAM_SELECTED = Integer.parseInt(v.getTag().toString());
        startActivity(new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class));

    }

    /**
     * Renders the results list from data already cached in HeadToHeadManager. Both empty-state
     * labels are hidden first, and the "no results" label is shown only when the list is empty.
     */
    private void updateResults() throws Exception {

        findViewById(R.id.h2h_challenges_no_results).setVisibility(View.GONE);
        findViewById(R.id.h2h_challenges_no_fixtures).setVisibility(View.GONE);

        LinearLayout content = (LinearLayout) findViewById(R.id.h2h_challenge_scroll_content);
        content.removeAllViews();

        HeadtoheadResults data = HeadToHeadManager.getInsatnce().getHeadtoheadResults(currentTeamId);
        if(data.headtoheadResults.size() > 0) {
            LayoutInflater inflater = getLayoutInflater();

            for (HeadtoheadResult result : data.headtoheadResults) {
                View rowView = inflater.inflate(R.layout.item_of_bonus_h2h_result, content, false);
                // The row is tagged with the opponent team id, like the fixture rows, for
                // onITeamClick.
                rowView.setTag(result.teamId);
                TextView teamGameWeek = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_status);
                teamGameWeek.setText(String.format(Locale.getDefault(), "%s%d", getString(R.string.gw), result.fixtureWeekId));

                ImageView imgBadge = (ImageView) rowView.findViewById(R.id.img_bonus_h2h_res_team_budge);

                String s1 = Utils.generateBadgeName(result.badgeId, FiTConfig.Badge_Size.kMedium);
                try {
                    Field field = R.drawable.class.getField(s1);
                    int drawableId = field.getInt(null);

                    Drawable drawable = getResources().getDrawable(drawableId);
                    imgBadge.setImageDrawable(drawable);
                } catch (Exception error) {
                    error.printStackTrace();
                }

                TextView teamNameR = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_name);
                teamNameR.setText(result.opponentTeamName);

                TextView wager = (TextView) rowView.findViewById(R.id.text_bonus_h2h_result_team_wager);
                if(FiTConfig.kCreditsDisabled()) {
                    wager.setText(getString(R.string.pound)+Wager.toString(result.wager)+getString(R.string.value_sufix));
                } else {
                    wager.setText(getString(R.string.pound) + Wager.toString(result.wager) + getString(R.string.value_sufix) + " + " + result.fitCreditsWager + " " + getString(R.string.fitcredit_label));
                }

                TextView teamMatchRes = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_mach_result);
                // Maps the outcome enum to an upper-cased label. Values other than the three
                // listed leave the text empty, and a null result makes the switch throw, which
                // onResultsClick catches.
                CompetitionResult res = result.result;
                String resStr = "";
                switch (res) {
                    case DRAW:
                        resStr += mContext.getString(R.string.draw).toUpperCase();
                        break;
                    case LOSE:
                        resStr += mContext.getString(R.string.lost).toUpperCase();
                        break;
                    case WIN:
                        resStr += mContext.getString(R.string.won).toUpperCase();
                        break;
                }
                teamMatchRes.setText(resStr);

                TextView teamMGRName = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_mgr_name);
                // The manager name comes from a format string resource that receives the first
                // name and then the last name.
                teamMGRName.setText(String.format(Locale.getDefault(), getString(R.string.mgrNameFormat), result.managerFirstname, result.managerLastname));

                TextView teamResult = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_result);
                // The score is written as challenger points, then opponent points, in the same
                // form as current fixtures.
                teamResult.setText(result.challengerPoints + " - " + result.opponentPoints);

                content.addView(rowView);
            }
        }
        else
            findViewById(R.id.h2h_challenges_no_results).setVisibility(View.VISIBLE);

    }

    /**
     * Shows a cancellable message dialog whose OK button dismisses it. Any exception while
     * building or showing it is only printed.
     */
    public void showDialog(String text) {

        try {
            final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);

            final int layout = R.layout.dialog_general;

            View view = LayoutInflater.from(this).inflate(layout, null);
            TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
            textView.setText(text);

            Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
            okB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogInvalid.dismiss();

                }
            });

            dialogInvalid.setContentView(view);
            dialogInvalid.setCancelable(true);
            dialogInvalid.show();

        }  catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fetches currents and results off the main thread, then either renders fixtures or reports an
     * error. err carries the outcome from doInBackground to onPostExecute.
     */
    private class GetHeadtoheadCurrentsTask extends AsyncTask<Void, Void, Void> {

        ClientError err;

        @Override
        protected void onPreExecute() {

            // Cancelling the dialog, for example with back, cancels the task without interrupting
            // it and closes the activity. A cancelled AsyncTask calls onCancelled instead of
            // onPostExecute, so no rendering follows.
            dialogLoading = new Dialog(H2HChallengesActivity.this, R.style.NewDialog);

            final int layout = R.layout.dialog_alertbox_loading;

            View view = LayoutInflater.from(H2HChallengesActivity.this).inflate(layout, null);

            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(true);
            dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    GetHeadtoheadCurrentsTask.this.cancel(false);
                    finish();
                }
            });
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Both fetches use -1 as their argument. Results are fetched as well because
                // updateFixtures reads the played, won, drawn and lost counts from them and the
                // results tab uses them.
                ClientOperation.getInstance().getHeadtoheadCurrents(-1);
                ClientOperation.getInstance().getHeadtoheadResults(-1);

                // Set only after both calls return. The first checked exception skips the second
                // call and records its error kind.
                err = ClientError.NO_ERROR;

            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try {
                // The dialog may already be dismissed and null if onPause ran during the load.
                if (dialogLoading != null) {

                    if (dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (err) {
                case CONNECTION_ERROR:
                    // A connection failure shows a dialog and leaves the list as it was.
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                // A wrong server response is not shown to the user and the list is not rebuilt.
                case WRONG_SERVER_RESPONCE:
                    break;
                case NO_ERROR:
                    // Only a full success rebuilds the header and list.
                    updateFixtures();
                    break;
            }
        }

    }

    /**
     * Kinds of action a request button can start.
     */
    private enum H2HActions {
        EAccepted,
        EDeclined,
        EWithdrawn,
        EReminder
    }

    /**
     * Set by the reject, reminder and withdraw handlers before they send their requests.
     */
    private H2HActions action;
}
