/*
 * Builds the screen for challenging the team in FiTState.ID_TEAM_SELECTED to a head-to-head.
 * onCreate sends the options request, fills the header from the user's own team (when
 * ID_MINILEAGUE is 0) or from a mini league team, and shows how often the two have met. When the
 * JSON reply reaches setResponse, populatePage inflates tappable rows for gameweeks, wagers and
 * credit wagers, each tagged with its array index. The three select handlers toggle those rows and
 * store the chosen server values as strings, with "-1" meaning none. confirm checks all three and
 * runs DoChallengeAsyncTask, whose outcome picks a result dialog or an offer to open the store.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.bridatro.goalus.model.MiniLeaguesTeams;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.AvailableHeadtoheadResponce;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AQueryResponseListener so that the options reply to getH2HOptions is delivered to
 * setResponse.
 */
public class ChallengeITeamActivity extends Activity implements AQueryResponseListener{
	
	private Context mContext;
	
	private String TAG = ChallengeITeamActivity.class.getCanonicalName();
	
	/**
	 * Null until setResponse fills it; entries are read for "fixtureweekid" and "display", and a
	 * gameweek row's tag is its index here.
	 */
	private JSONArray gameweeksArray;
	
	/**
	 * Entries are read for "wager" and "display"; indexed by wager row tags.
	 */
	private JSONArray wagersArray;
	
	/**
	 * Entries are read for "creditswager" and "display"; may be null or hold only a "0" entry,
	 * which creditsWagersAvailable treats as credit wagers not offered.
	 */
	private JSONArray fitCreditsWagersArray;
	
	/**
	 * The current and previously tapped row of each group; the previous one is kept so its
	 * highlight can be cleared and so a second tap on the same row reads as a deselect.
	 */
	View selGameWeekBtn, prevSelGameWeekBtn,selWagerBtn,prevSelWagerbtn;
	View selCreditBtn, prevSelCreditBtn;
	
	/**
	 * Row index of the last choice in each group, -1 when nothing is chosen; being static, the
	 * values outlive this activity instance.
	 */
	static int filterGWSelection = -1;
	static int filterWagerSelection = -1;
	static int filterCreditsSelection = -1;
	
	/**
	 * "-1" means not chosen yet; confirm refuses to send while any of these is still "-1".
	 */
	String selectedGW = "-1";
	String selectedWager = "-1";
	String selectedFitCreditsWager = "-1";
	
	/**
	 * Set only when the server reports too few credits; onDialogOk and onDialogCancel dismiss it,
	 * and isStoreQuery tells onDialogOk to open the store.
	 */
	public Dialog mQueryDialog;
	public boolean isStoreQuery;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_challange_iteam);
		mContext = this;
		
		// The reply arrives later in setResponse, which needs the layout already set so
		// populatePage can find the containers.
		getH2HOptions();
		
		// 0 means the opponent is looked up in TeamManager; any other value names the mini league
		// whose details hold the opponent.
		if (FiTState.ID_MINILEAGUE == 0)
		{
			try{
				Team team = TeamManager.getInstance().getTeamForId(FiTState.ID_TEAM_SELECTED);

				// A null team leaves the header views as laid out.
				if (team != null) {

					ImageView imageTeam = (ImageView) findViewById(R.id.img_challenge_team);

					// The badge resource name is built from badgeId, e.g. badgeId 7 gives
					// "teambadge_7_30px", then resolved through Utils.getResId.
					Picasso.with(this)
							.load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", team.badgeId)))
							.into(imageTeam);

					TextView teamName = (TextView) findViewById(R.id.text_challenge_name_iteam);
					teamName.setText(team.teamName);

					TextView teamPoints = (TextView) findViewById(R.id.text_challenge_team_points);
					teamPoints.setText(String.valueOf(team.points));

					TextView teamValue = (TextView) findViewById(R.id.text_challenge_team_value);
					// Money fields are shown as the pound string, the raw number, then the suffix
					// string.
					teamValue.setText(this.getString(R.string.pound) + String.valueOf(team.value) + this.getString(R.string.value_sufix));

					TextView teamBank = (TextView) findViewById(R.id.text_challenge_team_bank);
					teamBank.setText(this.getString(R.string.pound) + String.valueOf(team.bank) + this.getString(R.string.value_sufix));

					TextView teamAllocated = (TextView) findViewById(R.id.text_challenge_team_allocated);
					teamAllocated.setText(this.getString(R.string.pound)+ String.valueOf(team.escrow) + this.getString(R.string.value_sufix));

				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		else {
			// A failure anywhere in this lookup chain ends in the catch, leaving the remaining
			// header views as laid out.
			try {
			MiniLeaguesTeams team = MiniLeagueManager.getInsatnce().getMiniLeagueById(FiTState.ID_MINILEAGUE).details.getMiniLeaguesTeamsForId(FiTState.ID_TEAM_SELECTED);

			ImageView imageTeam = (ImageView) findViewById(R.id.img_challenge_team);
			Picasso.with(this)
					.load(Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", team.bageId)))
					.into(imageTeam);

			TextView teamName = (TextView) findViewById(R.id.text_challenge_name_iteam);
			teamName.setText(team.teamName);

			TextView teamPoints = (TextView) findViewById(R.id.text_challenge_team_points);
			teamPoints.setText(String.valueOf(team.points));

			TextView teamValue = (TextView) findViewById(R.id.text_challenge_team_value);
			teamValue.setText(this.getString(R.string.pound) + String.valueOf(team.value) + this.getString(R.string.value_sufix));

			TextView teamBank = (TextView) findViewById(R.id.text_challenge_team_bank);
			teamBank.setText(this.getString(R.string.pound) + String.valueOf(team.bank) +this.getString(R.string.value_sufix));

			TextView teamAllocated = (TextView) findViewById(R.id.text_challenge_team_allocated);
			teamAllocated.setText(this.getString(R.string.pound) + String.valueOf(team.escrow) + this.getString(R.string.value_sufix));

			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Needs FiTState to already hold the available head-to-head response; with meets of 1 the
		// plural argument is "", otherwise the plural string, e.g. 3 meets gets the plural.
		AvailableHeadtoheadResponce availableHeadtoheadResponce = FiTState.getInstance().getAvailableHeadtoheadResponce();
		TextView bottom = (TextView) findViewById(R.id.text_challenge_iteam_you_have_played);
		int meets = availableHeadtoheadResponce.meets;
		bottom.setText(String.format(Locale.getDefault(), getString(R.string.text_challenge_iteam_you_have_played), meets, meets ==1? "" :getString(R.string.plural)));


	}
	
	private void getH2HOptions()
	{
		// The session id is formatted into the options URL; setResponse does not check the request
		// id it gets back.
		String url = String.format(FiTConfig.URL_GET_H2H_OPTIONS, SessionManager.getInstance().getDefaultSessionID());
		ClientOperation.getInstance().simpleAQueryRequestForJSONObject(this, this, url, FiTConfig.REQUEST_ID.kH2HOptions);
	}
	
	/**
	 * Goes to the team summary screen when this screen was reached from a competition and not from
	 * the challenge list, otherwise to ChallengeITeamH2HActivity.
	 */
	@Override
	public void onBackPressed() {
		finish();
		if(FiTState.IS_ACTIVITY_FROM_COMPETITION && !FiTState.IS_CHALLENGE_ITEAM_FROM_CHALLENGE_ITEAM) {
			startActivity(new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class));
		}
		else
			startActivity(new Intent(this, ChallengeITeamH2HActivity.class));
	}
	
	/**
	 * Checks run in the order gameweek, wager, credits, and only the first missing choice is
	 * reported. When credit wagers are not offered, the credit value is forced to "0" first so the
	 * third check passes, e.g. gameweek "5", wager "10" and no credit section sends "0" credits.
	 */
	public void confirm (View v)
	{
		// need to make sure they have entered GW and wager values first
		
		if(!creditsWagersAvailable())
		{
			selectedFitCreditsWager = "0";
		}
		
		if(selectedGW.equals("-1"))
		{
			// show error dialog
			showDialog(mContext.getString(R.string.pleaseselectagameweek));
		}
		else if (selectedWager.equals("-1"))
		{
			// show error dialog
			showDialog(mContext.getString(R.string.pleaseselectawageramount));
		}
		else if (selectedFitCreditsWager.equals("-1"))
		{
			// show error dialog
			showDialog(mContext.getString(R.string.pleaseselectagoalcreditsamount));
		}
		else
		{
			// A new task is needed for each send, since an AsyncTask runs only once.
			DoChallengeAsyncTask task = new DoChallengeAsyncTask();
			task.execute();
		}
	}
	
	public void onDialogCancel(View v){
		mQueryDialog.dismiss();
	}

	/**
	 * Opens the store only when the dialog came from a not-enough-credits reply; the flag is
	 * cleared first so a later plain dialog's OK does not open it.
	 */
	public void onDialogOk(View v){
		mQueryDialog.dismiss();
		if (isStoreQuery){
			isStoreQuery = false;
			goToStore();
		}
	}

	/**
	 * The store is started with the action "AddChallenge" and request code 0.
	 */
	private void goToStore() {
		Intent i = new Intent(this,StoreCreditsActivity.class);
		i.setAction("AddChallenge");
		startActivityForResult(i, 0);
	}
	
	/**
	 * Shows the loading view, sends the challenge off the main thread, maps the two client
	 * exceptions onto err, and in onPostExecute turns err and the response into a dialog.
	 */
	private class DoChallengeAsyncTask extends AsyncTask<Void, Void, SimpleResponse> {
		
		/**
		 * Written in doInBackground and read in onPostExecute on the main thread.
		 */
		ClientError err;
	    
	     @Override
	        protected void onPreExecute() { 
	        	LoadingView.showLoading(mContext,true);
	    	}
	    
	    @Override
	    protected SimpleResponse doInBackground(Void... params) 
	    {
	    	SimpleResponse response = null;
	    	
	    	try 
	    	{
	    		// Sends the chosen gameweek, the user's team id, the opponent's team id, the wager
	    		// and the credit wager, all as chosen above.
	    		response = ClientOperation.getInstance().addHeadtoheadRequest(selectedGW, TeamManager.getInstance().getCurrentUserTeamId(), FiTState.ID_TEAM_SELECTED, selectedWager, selectedFitCreditsWager);
	    		
	    		err = ClientError.NO_ERROR;
	    	} catch (FiTConnectionExeption exeption) 
	    	{
	    		err = ClientError.CONNECTION_ERROR;
	    	} catch (FiTWrongServerResponce responce) 
	    	{
	    		err = ClientError.WRONG_SERVER_RESPONCE;
	    	}
	    	
	    	// Null when an exception was caught; err tells the cases apart.
	    	return response;
	    }
	    
	    @Override
	    protected void onPostExecute(final SimpleResponse result) 
	    {
	    	LoadingView.dismissLoading();
	    	
	    	// WRONG_SERVER_RESPONCE shares the connection error dialog so the user learns the
	    	// challenge did not go through.
	    	switch (err) 
	    	{
				case CONNECTION_ERROR:
				case WRONG_SERVER_RESPONCE:
					// Show Internet error dialog
					showDialog(getString(R.string.dialog_internet_connection_error_message));
					break;

				case NO_ERROR:

					// NO_ERROR with a null result shows no dialog.
					if (result != null){
						ServerResponseCode responseCode = result.responseCode;
						// A not-enough-credits reply shows the server's description in a query
						// dialog whose OK leads to the store.
						if(responseCode == ServerResponseCode.E_NOT_ENOUGH_CREDITS){
							mQueryDialog = Utils.showQueryDialog(ChallengeITeamActivity.this, result.description);
							isStoreQuery = true;
						}else{
							// Every other response code is shown with its description, and the
							// invite event is tracked whether or not the operation succeeded.
							showDialog(result);
							FiTGATracker.trackEvent(FiTGATracker.kGAH2HChallengeInvited,FiTGATracker.kGAParamH2H,"");
						}
					}
					break;
					
				default:
					break;
	    	}
	    	

	    }
	}
	
	/**
	 * OK closes the whole activity only when the operation succeeded, so after a failed challenge
	 * the user stays on this screen with the choices intact.
	 */
	public void showDialog(final SimpleResponse response)
	{
		try 
		{
			final Dialog dialogInvalid = new Dialog(this,  
							   R.style.NewDialog);
			
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
			
			TextView textView = (TextView)view.findViewById(R.id.general_dialog_text);
			textView.setText(response.description);
			
			Button okB = (Button)view.findViewById(R.id.btn_dialog_alertbox_base_ok);
			
			okB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(response.isOperationSuccess) {
						finish();
					}
					dialogInvalid.dismiss();
				}
			});
			
			
			dialogInvalid.setContentView(view);
			dialogInvalid.setCancelable(true);
			dialogInvalid.show();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception while building the dialog is printed and no dialog is shown.
	 */
	public void showDialog(String text)
	{
		try 
		{
			final Dialog dialogInvalid = new Dialog(this,  
							   R.style.NewDialog);
			
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
			
			TextView textView = (TextView)view.findViewById(R.id.general_dialog_text);
			textView.setText(text);
			
			Button okB = (Button)view.findViewById(R.id.btn_dialog_alertbox_base_ok);
			
			okB.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					dialogInvalid.dismiss();
				}
			});
			
			
			dialogInvalid.setContentView(view);
			dialogInvalid.setCancelable(true);
			dialogInvalid.show();
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * Tapping a new row highlights it and clears the old one; tapping the highlighted row again
	  * deselects it. E.g. tapping row 2 sets selectedGW to gameweeksArray[2]'s "fixtureweekid",
	  * and tapping row 2 again sets it back to "-1".
	  */
	 public void OnGameweekSelected (View v)
		{
			selGameWeekBtn = v;
			if(selGameWeekBtn == prevSelGameWeekBtn && selGameWeekBtn != null)
	        {
	        	selGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
	        	selGameWeekBtn=null;
	        	filterGWSelection =-1;
	        }
	        else if(selGameWeekBtn != null)
	        	selGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
			
			// In the deselect case the previous row is the same view, already turned off above.
			if(prevSelGameWeekBtn!=null)
				prevSelGameWeekBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
				
			prevSelGameWeekBtn=selGameWeekBtn;
			
			
			if(selGameWeekBtn != null)
			{
				try
				{
					// The tag is the index set in populatePage; optString gives an empty string,
					// not "-1", when the key is absent.
					selectedGW = gameweeksArray.getJSONObject((Integer) selGameWeekBtn.getTag()).optString("fixtureweekid");
					Log.d(TAG, "GW selected:" + selectedGW);
				}catch (JSONException e2)
				{
					e2.printStackTrace();
				}
			}
			else
			{
				selectedGW = "-1";
			}
	         
			if(selGameWeekBtn!=null)
			filterGWSelection = (Integer) selGameWeekBtn.getTag() ;
		}
	 
	 /**
	  * Same toggle rules as OnGameweekSelected, reading "wager" from wagersArray.
	  */
	 public void onWagerSelected (View v)
		{
			selWagerBtn = v;
			if(selWagerBtn == prevSelWagerbtn && selWagerBtn != null)
	        {
				selWagerBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
				selWagerBtn=null;
				filterWagerSelection =-1;
	        }
	        else if(selWagerBtn != null)
	        	selWagerBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
			
			if(prevSelWagerbtn!=null)
				prevSelWagerbtn.setBackgroundResource(R.drawable.cell_pt_check_off);
				
			prevSelWagerbtn=selWagerBtn;
			
			
			if(selWagerBtn != null)
			{
				try
				{
					selectedWager = wagersArray.getJSONObject((Integer) selWagerBtn.getTag()).optString("wager");
					Log.d(TAG, "Wager selected:" + selectedWager);
				}catch (JSONException e2)
				{
					e2.printStackTrace();
				}
			}
			else
			{
				selectedWager = "-1";
			}
	         
			if(selWagerBtn!=null)
				filterWagerSelection = (Integer) selWagerBtn.getTag();
		}
	 
	 /**
	  * Same toggle rules as OnGameweekSelected, reading "creditswager" from fitCreditsWagersArray.
	  */
	 public void onFiTCreditWagerSelected(View v)
	 {
		 selCreditBtn = v;
		 if(selCreditBtn == prevSelCreditBtn && selCreditBtn != null)
	        {
				selCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
				selCreditBtn=null;
				filterCreditsSelection = -1;
	        }
	        else if(selCreditBtn != null)
	        	selCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_on);
			
			if(prevSelCreditBtn!=null)
				prevSelCreditBtn.setBackgroundResource(R.drawable.cell_pt_check_off);
				
			prevSelCreditBtn=selCreditBtn;
			
			if(selCreditBtn != null)
			{
				try
				{
					selectedFitCreditsWager = this.fitCreditsWagersArray.getJSONObject((Integer) selCreditBtn.getTag()).optString("creditswager");
					Log.d(TAG, "GOAL Credit Wager selected:" + selectedFitCreditsWager);
				}catch (JSONException e2)
				{
					e2.printStackTrace();
				}
			}
			else
			{
				selectedFitCreditsWager = "-1";
			}
	         
			if(selCreditBtn!=null)
				filterCreditsSelection = (Integer) selCreditBtn.getTag();
	 }
	 
	 /**
	  * Runs only after setResponse has found non-empty gameweek and wager arrays; the credit array
	  * is guarded by creditsWagersAvailable. Rows are inflated with gameweeksContainer as the
	  * layout parent but not attached, then each is added to its own container.
	  */
	 private void populatePage()
	 {
		 ViewGroup gameweeksContainer = (ViewGroup)findViewById(R.id.gameweeks_container);
		 ViewGroup wagersContainer = (ViewGroup)findViewById(R.id.wagers_container);
		 ViewGroup fitCreditsWagersContainer = (ViewGroup)findViewById(R.id.fitcreditswagers_container);
		 
		 for(int i=0; i<gameweeksArray.length(); i++)
		 {
			 try
			 {
				 JSONObject gwObj = gameweeksArray.getJSONObject(i);
				 
				 View row = this.getLayoutInflater().inflate(R.layout.l_h2hlobby_gameweeks_cell, gameweeksContainer, false);
				 
				 TextView gwTitle = (TextView)row.findViewById(R.id.gameweek_title);
				 TextView gwDates = (TextView)row.findViewById(R.id.gameweek_dates);
				 
				 // The title is the gameweek string, a space and the week id.
				 gwTitle.setText(mContext.getString(R.string.gameweek) + " " + gwObj.getString("fixtureweekid"));
				 gwDates.setText(gwObj.getString("display"));
				 
				 row.setTag(i);
				 
				 gameweeksContainer.addView(row);
			 }catch (JSONException e)
			 {
				 e.printStackTrace();
			 }
		 }
		 
		 for (int i=0; i<wagersArray.length(); i++)
		 {
			 try
			 {
				 JSONObject wagersObj = wagersArray.getJSONObject(i);
				 
				 View row = this.getLayoutInflater().inflate(R.layout.l_h2hlobby_wagers_cell, gameweeksContainer, false);
				 
				 TextView wagerValue = (TextView)row.findViewById(R.id.wager_value);
	
				 wagerValue.setText(wagersObj.getString("display"));
				 
				 row.setTag(i);
				 
				 wagersContainer.addView(row);
			 }catch (JSONException e)
			 {
				 e.printStackTrace();
			 }
		 }
		 
		 // Without credit wagers both the credit rows and their header are hidden, and confirm
		 // later sends "0".
		 if(creditsWagersAvailable())
		 {
			 for (int i=0; i<this.fitCreditsWagersArray.length(); i++)
			 {
				 try
				 {
					 JSONObject fitCreditsWagerObj = this.fitCreditsWagersArray.getJSONObject(i);
					 
					 View row = this.getLayoutInflater().inflate(R.layout.l_h2hlobby_fitcreditswagers_cell, gameweeksContainer, false);
					 
					 TextView wagerValue = (TextView)row.findViewById(R.id.wager_value);
		
					 wagerValue.setText(fitCreditsWagerObj.getString("display"));
					 
					 row.setTag(i);
					 
					 fitCreditsWagersContainer.addView(row);
				 }catch (JSONException e)
				 {
					 e.printStackTrace();
				 }
			 }
		 }
		 else
		 {
			 //We dont wanna show the section then
			 fitCreditsWagersContainer.setVisibility(View.GONE);
			 
			 ViewGroup creditsheader = (ViewGroup)findViewById(R.id.challengeiteamcredits_header);
			 creditsheader.setVisibility(View.GONE);
		 }
	 }

	/**
	 * The three arrays are read in order, so a missing key stops the reads after it and leaves
	 * those fields as they were. The page is built only when gameweeks and wagers are both present
	 * and non-empty; otherwise it stays empty.
	 */
	@Override
	public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) 
	{
		if(response != null)
		{
			try
			{
				gameweeksArray = response.getJSONArray("gameweeks");
				wagersArray = response.getJSONArray("wagers");
				fitCreditsWagersArray = response.getJSONArray("creditswagers");
				
			}catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			if(gameweeksArray != null && wagersArray != null)
			{
				if(gameweeksArray.length() > 0 && wagersArray.length() > 0)
				{
					populatePage();
				}
				else
				{
					Log.d(TAG, "error");
				}
			}
		}
	}

	/**
	 * The options request delivers a JSON object, so this variant does nothing.
	 */
	@Override
	public void setResponse(JSONArray jObject, FiTConfig.REQUEST_ID requestId) 
	{
		
	}
	
	/**
	 * Returns false for a null or empty array, for a single entry whose "creditswager" is "0", or
	 * when that single entry cannot be read. Only a one-entry array is inspected, e.g.
	 * [{"creditswager":"0"},{"creditswager":"5"}] counts as available.
	 */
	private boolean creditsWagersAvailable()
	{
		if(fitCreditsWagersArray == null || fitCreditsWagersArray.length() == 0)
			return false;
		
		// a single "0" entry means credit wagers are not offered
		if(fitCreditsWagersArray.length() == 1)
		{
			try 
			{
				String value = fitCreditsWagersArray.getJSONObject(0).getString("creditswager");
				if(value.equalsIgnoreCase("0"))
					return false;
			} catch (JSONException e) 
			{
				return false;
			}
		}
			
		return true;
	}
}
