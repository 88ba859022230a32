/*
 * Shows scheduled fixtures, grouped under time headers, so the user can pick one for a transfer
 * involving the player passed in the launching intent. On each resume it registers a local
 * broadcast receiver and asks LoadManager for the scheduled-times URL. A response returned at once
 * is parsed straight away; otherwise the receiver parses the data broadcast later for the same
 * URL. Both paths go through dataLoaded, which rebuilds mFixtureArray, the list the adapter shows.
 * Tapping a fixture finds it by the view's tag and hands its teams and date to FiTGameEngine.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ScheduleTransferFixtureAdapter;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.BaseFixtureModel;
import com.bridatro.goalus.model.EmptyFixtureListModel;
import com.bridatro.goalus.model.FixtureHeaderModel;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.ScheduledFixtureModel;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixtureSelectorActivity extends ListActivity {
	private String TAG = FixtureSelectorActivity.class.getCanonicalName();
	
	/**
	 * Holds the last URL requested; the receiver compares broadcast URLs against it, so data for
	 * any other URL is ignored.
	 */
	private String requestUrl = "";
	/**
	 * At most one of pIn and pOut is set from the intent, and the other stays null when passed to
	 * startNewTransfer.
	 */
	private PlayerModel pIn;
	private PlayerModel pOut;
	
	/**
	 * The adapter is built on this same list, so dataLoaded clears and refills it in place and
	 * then calls notifyDataSetChanged instead of creating a new adapter.
	 */
	private ArrayList<BaseFixtureModel> mFixtureArray = new ArrayList<BaseFixtureModel>();
	private ScheduleTransferFixtureAdapter mFixturesAdapter;
	private Context mContext;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.l_fixtureselector);
			mContext = this;
			
			// If both extras are present, only inPlayer is read because of the else-if.
			if (getIntent().hasExtra("inPlayer"))
	        	pIn = (PlayerModel) getIntent().getSerializableExtra("inPlayer");
			else if (getIntent().hasExtra("outPlayer"))
	        	pOut = (PlayerModel) getIntent().getSerializableExtra("outPlayer");
			
		  getListView().setDivider(null);
	    	getListView().setDividerHeight(0);
	        
	    	final LinearLayout fixturesHeader = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.l_fixturelist_header, null);
				// The header is passed as not selectable, and it is added before setListAdapter,
				// which list views before API 19 require.
				getListView().addHeaderView(fixturesHeader, null, false);
				
				mFixturesAdapter = new ScheduleTransferFixtureAdapter(this, R.layout.item_of_newfeed, mFixtureArray, this);
				setListAdapter(mFixturesAdapter);
				
				
				
		}
		
		@Override
	    protected void onResume() {
			super.onResume();
			Log.v(TAG, "On resume");
			// Registered in onResume and unregistered in onPause, so broadcasts are only handled
			// while the screen is in front. Registering before getActivityData means a broadcast
			// for this request finds the receiver in place.
			LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		    new IntentFilter("loadmanagerloadeddata"));
	    getActivityData(false);
		}
		
		@Override
	    protected void onPause() {
	    	super.onPause();
	    	Log.v(TAG, "On pause");
	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		}
		
		/**
		 * When dataForURLString returns null, the loading view stays up and the result is expected
		 * later through mMessageReceiver, which dismisses it.
		 */
		private void getActivityData(boolean forceRefresh) {
			LoadingView.showLoading(FixtureSelectorActivity.this, true);
			
			// The URL is rebuilt with the current default session ID on each call, and stored so
			// the receiver can match it.
			requestUrl = String.format(FiTConfig.g_getscheduledtimes_url, SessionManager.getInstance().getDefaultSessionID());
	    String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 300000);
	    
	    if (response != null) {
	    	LoadingView.dismissLoading();
	    	
	  		try {
	  			// dataLoaded clears the list before parsing, so if it throws partway the list
	  			// holds only the entries added before the error; the catch still notifies the
	  			// adapter so the screen matches the list, then shows an alert.
	  			dataLoaded(response);
	  		} catch (JSONException e) {
	  			Log.v(TAG, "JSON error when parsing server response for scheduled fixture blocks: "+e.getLocalizedMessage());
						e.printStackTrace();
						mFixturesAdapter.notifyDataSetChanged();
						Utils.simpleAlert(FixtureSelectorActivity.this, mContext.getString(R.string.failedtoloadfixtures));
					}
	    	}
		}
		
		/** Receives broadcast messages from LoadManager to indicate that remote data has been loaded. */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
			@Override
		  public void onReceive(Context context, Intent intent) {
				final String url = intent.getStringExtra("url");
				// Only the response to the latest requestUrl is shown, and only it dismisses the
				// loading view. Other broadcasts are ignored.
				if (url.equals(requestUrl)) {
					LoadingView.dismissLoading();
					final String data = intent.getStringExtra("data");
					
					if (data != null) {
					  try {
							dataLoaded(data);
						} catch (JSONException e) {
							Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
							e.printStackTrace();
							mFixturesAdapter.notifyDataSetChanged();
							Utils.simpleAlert(FixtureSelectorActivity.this, mContext.getString(R.string.failedtoloadfixtures));
						}
					}
				}
			}
		};
		
		/**
		 * Expects an object with "responsecode" and a "data" array of {time, fixtures} groups. For
		 * example, data [{time:T1, fixtures:[f1,f2]}, {time:T2}] becomes header T1, f1, f2, header
		 * T2. A non-zero response code leaves the list cleared and still notifies the adapter, so
		 * the list shows no rows and no alert appears.
		 */
		private void dataLoaded(String data) throws JSONException {
			if (data != null) {
				mFixtureArray.clear();
				final JSONObject responseObj = new JSONObject(data);
				final int responseCode = Integer.valueOf(responseObj.optString("responsecode"));
				
				if (responseCode == 0) {
					final JSONArray data2 = responseObj.optJSONArray("data");
					
					// A placeholder model is added so the list has a row to show for the empty
					// case.
					if (data2 == null || data2.length() == 0) {
						// No fixtures available at all
          	EmptyFixtureListModel eflm = new EmptyFixtureListModel();
          	mFixtureArray.add(eflm);
					} else {
						for (int x=0; x<data2.length(); x++) {
							final JSONObject obj = data2.optJSONObject(x);
				    	final String time = obj.optString("time");
				    	
				    	FixtureHeaderModel fhm = new FixtureHeaderModel(time);
				    	mFixtureArray.add(fhm);
				    	
				    	final JSONArray fixtures = obj.optJSONArray("fixtures");
				    	// A time group with no "fixtures" array still gets its header row.
				    	if (fixtures != null)
					    	for (int y=0; y<fixtures.length(); y++) {
					    		// Each fixture is built with its group's time as well as its own
					    		// JSON object.
					    		ScheduledFixtureModel sfm = new ScheduledFixtureModel(fixtures.optJSONObject(y), time);
					    		mFixtureArray.add(sfm);
					    	}
						}
					}

				}

				mFixturesAdapter.notifyDataSetChanged();
			} else {
				// Show a "failed to load data" warning
				Utils.simpleAlert(FixtureSelectorActivity.this, mContext.getString(R.string.failedtoloadfixtures));
			}
		}
		
		public void transferdeadline (View v) {
			final Dialog transferDeadlineDialog = new TransferDeadlineDialog(this);
			transferDeadlineDialog.show();
		}
		
		/**
		 * The tapped view's tag holds the fixture ID. Entries that are not headers are compared
		 * case-insensitively, and the first match starts a transfer with a two-item teams array,
		 * home team first, then away.
		 */
		public void fixtureSelected(View v) {
			final String fixtureId = (String) v.getTag();
			
			for (BaseFixtureModel bfm : mFixtureArray)
				if (!bfm.isFixtureHeader()) {
					ScheduledFixtureModel sfm = (ScheduledFixtureModel) bfm;
					
					if (sfm.getFixtureId().equalsIgnoreCase(fixtureId)) {
						// Create the new transfer
						JSONArray teams = new JSONArray();
						teams.put(sfm.getHometeamId());
						teams.put(sfm.getAwayteamId());
						String time = sfm.getFixtureDate();
						FiTGameEngine.getInstance(mContext).startNewTransfer(time, pIn, pOut, teams, FiTGameEngine.GameEngineViews.ETransfersView);
						break;
					}
				}
		}
}
