/*
 * Lists the user's teams grouped by competition and lets the user switch to one of them. Each
 * resume registers a local broadcast receiver and asks the load manager for the user-teams URL. A
 * non-null response is parsed at once; otherwise the receiver parses the broadcast that carries
 * that URL. Parsing rebuilds the competition list, which a tap searches to find the team's
 * competition id before the change is posted. On an "ok" reply, models and caches are reset, a
 * fresh data load is started and the activity closes.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.DataStore;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ChangeITeamAdapter;
import com.bridatro.goalus.adapter.SeparatedListAdapter;
import com.bridatro.goalus.model.CompetitionModel;
import com.bridatro.goalus.model.CompetitionTeamModel;
import com.bridatro.goalus.model.ModelReseter;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTeamActivity extends ListActivity {
	
	private static final String TAG = ChangeTeamActivity.class.getCanonicalName();
	private ArrayList<CompetitionModel> comps;
	private Context mContext;
	/**
	 * Set in getActivityData before each load and compared against every broadcast; it starts
	 * empty.
	 */
	private String requestUrl = "";

	/**
	 * Only a broadcast whose url equals the current requestUrl dismisses the spinner and is
	 * parsed, because other loads post under the same action.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			if (url.equals(requestUrl)) {
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");
				if (data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG, "Couldn't parse data: "+e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_change_team);
		this.mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so broadcasts that arrive while the
		// activity is paused are not handled.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("loadmanagerloadeddata"));
		getActivityData(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	/**
	 * Shows the spinner, then builds the user-teams URL from the session id. A non-null response
	 * is parsed immediately; on null the spinner stays up until the receiver sees a broadcast for
	 * this URL.
	 */
	private void getActivityData(boolean forceRefresh) {
		LoadingView.showLoading(this, true);
		requestUrl = String.format(FiTConfig.g_getuserteams_url, SessionManager.getInstance().getDefaultSessionID());
		String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 120000);
		if (response != null) {
			LoadingView.dismissLoading();
			try {
				dataLoaded(response);	
			} catch (JSONException e) {
				Log.v(TAG, "JSON error when parsing server response for UserTeams: "+e.getLocalizedMessage());
				e.printStackTrace();
			}	
		} 
	}
	
	/**
	 * Parses a JSON array of competitions, keeping each model in comps for the team lookup and
	 * adding one adapter section titled with the competition name. An empty array gives an empty
	 * list, and each load replaces any earlier adapter.
	 */
	private void dataLoaded(String response) throws JSONException {
		if (response != null) {
			SeparatedListAdapter adapter = new SeparatedListAdapter(this);
			JSONArray competitions = new JSONArray(response);
			this.comps = new ArrayList<CompetitionModel>();
			for (int x = 0; x < competitions.length(); x++) {
				CompetitionModel cm = new CompetitionModel(competitions.getJSONObject(x));
				this.comps.add(cm);
				adapter.addSection(cm.getCompname(), new ChangeITeamAdapter(this, cm.getTeams(), cm.getComptypeid()));
			}
			this.setListAdapter(adapter);
		}
	} 
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Only taps inside the list's item count are handled, and the item at that position is
    	// taken to be a team.
    	if (position < l.getCount()) {
    		CompetitionTeamModel ctm = (CompetitionTeamModel)l.getItemAtPosition(position);
    		changeTeam(ctm);
    	}
    }
	
	/**
	 * Does nothing if the team belongs to no loaded competition; with no data connection it only
	 * shows the offline alert.
	 */
	private void changeTeam(CompetitionTeamModel aTeam) {
		String compId = findCompIdForTeam(aTeam);
		if (compId != null) {
			if (Utils.dataConnection(this)){
				LoadingView.showLoading(this, true);
			    RequestParams params = new RequestParams();
			    params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			    params.put("teamid", aTeam.getTeamid());
			    params.put("compid", compId);
			    // Posts the session, team and competition ids; both callbacks dismiss the spinner
			    // shown above.
			    RequestManager.post(FiTConfig.g_setuserteam_url, params, new AsyncHttpResponseHandler() {
			    	
					@Override
					public void onSuccess(int status, Header[] headers,	byte[] array) {
						LoadingView.dismissLoading();
						try {
							JSONObject jObj = new JSONObject(new String(array));
							// "ok" in any letter case counts as success. Other values show the
							// failed-to-change alert, and a body that is not JSON shows the parse
							// alert.
							if (jObj.getString("response").equalsIgnoreCase("ok")) {
								// Runs before beginDataLoad, so the new load starts from reset
								// models and empty caches.
								ModelReseter.reset();
								DataStore.getInstance().clearCaches();
								LoadManager.getInstance().beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
								finish();
							}
							else {
								Utils.simpleAlert(mContext, mContext.getString(R.string.failedToChangeTeam));
							}
						} catch (JSONException e) {
							Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
							e.printStackTrace();
						}
					}
					
			    	@Override
					public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
			    		LoadingView.dismissLoading();
						Utils.simpleAlert(mContext, mContext.getString(R.string.failedToChangeTeam));
					}
					
				});
			}
		    else
		    	Utils.simpleAlert(this, getString(R.string.offlineerror));
		}
	}
	
	/**
	 * Returns the id of the first competition whose team list contains the team, using that list's
	 * equality check, or null when none does.
	 */
	private String findCompIdForTeam(CompetitionTeamModel aTeam) {
		for (CompetitionModel cm : this.comps) {
			if (cm.getTeams().contains(aTeam)) {
				return cm.getCompid();
			}
		}
		return null;
	}
	
    public void signOut(View v) {
    	Utils.logout(this, false);
    }
    
    public void createNewITeam(View v) {
    	startActivity(new Intent(this, CreateNewiTeamActivity.class));
    }
}
