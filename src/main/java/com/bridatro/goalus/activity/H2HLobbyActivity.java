/*
 * Shows the head-to-head challenge lobby loaded from the server and lets the user filter, sort,
 * add, take or withdraw challenges. getLobbyCallback stores the server list in allLobbyObjects and
 * then calls filterList. filterList rebuilds lobbyObjects, the list the adapter shows, from that
 * data and the three filter strings, then calls sortList to reapply sortOption. Filter and
 * new-challenge values come back from H2HFilterActivity through onActivityResult, and "-1" means
 * nothing is selected. Take and withdraw replies, and add replies other than not-enough-credits,
 * end in showDialog, whose OK button reloads the lobby.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.LobbyListAdapter;
import com.bridatro.goalus.model.H2HLobbyChallenge;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H2HLobbyActivity extends Activity {
	private static final String TAG = H2HLobbyActivity.class.getName();
	private Context mContext;
	ListView lobbyList;
	TextView txtActiveSort;
	private LayoutInflater li;
	private Dialog sortingDialog;
	private View sortingDialogView;
	private ImageView gwTickbox;
	private ImageView fitWagerTickbox;
	private ImageView wagerTickbox;
	/**
	 * The last server reply in server order. Every filter pass starts from this list, so filters
	 * can be loosened without fetching again.
	 */
	List<H2HLobbyChallenge> allLobbyObjects = new ArrayList<H2HLobbyChallenge>();
	/**
	 * This instance is handed to the adapter in onCreate, so the code always clears and refills it
	 * in place, then calls notifyDataSetChanged, instead of assigning a new list.
	 */
	List<H2HLobbyChallenge> lobbyObjects = new ArrayList<H2HLobbyChallenge>();
	/**
	 * Scratch result of filterList, which copies it into lobbyObjects.
	 */
	List<H2HLobbyChallenge> filteredLobbyObjects = new ArrayList<H2HLobbyChallenge>();
	LobbyListAdapter lobbyListAdapter;
	private Dialog mLoadingDialog;
	private Dialog mQueryDialog;
	/**
	 * True only while mQueryDialog is the not-enough-credits prompt. onDialogOk opens the store
	 * only in that case and resets the flag first.
	 */
	private boolean isStoreQuery;
	private Dialog dialogLoading;

	/**
	 * The values for a new challenge, taken from request 101 and sent by postAddChallengeRequest.
	 */
	private String selectedGW = "-1";
	private String selectedWager = "-1";
	private String selectedCreditsWager = "-1";
	/**
	 * The active filters, taken from request 100. A value of "-1" turns that filter off.
	 */
	private String filterSelectedGW = "-1";
	private String filterSelectedWager = "-1";
	private String filterSelectedCreditsWager = "-1";
	private TextView noItemsText;

	/**
	 * The current sort. sortList reapplies it after every reload and every filter pass.
	 */
	SortOptions sortOption;

	private enum SortOptions {
		WagerSort, GameweekSort,FitWagerSort
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_h2h_lobby);
		mContext = this;
		noItemsText = (TextView) findViewById(R.id.h2h_lobby_noitems);
		lobbyList = (ListView) findViewById(R.id.h2h_lobby_list);
		lobbyListAdapter = new LobbyListAdapter(this, lobbyObjects);
		lobbyList.setAdapter(lobbyListAdapter);

		li = LayoutInflater.from(this);
		sortingDialog = new Dialog(this, R.style.NewDialog);
		// The choice of layout depends on the credits setting. The tickbox lookups below read from
		// whichever layout was inflated.
		if (FiTConfig.kCreditsDisabled())
			sortingDialogView = li.inflate(R.layout.dialog_h2hlobby_sort_nocredits,
					null);
		else
			sortingDialogView = li.inflate(R.layout.dialog_h2hlobby_sort,
					null);
		gwTickbox = (ImageView) sortingDialogView
				.findViewById(R.id.gameweek_tickbox);

		wagerTickbox = (ImageView) sortingDialogView
				.findViewById(R.id.wager_tickbox);
		fitWagerTickbox = (ImageView) sortingDialogView
				.findViewById(R.id.fitwager_tickbox);
		txtActiveSort = (TextView) findViewById(R.id.h2h_sort_display);
		txtActiveSort.setText(mContext.getString(R.string.wager));
		sortOption = SortOptions.WagerSort;
		// sortOption is set just above, so the first list the user sees is ordered by wager.
		postGetLobbyRequest();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 100 and 101 match onFilterClicked and onAddChallengeClicked. Code 0 from goToStore
		// falls through and does nothing. resultCode is not checked, so only a null intent leaves
		// the state unchanged.
		switch (requestCode) {

		case 100:
			Log.d(TAG, "filter lobby");
			if (data == null) {
				break;
			}
			Bundle resultBundle = data.getExtras();
			filterSelectedGW = resultBundle.getString("selectedgameweek");
			filterSelectedWager = resultBundle.getString("selectedwager");
			filterSelectedCreditsWager = resultBundle.getString("selectedcreditswager");
			filterList();
			break;
		case 101:
			Log.d(TAG, "add challenge");
			if (data == null) {
				break;
			}
			Bundle resultBundle2 = data.getExtras();
			selectedGW = resultBundle2.getString("selectedgameweek");
			selectedWager = resultBundle2.getString("selectedwager");
			selectedCreditsWager = resultBundle2.getString("selectedcreditswager");
			Log.d(TAG, "gw selected :" + selectedGW);
			Log.d(TAG, "wg selected :" + selectedWager + "K");
			Log.d(TAG, "credits wager selected:" + selectedCreditsWager + " F/c");
			postAddChallengeRequest();
			break;
		}
	}

	/**
	 * Shows a loading dialog that can't be cancelled; getLobbyCallback dismisses it. AQuery calls
	 * getLobbyCallback on this activity by method name, so that method must stay public and keep
	 * its signature.
	 */
	private void postGetLobbyRequest() {
		dialogLoading = new Dialog(this, R.style.NewDialog);
		final View view = li.inflate(R.layout.dialog_alertbox_loading, null);
		dialogLoading.setContentView(view);
		dialogLoading.setCancelable(false);
		if (dialogLoading != null) {
			dialogLoading.show();
		}

		AQuery aq = new AQuery(this);
		String url = String.format(FiTConfig.URL_GET_H2H_LOBBY, SessionManager.getInstance()
				.getDefaultSessionID());
		aq.ajax(url, JSONArray.class, this, "getLobbyCallback");
	}

	/**
	 * Posts the selected values as form parameters. parseAddChallengeCallback dismisses
	 * mLoadingDialog when the reply arrives.
	 */
	private void postAddChallengeRequest() {
		mLoadingDialog = Utils.ShowLoadingDialog(this);
		AQuery aq2 = new AQuery(this);


		String url = FiTConfig.URL_ADD_H2H_LOBBY_REQUEST;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", SessionManager.getInstance()
				.getDefaultSessionID());
		params.put("fixtureweekid", selectedGW);
		params.put("wager", selectedWager);
		params.put("creditswager",selectedCreditsWager);
		// The anonymous callback catches the JSONException that parseAddChallengeCallback
		// declares, because callback() cannot throw it.
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				try {
					parseAddChallengeCallback(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		aq2.ajax(url, params, JSONObject.class, cb);

	}

	/**
	 * Uses the same endpoint as withdraw; action "a" marks a take. Cancelling the dialog only
	 * hides it. The request goes on, and the callback still dismisses dialogLoading.
	 */
	private void postH2HTakeChallengeRequest(H2HLobbyChallenge lobbyObject) {
		dialogLoading = new Dialog(this, R.style.NewDialog);
		final View view = li.inflate(R.layout.dialog_alertbox_loading, null);
		dialogLoading.setContentView(view);
		dialogLoading.setCancelable(true);
		dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogLoading.dismiss();
			}
		});
		if (dialogLoading != null) {
			dialogLoading.show();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", SessionManager.getInstance()
				.getDefaultSessionID());
		params.put("lobbyrequestid", lobbyObject.getH2HLobbyId());

		params.put("action", "a");
		AQuery aq = new AQuery(this);
		aq.ajax(FiTConfig.URL_POST_H2H_LOBBY_WITHDRAW_REQUEST, params,
				JSONObject.class, this, "getLobbyTakeChallengeCallback");

	}

	/**
	 * Same request as the take challenge, but with action "w".
	 */
	private void postH2HWithdrawRequest(H2HLobbyChallenge lobbyObject) {
		dialogLoading = new Dialog(this, R.style.NewDialog);
		final View view = li.inflate(R.layout.dialog_alertbox_loading, null);
		dialogLoading.setContentView(view);
		dialogLoading.setCancelable(true);
		dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogLoading.dismiss();
			}
		});
		if (dialogLoading != null) {
			dialogLoading.show();
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", SessionManager.getInstance()
				.getDefaultSessionID());
		params.put("lobbyrequestid", lobbyObject.getH2HLobbyId());

		params.put("action", "w");
		AQuery aq = new AQuery(this);
		aq.ajax(FiTConfig.URL_POST_H2H_LOBBY_WITHDRAW_REQUEST, params,
				JSONObject.class, this, "getLobbyWithdrawCallback");

	}

	/**
	 * The stored list is cleared before the null check. When json is null, allLobbyObjects ends up
	 * empty but the list on screen keeps its old rows. An entry that fails getJSONObject is
	 * skipped alone: with three entries and a bad second one, two are kept.
	 */
	public void getLobbyCallback(String url, JSONArray json, AjaxStatus status) {
		dialogLoading.dismiss();
		allLobbyObjects.clear();
		if (json != null) {

			int numOfChallenges = json.length();
			for (int i = 0; i < numOfChallenges; i++) {
				try {
					H2HLobbyChallenge lobbyObj = newH2HLobbyChallObj(json.getJSONObject(i));
					allLobbyObjects.add(lobbyObj);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			lobbyObjects.clear();
			lobbyObjects.addAll(allLobbyObjects);
			lobbyListAdapter.notifyDataSetChanged();
			sortList();
			// filterList applies the current filters to the fresh data and sorts again.
			filterList();

		}

	}

	/**
	 * The analytics event fires only when "response" equals "OK", ignoring case. The dialog is
	 * shown for any reply that isn't null. A reply without "description" makes getString throw
	 * JSONException out of this callback.
	 */
	public void getLobbyTakeChallengeCallback(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		dialogLoading.dismiss();
		if (json != null) {
			if (json.optString("response", "").equalsIgnoreCase("OK"))
				FiTGATracker.trackEvent(
						FiTGATracker.kGAH2HLobbyChallengeAccept,
						FiTGATracker.kGAParamH2HLobby, "");

			Log.d(TAG, "des:" + json.getString("description"));
			showDialog(json.getString("description"));
		}
	}

	/**
	 * Same handling as the take callback, but without analytics.
	 */
	public void getLobbyWithdrawCallback(String url, JSONObject json,
			AjaxStatus status) throws JSONException {
		dialogLoading.dismiss();
		Log.d(TAG, "withdraw returned");
		if (json != null) {
			Log.d(TAG, "des:" + json.getString("description"));
			showDialog(json.getString("description"));
		}
	}

	/**
	 * The dialog can't be cancelled, so the user has to press OK. That reloads the lobby, so the
	 * list shows the result of the add, take or withdraw.
	 */
	private void showDialog(String text) {
		final Dialog resDialog = new Dialog(this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_general, null);
		TextView responseMsgView = (TextView) view
				.findViewById(R.id.general_dialog_text);
		responseMsgView.setText(text);
		resDialog.setContentView(view);
		resDialog.setCancelable(false);

		Button okB = (Button) view
				.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resDialog.dismiss();
				postGetLobbyRequest();
			}
		});

		resDialog.show();
	}

	/**
	 * responsecode is compared with enum ordinals, so the server's numbers must follow the
	 * declaration order of ServerResponseCode. A missing code falls back to the ordinal of
	 * E_NORESPONSECODE.
	 */
	private void parseAddChallengeCallback(JSONObject json) throws JSONException {
		mLoadingDialog.dismiss();
		if (json == null) {
			return;
		}
		int responseCode = json.optInt("responsecode",
				ServerResponseCode.E_NORESPONSECODE.ordinal());
		// not enough credits: offer to go to the store
		if (responseCode == ServerResponseCode.E_NOT_ENOUGH_CREDITS.ordinal()) {
			Log.d(TAG, "no error");
			mQueryDialog = Utils.showQueryDialog(this,
					json.optString("description"));
			isStoreQuery = true;
		} else {
			FiTGATracker.trackEvent(
					FiTGATracker.kGAH2HLobbyChallengeInvite,
					FiTGATracker.kGAParamH2HLobby, "");
			showDialog(json.optString("description"));
		}
	}

	/**
	 * Both query-dialog handlers dismiss mQueryDialog, which parseAddChallengeCallback sets.
	 */
	public void onDialogCancel(View v) {
		mQueryDialog.dismiss();
	}

	public void onDialogOk(View v) {
		mQueryDialog.dismiss();
		if (isStoreQuery) {
			isStoreQuery = false;
			goToStore();
		}
	}

	/**
	 * Request code 0 is ignored by onActivityResult, so coming back from the store does not retry
	 * the challenge.
	 */
	private void goToStore() {
		Intent i = new Intent(this, StoreCreditsActivity.class);
		i.setAction("AddChallenge");
		startActivityForResult(i, 0);
	}

	private void filterList() {
		// clear filtered objects list (as it will be rewritten)
		filteredLobbyObjects.clear();
		
		// if no filters applied, copy all objects to filtered objects
		if(filterSelectedGW.equals("-1") && 
		   filterSelectedWager.equals("-1") && 
		   filterSelectedCreditsWager.equals("-1")) {
			filteredLobbyObjects.addAll(allLobbyObjects);
		}
		else {
			// iterate through all lobby items
			for(H2HLobbyChallenge lobbyEntry : allLobbyObjects) {
				// Filters use exact string equality, so a filter of "5" does not match an entry
				// holding "5.0".
				boolean matches = true;
				
				// check entry for filter parameters that are set
				if(hasGamweekFilter() && !filterSelectedGW.equals(lobbyEntry.getH2HFixtureWeekId()))
					matches = false;
				if(hasWagerFilter() && !filterSelectedWager.equals(lobbyEntry.getWager()))
					matches = false;
				if(hasCreditsFilter() && !filterSelectedCreditsWager.equals(lobbyEntry.getFitCreditsWager()))
					matches = false;
				
				// if entry matches all set conditions add it as a filtered result
				if(matches)
					filteredLobbyObjects.add(lobbyEntry);
			}
		}
		
		
		// update the list with filtered results
		lobbyObjects.clear();
		lobbyObjects.addAll(filteredLobbyObjects);
		lobbyListAdapter.notifyDataSetChanged();
		
		// show message, if no results
		if(filteredLobbyObjects.size() == 0) {
			noItemsText.setVisibility(View.VISIBLE);
			// Any set filter selects the filtered message; with no filter set, the plain
			// no-requests text is shown.
			if(!hasGamweekFilter() && !hasWagerFilter() && !hasCreditsFilter())
				noItemsText.setText(getString(R.string.vc_h2hlobby_txt_nolobbyreq));
			else
				noItemsText.setText(getString(R.string.vc_h2hlobby_txt_nolobbyreqfiler));
		}
		else
			noItemsText.setVisibility(View.GONE);
		
		// Copying from allLobbyObjects brings back server order, so the chosen sort must be
		// applied again.
		sortList();
	}
	
	/**
	 * Each of these three checks compares its filter string with the "-1" sentinel.
	 */
	private boolean hasGamweekFilter() {
		return !filterSelectedGW.equals("-1");
	}
	private boolean hasWagerFilter() {
		return !filterSelectedWager.equals("-1");
	}
	
	private boolean hasCreditsFilter() {
		return !filterSelectedCreditsWager.equals("-1");
	}

	/**
	 * Returns null when s does not parse as a double, as with "" or "abc". "1e3" parses as 1000.
	 */
	private static Double toNumber(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// Numbers compare by value and as less than non-numeric values, which compare as strings.
	private static int compareNumeric(String a, String b) {
		Double da = toNumber(a);
		Double db = toNumber(b);
		if (da != null && db != null)
			return da.compareTo(db);
		if (da == null && db == null)
			return a.compareTo(b);
		// One side is numeric and the other is not. For example, compareNumeric("7", "x") takes
		// this path and returns -1.
		return da != null ? -1 : 1;
	}
	/**
	 * Calls the click handlers with a null view; the handlers never read v. They also reset the
	 * tickboxes and the label and dismiss sortingDialog, and dismissing a dialog that isn't
	 * showing does nothing.
	 */
	private void sortList() {
		{
			if (sortOption == SortOptions.GameweekSort)
				onSortGameweekClicked(null);
			else if (sortOption == SortOptions.WagerSort)
				onSortWagerClicked(null);
			else if (sortOption == SortOptions.FitWagerSort)
				onSortFitWagerClicked(null);
		}
	}

	/**
	 * optString returns "" for any missing key, except creditswager, which defaults to "0". A
	 * missing wager ("") therefore sorts after every numeric wager in compareNumeric.
	 */
	private H2HLobbyChallenge newH2HLobbyChallObj(JSONObject jsonObj) {
		String h2hlobbyid = jsonObj.optString("headtoheadlobbyid");
		String fixtureweekid = jsonObj.optString("fixtureweekid");
		String teamid = jsonObj.optString("teamid");
		String badgeid = jsonObj.optString("badgeid");
		String name = jsonObj.optString("name");
		String wager = jsonObj.optString("wager");
		String mngrlastname = jsonObj.optString("mgrlastname");
		String mngrfirstname = jsonObj.optString("mgrfirstname");
		String mngruserid = jsonObj.optString("mgruserid");
		String creditswager = jsonObj.optString("creditswager", "0");
		return new H2HLobbyChallenge(h2hlobbyid, fixtureweekid, teamid,
				badgeid, name, wager, mngrlastname, mngrfirstname, mngruserid,creditswager);
	}

	/**
	 * Expects the view's tag to hold the row's H2HLobbyChallenge. Button types other than 512 and
	 * 256 send no request.
	 */
	public void onLobbyActionBtnClicked(View v) {
		H2HLobbyChallenge lobbyObject = (H2HLobbyChallenge) v.getTag();
		Team mCurrentTeam = TeamManager.getInstance().getCurrentUserTeam();
		int actBtnType = Utils.getH2HLobbyActionBtnType(lobbyObject,
				mCurrentTeam);
		// 512: withdraw button, 256: take challenge button
		if (actBtnType == 512)
			postH2HWithdrawRequest(lobbyObject);
		if (actBtnType == 256)
			postH2HTakeChallengeRequest(lobbyObject);
	}

	/**
	 * Opens the filter screen with every value set to "-1", so each new challenge starts blank.
	 * The choice comes back as request 101.
	 */
	public void onAddChallengeClicked(View v) {
		Intent i = new Intent(this, H2HFilterActivity.class);
		i.setAction("addchallengeh2hlobby");
		Bundle b = new Bundle();
		b.putString("selectedgameweek", "-1");
		b.putString("selectedwager", "-1");
		b.putString("selectedcreditswager", "-1");




		i.putExtras(b);
		startActivityForResult(i, 101);
	}

	/**
	 * Passes the current filters so the screen opens with them already set. The result comes back
	 * as request 100.
	 */
	public void onFilterClicked(View v) {
		Intent i = new Intent(this, H2HFilterActivity.class);
		i.setAction("filterh2hlobby");
		Bundle b = new Bundle();
		b.putString("selectedgameweek", filterSelectedGW);
		b.putString("selectedwager", filterSelectedWager);
		b.putString("selectedcreditswager", filterSelectedCreditsWager);



		i.putExtras(b);
		startActivityForResult(i, 100);

	}

	/**
	 * Ticks the current sort option each time the dialog opens, so the visible mark always matches
	 * sortOption.
	 */
	public void onSortClicked(View v) {
		sortingDialog.setContentView(sortingDialogView);

		sortingDialog.setCancelable(true);
		sortingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				sortingDialog.dismiss();

			}

		});
		sortingDialog.show();
		if (sortOption == SortOptions.WagerSort) {
			wagerTickbox.setVisibility(View.VISIBLE);
			gwTickbox.setVisibility(View.INVISIBLE);
			fitWagerTickbox.setVisibility(View.INVISIBLE);
		} else if (sortOption == SortOptions.GameweekSort) {
			gwTickbox.setVisibility(View.VISIBLE);
			wagerTickbox.setVisibility(View.INVISIBLE);
			fitWagerTickbox.setVisibility(View.INVISIBLE);
		} else if (sortOption == SortOptions.FitWagerSort) {
			fitWagerTickbox.setVisibility(View.VISIBLE);
			gwTickbox.setVisibility(View.INVISIBLE);
			wagerTickbox.setVisibility(View.INVISIBLE);
		}

	}

	public void onSortGameweekClicked(View v) {

		gwTickbox.setVisibility(View.VISIBLE);
		wagerTickbox.setVisibility(View.INVISIBLE);
		fitWagerTickbox.setVisibility(View.INVISIBLE);
		sortOption = SortOptions.GameweekSort;
		txtActiveSort.setText(mContext.getString(R.string.gameweek));

		// Sorts only lobbyObjects in place; allLobbyObjects keeps server order.
		Collections.sort(lobbyObjects, new Comparator<H2HLobbyChallenge>() {

			@Override
			public int compare(H2HLobbyChallenge o1, H2HLobbyChallenge o2) {
				// This compares ids by numeric value in ascending order: "9" sorts before "10".
				return compareNumeric(o1.getH2HFixtureWeekId(),
						o2.getH2HFixtureWeekId());
			}
		});
		sortingDialog.dismiss();
		lobbyListAdapter.notifyDataSetChanged();

	}

	public void onSortWagerClicked(View v) {
		wagerTickbox.setVisibility(View.VISIBLE);
		gwTickbox.setVisibility(View.INVISIBLE);
		fitWagerTickbox.setVisibility(View.INVISIBLE);
		sortOption = SortOptions.WagerSort;
		txtActiveSort.setText(mContext.getString(R.string.wager));
		Collections.sort(lobbyObjects, new Comparator<H2HLobbyChallenge>() {
			@Override
			public int compare(H2HLobbyChallenge o1, H2HLobbyChallenge o2) {
				// Wagers are compared by numeric value in descending order, so "1000" comes before
				// "500".
				return compareNumeric(o2.getWager(), o1.getWager());
			}
		});
		sortingDialog.dismiss();
		lobbyListAdapter.notifyDataSetChanged();

	}

	public void onSortFitWagerClicked(View v) {
		fitWagerTickbox.setVisibility(View.VISIBLE);
		wagerTickbox.setVisibility(View.INVISIBLE);
		gwTickbox.setVisibility(View.INVISIBLE);
		sortOption = SortOptions.FitWagerSort;
		txtActiveSort.setText(mContext.getString(R.string.goalcredits));
		Collections.sort(lobbyObjects, new Comparator<H2HLobbyChallenge>() {
			@Override
			public int compare(H2HLobbyChallenge o1, H2HLobbyChallenge o2) {
				// This has the same numeric descending order as the wager sort. Entries
				// without "creditswager" hold "0" (see newH2HLobbyChallObj).
				return compareNumeric(o2.getFitCreditsWager(), o1.getFitCreditsWager());
			}
		});
		sortingDialog.dismiss();
		lobbyListAdapter.notifyDataSetChanged();

	}

	
	/**
	 * Each id must be an integer string, or Integer.parseInt throws NumberFormatException.
	 * FiTState.ID_TEAM_SELECTED is set before either team screen starts.
	 */
	public void onViewClicked(View v) {
		int position = lobbyList.getPositionForView(v);
		H2HLobbyChallenge selectedObj = lobbyObjects.get(position);
		FiTState.ID_TEAM_SELECTED = Integer.parseInt(selectedObj.getTeamId());
		Log.d(TAG, "selectedObj:" + selectedObj);
		Log.d(TAG, "manager id:" + selectedObj.getMngUserId());
		int selectMng = Integer.parseInt(selectedObj.getMngUserId());
		int currMng = Integer.parseInt(Utils.getCurrentUserId(this));
		// Another manager's team opens the head-to-head view and the user's own team opens the
		// normal view. Both hide the home button through the "hideHome" extra.
		if (selectMng != currMng) {
			Intent i = new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class);
			i.putExtra("hideHome", true);
			startActivity(i);
		} else {
			Intent i = new Intent(this, ITeamSummaryPlayersTransfersActivity.class);
			i.putExtra("hideHome", true);
			startActivity(i);
		}
	}
}
