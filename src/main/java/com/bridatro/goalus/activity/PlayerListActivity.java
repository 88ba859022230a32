/*
 * Shows a list of players parsed from a JSON array fetched from a URL that carries the session id.
 * The list is filtered by the position buttons, by the all/shortlist tab and, when opened from
 * transfers, by the team ids passed in the intent, then sorted by the sort option stored through
 * Utils. Data arrives either at once from LoadManager or later through the local broadcast
 * "loadmanagerloadeddata". Both routes feed dataLoaded, which rebuilds playersList and then calls
 * sortPlayersForPosition. That method refills visiblePlayersList, which the adapter shares, and
 * hands it to sortVisiblePlayers, which reorders it in place and notifies the adapter.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.PlayerListAdapter;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.manager.ShortlistManager;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class PlayerListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    
	private static final String TAG = PlayerListActivity.class
			.getCanonicalName();

	private Button mAllBtn;
	private Button mKeepersBtn;
	private Button mDefendersBtn;
	private Button mMidfieldersBtn;
	private Button mForwardsBtn;
	private Button mAllPlayersBtn;
	private Button mShortlistedPlayersBtn;
	
	/**
	 * Which tab is active; sortPlayersForPosition reads it to choose between every loaded player
	 * and only the ids in the user's shortlist.
	 */
	private enum PlayerListStates {
		eAllPlayers,
		eShortlistedPlayers
	}
	
	private Context mContext;
	private Dialog dialogSelections;
	private View alertView;

	/**
	 * Holds every parsed player and is replaced on each load. visiblePlayersList is the filtered,
	 * sorted subset and is the same object the adapter was built with, so it is only ever cleared
	 * and refilled, never reassigned.
	 */
	private ArrayList<PlayerModel> playersList = new ArrayList<PlayerModel>();
	private ArrayList<PlayerModel> visiblePlayersList = new ArrayList<PlayerModel>();
	/**
	 * Filled only from the "teamids" extra; when empty, no team filter is applied anywhere in
	 * sortPlayersForPosition.
	 */
	private ArrayList<String> teamIds = new ArrayList<String>();

	private PlayerListStates currentPlayerListState;
	/**
	 * Compared case-insensitively with PlayerModel.getPosition; the value "ALL" turns the position
	 * filter off. Set from the tapped button's tag in pressedPosition.
	 */
	private String currentPosition;
	
	private PlayerListAdapter mPlayersListAdapter;
	
	private static final int SORTALERT = 0;
	
	private Dialog sortDialog;
	
	private TextView text_player_list_sort;
	
	/**
	 * The receiver only accepts a broadcast whose "url" extra equals this string exactly.
	 */
	private String requestUrl = "";
	/**
	 * True while LoadManager has not yet returned data for requestUrl; onResume asks again when it
	 * is set.
	 */
	private boolean dataPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_player_list);
		mContext = this;

		findViewById(R.id.btn_title_transferdeadline).setVisibility((FiTConfig.kScheduledEnabled()?View.VISIBLE:View.INVISIBLE));
		
		mPlayersListAdapter = new PlayerListAdapter(this, visiblePlayersList);
		ListView mPlayersListView = (ListView) findViewById(R.id.playersListView);
		mPlayersListView.setAdapter(mPlayersListAdapter);
		mPlayersListView.setOnItemClickListener(this);
		
		text_player_list_sort = (TextView) findViewById(R.id.text_player_sort);
		
		mAllBtn = (Button) findViewById(R.id.btn_player_list_all);
		mKeepersBtn = (Button) findViewById(R.id.btn_player_list_gk);
		mDefendersBtn = (Button) findViewById(R.id.btn_player_list_def);
		mMidfieldersBtn = (Button) findViewById(R.id.btn_player_list_mid);
		mForwardsBtn = (Button) findViewById(R.id.btn_player_list_for);
		
		mAllBtn.setSelected(true);
		
		mAllBtn.setTextAppearance(mContext, R.style.switchOn);
		
		// Look out for the teams we're actually interested in.
		Intent i = getIntent();
		boolean fromTransfers = i.getBooleanExtra("fromTransfers", false);
		if (fromTransfers) {
			findViewById(R.id.btn_title_home).setVisibility(View.GONE);
			findViewById(R.id.btn_title_transferdeadline).setVisibility(View.GONE);
			findViewById(R.id.reviewBtn).setVisibility(View.VISIBLE);
			
			if (i.getExtras().containsKey("teamids")) {
				teamIds.addAll(i.getStringArrayListExtra("teamids"));
			}
		}

		mAllPlayersBtn = (Button) findViewById(R.id.btn_tab_allplayers);
		mShortlistedPlayersBtn = (Button) findViewById(R.id.btn_tab_shortlistedplayers);
		
		mAllPlayersBtn.setOnClickListener(this);
		mShortlistedPlayersBtn.setOnClickListener(this);
		
		this.mAllPlayersBtn.setSelected(true);
		this.mAllPlayersBtn.setEnabled(false);
		this.currentPlayerListState = PlayerListStates.eAllPlayers;
		
		LayoutInflater li = LayoutInflater.from(this);
		// Inflated once and reused as the sort dialog's content, so ticks set by setSortAlertTick
		// are already in place whenever the dialog opens.
		alertView = li.inflate(R.layout.dialog_alertbox_base_5options, new LinearLayout(this));
		
		// Needs both alertView and text_player_list_sort, so it has to come after they are
		// assigned.
		setSortAlertTick();
		
		// Must be set before getActivityData, because a cached response runs
		// sortPlayersForPosition at once and that calls equalsIgnoreCase on this field.
		this.currentPosition = "ALL";
		
		getActivityData(false);
}
	@Override
	protected void onResume() {
		super.onResume();
        // add the listener to listen for responses
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
        	      new IntentFilter("loadmanagerloadeddata"));
		
		// Rebuilds the visible list on every resume; in the shortlist tab this re-reads the
		// shortlist from ShortlistManager.
		sortPlayersForPosition();
		// A broadcast sent while paused was missed, so a still pending request is asked for again.
		if (dataPending) {
			getActivityData(false);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	/**
	 * Shows the loading view and asks LoadManager for the players URL, passing forceRefresh and 15
	 * * 60 * 1000 (900000). A non-null string is handled here straight away; null leaves the
	 * loading view up for mMessageReceiver to close.
	 */
	private void getActivityData(boolean forceRefresh) {
		LoadingView.showLoading(this, true);
		requestUrl = String.format(FiTConfig.g_getplayers_url, SessionManager.getInstance().getDefaultSessionID());
		String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 15 * 60 * 1000);
		dataPending = response == null;
		
		if (response != null) {
			LoadingView.dismissLoading();
			
			try {
				// dataLoaded clears both lists before parsing. If it throws mid-array, playersList
				// holds only the players read so far and visiblePlayersList stays empty, so the
				// reload shows an empty list under the alert.
				dataLoaded(response);
			} catch (JSONException e) {
				Log.v(TAG, "JSON error when parsing server response for Players: " + e.getLocalizedMessage());
				e.printStackTrace();
				reloadListView();
				Utils.simpleAlert(this, mContext.getString(R.string.failedtogetplayers));
			}			
		}
	}
	
    /**
     * Registered only between onResume and onPause, so it cannot fire while the activity is
     * paused.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	String url = intent.getStringExtra("url");
        	// Broadcasts for any other URL are ignored and leave the loading view up. requestUrl
        	// holds the session id, so the match has to be exact.
        	if (url.equals(requestUrl)) {
        		dataPending = false;
        		LoadingView.dismissLoading();
        		// A missing "data" extra still clears dataPending and the loading view but leaves
        		// the lists as they were, with no alert.
        		String data = intent.getStringExtra("data");
        		if (data != null) {
        			try {
    					dataLoaded(data);
    				} catch (JSONException e) {
    					Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
    					e.printStackTrace();
    					reloadListView();
    					Utils.simpleAlert(mContext, mContext.getString(R.string.failedtogetplayers));
    				}
        		}
        	}
        }
    };

	/**
	 * Parses the response as a JSON array of player objects, building one PlayerModel per element
	 * in array order, then refilters and sorts.
	 */
	private void dataLoaded(String response) throws JSONException {
		if (response != null) {
			playersList.clear();
			visiblePlayersList.clear();
			JSONArray originalList = new JSONArray(response);
			
			for (int x = 0; x < originalList.length(); x++) {
				PlayerModel newPlayer = new PlayerModel(originalList.getJSONObject(x));
				playersList.add(newPlayer);
			}

			sortPlayersForPosition();
		}
		else {
			Utils.simpleAlert(this,  mContext.getString(R.string.failedtogetplayers));
		}
	}

	/**
	 * Rebuilds visiblePlayersList from four cases: position filter on or off, crossed with the all
	 * or shortlist tab. An id repeated in the shortlist adds that player again, and the team
	 * filter applies in every case only when teamIds is non-empty.
	 */
	private void sortPlayersForPosition() {
		visiblePlayersList.clear();
		
		if (!currentPosition.equalsIgnoreCase("ALL")) {
			if (this.currentPlayerListState == PlayerListStates.eAllPlayers) {
				for (PlayerModel pm: playersList) {
					if (teamIds.size() == 0) {
						if (pm.getPosition().equalsIgnoreCase(currentPosition)) {
							visiblePlayersList.add(pm);
						}
					}
					else {
						if (pm.getPosition().equalsIgnoreCase(currentPosition) &&
							teamIds.contains(pm.getTeamId())) {
							visiblePlayersList.add(pm);
						}
					}
				}
			} else {
				// The shortlist is keyed by the current user's team id as a string. A null
				// shortlist leaves the visible list empty.
				JSONArray shortList = ShortlistManager.getInstance().getShortlist(
						String.valueOf(TeamManager.getInstance().getCurrentUserTeamId()));
				
				if (shortList != null) {
					for (int x = 0; x < shortList.length(); x++) {
						// Each shortlist id is matched against every loaded player ignoring case.
						// Players are added in shortlist order, but sortVisiblePlayers reorders
						// them afterwards anyway.
						String playerid = shortList.optString(x);
						
						for (PlayerModel aPm: playersList) {
							if (teamIds.size() == 0) {
								if (aPm.getPlayerId().equalsIgnoreCase(playerid) && aPm.getPosition().equalsIgnoreCase(currentPosition)) {
									visiblePlayersList.add(aPm);
								}
							}
							else {
								if (aPm.getPlayerId().equalsIgnoreCase(playerid) && aPm.getPosition().equalsIgnoreCase(currentPosition) && teamIds.contains(aPm.getTeamId())) {
									visiblePlayersList.add(aPm);
								}
							}
						}
					}
				}
			}
		}
		else {
			if (this.currentPlayerListState == PlayerListStates.eAllPlayers) {
				// With no team ids, every loaded player is shown unfiltered.
				if (teamIds.size() == 0) {
					visiblePlayersList.addAll(playersList);
				}
				else {
					for (PlayerModel pm: playersList) {
						if (teamIds.contains(pm.getTeamId())) {
							visiblePlayersList.add(pm);
						}
					}					
				}
			}
			else {
				JSONArray shortList = ShortlistManager.getInstance().getShortlist(
						String.valueOf(TeamManager.getInstance().getCurrentUserTeamId()));
				
				if (shortList != null) {
					for (int x = 0; x < shortList.length(); x++) {
						String playerid = shortList.optString(x);
						
						for (PlayerModel aPm: playersList) {
							if (teamIds.size() == 0) {
								if (aPm.getPlayerId().equalsIgnoreCase(playerid)) {
									visiblePlayersList.add(aPm);
								}
							}
							else {
								if (aPm.getPlayerId().equalsIgnoreCase(playerid) && teamIds.contains(aPm.getTeamId())) {
									visiblePlayersList.add(aPm);
								}								
							}
						}
					}					
				}
			}
		}
		// Every rebuild ends in a sort, and the sort is what notifies the adapter.
		sortVisiblePlayers();
	}
	
	public void home(View v) {
		finish();
	}
	
	public void transferdeadline(View v) {
		Dialog transferDeadlineDialog = new TransferDeadlineDialog(this);
		transferDeadlineDialog.show();
	}

	/**
	 * Only the two tab buttons are registered with this listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_dialog_alertbox_base_ok:
				dialogSelections.dismiss();
				break;
			case R.id.btn_tab_allplayers:
				tabSelected(v);
				break;
			case R.id.btn_tab_shortlistedplayers:
				tabSelected(v);
				break;
			default:
				break;
		}
	}
	
	/**
	 * The selected tab is disabled so it cannot be tapped again, and the other is re-enabled. The
	 * current position filter is kept across tab changes.
	 */
	private void tabSelected(final View v) {
		if (v.getId() == R.id.btn_tab_allplayers) {
			currentPlayerListState = PlayerListStates.eAllPlayers;
			mAllPlayersBtn.setSelected(true);
			mAllPlayersBtn.setEnabled(false);
			mShortlistedPlayersBtn.setSelected(false);
			mShortlistedPlayersBtn.setEnabled(true);
		}
		else {
			currentPlayerListState = PlayerListStates.eShortlistedPlayers;
			mAllPlayersBtn.setSelected(false);
			mAllPlayersBtn.setEnabled(true);
			mShortlistedPlayersBtn.setSelected(true);
			mShortlistedPlayersBtn.setEnabled(false);			
		}

		sortPlayersForPosition();
	}
	
	public void sortBtnPressed(final View v) {
		// Activity's managed dialogs call onCreateDialog only the first time an id is shown and
		// reuse that dialog afterwards, so sortDialog is assigned on the first tap.
		showDialog(SORTALERT);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Kept in a field so sortOptionSelected can dismiss it.
		sortDialog = new Dialog(this, R.style.NewDialog);
		switch (id) {
		case SORTALERT:
			sortDialog.setContentView(alertView);
			break;
		default:
			break;
		}
		return sortDialog;
	}
	
	public void sortOptionSelected(final View v) {
		// The tapped option's tag becomes the stored sort. It must equal one of the sort string
		// resources, ignoring case, to get a tick; any other value gets no tick and falls through
		// to the form sort.
		Utils.setPlayerSort(mContext, (String) v.getTag());
		setSortAlertTick();
		sortVisiblePlayers();
		
		sortDialog.dismiss();
	}
	
	/**
	 * Shows the tick only beside the stored sort option and copies its name to the sort label.
	 */
	private void setSortAlertTick() {
		String currentSort = Utils.getPlayerSort(mContext);
		
		ImageView alphabeticalTick = (ImageView) alertView.findViewById(R.id.img_alphabetical);
		ImageView clubTick = (ImageView) alertView.findViewById(R.id.img_club);
		ImageView pointsTick = (ImageView) alertView.findViewById(R.id.img_points);
		ImageView valueTick = (ImageView) alertView.findViewById(R.id.img_value);
		ImageView formTick = (ImageView) alertView.findViewById(R.id.img_form);
		
		alphabeticalTick.setVisibility((currentSort.equalsIgnoreCase(mContext.getString(R.string.alphabetical))?View.VISIBLE:View.GONE));
		clubTick.setVisibility((currentSort.equalsIgnoreCase(mContext.getString(R.string.club))?View.VISIBLE:View.GONE));
		pointsTick.setVisibility((currentSort.equalsIgnoreCase(mContext.getString(R.string.points))?View.VISIBLE:View.GONE));
		valueTick.setVisibility((currentSort.equalsIgnoreCase(mContext.getString(R.string.value))?View.VISIBLE:View.GONE));
		formTick.setVisibility((currentSort.equalsIgnoreCase(mContext.getString(R.string.form))?View.VISIBLE:View.GONE));
		
		text_player_list_sort.setText(currentSort);
	}
	
	/**
	 * Sorts visiblePlayersList in place by the stored option and then refreshes the list view.
	 */
	private void sortVisiblePlayers() {
		String currentSort = Utils.getPlayerSort(mContext);
		
		if (currentSort.equalsIgnoreCase(mContext.getString(R.string.alphabetical))) {
			Collections.sort(visiblePlayersList, new sortAlphabetical());
		}
		else if (currentSort.equalsIgnoreCase(mContext.getString(R.string.club))) {
			// Collections.sort is stable, so sorting by position first and then by club keeps each
			// club's players in GK, DEF, MID, other order. For example, two ARS players listed MID
			// then GK end up GK then MID.
			Collections.sort(visiblePlayersList, new sortPosition());
			Collections.sort(visiblePlayersList, new sortClub());
		}
		else if (currentSort.equalsIgnoreCase(mContext.getString(R.string.value))) {
			Collections.sort(visiblePlayersList, new sortValue());
		}
		else if(currentSort.equalsIgnoreCase(mContext.getString(R.string.points))) {
			Collections.sort(visiblePlayersList, new sortPoints());
		}
		else {
			// Any stored value other than the four above, including the form option itself, sorts
			// by form.
			Collections.sort(visiblePlayersList, new sortForm());
		}
		reloadListView();
	}
	
	private void reloadListView() {
		this.mPlayersListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only the tapped button stays selected with the "on" style. Its tag becomes currentPosition,
	 * and the list is rebuilt for it.
	 */
	public void pressedPosition(final View v) {
		mAllBtn.setSelected((v == mAllBtn)?true:false);
		mAllBtn.setTextAppearance(mContext, (v == mAllBtn?R.style.switchLongOn:R.style.switchLongOffPressed));

		mKeepersBtn.setSelected((v == mKeepersBtn)?true:false);
		mKeepersBtn.setTextAppearance(mContext, (v == mKeepersBtn?R.style.switchLongOn:R.style.switchLongOffPressed));
		
		mDefendersBtn.setSelected((v == mDefendersBtn)?true:false);
		mDefendersBtn.setTextAppearance(mContext, (v == mDefendersBtn?R.style.switchLongOn:R.style.switchLongOffPressed));

		mMidfieldersBtn.setSelected((v == mMidfieldersBtn)?true:false);
		mMidfieldersBtn.setTextAppearance(mContext, (v == mMidfieldersBtn?R.style.switchLongOn:R.style.switchLongOffPressed));

		mForwardsBtn.setSelected((v == mForwardsBtn)?true:false);
		mForwardsBtn.setTextAppearance(mContext, (v == mForwardsBtn?R.style.switchLongOn:R.style.switchLongOffPressed));

		this.currentPosition = (String) v.getTag();

		sortPlayersForPosition();
	}
	
	/**
	 * Builds a fresh review dialog each time, counting players per position in the team with
	 * transfers included and showing the remaining budget. The OK button dismisses this local
	 * dialog, not the field of the same name.
	 */
	public void reviewPressed(View v) {
		final Dialog dialogSelections = new Dialog(this, R.style.NewDialog);
		LayoutInflater li = LayoutInflater.from(this);
		View view = li.inflate(R.layout.dialog_alertbox_base_pickiteam_selectionsreview, new LinearLayout(this));
		Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSelections.dismiss();
			}
		});

		TextView gkTxt, defTxt, midTxt, forTxt, budgetTxt;
		gkTxt = (TextView) view.findViewById(R.id.text_dialog_alertbox_base_pickiteam_selectionsreview_gk);
		defTxt = (TextView) view.findViewById(R.id.text_dialog_alertbox_base_pickiteam_selectionsreview_def);
		midTxt = (TextView) view.findViewById(R.id.text_dialog_alertbox_base_pickiteam_selectionsreview_mid);
		forTxt = (TextView) view.findViewById(R.id.text_dialog_alertbox_base_pickiteam_selectionsreview_for);
		budgetTxt = (TextView) view.findViewById(R.id.text_dialog_alertbox_base_pickiteam_selectionsreview_remaining_budget);

		FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
		ArrayList<PlayerModel> playerArray = fge.teamWithTransfersIncluded();
		Float budgetValue = fge.remainingTransferBudget(true);
		
		int gks = 0;
		int defs = 0;
		int mids = 0;
		int fors = 0;
		
		// Any position other than GK, DEF or MID is counted as a forward.
		for (PlayerModel p: playerArray) {
			if (p.getPosition().equalsIgnoreCase("GK")) {
				gks++;
			}
			else if (p.getPosition().equalsIgnoreCase("DEF")) {
				defs++;
			}
			else if (p.getPosition().equalsIgnoreCase("MID")) {
				mids++;
			}
			else {
				fors++;
			}
		}

		// A count is drawn in kTertiaryColourOFF only when it goes above 1 GK, 5 DEF, 5 MID or 3
		// forwards; counts at the limit keep the default colour.
		if (gks > 1) {
			gkTxt.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
		}
		if (defs > 5) {
			defTxt.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
		}
		if (mids > 5) {
			midTxt.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
		}
		if (fors > 3) {
			forTxt.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
		}

		gkTxt.setText(String.format(Locale.getDefault(), "%d", gks));
		defTxt.setText(String.format(Locale.getDefault(), "%d", defs));
		midTxt.setText(String.format(Locale.getDefault(), "%d", mids));
		forTxt.setText(String.format(Locale.getDefault(), "%d", fors));

		if (budgetValue < 0.0f) {
			budgetTxt.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
		}
		// The sign is written before the pound sign and the absolute value is formatted to one
		// decimal, so -1.5f shows "-£1.5m" and 0.0f shows "£0.0m".
		budgetTxt.setText(String.format(Locale.getDefault(),
				"%s£%.1fm", ((budgetValue < 0.0f) ? "-" : ""), Math.abs(budgetValue)));
		
		dialogSelections.setContentView(view);
		
		dialogSelections.show();		
	}

	@Override
	public void onBackPressed() {
		// Leaves the same way as the home button.
		finish();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	//
	// All kinds of comparators...
	//
	///////////////////////////////////////////////////////////////////////////////

	private class sortAlphabetical implements Comparator<PlayerModel> {

		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			// Orders by surname alone, ignoring case.
			return p1.getSurname().compareToIgnoreCase(p2.getSurname());
		}
		
	}
	
	private  class sortClub implements Comparator<PlayerModel> {
		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			return p1.getTeamAbbr().compareToIgnoreCase(p2.getTeamAbbr());
		}
	}

	private  class sortPosition implements Comparator<PlayerModel> {

		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			// Ranks gk as 0, def as 1, mid as 2 and anything else as 3, ignoring case, and
			// compares those ranks.
			int pos1 = getSortIndexForPosition(p1.getPosition());
			int pos2 = getSortIndexForPosition(p2.getPosition());
			int result;
			
			if (pos1 < pos2) {
				result = -1;
			}
			else if (pos1 > pos2) {
				result = 1;
			}
			else {
				result = 0;
			}
			return result;
		}
		
		private  int getSortIndexForPosition(String pos) {
			return (pos.equalsIgnoreCase("gk")?0:(pos.equalsIgnoreCase("def")?1:(pos.equalsIgnoreCase("mid")?2:3)));
		}
	}

	public class sortPoints implements Comparator<PlayerModel> {

		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			// Sorts highest points first. The literal text "null" counts as 0, so "12.5" against
			// "null" returns -1 and 12.5 comes first. Any other non-numeric text makes
			// Float.parseFloat throw NumberFormatException.
			String p1Points = p1.getPoints();
			String p2Points = p2.getPoints();
			if (p1.getPoints().equalsIgnoreCase("null")) {
				p1Points = "0";
			}
			if (p2.getPoints().equalsIgnoreCase("null")) {
				p2Points = "0";
			}

			return (
					Float.parseFloat(p1Points) > Float.parseFloat(p2Points)?-1:(
							Float.parseFloat(p1Points) == Float.parseFloat(p2Points)?0:1)
					);
			}
	}
	
	public class sortValue implements Comparator<PlayerModel> {
		
		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			// Highest value first, with "null" counted as 0, in the same way as sortPoints.
			String p1Value = p1.getValue();
			String p2Value = p2.getValue();
			if (p1.getValue().equalsIgnoreCase("null")) {
				p1Value = "0";
			}
			if (p2.getValue().equalsIgnoreCase("null")) {
				p2Value = "0";
			}

			return (
				Float.parseFloat(p1Value) > Float.parseFloat(p2Value)?-1:(
					Float.parseFloat(p1Value) == Float.parseFloat(p2Value)?0:1)
				);
		}
	}
	
	public class sortForm implements Comparator<PlayerModel> {
		
		@Override
		public int compare(PlayerModel p1, PlayerModel p2) {
			// Highest form first, with "null" counted as 0, in the same way as sortPoints.
			String p1Form = p1.getForm();
			String p2Form = p2.getForm();

			if (p1.getForm().equalsIgnoreCase("null")) {
				p1Form = "0";
			}
			if (p2.getForm().equalsIgnoreCase("null")) {
				p2Form = "0";
			}

			return (
				Float.parseFloat(p1Form) > Float.parseFloat(p2Form)?-1:(
					Float.parseFloat(p1Form) == Float.parseFloat(p2Form)?0:1)
				);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions are checked against the visible list before use. putExtra only accepts the
		// PlayerModel as Serializable or Parcelable.
		if (position < visiblePlayersList.size()) {
	 		Intent i = new Intent(this,ITeamPlayerPageActivity.class);
	 		i.putExtra("player", visiblePlayersList.get(position));
	 		// The team id sent is always the fixed string "premierleague", whatever teamIds holds.
	 		i.putExtra("teamid", "premierleague");
	 		startActivity(i);
		}
	}
}
