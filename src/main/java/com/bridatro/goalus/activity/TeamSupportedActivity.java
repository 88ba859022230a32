/*
 * Lets the user pick a supported team in two steps: a list of competitions, then the teams of the
 * chosen competition. Both lists come from LoadManager, either at once from dataForURLString or
 * later through the "loadmanagerloadeddata" local broadcast, which is only received between
 * onResume and onPause. currentState selects which list the single ListView shows, and its ordinal
 * drives the back button. Tapping a competition moves to the teams state and requests its teams;
 * tapping a team returns it in the "favTeam" extra with RESULT_OK.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.TeamSupportedAdapter;
import com.bridatro.goalus.model.TeamSupportedModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSupportedActivity extends Activity implements AdapterView.OnItemClickListener {

    public String favTeamId = "";
    /**
     * The order of TeamSupportedStates matters: an ordinal above 0 shows the back button, and
     * backBtnPressed steps back by subtracting one.
     */
    private TeamSupportedStates currentState = TeamSupportedStates.eCompetitionsState;
    private Context mContext;
    private ListView listView;
    private ImageButton backBtn;
    private TextView titleLbl;
    private ArrayList<TeamSupportedModel> competitions = new ArrayList<>();
    private ArrayList<TeamSupportedModel> teams = new ArrayList<>();
    /**
     * URL of the most recent teams request; the receiver matches broadcasts against it, so a late
     * answer for a competition chosen earlier is ignored.
     */
    private String teamsRequestUrl = "";
    private String currentCompName = "";
    /**
     * True until competition data has been handled; while it stays true, each onResume requests
     * the competitions again.
     */
    private boolean dataPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_supported);
        if(getIntent().hasExtra("favTeamId")) {
            favTeamId = getIntent().getStringExtra("favTeamId");
        }

        mContext = this;

        listView = (ListView) findViewById(R.id.teamSupportedList);
        backBtn = (ImageButton) findViewById(R.id.teamSupportedBackBtn);
        titleLbl = (TextView) findViewById(R.id.teamSupportedTitleLbl);

        // Stays visible until the competitions arrive, either in onResume or through the
        // broadcast.
        LoadingView.showLoading(mContext, true);
    }

    // BroadcastReceiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("loadmanagerloadeddata")) {
                // The loading view closes only on the broadcast of one of these two URLs.
                String url = intent.getStringExtra("url");
                if(url.equalsIgnoreCase(FiTConfig.g_getsupportedleagues_url)) {
                    dataPending = false;
                    LoadingView.dismissLoading();
                    String data = intent.getStringExtra("data");
                    handleCompetitionData(data);
                } else if(url.equalsIgnoreCase(teamsRequestUrl)) {
                    LoadingView.dismissLoading();
                    String data = intent.getStringExtra("data");
                    handleTeamsData(data);
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Check for intents from the BroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
        // The competitions are asked for on the first resume, and again after a broadcast sent
        // while paused was missed. When LoadManager has data it is used at once. On null, the
        // loading view stays up and the data arrives later through the "loadmanagerloadeddata"
        // broadcast.
        if(dataPending) {
            // Same call as in getTeamsForComp: false and the numeric argument are passed
            // unchanged, and a null result means the data will arrive by broadcast.
            String data = LoadManager.getInstance().dataForURLString(FiTConfig.g_getsupportedleagues_url, false, 3600000);
            dataPending = data == null;
            if(data != null) {
                LoadingView.dismissLoading();
                handleCompetitionData(data);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the load manager BroadcastReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * A missing responsecode defaults to 5, so it takes the error path with the server
     * description. The list is rebuilt on every success, but it is only redrawn in the
     * competitions state, so the teams list on screen is not replaced.
     */
    private void handleCompetitionData(String data) {
        if(data != null) {
            try {
                JSONObject dict = new JSONObject(data);
                int responseCode = dict.optInt("responsecode", 5);
                if(responseCode == 0) {
                    competitions = new ArrayList<>();
                    JSONArray leagues = dict.getJSONObject("data").getJSONArray("leagues");
                    for(int x = 0 ; x < leagues.length() ; x++) {
                        JSONObject compJSON = leagues.getJSONObject(x);
                        TeamSupportedModel teamSupportedModel = new TeamSupportedModel(compJSON);
                        competitions.add(teamSupportedModel);
                    }

                    if(currentState == TeamSupportedStates.eCompetitionsState) {
                        updateUiForCurrentState();
                    }
                } else {
                    Utils.showSimpleDialog(mContext, dict.optString("description", ""));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.simpleAlert(mContext, getString(R.string.vc_teamsupported_msg_failedtogetcompetitions));
            }
        } else {
            Utils.simpleAlert(mContext, getString(R.string.vc_teamsupported_msg_failedtogetcompetitions));
        }
    }

    /**
     * Team models are flagged with setTeam(true). On any failure while the teams state is showing,
     * the screen falls back to the competitions state, so the user is not left on an empty teams
     * list.
     */
    private void handleTeamsData(String data) {
        if(data != null) {
            try {
                JSONObject dict = new JSONObject(data);
                int responseCode = dict.optInt("responsecode", 5);
                if(responseCode == 0) {
                    teams = new ArrayList<>();
                    JSONArray aTeams = dict.getJSONObject("data").getJSONArray("teams");
                    for(int x = 0 ; x < aTeams.length() ; x++) {
                        JSONObject compJSON = aTeams.getJSONObject(x);
                        TeamSupportedModel teamSupportedModel = new TeamSupportedModel(compJSON);
                        teamSupportedModel.setTeam(true);
                        teams.add(teamSupportedModel);
                    }

                    if(currentState == TeamSupportedStates.eTeamsState) {
                        updateUiForCurrentState();
                    }
                } else {
                    Utils.showSimpleDialog(mContext, dict.optString("description", ""));
                    if(currentState == TeamSupportedStates.eTeamsState) {
                        currentState = TeamSupportedStates.eCompetitionsState;
                        updateUiForCurrentState();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Utils.simpleAlert(mContext, getString(R.string.vc_teamsupported_msg_failedtogetteams));
                if(currentState == TeamSupportedStates.eTeamsState) {
                    currentState = TeamSupportedStates.eCompetitionsState;
                    updateUiForCurrentState();
                }
            }
        } else {
            Utils.simpleAlert(mContext, getString(R.string.vc_teamsupported_msg_failedtogetteams));
            if(currentState == TeamSupportedStates.eTeamsState) {
                currentState = TeamSupportedStates.eCompetitionsState;
                updateUiForCurrentState();
            }
        }
    }

    /**
     * The loading view stays up while dataForURLString returns null, until a broadcast with this
     * exact teamsRequestUrl arrives.
     */
    private void getTeamsForComp(String compUuid) {
        LoadingView.showLoading(mContext, true);
        teamsRequestUrl = String.format(Locale.getDefault(), FiTConfig.g_getsupportedteams_url, compUuid);
        String data = LoadManager.getInstance().dataForURLString(teamsRequestUrl, false, 3600000);
        if(data != null) {
            LoadingView.dismissLoading();
            handleTeamsData(data);
        }
    }

    /**
     * A new adapter is built on each call over the list for the current state; the click listener
     * is set at the same point, so rows respond only after the first list is shown.
     */
    private void updateUiForCurrentState() {
        backBtn.setVisibility(currentState.ordinal() > 0 ? View.VISIBLE : View.INVISIBLE);
        titleLbl.setText(titleForCurrentState());

        ArrayList<TeamSupportedModel> data = null;
        switch (currentState) {
            case eCompetitionsState:
                data = competitions;
                break;
            case eTeamsState:
                data = teams;
                break;
        }

        if(data != null) {
            listView.setOnItemClickListener(this);
            TeamSupportedAdapter adapter = new TeamSupportedAdapter(this, data);
            listView.setAdapter(adapter);
        }
    }

    private String titleForCurrentState() {
        String label = "";
        switch (currentState) {
            case eCompetitionsState:
                label = getString(R.string.xib_teamsupported_tle_exploreteams);
                break;
            case eTeamsState:
                label = currentCompName;
                break;
        }

        return label;
    }

    public void closeBtnPressed(View view) {
        finish();
    }

    public void backBtnPressed(View view) {
        // Ordinal minus one takes the teams state back to competitions. The competitions list is
        // redrawn from memory, with no new request.
        currentState = TeamSupportedStates.values()[(currentState.ordinal() - 1)];
        updateUiForCurrentState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // The state and title change before the request, so both the cached and the broadcast
        // answer find eTeamsState and redraw the list with the teams.
        if(currentState == TeamSupportedStates.eCompetitionsState) {
            currentState = TeamSupportedStates.eTeamsState;
            currentCompName = competitions.get(i).getName();
            getTeamsForComp(competitions.get(i).getUuid());
        } else if(currentState == TeamSupportedStates.eTeamsState) {
            Intent returnIntent = new Intent();
            // The tapped model itself is returned, and the activity closes right after setting the
            // result.
            returnIntent.putExtra("favTeam", teams.get(i));
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    private enum TeamSupportedStates {
        eCompetitionsState,
        eTeamsState
    }

}
