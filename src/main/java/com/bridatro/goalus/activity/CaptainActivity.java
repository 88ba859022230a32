/*
 * Lets the user choose a team captain from a list and saves the choice to the server. onCreate
 * lists the current team's players under one header. When scheduled transfers are enabled, it adds
 * the incoming players of incomplete transfers under a second header. Along the way it records any
 * player already flagged as captain in captainPlayerId. Taps toggle captainPlayerId and redraw the
 * list, and done posts it, refreshing team data and returning RESULT_OK on an "OK" reply.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.CaptainAdapter;
import com.bridatro.goalus.model.BaseHeaderModel;
import com.bridatro.goalus.model.BaseListModel;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.TransferModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptainActivity extends ListActivity {
	private static String TAG = CaptainActivity.class.getCanonicalName();
	private Context mContext;
	private ArrayList<BaseListModel> list;
	private CaptainAdapter adapter;
	
	/**
	 * Id of the selected player; "0" means no captain.
	 */
	public String captainPlayerId = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_captain);
		
		mContext = this;
		
		Team team = TeamManager.getInstance().getCurrentUserTeam();
		// With no current team, nothing is listed.
		if (team != null) {
			list = new ArrayList<BaseListModel>();
			list.add(new BaseHeaderModel(getString(R.string.currentPlayers)));
			for (PlayerModel pm : team.getTeamPlayers()) {
				
				// The captain flag is parsed as an integer, and 1 marks the captain. If several
				// players are flagged, the last one in list order wins, with incoming players
				// coming after current ones.
				if (Integer.valueOf(pm.getCaptain()).intValue() == 1)
					captainPlayerId = pm.getPlayerId();
				
				list.add(pm);
			}
			
			if (FiTConfig.kScheduledEnabled()) {
				list.add(new BaseHeaderModel(getString(R.string.futurePlayers)));
				for (TransferModel tm : team.getTeamSubs()) {
					// Only transfers not yet completed add their incoming player.
					if (! tm.isCompleted()) {
						
						if (Integer.valueOf(tm.getIn().getCaptain()).intValue() == 1)
							captainPlayerId = tm.getIn().getPlayerId();
						
						list.add(tm.getIn());
					}
				}
			}
			adapter = new CaptainAdapter(this, list);
			setListAdapter(adapter);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Header rows are ignored; every other row is a player added in onCreate.
		if (!list.get(position).isHeader()) {
			String playerid = ((PlayerModel)list.get(position)).getPlayerId();
			
			// Tapping the current captain clears the choice to "0", and tapping another player
			// selects them; ids are compared ignoring case.
			if (playerid.equalsIgnoreCase(captainPlayerId))
				captainPlayerId = "0";
			else
				captainPlayerId = playerid;
			
			adapter.notifyDataSetChanged();
		}
	}
	
	public void done(View v) {
		// Without a data connection an alert is shown and nothing is sent.
		if (! Utils.dataConnection(mContext)) {
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
			return;
		}
		
		LoadingView.showLoading(CaptainActivity.this, false);
		
		RequestParams params = new RequestParams();
		params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
		// "0" is sent when no captain is selected.
		params.put("playerid", captainPlayerId);
		
		RequestManager.post(FiTConfig.g_setcaptain_url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int status, Header[] headers, byte[] array) {

				LoadingView.dismissLoading();
				
				// The body is decoded with the platform's default charset.
				String jsonStr = new String(array);
				JSONObject response = null;
				try {
					response = new JSONObject(jsonStr);
				} catch (JSONException e) {
					Log.v(TAG, e.getLocalizedMessage());
					e.printStackTrace();
					Utils.simpleAlert(mContext, mContext.getString(R.string.failedToSetCaptain));
				}
				
				// If the body cannot be parsed, the loading view is dismissed and the activity
				// stays open with an error alert.
				if (response != null) {
					// Success means a "response" field equal to "OK" in any case. Anything else
					// shows the server's "description", or an empty message when that field is
					// absent.
					if(response.optString("response").equalsIgnoreCase("OK")) {
						
						// Requests the active team again and resets TeamManager's data before
						// returning RESULT_OK.
						LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getactiveuserteam_url,SessionManager.getInstance().getDefaultSessionID()),true,0);
						TeamManager.getInstance().resetNormal();
						
						setResult(RESULT_OK);
						finish();
					}
					else {
						Utils.simpleAlert(mContext, response.optString("description", ""));
					}
				} 
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
				
				LoadingView.dismissLoading();
				
				// A failed request shows an alert and leaves the activity open for another try.
				Utils.simpleAlert(mContext, mContext.getString(R.string.failedToSetCaptain));
			}
		});
	}
}
