/*
 * Lists last season's mini-leagues from a JSON array string passed in the "json" extra, and lets
 * the user resume one or skip to joining or creating a league. onCreate builds one
 * LastSeasonMinileague per array element for the list adapter; a parse failure shows the
 * join/create overlay instead. onResumeClick remembers the tapped league and posts a resume
 * request. setResponse then opens the share screen for that league when responsecode is 0.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.adapter.LastSeasonMinileagueAdapter;
import com.bridatro.goalus.model.LastSeasonMinileague;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinileaguesLastSeasonActivity extends ListActivity implements AQueryResponseListener {

    private Context mContext;
    /**
     * Set in onResumeClick and read in setResponse for the share screen's name and pin, so it must
     * be set before a resume reply arrives.
     */
    private LastSeasonMinileague selectedLeague;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_last_season_mini_leagues);
        mContext = this;
        Bundle b = getIntent().getExtras();
        // With no extras, the list stays empty and no overlay is shown.
        if(b != null)
        {
            try {
                final JSONArray arr = new JSONArray(b.getString("json"));
                int len = arr.length();
                final ArrayList<LastSeasonMinileague> leagues = new ArrayList<LastSeasonMinileague>(len);
                for(int i = 0; i< len; ++i)
                {
                    JSONObject obj = arr.getJSONObject(i);
                    LastSeasonMinileague temp = new LastSeasonMinileague(obj);
                    leagues.add(temp);
                }
                LastSeasonMinileagueAdapter adapter = new LastSeasonMinileagueAdapter(this, leagues);
                setListAdapter(adapter);
            } catch (JSONException | FiTWrongServerResponce e) {
                // A failure on any element drops the whole list, because the adapter is never set,
                // and shows the join/create choice instead.
                skip(null);
            }
        }
    }

    public void skip(View v)
    {
        // The overlay is added on top of the existing content at full size. Each button removes
        // it, opens the chosen screen and finishes this one.
        final View joinCreateAlertView = View.inflate(this, R.layout.joincreate_alert, null);
        joinCreateAlertView.findViewById(R.id.joinMlBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(joinCreateAlertView);

                // Join mode is flagged in FiTState before opening the league list.
                FiTState.IS_JOIN_TO_MINILEAGUE = true;
                Intent i = new Intent(mContext, ViewMiniLeaguesActivity.class);
                mContext.startActivity(i);
                finish();

            }
        });


        joinCreateAlertView.findViewById(R.id.createMlBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
                rootView.removeView(joinCreateAlertView);
                Intent i = new Intent(mContext, CreateMiniLeagueActivity.class);
                mContext.startActivity(i);
                finish();
            }
        });
        addContentView(joinCreateAlertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResumeClick(final View v)
    {
        // The tapped view's tag must hold the LastSeasonMinileague for that row.
        selectedLeague = (LastSeasonMinileague) v.getTag();
        LoadingView.showLoading(this, true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
        params.put("minileagueid", selectedLeague.minileagueId);
        ClientOperation.getInstance().AQueryPostRequestForJSONObject(this, this, FiTConfig.URL_RESUME_MINILEAGUE, params, FiTConfig.REQUEST_ID.kResumeMinileague);
    }

    @Override
    public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
        LoadingView.dismissLoading();
        if(response != null)
        {
            try {
                int responseCode = response.getInt("responsecode");
                // Only code 0 moves on. Other codes, or a missing "responsecode" key, leave the
                // user on this screen with the loading view dismissed.
                if(responseCode == 0){
                    Intent intent = new Intent(mContext, Share_ML_Activity.class);
                    intent.putExtra("mlname",selectedLeague.name);
                    // The league id is also passed as the pin extra.
                    intent.putExtra("mlpin", selectedLeague.minileagueId);
                    finish();
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
        // Array replies only clear the loading view.
        LoadingView.dismissLoading();
    }
}
