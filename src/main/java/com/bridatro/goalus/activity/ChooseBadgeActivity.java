/*
 * Lets the user pick a badge from a gallery and either returns its id under "returnId" or, in
 * "GoldBadges" mode, saves it on the server. The gallery is built only after the owned-badges
 * request answers, so the adapter gets the owned list. Ids above 1000 are gold badges: an owned
 * one is returned or saved, and an unowned one prompts a purchase that posts a set-badge request.
 * Reply code 6 offers the credits store, after which gold mode retries the purchase; code 0
 * reloads the owned list and rebuilds the gallery.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ChooseBadgeAdapter;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBadgeActivity extends Activity implements AQueryResponseListener {
	private Intent intent;
	Dialog mLoadingDialog;
	private Dialog mQueryDialog, mMsgDialog;
	/**
	 * The first two flags tell onDialogOk which question the shared query dialog asked.
	 */
	private boolean goldBadgesOnly, needMoreCredits, buyingNewBadge ;
	private Context mContext;
	/**
	 * Id of the last gold badge tapped, kept for the purchase and for the retry after credits are
	 * bought.
	 */
	private String badgeId;
	ArrayList<String> badgesOwned = new ArrayList<String>();
	private static final int ADD_CREDITS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_choose_budge);
		mContext = this;
		intent = getIntent();
		String action = getIntent().getAction();
		// Both modes load the owned badges; gold mode also hides the lucky-dip button.
		if (action != null && action.equals("GoldBadges")){
			goldBadgesOnly = true;
			getOwnedUserBadges(true);
			((Button)findViewById(R.id.btn_title_luckydip)).setVisibility(View.INVISIBLE);
		} else {
			getOwnedUserBadges(true);
		}
		
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode ) {
			switch (requestCode) {
			// The purchase is retried after credits are added only in gold mode; otherwise
			// returning from the store does nothing.
			case ADD_CREDITS: {
				Log.d("test","returned from store");
				if (goldBadgesOnly)
					setBadge(badgeId);
			}
				break;
			}
		}
	}
	
	private void setView() {
		Gallery gallery = (Gallery) findViewById(R.id.gallery_budge);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgSelected(v);	
			};
			
		};
		gallery.setAdapter(new ChooseBadgeAdapter(this, listener, goldBadgesOnly, badgesOwned));
	}
	
	private void getOwnedUserBadges(boolean clear){
		if (clear)
			badgesOwned.clear();
		mLoadingDialog = Utils.ShowLoadingDialog(this);
		String url = String.format(FiTConfig.URL_GET_USER_BADGES, SessionManager.getInstance().getDefaultSessionID());
		ClientOperation.getInstance().simpleAQueryRequestForJSONArray(this, this, url, FiTConfig.REQUEST_ID.kGetUserBadges);		
	}
	
	/************* Lucky Dip ************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_choose_badge_lucky_dip, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {
		case R.id.choose_badge_lucky_dip:
			// nextInt(72) gives a value from 0 to 71, which is returned as a string, so 5 becomes
			// "5". The activity then finishes with RESULT_OK.
			int randomInt = new Random().nextInt(72);
			intent.putExtra("returnId", String.valueOf(randomInt));
			setResult(Activity.RESULT_OK, intent);
			finish();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}
	
	public void onLuckyDipClick(View v) {
		int randomInt = new Random().nextInt(72);
		intent.putExtra("returnId", String.valueOf(randomInt));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void imgSelected(View v) {
		Object o = v.getTag();
		// The tag must be an Integer badge id. Outside gold mode an id up to 1000 is returned
		// directly, while 1005 goes through the ownership check.
		int badgeId =  (Integer) v.getTag();
		if (!goldBadgesOnly){
			if (badgeId > 1000)
				loadGoldBadge(badgeId);
			else{
				intent.putExtra("returnId", o.toString());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else {
			loadGoldBadge(badgeId);
		}
	}
	
	private void loadGoldBadge(int bId){
		badgeId = String.valueOf(bId);
		if (isBadgeOwned(bId)){
			if (goldBadgesOnly){
				setBadge(badgeId);
			} else {
				intent.putExtra("returnId", badgeId);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else { 
			// The badge is not owned: the query dialog offers to buy it, and buyingNewBadge makes
			// a yes call setBadge.
			mQueryDialog = Utils.showQueryDialog(this, mContext.getString(R.string.wouldyouliketobuythisbadge));
			buyingNewBadge = true;
		}
	}
	private void setBadge(String badgeId){
		HashMap<String, Object> params = new HashMap<String,Object>();
		params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
		params.put("badgeid", badgeId);
		ClientOperation.getInstance().AQueryPostRequestForJSONObject(this, this, FiTConfig.URL_SET_USER_BADGE, params, FiTConfig.REQUEST_ID.kSetUserBadge);
		// The loading dialog opens after the request is sent and is closed in the setResponse for
		// a JSON object.
		mLoadingDialog = Utils.ShowLoadingDialog(this);
	}
	
	public void onDialogCancel(View v) {
		mQueryDialog.dismiss();
	}
	
	public void onDialogOk(View v) {
		mQueryDialog.dismiss();
		// needMoreCredits is set only by a code-6 reply, so a yes to that question opens the store
		// with ADD_CREDITS as the request code.
		if (buyingNewBadge) {
			buyingNewBadge = false;
			setBadge(badgeId);
		}
		if (needMoreCredits) {
			needMoreCredits = false;
			Intent i = new Intent(this, StoreCreditsActivity.class);
			i.setAction("AddCredits");
			startActivityForResult(i, ADD_CREDITS);
		}
	}
	
	public void onMsgDialogOk(View v) {
		mMsgDialog.dismiss();
	}

	@Override
	public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
		mLoadingDialog.dismiss();
		if (response != null){
			if (requestId == FiTConfig.REQUEST_ID.kGetUserBadges){
				for (int i = 0; i < response.length();i++)
					badgesOwned.add(response.optString(i));
				
			}
		}
		// The gallery is rebuilt even when the response is null, using whatever owned ids the list
		// already holds.
		setView();
		
	}
	
	@Override
	public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
		try {
			mLoadingDialog.dismiss();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (response != null ){
			try {
				
				int responseCode = response.getInt("responsecode");
				// 6: not enough credits to buy the badge
				if (responseCode == 6) {
					needMoreCredits = true;
					mQueryDialog = Utils.showQueryDialog(this, response.getString("description"));	
				} else {
					// Any code other than 6 shows the description in a message dialog. Code 0 also
					// reloads the owned list, which is cleared first.
					mMsgDialog = Utils.showMesageDialog(this,response.getString("description"));
				}
				if (responseCode == 0) {
					getOwnedUserBadges(true);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares the id's decimal string with each owned entry, so 1005 matches "1005" but not
	 * "01005"; an empty list gives false.
	 */
	private boolean isBadgeOwned(int badgeId){
		boolean isOwned = false;
		String bId = String.valueOf(badgeId);
		int size = badgesOwned.size();
		for (int i = 0 ; i < size;i++){
			String s = badgesOwned.get(i);
			if (s.equals(bId)){
				isOwned = true;
				break;
			}
		}
		return isOwned;
	}

}
