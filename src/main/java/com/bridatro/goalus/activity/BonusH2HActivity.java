/*
 * Shows the user's head-to-head bonus team: its badge, totals and record, plus a row for each
 * current fixture and each past result. onCreate clears FiTState.IS_OTHER_TEAM_FROM_BONUS_H2H and
 * runs GetDataAsyncTask. That task shows a cancellable loading dialog, fetches the data on a
 * worker thread and reads it into h2hBonus. Back on the UI thread, it either fills the screen
 * through updateUI or shows an error dialog. Tapping a fixture row stores its team id in FiTState
 * and opens that team's screen, and Back can reopen the newsfeed when FiTState says the screen
 * came from there.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.CompetitionResult;
import com.bridatro.goalus.model.HeadToHeadBonus;
import com.bridatro.goalus.model.HeadToHeadManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.Wager;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class BonusH2HActivity extends Activity {

	/**
	 * Written by doInBackground on the worker thread and read by updateUI on the UI thread;
	 * AsyncTask makes the write visible to onPostExecute. It stays null until a fetch succeeds.
	 */
	private HeadToHeadBonus h2hBonus;
	private Context mContext;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.l_bonus_h2h);
	    
	    mContext = this;
	    // Cleared on each create, so it is true only after onITeamClick sets it.
	    FiTState.IS_OTHER_TEAM_FROM_BONUS_H2H = false;
	    
	    GetDataAsyncTask getDataTeamTask = new GetDataAsyncTask();
		getDataTeamTask.execute();
	}
	
	// update UI
	
	private void updateUI() {
		
		// Team Budge
		ImageView teamBudge = (ImageView) findViewById(R.id.img_bonus_h2h);
		// The badge drawable is found by a name built from badgeId; badgeId 12, for example, gives
		// "teambadge_12_30px".
		Picasso.with(this).load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", h2hBonus.badgeId))).into(teamBudge);
		
		// Team Name
		TextView teamName = (TextView) findViewById(R.id.text_bonus_h2h_team_name);
		teamName.setText(h2hBonus.teamName);
		
		// Team Points
		TextView teamPoints = (TextView) findViewById(R.id.text_bonus_h2h_team_points);
		teamPoints.setText(String.valueOf(h2hBonus.points));
		
		// Team Value (Team Total)
		TextView teamValue = (TextView) findViewById(R.id.text_bonus_h2h_team_value);
		// The pound string, the number and value_sufix are joined with no spaces; bank and escrow
		// below use the same form.
		teamValue.setText(getString(R.string.pound) + String.valueOf(h2hBonus.value) + getString(R.string.value_sufix));

		// Team Bank
		TextView teamBank = (TextView) findViewById(R.id.text_bonus_h2h_team_bank);
		teamBank.setText(getString(R.string.pound) + String.valueOf(h2hBonus.bank) + getString(R.string.value_sufix));
		
		// Team Allocated
		TextView teamAllocated = (TextView) findViewById(R.id.text_bonus_h2h_team_allocated);
		teamAllocated.setText(getString(R.string.pound) + h2hBonus.escrow + getString(R.string.value_sufix));
		
		// Team Played
		TextView teamPlayed = (TextView) findViewById(R.id.text_bonus_h2h_team_played);
		teamPlayed.setText(String.valueOf(h2hBonus.played));
		
		// Team Won
		TextView teamWon = (TextView) findViewById(R.id.text_bonus_h2h_team_won);
		teamWon.setText(String.valueOf(h2hBonus.won));
		
		// Team Drawn
		TextView teamDrawn = (TextView) findViewById(R.id.text_bonus_h2h_team_drawn);
		teamDrawn.setText(String.valueOf(h2hBonus.draw));
		
		// Team Lost
		TextView teamLost = (TextView) findViewById(R.id.text_bonus_h2h_team_lost);
		teamLost.setText(String.valueOf(h2hBonus.lost));
		
		
		// Both lists must be non-null, since size() is called on them unconditionally.
		List<HeadToHeadBonus.Fixtures> listCurrent = h2hBonus.curFixtures;
		List<HeadToHeadBonus.Fixtures> listResult = h2hBonus.pastFixtures;
		
		
		// Current Fixture
		
		if(listCurrent.size() > 0) {
		
			// One row per fixture is inflated and appended in list order; an empty list shows the
			// empty-state text instead.
			LinearLayout layoutCurrent = (LinearLayout) findViewById(R.id.layout_bonus_h2h_current_fixture);
			layoutCurrent.setVisibility(View.VISIBLE);
			
			for(HeadToHeadBonus.Fixtures fixtures : listCurrent) {
				
				LayoutInflater inflater = getLayoutInflater();
				// With a null parent, the row's own layout_ attributes are not applied and
				// attachToRoot has no effect; addView below attaches the row.
				View rowView = inflater.inflate(R.layout.item_of_bonus_h2h_current, null, true);
				// onITeamClick parses this tag back into the selected team id, so the clicked view
				// must be this row.
				rowView.setTag(Integer.valueOf(fixtures.teamId));
				
				// Team Budge
				ImageView imgBadge = (ImageView) rowView.findViewById(R.id.img_bonus_h2h_cf_team_budge);
				Picasso.with(this).load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", fixtures.badgeId))).into(imgBadge);
				
				// Team Name
				TextView teamNameC = (TextView) rowView.findViewById(R.id.text_bonus_h2h_cf_team_name);
				teamNameC.setText(fixtures.opponentName);
				
				// Team Match Result (Points)
				TextView teamMatchRes = (TextView) rowView.findViewById(R.id.text_bonus_h2h_team_mach_result);
				// Challenger points come first, so 45 and 38 show as "45 - 38".
				teamMatchRes.setText(fixtures.challengerPoints + " - "+ fixtures.opponentPoints);
				
				// Team Manager Name
				TextView teamMGRName = (TextView) rowView.findViewById(R.id.text_bonus_h2h_cf_team_mgr_name);
				teamMGRName.setText(fixtures.managerFirstname + " " + fixtures.managerLastname);
				
				// Team Wager
				TextView teamWager = (TextView) rowView.findViewById(R.id.text_bonus_h2h_cf_team_wager);
				// With credits disabled only the money wager shows; otherwise " + ", the credits
				// wager and the credits label are appended, as in "... + 10 " followed by the
				// label.
				if (FiTConfig.kCreditsDisabled()) {
					teamWager.setText(getString(R.string.pound) + Wager.toString(fixtures.wager) + getString(R.string.value_sufix));
				} else {
					teamWager.setText(getString(R.string.pound) + Wager.toString(fixtures.wager) + getString(R.string.value_sufix) + " + " + fixtures.creditsWager + " " + getString(R.string.fitcredit_label));
				}
				
				// The row is appended at the end, keeping fixtures in list order.
				layoutCurrent.addView(rowView);
			}
		} else {
			findViewById(R.id.text_bonus_h2h_current_fixture).setVisibility(View.VISIBLE);
		}
		
		
		// Result
		
		if(listResult.size() > 0) {
			
			LinearLayout layoutResult = (LinearLayout) findViewById(R.id.layout_bonus_h2h_result);
			layoutResult.setVisibility(View.VISIBLE);
			
			for(HeadToHeadBonus.Fixtures fixtures : listResult) {
				
				LayoutInflater inflater = getLayoutInflater();
				View rowView = inflater.inflate(R.layout.item_of_bonus_h2h_result, null, true);
				rowView.setTag(Integer.valueOf(fixtures.teamId));
				
				// Game Week
				TextView teamGameWeek = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_status);
				// The gw string is followed directly by the week id, with no space added here.
				teamGameWeek.setText(mContext.getString(R.string.gw) + fixtures.fixtureWeekId);
				
				// Team Budge
				ImageView imgBadge = (ImageView) rowView.findViewById(R.id.img_bonus_h2h_res_team_budge);
				Picasso.with(this).load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", fixtures.badgeId))).into(imgBadge);
				
				// Team Name
				TextView teamNameR = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_name);
				teamNameR.setText(fixtures.opponentName);
				
				// Team Result (Won, Lost, Draw)
				TextView teamMatchRes = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_mach_result);
				CompetitionResult result = fixtures.result;
				String resStr = "";
				// A null result, or any value other than the three listed, leaves the text empty.
				if (result != null) {
					switch (result) {
						case WIN:
							resStr += mContext.getString(R.string.won).toUpperCase();
							break;
						case LOSE:
							resStr += mContext.getString(R.string.lost).toUpperCase();
							break;
						case DRAW:
							resStr += mContext.getString(R.string.draw).toUpperCase();
							break;
						default:
							break;
					}
				}
				teamMatchRes.setText(resStr);
				
				// Team Manager Name
				TextView teamMGRName = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_mgr_name);
				teamMGRName.setText(fixtures.managerFirstname + " " + fixtures.managerLastname);
				
				// Team Match Result (Points)
				TextView teamResult = (TextView) rowView.findViewById(R.id.text_bonus_h2h_res_team_result);
				teamResult.setText(fixtures.challengerPoints + " - " + fixtures.opponentPoints);
				
				// Wager
				TextView resultWager = (TextView) rowView.findViewById(R.id.text_bonus_h2h_result_team_wager);
				if (FiTConfig.kCreditsDisabled()) {
					resultWager.setText(getString(R.string.pound) + Wager.toString(fixtures.wager) + getString(R.string.value_sufix));
				} else {
					// Result rows use the global_credits_tle label, while current-fixture rows use
					// fitcredit_label.
					resultWager.setText(getString(R.string.pound) + Wager.toString(fixtures.wager) + getString(R.string.value_sufix) + " + " + fixtures.creditsWager + " " + getString(R.string.global_credits_tle));
				}
				
				layoutResult.addView(rowView);
			}
		} else {
			// Shown only when there are no past results.
			findViewById(R.id.text_bonus_h2h_result).setVisibility(View.VISIBLE);
		}
	}
	
	public void onITeamClick(View v) {
		
		// Sets the shared flag and the team id from the row tag before starting the next screen; a
		// tag that isn't numeric makes parseInt throw NumberFormatException.
		FiTState.IS_OTHER_TEAM_FROM_BONUS_H2H = true;
		FiTState.ID_TEAM_SELECTED = Integer.parseInt(v.getTag().toString());
		
		Intent intentITeam = new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class);
		// The extra "hideHome" is passed as true.
		startActivity(intentITeam.putExtra("hideHome", true));
	}
	
	public void showDialog(String text) {
		
	    // A one-button message dialog; OK or cancel only dismisses it, and the activity stays
	    // open.
	    final Dialog dialogInvalid = new Dialog(BonusH2HActivity.this, R.style.NewDialog);
		View layoutBase = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_general, null);
		TextView textView = (TextView) layoutBase.findViewById(R.id.general_dialog_text);
		textView.setText(text);
		Button okB = (Button) layoutBase.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
		    
		    @Override
		    public void onClick(View v) {
		        
		    	dialogInvalid.dismiss();
		    }
		});
			
		dialogInvalid.setContentView(layoutBase);	
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}
	
	@Override
	public void onBackPressed() {
		
		// The activity finishes first. If the newsfeed flag is set, the newsfeed is started and
		// the flag cleared, so the redirect happens once each time the flag is set.
		finish();
		if (FiTState.IS_ACTIVITY_FROM_NEWSFEED == true) {
			
			Intent nf = new Intent(this, NewsfeedActivity.class);
		    startActivity(nf);
		    FiTState.IS_ACTIVITY_FROM_NEWSFEED = false;
		}
	}

	
	/**
	 * Holds its loading dialog and the outcome code err, which doInBackground sets and
	 * onPostExecute reads.
	 */
	private class GetDataAsyncTask extends AsyncTask<String, Void, Void> {
		
		private Dialog dialogLoading;
		private ClientError err;
		
		@Override
		protected void onPreExecute() {
			
			dialogLoading = new Dialog(BonusH2HActivity.this, R.style.NewDialog);
			View view = ((LayoutInflater) BonusH2HActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_alertbox_loading, null);
			dialogLoading.setContentView(view);	
			// Cancelling the dialog cancels the task with interruption and closes the activity. A
			// cancelled AsyncTask calls onCancelled instead of onPostExecute, so updateUI is not
			// reached.
			dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					
					GetDataAsyncTask.this.cancel(true);
					BonusH2HActivity.this.finish();
				}
			});
			dialogLoading.show();
		}
	
		@Override
		protected Void doInBackground(String... params) {
			
			try {
				
				// This call stores the result in HeadToHeadManager, which the next line reads, so
				// the order matters.
				ClientOperation.getInstance().getHeadtoheadBonus();
				h2hBonus = HeadToHeadManager.getInsatnce().getHeadToHeadBonus();
				// Set last, so NO_ERROR means both the fetch and the read completed.
				err = ClientError.NO_ERROR;
				
			} catch (FiTConnectionExeption e) {
				
				err = ClientError.CONNECTION_ERROR;
				
			} catch (FiTWrongServerResponce wsrE) {
				
				err = ClientError.WRONG_SERVER_RESPONCE;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void responce) {
			
			// The dialog is dismissed before any UI update or error dialog is shown.
			if (dialogLoading != null && dialogLoading.isShowing())
				dialogLoading.dismiss();
			
			// updateUI runs only on NO_ERROR, the only path where h2hBonus was assigned.
			// WRONG_SERVER_RESPONCE shows the same message as CONNECTION_ERROR.
			switch (err) {
			case NO_ERROR:
				updateUI();
				break;
			case CONNECTION_ERROR:
			case WRONG_SERVER_RESPONCE:
				showDialog(BonusH2HActivity.this.getString(R.string.dialog_internet_connection_error_message));
				break;
			default:
				break;
			}
		}
	}
}
