/*
 * Lists the game engine's pending transfers, padded with empty slots up to the engine's maximum,
 * together with a validity message and the remaining budget, and posts the transfers to the server
 * on confirm. The game engine singleton holds all transfer state; this activity only reads it,
 * asks it to validate, and forwards slot actions to it. The adapter calls the public *Pressed
 * methods with the slot index stored in the view's tag; these set the engine's active transfer and
 * open other screens. While resumed, a local broadcast with action "gamengineevent" refreshes the
 * view, and each resume refreshes it too. A confirmed upload that the server accepts commits the
 * transfers in the engine, reloads the team and returns to the home screen.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.ScheduledTransfersAdapter;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.BaseTransferModel;
import com.bridatro.goalus.model.EmptyTransferModel;
import com.bridatro.goalus.model.ScheduledTransfersUsedModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.TransferModel;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the deprecation warnings for ListActivity and Resources.getDrawable(int), both used
 * below.
 */
@SuppressWarnings("deprecation")
public class ScheduledTransfersActivity extends ListActivity 
{	
    private Context mContext;
    private String TAG = ScheduledTransfersActivity.class.getCanonicalName();
	
	/**
	 * Backing list of the adapter; it is cleared and refilled in place and never reassigned,
	 * because the adapter keeps this same instance.
	 */
	private ArrayList<BaseTransferModel> mTransfersArray;
	private ScheduledTransfersAdapter    mTransfersAdapter;
	
	private LinearLayout mValidityBg;
	private TextView     mTransfersStatusLbl;
	private TextView     mTransfersBudgetLbl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_scheduledtransfers);
		mContext = this;
		
		// Scheduled mode shows the deadline button and hides fixtures; otherwise the reverse, so
		// exactly one of the two is visible.
		findViewById(R.id.transfersDeadlineBtn).setVisibility(FiTConfig.kScheduledEnabled() ? View.VISIBLE : View.GONE);
		findViewById(R.id.fixturesBtn).setVisibility(FiTConfig.kScheduledEnabled() ? View.GONE : View.VISIBLE);
		
		mValidityBg         = (LinearLayout) findViewById(R.id.validityBg);
		mTransfersStatusLbl = (TextView) findViewById(R.id.transfersMsgLbl);
		mTransfersBudgetLbl = (TextView) findViewById(R.id.transfersBudgetLbl);

		// Only the presence of the extra is checked; its value is ignored.
		if (getIntent().hasExtra("hideHome")) {
			findViewById(R.id.transfersHomeBtn).setVisibility(View.GONE);		
		}
		
		mTransfersArray = new ArrayList<BaseTransferModel>();
		// Filled before the adapter is built so the first layout already has its slots; onResume
		// fills it again through updateView.
		populateTransfersArray();
		
		mTransfersAdapter = new ScheduledTransfersAdapter(this, R.layout.item_of_newfeed, mTransfersArray, this);
		setListAdapter(mTransfersAdapter);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		LocalBroadcastManager
		        .getInstance(this)
		        .registerReceiver(mGameEngineReceiver, new IntentFilter("gamengineevent"));

		// Refreshing on every resume picks up changes made in the player list or team screens
		// opened from here.
		updateView();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mGameEngineReceiver);
	}

    private BroadcastReceiver mGameEngineReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// Leaving by back tells the engine the transfers were not committed, the same call the
		// home button makes.
		FiTGameEngine.getInstance(mContext).transfersCommited(false);
		finish();
	}
	
	@SuppressWarnings("deprecation")
	private void updateView()
	{
		// This one state drives the message, the background and, further down, whether confirm is
		// enabled.
		FiTGameEngine.TransfersState validityState = FiTGameEngine.getInstance(mContext).validateCurrentTransfers();
		
		switch (validityState) {
			case EValid:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.thesetransfersarevalid));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_complete_bg));
				break;
			}
			case ENot11Players:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.youneedtobuyorsellanotherplayer));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));
				break;
			}
			case EOverBudget:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.youdonothaveenoughmoney));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));
				break;
			}
			case ENotEnoughCredits:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.youdonothaveenoughtrasfercredits));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));

				break;
			}
			case EInvalidFormation:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.thesechangesresultinaninvlidformation));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));

				break;
			}
			case EInvalidFromSameTeam:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.toomanyplayersfromsameclub));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));

				break;
			}
			case EIncompleteTransfers:{
				mTransfersStatusLbl.setText(mContext.getString(R.string.youhaveanincompletetransfer));
				mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));

				break;
			}
			case EDuplicatePlayers: {
                mTransfersStatusLbl.setText(mContext.getString(R.string.duplicatetransferofsameplayer));
                mValidityBg.setBackground(getResources().getDrawable(R.drawable.transfer_incomplete_bg));
			    
			    break;
			}
			// Any other state leaves the message and background from the previous call unchanged.
			default:
				break;
		}
		
		// Enable confirm button only for valid transfers
		findViewById(R.id.transfersConfirmBtn).setEnabled(validityState == FiTGameEngine.TransfersState.EValid);
		
		// Update budget
		float budget = FiTGameEngine.getInstance(mContext).remainingTransferBudget(true);
		// The sign is printed apart so it comes before the currency symbol: a budget of -2.5
		// becomes "-", the pound string, "2.5" and the suffix.
		boolean budgetIsNegative = false;
		if(budget<0){
			budgetIsNegative = true;
		}
		mTransfersBudgetLbl.setText(String.format(Locale.getDefault(),
                "%s%s%.1f%s",
                budgetIsNegative ? "-" : "", getString(R.string.pound), Math.abs(budget), getString(R.string.value_sufix)));
		// The slots are rebuilt on every refresh, since pending transfers and credits may have
		// changed.
		populateTransfersArray();
		mTransfersAdapter.notifyDataSetChanged();
	}
	
	private void populateTransfersArray()
	{
		mTransfersArray.clear();
		mTransfersArray.addAll(FiTGameEngine.getInstance(mContext).pendingTransfers);
		int emptyTransfers = 0;
		// Adds empty slots until the list reaches the maximum; nothing is added when pending
		// transfers already reach it. costsMoney reduces to emptyTransfers + 1 > transferCredits,
		// so the first transferCredits empty slots are free. Example: used 3, credits 2, pending
		// 1, max 4 gives indices 5, 6, 7 against a threshold of 6, so two free slots and one paid
		// slot.
		while (mTransfersArray.size() < FiTGameEngine.getInstance(mContext).getMaxAvailabeTransfers()) {

            int pendingTransfers = FiTGameEngine.getInstance(mContext).pendingTransfers.size();
			Log.v(TAG, String.format("Pending transfers: %d", pendingTransfers));

            int usedTransfers = FiTGameEngine.getInstance(mContext).getUsedTransfers();
			int transferIndex =  usedTransfers + pendingTransfers + emptyTransfers + 1;

            int transferCredits = FiTGameEngine.getInstance(mContext).getTransferCredits();
			boolean costsMoney = transferIndex > (usedTransfers + transferCredits + pendingTransfers);

			mTransfersArray.add(new EmptyTransferModel(costsMoney));
			emptyTransfers++;
		}

		// With no pending transfers and a maximum of 0 the list shows a single used-up entry
		// instead of slots.
		if(FiTGameEngine.getInstance(mContext).pendingTransfers.size() == 0
                && FiTGameEngine.getInstance(mContext).getMaxAvailabeTransfers() == 0) {
			mTransfersArray.clear();
			mTransfersArray.add(new ScheduledTransfersUsedModel(null));
		}
	}
	
	private void confirmButtonPressed()
	{
		// An offline device gets an alert and no request is made.
		if (!Utils.dataConnection(mContext)) {
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
		} else {
			LoadingView.showLoading(this, false);

			RequestParams httpParams = new RequestParams();
			httpParams.put("sessionid",SessionManager.getInstance().getDefaultSessionID());
			// The engine supplies the transfers already formatted for the request body.
			httpParams.put("transfers", FiTGameEngine.getInstance(mContext).getFormattedTransfers());
			RequestManager.post(FiTConfig.g_addtransfers_url, httpParams, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] barray)
				{
					LoadingView.dismissLoading();
					String response = new String(barray);
					JSONObject resultsArray = null;
					// On a JSONException resultsArray stays null, which the branch below treats as
					// a failure.
					try {
						resultsArray 	= new JSONObject(response);
					
					} catch (JSONException e) {
						Log.v(TAG, e.getLocalizedMessage());
						e.printStackTrace();
					}
					
					// A body that is not JSON shows the generic failure text; the engine is left
					// as it was.
					if(resultsArray!=null){
						// optString gives "" for a missing key, so a body without "response"
						// counts as a failure; the server's "description" is shown when present,
						// else the generic text.
						if (resultsArray.optString("response").equalsIgnoreCase("OK" )){
							handleTransfersSent(true);
						}else{
							Utils.simpleAlert(mContext, resultsArray.optString("description",mContext.getString(R.string.failedtocommittransfers)));
							handleTransfersSent(false);
						}
					}else{
						Utils.simpleAlert(mContext, mContext.getString(R.string.failedtocommittransfers));
						handleTransfersSent(false);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error)
				{
					// Network or HTTP errors end the same way as a rejected body: loading hidden,
					// generic alert, nothing sent to the engine.
					LoadingView.dismissLoading();
					Utils.simpleAlert(mContext, mContext.getString(R.string.failedtocommittransfers));
					handleTransfersSent(false);
				}
			});
		}
	}
	
	/**
	 * Only the success path acts; with false the engine is not called, so nothing in it changes.
	 */
	private void handleTransfersSent(boolean success)
	{
		if (success) {
			FiTGameEngine.getInstance(mContext).transfersCommited(true);
			// Requests the active team again, with the session id put into the URL.
			LoadManager.getInstance().dataForURLString( String.format(FiTConfig.g_getactiveuserteam_url,SessionManager.getInstance().getDefaultSessionID()),true,0 );
			TeamManager.getInstance().resetNormal();
			FiTGATracker.trackEvent(FiTGATracker.kGAMadeTransfer, FiTGATracker.kGAParamMake, "");
			Intent i = new Intent(this, FiTHomeScreen.class);
			// CLEAR_TOP brings back an existing home screen and removes this activity and any
			// above it from the back stack.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}
	
	//
	//  Transfers Adapter delegate methods
	//
	public void buyPlayerPressed(View v)
	{
		// The tag is the slot index set by the adapter; for filled slots it also indexes
		// pendingTransfers.
		int start_index = (Integer)v.getTag();

        FiTGameEngine fge = FiTGameEngine.getInstance(mContext);

		fge.setActiveTransfer(start_index);
		Intent i = new Intent(this, PlayerListActivity.class);
		i.putExtra("fromTransfers", true);

        // Empty slots have an index at or past the pending count, so only a filled slot passes its
        // team ids on.
        if(start_index < fge.pendingTransfers.size()) {
            TransferModel tm = fge.pendingTransfers.get(start_index);
            if(tm.getTeamids() != null) {
                i.putStringArrayListExtra("teamids", tm.getTeamids());
            }
        }

        startActivity(i);
	}
	public void sellPlayerPressed(View v)
	{
        FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
        // The sell screen reads the chosen slot from the engine's active transfer rather than from
        // the intent.
        fge.setActiveTransfer((Integer) v.getTag());

		Intent i = new Intent(this, CurrentTeamActivity.class);
		startActivity(i);
	}
	public void cancelTransferPressed(View v)
	{
		// Refreshes directly after the delete instead of waiting for an engine broadcast.
		FiTGameEngine.getInstance(mContext).deleteTransferAtIndex((Integer) v.getTag());
		updateView();
	}
	
	public void nowTransferPressed(View v)
	{
        // In pre-season no transfer is started; a dialog explains and, on OK, sends the user to
        // rebuild the team.
        if(FiTGameEngine.getInstance(mContext).isPreSeason){
	        
        	try {
        		Utils.customAlert(mContext, 
	        			      mContext.getString(R.string.youcanmakeunlimitedchangestoyourlineupuntilthenextmatchstarts), 
	        			      mContext.getString(R.string.ok),
	        			      null, 
	        			      new DialogInterface.OnClickListener(){
	        			        @Override
	        			        public void onClick(DialogInterface dialog, int which) {
	        			        	FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
	        			        	fge.transfersCommited(false);
	        			        	// The new team is built from the current team with the pending
	        			        	// transfers applied.
	        			        	fge.startPickingNewTeam(fge.teamWithTransfersIncluded());
	        			        	// finish only schedules closing, so mContext can still start
	        			        	// the next activity on the following line.
	        			        	finish();
	        			        	Intent pickiTeamIntent = new Intent(mContext,PickiTeam.class);
	        			        	pickiTeamIntent.putExtra("updatingTeam",true);
	        			        	mContext.startActivity(pickiTeamIntent);
	        			        }
	        				   });
			} catch (Exception e) {
				e.printStackTrace();
			}

        	return;
        }

		// Outside scheduled mode, transfers are refused once the week has started; otherwise an
		// empty transfer is started with no preset values and no view to open.
		if(!FiTConfig.kScheduledEnabled() && FiTGameEngine.getInstance(mContext).weekStarted) {
			Utils.simpleAlert(mContext, mContext.getString(R.string.a_transferdeadlinepassed_txt));
		}
		else {
			FiTGameEngine.getInstance(mContext).startNewTransfer(null, null, null, null, FiTGameEngine.GameEngineViews.ENoView);
		}
	}
	public void scheduleTransferPressed(View v)
	{
		Intent i = new Intent(this, FixtureSelectorActivity.class);
		startActivity(i);
	}
	
	//
	//  Action bar button listeners
	//
	public void homeBtnPressed(View v)
	{
		FiTGameEngine.getInstance(mContext).transfersCommited(false);
		finish();
	}
	public void confirmBtnPressed(View v)
	{
		confirmButtonPressed();
	}
	public void transferDeadlinePressed(View v) {
		Dialog transferDeadlineDialog = new TransferDeadlineDialog(this);
		transferDeadlineDialog.show();
	}
	public void fixturesBtnPressed(View v) {
		// The fixture weeks are loaded off the main thread before the match centre opens.
		new ResultAndFixturesAsyncTask().execute();
	}

	private class ResultAndFixturesAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * result visible on the main thread.
		 */
		ClientError err;

		@Override
		protected void onPreExecute() {
			LoadingView.showLoading(mContext, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The return value is not used here; only whether the call throws decides what
				// follows.
				ClientOperation.getInstance().getFixtureWeeks();
				err = ClientError.NO_ERROR;
			}
			catch (FiTConnectionExeption e) {
				err = ClientError.CONNECTION_ERROR;
			}
			catch (FiTWrongServerResponce e) {
				err = ClientError.WRONG_SERVER_RESPONCE;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LoadingView.dismissLoading();

			// Only NO_ERROR opens the match centre, with its home button hidden; errors just close
			// the loading view with no message.
			switch (err) {
				case NO_ERROR: {
					Intent i = new Intent(mContext, MatchCentreActivity.class);
					i.putExtra("hideHome", true);
					mContext.startActivity(i);
					break;
				}
				default:
					break;
			}
		}
	}
}
