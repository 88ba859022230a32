/*
 * Shows standings for the user's Facebook friends who also use the app. Fetching runs in two
 * steps. First, FacebookController is asked for app friends, and its result comes back as the
 * local broadcast "facebookfriends". Then the friend ids are posted with the session id, and the
 * returned JSON array replaces mStandingsList, which the adapter displays. Tapping a row stores
 * that team in FiTState and opens the team screen; a banner is requested on create and removed on
 * destroy.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.facebook.FacebookRequestError;
import com.bridatro.goalus.FacebookController;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.FacebookStandingsAdapter;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookStandingsActivity extends ListActivity implements 
	AdapterView.OnItemClickListener,
	BannerManager.BannerManagerDelegate {
	
	private static final String TAG = FacebookStandingsActivity.class.getCanonicalName();
	
	private Context mContext;
	
	private FacebookStandingsAdapter mAdapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place before notifyDataSetChanged
	 * is called.
	 */
	private ArrayList<JSONObject> mStandingsList = new ArrayList<JSONObject>();
	
	private  LinearLayout bannerLayout;
	/**
	 * Id returned by BannerManager; bannerLoaded uses it to ignore banners meant for other
	 * screens.
	 */
	private int bannerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_facebookstandings);
		
		mContext = this;
		
		mAdapter = new FacebookStandingsAdapter(this, mStandingsList);
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(this);
		
		bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
		BannerModel bannerModel = new BannerModel(null, null, "Facebook", BannerManagerConstants.BannerSizes.EBanner53);
		bannerId = BannerManager.getInstance().requestBannerWithDetails( bannerModel, this, mContext);
		
		// The friend list reaches this screen only through mFacebookReceiver.
		getFacebookFriends();
		
	}
	
	// activity life cycle 
	
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered only between onResume and onPause, so the friends result is
		// handled only while the screen is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(mFacebookReceiver, 
				new IntentFilter("facebookfriends"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mFacebookReceiver);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		BannerManager.getInstance().removeBanner(bannerId);
	}
	
	// utils
		
	private void getFacebookFriends() {
		if(FacebookController.getInstance(mContext).isFacebookLoggedIn()) {
			LoadingView.showLoading(mContext,true);
			FacebookController.getInstance(mContext).getAppFriends();
		} 
	} 
	
	//
	//  broadcast receivers 
	// 
		
	private BroadcastReceiver mFacebookReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			LoadingView.dismissLoading();
			
			 // Builds a JSON array holding the id of each entry in the data array. An empty array
			 // sends no request, so the list keeps its previous content. The loading view is
			 // dismissed first in every case.
			 if (intent.getAction().equals("facebookfriends")) {
				LoadingView.dismissLoading();
				
				FacebookRequestError error = intent.getParcelableExtra("error");
				if(error != null) {
					Utils.simpleAlert(mContext, error.getErrorMessage()); 
					
				} else if (intent.hasExtra("object")) {
					JSONObject obj;
					try {
						obj = new JSONObject(intent.getStringExtra("object"));
						JSONArray friends = obj.getJSONArray("data");
						
						JSONArray ids = new JSONArray();
						
						for(int x = 0; x < friends.length(); x++) {
							ids.put(friends.getJSONObject(x).getString("id"));
						}
						
						if (ids.length() > 0) {
							requestFbFriends(ids.toString());
						}
						
					} catch (JSONException e) {
						Log.v(TAG,e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	//
	// facebook 
	//
	
	public void facebookBannerPressed(View v) {
		if(!FacebookController.getInstance(mContext).isFacebookLoggedIn()) {
			Utils.logout(mContext,true);
		} else {
			getFacebookFriends();
		}
	}
	
	/**
	 * The ids argument is the JSON array text built by the receiver, sent as the friends field. A
	 * body that is not a JSON array shows the failure alert and leaves the list unchanged.
	 */
	private void requestFbFriends(String ids) {
		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext,true);
			
			RequestParams params = new RequestParams();
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("friends", ids);
			
			RequestManager.post(FiTConfig.g_getfacebookstandings_url, params, new AsyncHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingView.dismissLoading();
					 
					try {
						JSONArray response = new JSONArray(new String(responseBody));
						if (response != null) {
							mStandingsList.clear();
							for(int x = 0; x < response.length(); x++) {
								mStandingsList.add(response.getJSONObject(x));
							}
							mAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.simpleAlert(mContext,mContext.getString(R.string.failedtogetfacebookfriends));
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingView.dismissLoading();
					Utils.simpleAlert(mContext,mContext.getString(R.string.failedtogetfacebookfriends));
				}
				
			});
		} else {
			Utils.simpleAlert(mContext, mContext.getResources().getString(R.string.offlineerror));
		}
	}
	
	
	//
	// listview delegate
	//
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The row must carry userteamid as a numeric string; it is parsed into the global selected
		// team id before the team screen starts.
		FiTState.ID_TEAM_SELECTED = Integer.parseInt(((JSONObject)parent.getAdapter().getItem(position)).optString("userteamid"));
		FiTState.IS_OTHER_TEAM_FROM_WORLDCHAMPIONSHIP = true;
		Intent i = new Intent(this,ITeamSummaryPlayersTransfersH2HActivity.class);
		i.putExtra("hideHome", true);
		startActivity(i);

	}
	
	//
	// banner manager 
	//
	
	@Override
	public void bannerLoaded(int aBannerId, View aBanner) {
		// Banners for other ids and null views are ignored; a matching banner replaces whatever
		// the layout held.
		if(aBannerId == this.bannerId && aBanner != null){
			if(bannerLayout.getChildCount() > 0) {
				bannerLayout.removeAllViews();
			}
			bannerLayout.addView(aBanner);
			bannerLayout.invalidate();
		}
	}

	@Override
	public void bannerError(int aBannerId) {
	}
}
