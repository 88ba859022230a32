/*
 * Collects a name and a badge for a new iTeam, sends them with the players held in the game
 * engine's teamSelection to the server, and routes the user by the reply. A badge comes back from
 * BadgeActivity through onActivityResult or from luckyDip; either way it lands in badgeId, which
 * stays -1 until one is chosen. onActivateClick checks the name, then the badge, then calls
 * sendTeam, whose HTTP callbacks both end in handleTeamSent. A success leads to the mini-league
 * screen or the join/create overlay. A credits reply offers the store, any other code restarts
 * team picking, and a failed or unreadable reply only shows an alert.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user name an iTeam, choose its badge and activate it.
 */

public class ITeamDetailsActivity extends Activity implements View.OnClickListener{

	public String TAG = ITeamDetailsActivity.class.getCanonicalName();

	/**
	 * Request code for BadgeActivity; onActivityResult matches on it. A result carrying NEW_ITEAM
	 * is only logged.
	 */
	private static final int RESULT_BUDGE 		= 0;
	private static final int NEW_ITEAM 			= 2;

	private EditText iTeamNameEdit;
	private ImageView badgeImg;
	private Context mContext;

	/**
	 * Set by onActivityResult or luckyDip; only -1 blocks activation.
	 */
	private int badgeId = -1;

	/**
	 * Inflated once on the first showJoinCreateAlert, then reused.
	 */
	private View joinCreateAlertView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_iteam_details);
		mContext = this;

		badgeImg = (ImageView) findViewById(R.id.img_iteam_details);
		iTeamNameEdit = (EditText) findViewById(R.id.edit_iteam_name);

	}

	public void pickBadge(View v){
		Intent intent = new Intent(this, BadgeActivity.class);
		startActivityForResult(intent, RESULT_BUDGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled picker leaves badgeId and the image unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RESULT_BUDGE){
				Drawable badge = null;
				try{
					// badgeId is assigned before the drawable lookup, so a failed lookup keeps the
					// new id but not a new image. For example "1005" loads teambadge_gold_5_large,
					// while "12" loads teambadge_12_105px.
					badgeId = Integer.parseInt(data.getStringExtra("returnId"));
					// ids above 1000 refer to gold badges
					if (badgeId > 1000){
						int goldId = badgeId - 1000;
						badge = getResources().getDrawable(Utils.getResId ( String.format(Locale.getDefault() , "teambadge_gold_%d_large" , goldId) ) );
					}else {
						badge = getResources().getDrawable( Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_105px", badgeId)));
					}
				}catch (RuntimeException e){
					Log.v(TAG , e.getLocalizedMessage());
				}
				if (badge != null) {
					badgeImg.setImageDrawable(badge);
				}
			}
			if (requestCode==NEW_ITEAM){
				Log.d(TAG,"returned from store");
			}
		}
	}

	public void luckyDip(View v){
		try{
			// nextInt(72) yields 0 to 71, so a lucky dip never picks a gold id above 1000; Picasso
			// fills badgeImg asynchronously.
			badgeId = new Random().nextInt(72);
			Picasso.with(mContext).load(Utils.getResId(Utils.generateBadgeName(badgeId, FiTConfig.Badge_Size.kLarge))).into(badgeImg);
		}catch (Exception e){
			Log.v(TAG, e.getLocalizedMessage());
			// Falls back to 0, which still counts as chosen because only -1 blocks activation.
			badgeId = 0;
		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes the activity, then onCancelClick tells the engine that picking
		// ended.
		super.onBackPressed();
		onCancelClick(null);
	}

	public void onCancelClick(View v){
		FiTGameEngine.getInstance(mContext).endPickingNewTeam(false);
		finish();
	}

	public void onActivateClick(View v){
		// Only an exactly empty name is rejected, so a name of spaces passes; the name check runs
		// before the badge check.
		if (iTeamNameEdit.getText().toString().equals("")) {
			Utils.simpleAlert(mContext , mContext.getString(R.string.pleaseenteranameforyouriteam));
		}else if (badgeId== -1){
			Utils.simpleAlert(mContext , mContext.getString(R.string.pleaseselectabadgeforyouriteam));
		}else {
			sendTeam();
		}
	}

	private void sendTeam(){
		// With no connection, nothing is sent and only the offline alert is shown.
		if (Utils.dataConnection(this)){
			// Both HTTP callbacks dismiss this indicator before handing off.
			LoadingView.showLoading(mContext, false);
			JSONArray players = new JSONArray();

			// Each player becomes {valueid, playerid}; a player that fails to serialize is skipped
			// and the rest are still sent.
			for (PlayerModel pm : FiTGameEngine.getInstance(mContext).teamSelection){
				try {
					JSONObject player = new JSONObject();
					player.put("valueid", pm.getValue());
					player.put("playerid", pm.getPlayerId());
					players.put(player);
				}catch (JSONException e){
					e.printStackTrace();
				}
			}

			RequestParams params = new RequestParams();
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("teamname", iTeamNameEdit.getText().toString());
			// Locale.US keeps the digits ASCII whatever the device locale.
			params.put("badgeid",String.format(Locale.US, "%d", badgeId));
			params.put("array", players.toString());
			// The platform's ANDROID_ID goes out as gid.
			String gid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			params.put("gid", gid);

			RequestManager.post(FiTConfig.g_add_user_team_url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int status, Header[] headers, byte[] array) {
							LoadingView.dismissLoading();
							// A body that is not valid JSON is logged and ends in the same
							// activation-failed alert as a null response.
							String jsonStr = new String(array);
							try {
								final JSONObject response = new JSONObject(jsonStr);
								handleTeamSent(response);
							} catch (JSONException e) {
								Log.v(TAG, e.getLocalizedMessage());
								e.printStackTrace();
								handleTeamSent(null);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
							LoadingView.dismissLoading();
							// Any HTTP failure becomes a null response, which shows the generic
							// activation-failed alert.
							handleTeamSent(null);
						}
					});
		}else {
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
		}
	}

	private void showJoinCreateAlert() {
		// Both buttons route to this activity's onClick.
		if (joinCreateAlertView == null) {
			joinCreateAlertView = View.inflate(this, R.layout.joincreate_alert, null);
			joinCreateAlertView.findViewById(R.id.joinMlBtn).setOnClickListener(this);
			joinCreateAlertView.findViewById(R.id.createMlBtn).setOnClickListener(this);
		}
		// Layers the overlay over the whole content area; onClick removes it again.
		addContentView(joinCreateAlertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void moveToNextScreen(JSONArray minileagues) {
		// A non-empty array is passed on as a JSON string under "json" and this activity closes. A
		// null or empty array shows the overlay and the activity stays open.
		if (minileagues != null && minileagues.length() > 0) {
			final Intent intent = new Intent(this, MinileaguesLastSeasonActivity.class);
			intent.putExtra("json", minileagues.toString());
			startActivity(intent);
			finish();
		} else {
			showJoinCreateAlert();
		}
	}

	private void handleTeamSent(final JSONObject response){

		if (response!=null){
			// optInt returns 0 when responsecode is absent, so such a reply takes the success
			// branch.
			int responseCode = response.optInt("responsecode");
			final String responseMsg = response.optString("description");
			if (responseCode==0){
				FiTGATracker.trackEvent(FiTGATracker.kGAConfirmedTeam, FiTGATracker.kGAParamConfirm, "");
				FiTGameEngine.getInstance(mContext).selectedTeamActivated();
				// If a current user team id exists, only the active team's data is refreshed and
				// TeamManager is reset. Otherwise a full load starts with the session id.
				if (TeamManager.getInstance().getCurrentUserTeamId() != -1 ){
					LoadManager.getInstance().refreshActiveTeamSpecificData();
					TeamManager.getInstance().resetNormal();
				}else{
					LoadManager.getInstance().beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
				}
				// A purchased reply shows the server description first and moves on when OK is
				// pressed. If the alert cannot be shown, it moves on at once.
				if (response.optBoolean("purchased", false)) {
					FiTGATracker.trackEvent(FiTGATracker.kGAExtraTeamSpend, FiTGATracker.kGAParamSpend, "220");
					try {
						Utils.customAlert(mContext, responseMsg, mContext.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final JSONArray minileagues = response.optJSONArray("minileagues");
								moveToNextScreen(minileagues);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						final JSONArray minileagues = response.optJSONArray("minileagues");
						moveToNextScreen(minileagues);
					}
				} else {
					final JSONArray minileagues = response.optJSONArray("minileagues");
					moveToNextScreen(minileagues);
				}
			}else if (responseCode==6){
//                credits
				try{
					// Code 6: OK opens StoreCreditsActivity and Cancel only closes the dialog. In
					// both cases this activity stays open, so the user can activate again.
					Utils.customAlert(mContext, responseMsg, mContext.getString(R.string.ok), mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which==dialog.BUTTON_POSITIVE){
								mContext.startActivity(new Intent(mContext , StoreCreditsActivity.class));
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					mContext.startActivity(new Intent(mContext , StoreCreditsActivity.class));
				}

			}else{
				// Any other code shows the server description, restarts picking with null, and
				// returns to PickiTeam.
				Utils.simpleAlert(mContext , responseMsg);
				FiTGameEngine.getInstance(mContext).startPickingNewTeam(null);
				Intent i = new Intent(this, PickiTeam.class);
				startActivity(i);
				finish();
			}
		}else{
			// The name and badge stay filled in, so activation can be retried.
			Utils.simpleAlert(mContext, mContext.getString(R.string.iteamactivationfailed));
		}


	}
	@Override
	public void onClick(View v) {
		ViewGroup rootView;
		if (v.getId()==R.id.joinMlBtn) {
			rootView = (ViewGroup)findViewById(android.R.id.content);
			rootView.removeView(joinCreateAlertView);
			// Only the join path sets this shared flag before opening the mini-league list.
			FiTState.IS_JOIN_TO_MINILEAGUE = true;
			Intent i = new Intent(mContext, ViewMiniLeaguesActivity.class);
			mContext.startActivity(i);
			finish();
		} else if (v.getId()==R.id.createMlBtn) {
			rootView = (ViewGroup)findViewById(android.R.id.content);
			rootView.removeView(joinCreateAlertView);
            Intent i = new Intent(mContext, CreateMiniLeagueActivity.class);
            mContext.startActivity(i);
            finish();
		}
	}
}
