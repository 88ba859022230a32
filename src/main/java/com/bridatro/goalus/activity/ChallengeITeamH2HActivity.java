/*
 * Lists the teams the user can challenge head-to-head. onCreate clears
 * IS_CHALLENGE_ITEAM_FROM_CHALLENGE_ITEAM, which ChallengeITeamActivity reads when choosing its
 * back destination, then getActivityData checks the connection and fetches the mini league URL.
 * The reply body goes to dataLoaded, which builds MiniLeaguesTeams from "teams", drops the user's
 * own team and binds the list adapter. Tapping a row stores that team's id in
 * FiTState.ID_TEAM_SELECTED and opens the team summary screen.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ChallengeITeamH2HAdapter;
import com.bridatro.goalus.model.MiniLeaguesTeams;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeITeamH2HActivity extends ListActivity{
	
	private Context mContext;
	
	/**
	 * Backs both the adapter and onListItemClick's position lookup; cleared before each reload.
	 */
	private ArrayList<MiniLeaguesTeams> listChallengeITeam = new ArrayList<MiniLeaguesTeams>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_challenge_iteam_h2h);
		
		mContext = this;
		
		FiTState.IS_CHALLENGE_ITEAM_FROM_CHALLENGE_ITEAM =false;
		
		getActivityData();
	}
	
	private void getActivityData() 
	{
		
		// With no data connection only an offline alert is shown and nothing is requested.
		if(!Utils.dataConnection(mContext))
		{
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
		}
		else
		{
			LoadingView.showLoading(this,true);
			
			// The session id fills the first format slot and an empty string the second.
			String requestUrl = String.format(FiTConfig.g_getminileague_url, SessionManager.getInstance().getDefaultSessionID(), "");

			RequestManager.get(requestUrl, null, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
				{
					LoadingView.dismissLoading();
					
					// The body is decoded with the platform default charset.
					String response = new String(responseBody);
					
					try 
	                {
						// Malformed JSON ends in an alert instead of a list.
						dataLoaded(response);
	                } catch (JSONException e) 
	                {
	                	e.printStackTrace();
	                	LoadingView.dismissLoading();
	                	Utils.simpleAlert(mContext, mContext.getString(R.string.therewasaproblemloadingh2hchallengeteams));
	                }
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) 
				{
					LoadingView.dismissLoading();
					
					Utils.simpleAlert(mContext, mContext.getString(R.string.couldntgeth2hchallengeteams));
				}
			});
		}
	}
	
	private void dataLoaded(String response) throws JSONException
	{
		if (response != null)
		{
			// The loading view shown here is dismissed once the list is built; a reply without
			// "teams" sets no adapter.
			LoadingView.showLoading(mContext,true);
			JSONObject responseObj = new JSONObject(response);
            int activeTeamId=TeamManager.getInstance().getCurrentUserTeamId();

			if (responseObj.has("teams")) 
            {
            	JSONArray teamsArray = responseObj.getJSONArray("teams");
            	
            	if (teamsArray == null)  return;
        		
        		listChallengeITeam.clear();
        		
            	for (int x = 0; x < teamsArray.length(); x++) 
            	{	
	            	 JSONObject jsonTeam = teamsArray.getJSONObject(x);
	            	 
	        		 // An entry that fails to parse as a MiniLeaguesTeams is skipped and the rest
	        		 // are still listed.
	        		 try 
	        		 {
	        			 MiniLeaguesTeams mlt = new MiniLeaguesTeams(jsonTeam);

                         // the user's own team cannot be challenged
                         if(mlt.teamId!=activeTeamId){
                             listChallengeITeam.add(mlt);
                         }
	        		 } catch (FiTWrongServerResponce e)
	        		 {
	        			 e.printStackTrace();
	        		 }
            	}
            	
        		ChallengeITeamH2HAdapter adapterChallengeITeamH2H = new ChallengeITeamH2HAdapter(this, listChallengeITeam);
        		setListAdapter(adapterChallengeITeamH2H);
            }

			LoadingView.dismissLoading();
        } 
		else
		{
			Utils.simpleAlert(mContext, mContext.getString(R.string.couldntgeth2hchallengeteams));
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
        // Positions past the end of the list are ignored.
        if (position < listChallengeITeam.size()) 
        {
        	MiniLeaguesTeams mlt = listChallengeITeam.get(position);
        	FiTState.ID_TEAM_SELECTED = mlt.teamId;
    		
        	Intent i = new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class);
        	// Passes "hideHome" as true to the summary screen.
        	i.putExtra("hideHome", true);
    		startActivity(i);
        }
	}
}
