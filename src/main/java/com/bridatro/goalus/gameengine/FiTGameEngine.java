/*
 * Holds the user's fantasy-team state as one shared instance. The state is either a new squad
 * being picked within a budget, or a list of pending transfers, each scheduled at a time and
 * swapping one player out for one in. The constructor reads cached team JSON and registers a local
 * broadcast receiver, so later loads of the active-team URL replace currentTeam and rebuild
 * pendingTransfers from its uncompleted "subs". Screens call startPickingNewTeam, buyPlayer,
 * sellPlayer and endPickingNewTeam to build a squad, or startNewTransfer, buyPlayer and sellPlayer
 * on the active transfer, then validateCurrentTransfers and transfersCommited. Changes are
 * announced as local broadcasts with action kGameEngineEvent.
 */
package com.bridatro.goalus.gameengine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.PlayerListActivity;
import com.bridatro.goalus.activity.ScheduledTransfersActivity;
import com.bridatro.goalus.activity.StoreCreditsActivity;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TransferModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiTGameEngine {


	private static final String TAG = FiTGameEngine.class.getCanonicalName();
	/**
	 * Sentinel for activeTransfer meaning no transfer is being edited.
	 */
	private static final int kInvalid = -1;

	/**
	 * Action a screen should offer for a player, as chosen by purchaseStateForPlayer.
	 */
	public enum PurchaseState {
		EBuyPlayer,
		ESellPlayer,
		ENoOption,
	}

	/**
	 * Results of validateCurrentTransfers; the failure codes come from its incompleteness and
	 * credit checks, addTransferToTeam and validatePlayers.
	 */
	public enum TransfersState {
		EValid,
		ENot11Players,
		EOverBudget,
		ENotEnoughCredits,
		EInvalidFormation,
		EInvalidFromSameTeam,
		EIncompleteTransfers,
		EDuplicatePlayers,
	}

	/**
	 * EFree when free credits remain, EPurchase when an extra transfer may still be bought, EOut
	 * otherwise; see canAddTransfer.
	 */
	public enum TransferCreditsState {
		EFree,
		EPurchase,
		EOut,
	}

	/**
	 * Screen opened once a transfer is added; ENoView only broadcasts kGETransferAdded.
	 */
	public enum GameEngineViews {
		ETransfersView,
		EPlayersView,
		ENoView,
	}

	/**
	 * Broadcast action for engine events; the "event" extra carries one of the kGE strings below.
	 */
	public static final String kGameEngineEvent = "gamengineevent";
	/**
	 * kBuy and kSell are compared case-insensitively with entries of transferStates.
	 */
	private static String kBuy = "buy";
	private static String kSell = "sell";
	/**
	 * Time given to a transfer when startNewTransfer receives a null time.
	 */
	public static String kDefaultTime = "0000-00-00 00:00:00";
	private static String kGEPlayerBought = "geplayerbought";
	private static String kGEPlayerSold = "geplayersold";
	private static String kGETransferAdded = "getransferadded";

	public boolean canBuyTransfers;

	/**
	 * budget is the pick-team allowance read by remainingTeamBuildingBudget; teamBuildingBudget is
	 * recomputed from 75 by updateTeamBudget.
	 */
	public float budget, teamBuildingBudget, transfersBudget, activeTeamBudget;
	public int activeTeamTransferCredits = 0;
	public int activeTeamTransfersUsed = 0;
	public int transferCredits = 0;
	public int transfersUsed = 0;
	/**
	 * Index into pendingTransfers of the transfer being edited, or kInvalid; it must be updated
	 * whenever the list is sorted or shrinks.
	 */
	public int activeTransfer;
	public boolean isSelectingTeam, isPreSeason, weekStarted;
	public JSONObject currentTeam;
	/**
	 * Scratch bank balance used only while validateCurrentTransfers replays transfers;
	 * addTransferToTeam adjusts it and validatePlayers checks it.
	 */
	private float runningBank;
	/**
	 * Transfer parked while an extra credit is being bought; handleTransfersBought adds it to
	 * pendingTransfers on success.
	 */
	public TransferModel tempTransfer = null;

	public ArrayList<TransferModel> pendingTransfers;
	public ArrayList<PlayerModel> teamSelection;
	/**
	 * transferPlayers and transferStates are parallel lists: the state at index i belongs to the
	 * player at index i.
	 */
	public ArrayList<PlayerModel> transferPlayers;
	public ArrayList<String> transferStates;

	/**
	 * Replaced on every getInstance call, so broadcasts, dialogs and activity starts use the most
	 * recent caller's context.
	 */
	private static Context mContext;

	private static FiTGameEngine instance = null;

	private String requestUrl;

	/**
	 * The context is stored before the instance is built because the constructor needs mContext
	 * for the broadcast manager.
	 */
	public static synchronized FiTGameEngine getInstance(Context c) {
		mContext = c;
		if(null == instance){
			initInstance();
		}
		return instance;
	}

	private static void initInstance(){
		if(instance == null)	{
            // Create the instance
			instance = new FiTGameEngine();
        }
	}

	private FiTGameEngine() {

		currentTeam = new JSONObject();
		pendingTransfers = new ArrayList<TransferModel>();
		teamSelection = new ArrayList<PlayerModel>();

        // Registered before reading the cache so that every later load of the team URL reaches
        // mMessageReceiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
        
        requestUrl = String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID());
        // A non-null result is parsed at once; otherwise currentTeam stays an empty object until
        // the receiver delivers team data.
        String response = LoadManager.getInstance().dataForURLString(requestUrl, false, 2*60*1000);
		if(response != null) {
			try {
				teamDataReceived(response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// teamSelection is empty at this point, so this sets teamBuildingBudget to 75.
		updateTeamBudget();
		Log.v(TAG, "GameEngine running!");
	}


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        
		@Override
        public void onReceive(Context context, Intent intent) {
            
            // The URL is rebuilt with the current session id, so data loaded for another session
            // id does not match and is ignored.
            String url = intent.getStringExtra("url");
            
            // Only the active user team data is handled here
            if (url.equals(String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID()))) {
                // Dismisses the loading view only for the team URL, not for other screens' URLs.
                LoadingView.dismissLoading();
                String data = intent.getStringExtra("data");
                if(data != null) {
                	try {
						teamDataReceived(data);
					} catch (JSONException e) {
						Log.v(TAG, "Couldn't parse data: "+e.getLocalizedMessage());
						e.printStackTrace();
					}
                }
            }
        }
	};
	
	/**
	 * When the incoming userteamid differs from the held team, transfersCommited resets
	 * activeTransfer and tempTransfer. configureTransfers then rebuilds pendingTransfers from the
	 * new team. For the same team with an active transfer, the locally edited pendingTransfers are
	 * kept as they are.
	 */
	private void teamDataReceived(String data) throws JSONException {
		
		JSONObject team = new JSONObject(data);
		
    	if (currentTeam != null) {
    		if (!team.optString("userteamid").equalsIgnoreCase(currentTeam.optString("userteamid"))) {
				transfersCommited(false);
			}
    	}
    	
    	currentTeam = team;
    	
    	isPreSeason = currentTeam.optBoolean("preseason");
    	weekStarted = currentTeam.optBoolean("weekstarted");
    	
    	configureTransfers();
	}

	private void notifyObservers(String event) {
		Intent intent = new Intent(kGameEngineEvent);
		intent.putExtra("event", event);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}


	/**
	 * Returns budget minus the value of every selected player while a team is being picked, and 0
	 * otherwise. Results within 0.01 of zero become 0 to hide float rounding, so 75 minus players
	 * worth 74.995 gives 0.
	 */
	public Float remainingTeamBuildingBudget() {
		Float total = (float) 0;
		if(isSelectingTeam) {
			total = budget;
			if(teamSelection == null)
				return total;
			for (PlayerModel p : teamSelection) {
				total = total - Float.valueOf(p.getValue());
			}
		}
		if(total > -0.01 && total < 0.01) {
			total = (float) 0;
		}
		return total;
	}

	/**
	 * Clearing before replacing empties the list for any holder of the old reference.
	 */
	public void selectedTeamActivated()
	{
		teamSelection.clear();
		teamSelection = new ArrayList<PlayerModel>();
	}

	/**
	 * Serialises pendingTransfers, in their sorted order, as objects holding time and the in and
	 * out player ids; a transfer that throws JSONException is logged and left out.
	 */
	public String getFormattedTransfers() {
		JSONArray transfers = new JSONArray();
		for (TransferModel dict : pendingTransfers) {
			JSONObject transfer = new JSONObject();
			
			try {
				transfer.putOpt("time", dict.getTime());
				transfer.putOpt("in", dict.getIn().getPlayerId());
				transfer.putOpt("out", dict.getOut().getPlayerId());
				transfers.put(transfer);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.v(TAG, e.getLocalizedMessage());
			}
		}
		return transfers.toString();
	}

	/**
	 * Adds a transfer when a free credit remains, or offers to buy one when only extra transfers
	 * are left, otherwise alerts. A free transfer is added and sorted and becomes active, then the
	 * screen named by next opens. A purchasable one is parked in tempTransfer until
	 * buyTransferCredit completes.
	 */
	@SuppressLint("DefaultLocale")
	public void startNewTransfer(String time, PlayerModel pIn, PlayerModel pOut, JSONArray teamIds, GameEngineViews next) {

		// Starts at EOut so a JSON failure ends in the "all transfers used" alert.
		TransferCreditsState state = TransferCreditsState.EOut;
		try {
			state = canAddTransfer();
		} catch (JSONException e) {
			e.printStackTrace();
		}


		if (state == TransferCreditsState.EFree || state == TransferCreditsState.EPurchase) {
			TransferModel transfer = new TransferModel(null, null, null, null, false, null);
			transfer.setTime(time == null ? kDefaultTime : time);
			if (pIn != null)
				transfer.setIn(pIn);
			if (pOut != null)
				transfer.setOut(pOut);
			if (teamIds != null) {
				ArrayList<String> teams = new ArrayList<String>();
				for (int x = 0; x < teamIds.length(); x++) {
					teams.add(teamIds.optString(x));
				}
				transfer.setTeamids(teams);
			}
			transfer.setNextview(next);
			if (state == TransferCreditsState.EFree) {
				pendingTransfers.add(transfer);
				// Sorting before indexOf makes activeTransfer point at the new transfer's sorted
				// position.
				sortPendingTransfers();
				activeTransfer = pendingTransfers.indexOf(transfer);

				if(next == GameEngineViews.ETransfersView) {
					Intent i = new Intent(mContext, ScheduledTransfersActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("hideHome", true);
					mContext.startActivity(i);
				} else if(next == GameEngineViews.EPlayersView) {
					// The team ids are rebuilt from teamIds to pass them to the player list
					// screen.
					ArrayList<String> teams = new ArrayList<String>();
					for (int x = 0; x < teamIds.length(); x++) {
						teams.add(teamIds.optString(x));
					}
					Intent i = new Intent(mContext, PlayerListActivity.class);
					i.putExtra("fromTransfers", true);
					i.putExtra("teamids", teams);
					mContext.startActivity(i);
				} else {
					notifyObservers(kGETransferAdded);
				}
			} else {

				tempTransfer = transfer;

				// The prompt is formatted with the emergency transfer cost from PurchaseManager.
				String message = String.format(mContext.getString(R.string.wouldyouliketobuyanextratransfercredit), PurchaseManager.getInstance().getEtCost());


				AlertDialog.Builder buyEtAlert = new AlertDialog.Builder(mContext);
				buyEtAlert.setMessage(message);
				buyEtAlert.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						buyTransferCredit();
					}
				}).setNegativeButton(mContext.getString(R.string.no), null);
				buyEtAlert.show();
			}
		} else {
			Utils.simpleAlert(mContext, mContext.getString(R.string.alltransfersusedforthecurrentgameweek));
		}

	}

	/**
	 * Posts the session id to the emergency transfer URL. Both outcomes dismiss the loading view
	 * and go through handleTransfersBought, with null on HTTP failure; without a data connection
	 * only an alert is shown.
	 */
	private void buyTransferCredit() {

		if (Utils.dataConnection(mContext)) {
			LoadingView.showLoading(mContext, false);

			RequestParams params = new RequestParams();
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

			RequestManager.post(FiTConfig.g_emergencytransfer_url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int status, Header[] headers, byte[] array) {

					LoadingView.dismissLoading();

					// Decodes with the platform default charset; a body that is not JSON leaves
					// response null and leads to the failure alert.
					String jsonStr = new String(array);
					JSONObject response = null;

					try {
						response = new JSONObject(jsonStr);
					} catch (JSONException e) {
						e.printStackTrace();
						Log.v(TAG, e.getLocalizedMessage());
					}

					handleTransfersBought(response);

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {

					LoadingView.dismissLoading();

					handleTransfersBought(null);
				}
			});
		} else {
			Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
		}
	}

	/**
	 * Response code 0 means the credit was bought: it alerts, refreshes manager and team data,
	 * then adds tempTransfer exactly as a free transfer would be added. Code 6 offers the credits
	 * store; any other code shows the server description; null shows a generic failure.
	 */
	private void handleTransfersBought(JSONObject response) {
		if (response != null) {

			int responseCode = response.optInt("responsecode");

			if (responseCode == 0) {

				JSONObject data = response.optJSONObject("data");

				if(data != null) {
					// The spend event is tracked only when the response carries a data object,
					// always with the value "100".
					FiTGATracker.trackEvent(FiTGATracker.kGAEmergencyTransferSpend, FiTGATracker.kGAParamSpend, "100");
				}

				Utils.simpleAlert(mContext, response.optString("description"));

				// The refreshed team data comes back later through mMessageReceiver and updates
				// currentTeam.
				String url = String.format(FiTConfig.g_getmanager_url, SessionManager.getInstance().getDefaultSessionID(), "");

	            LoadManager.getInstance().dataForURLString(url, true, 0);

				String requestUrl = String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID());
	            LoadManager.getInstance().dataForURLString(requestUrl, true, 0);


				// Added, sorted and then located, so activeTransfer follows the transfer's sorted
				// position.
				pendingTransfers.add(tempTransfer);
				sortPendingTransfers();
				activeTransfer = pendingTransfers.indexOf(tempTransfer);
				GameEngineViews next = tempTransfer.getNextview();
				if(next == GameEngineViews.ETransfersView) {

					Intent i = new Intent(mContext, ScheduledTransfersActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("hideHome", true);
					mContext.startActivity(i);

				}
				else if(next == GameEngineViews.EPlayersView) {

					Intent i = new Intent(mContext, PlayerListActivity.class);
					i.putExtra("fromTransfers", true);
					i.putExtra("teamids", tempTransfer.getTeamids());
					mContext.startActivity(i);
				}
				else {

					notifyObservers(kGETransferAdded);

				}

			}  else if (responseCode == 6) {
				// Code 6 shows the server message with an OK button that opens the credits store.
				String message = response.optString("description");


				AlertDialog.Builder moreCreditsAlert = new AlertDialog.Builder(mContext);
				moreCreditsAlert.setMessage(message);
				moreCreditsAlert.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {


						Intent i = new Intent(mContext, StoreCreditsActivity.class);
						mContext.startActivity(i);
					}
				}).setNegativeButton(mContext.getString(R.string.cancel), null);
				moreCreditsAlert.show();
			} 
			else {

				Utils.simpleAlert(mContext, response.optString("description"));

			}

		}
		else {

			Utils.simpleAlert(mContext, mContext.getString(R.string.failedtoaddadditionaltransfer));

		}
	} 

	/**
	 * Does nothing if picking is already under way. With no starting players, budget is 75 and any
	 * earlier teamSelection stays; otherwise budget is the team's "value" and the selection is a
	 * new list of the given players.
	 */
	public void startPickingNewTeam(ArrayList<PlayerModel> startingPlayers) {

		if(!isSelectingTeam) {
			
			isSelectingTeam = true;
			budget = 75.0F;

			if(startingPlayers != null && startingPlayers.size() > 0) {
				budget = Float.valueOf(currentTeam.optString("value", "0.0"));
				teamSelection = new ArrayList<PlayerModel>();
				teamSelection.addAll(startingPlayers);
			}
		}
	}

	/**
	 * Without commit the selection is discarded and teamBuildingBudget reset to 75; with commit
	 * teamSelection is kept.
	 */
	public void endPickingNewTeam(boolean commit) {

		if (!commit) {
			
			teamSelection.clear();
			teamBuildingBudget = 75.0F;

		}
		isSelectingTeam = false;
	}

	/**
	 * While picking, a player in teamSelection gets ESellPlayer and others EBuyPlayer. Otherwise
	 * the current team decides first, then transfers up to the active one's time can override it.
	 * If the active transfer is at 12:00 and a 10:00 transfer brought in player X, X gets
	 * ESellPlayer. If X is in a transfer at 12:00 itself, X gets ENoOption.
	 */
	public PurchaseState purchaseStateForPlayer(PlayerModel pm) {
		PurchaseState state = PurchaseState.EBuyPlayer;


		if (isSelectingTeam) {

			if (playerExistsInArray(teamSelection, pm.getPlayerId()) != null) {
				
				state = PurchaseState.ESellPlayer;
			}
		}
		else {

			JSONArray currentTeamPlayers = null;
			ArrayList<PlayerModel> currentPlayers = new ArrayList<PlayerModel>();
			try {

				// get throws when "players" is missing; the exception is caught, leaving null,
				// which yields ENoOption.
				currentTeamPlayers = (JSONArray) currentTeam.get("players");

			} catch (JSONException e) {
				Log.v(TAG, "Couldn't get current team players");
				e.printStackTrace();
			}

			if(currentTeamPlayers == null) {
				state = PurchaseState.ENoOption;
			}
			else {

				for (int x=0; x<currentTeamPlayers.length(); x++) {
					try {
						currentPlayers.add(new PlayerModel(currentTeamPlayers.getJSONObject(x)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (playerExistsInArray(currentPlayers, pm.getPlayerId()) != null) {
					state = PurchaseState.ESellPlayer;
				}

				if (activeTransfer != kInvalid && activeTransfer < pendingTransfers.size()) {

					String transferTime = pendingTransfers.get(activeTransfer).getTime();

					for (TransferModel tm : transfersPriorToAndIncCurrent()) {

						// Times are compared as strings here, while transfersPriorToAndIncCurrent
						// compares parsed dates.
						boolean sameTime = tm.getTime().equalsIgnoreCase(transferTime);
						PlayerModel inPlayer = tm.getIn();
						PlayerModel outPlayer = tm.getOut();
						if (inPlayer != null) {
							if (pm.getPlayerId().equalsIgnoreCase(inPlayer.getPlayerId())) {
								if (sameTime) {
									state = PurchaseState.ENoOption;
								} else {
									state = PurchaseState.ESellPlayer;
								}
							}
						} else if (outPlayer != null) {
							if (pm.getPlayerId().equalsIgnoreCase(outPlayer.getPlayerId())) {
								if (sameTime) {
									state = PurchaseState.ENoOption;
								} else {
									state = PurchaseState.ESellPlayer;
								}
							}
						}
					}
				}
			}
		}
		return state;
	}

	/**
	 * Case-insensitive linear search by player id; returns the first match or null.
	 */
	PlayerModel playerExistsInArray(ArrayList<PlayerModel> players, String playerId) {

		for (PlayerModel pm : players) {

			if (pm.getPlayerId().equalsIgnoreCase(playerId)) {

				return pm;
			}
		}
		return null;
	}

	/**
	 * While picking, the position limit is checked, the player is inserted in position order, and
	 * kGEPlayerBought is broadcast with the player. Otherwise the player is applied to the active
	 * transfer. Buying back its out player cancels the sale; anyone else becomes the in player,
	 * replacing any earlier one. Returns false when no valid active transfer exists or the limit
	 * refuses.
	 */
	public boolean buyPlayer(PlayerModel pm) {
		
		boolean retVal = false;

		if (isSelectingTeam) {
			if (canAddPlayerToTeamOfType(pm.getPosition())) {

				addInPositionOrderPlayer(pm, teamSelection);

				Intent intent = new Intent(kGameEngineEvent);
				intent.putExtra("event", kGEPlayerBought);
				intent.putExtra("player", pm);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
				retVal = true;
			}
			else {

				retVal = false;
			}


		} else {

			if (activeTransfer != kInvalid && activeTransfer < pendingTransfers.size()) {


				String playerid = pm.getPlayerId();
				TransferModel sub = pendingTransfers.get(activeTransfer);
				PlayerModel soldPlayer = sub.getOut();

				if (soldPlayer != null && soldPlayer.getPlayerId().equalsIgnoreCase(playerid)) {
					sub.removeOutPlayer();
				} else {
					sub.setIn(pm);
				}
				
				retVal = true;

			}
		}

		return retVal;
	}
	
	/**
	 * Mirror of buyPlayer: while picking, it broadcasts kGEPlayerSold and then removes the player.
	 * Otherwise it cancels the active transfer's purchase of this player, or makes the player its
	 * out player.
	 */
	public void sellPlayer(PlayerModel pm) {
		
		String playerid = pm.getPlayerId();

		if (isSelectingTeam) {
			PlayerModel aPm = playerExistsInArray(teamSelection, pm.getPlayerId());
			if (aPm != null) {

				Intent intent = new Intent(kGameEngineEvent);
				intent.putExtra("event", kGEPlayerSold);
				intent.putExtra("player", pm);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

				teamSelection.remove(aPm);
			}
		}
		else{
			if (activeTransfer != kInvalid && activeTransfer < pendingTransfers.size()) {

				TransferModel transfer = pendingTransfers.get(activeTransfer);
				if (transfer != null) {
					PlayerModel boughtPlayer = transfer.getIn();
					if (boughtPlayer != null && boughtPlayer.getPlayerId().equalsIgnoreCase(playerid)) {
						transfer.removeInPlayer();
					} else {
						transfer.setOut(pm);
					}
				}
			}
		}
	}
	
	/**
	 * Finds the first player with a matching id and reports whether its parallel state in
	 * transferStates is kSell.
	 */
	public boolean isPlayerBeingSold(PlayerModel pm) {
		
		boolean result = false;
		
		for (PlayerModel aPm : transferPlayers) {
			
			if (aPm.getPlayerId().equalsIgnoreCase(pm.getPlayerId())) {
				
				String state = transferStates.get(transferPlayers.indexOf(aPm));
				
				result = state.equalsIgnoreCase(kSell);
				break;
			}
		}
		
		return result;
	}

	/**
	 * Same lookup as isPlayerBeingSold, true when the parallel state is kBuy.
	 */
	public boolean isPlayerBeingBought(PlayerModel pm) {
		
		boolean result = false;

		for (PlayerModel aPm : transferPlayers) {

			if (aPm.getPlayerId().equalsIgnoreCase(pm.getPlayerId())) {

				String state = transferStates.get(transferPlayers.indexOf(aPm));

				result = state.equalsIgnoreCase(kBuy);
				break;
			}
		}

		return result;
	}

	/**
	 * Keeps activeTransfer on the same transfer. With active 3, deleting index 1 gives 2, and
	 * deleting the active index gives kInvalid.
	 */
	public void deleteTransferAtIndex(Integer index) {

		if (index < pendingTransfers.size()) {

			pendingTransfers.remove(pendingTransfers.get(index));

			if (activeTransfer == index) {

				activeTransfer = kInvalid;
			}
			else if (activeTransfer > index) {

				activeTransfer -= 1;
			}
		}
	}

	/**
	 * Returns EIncompleteTransfers if any transfer lacks time, in or out, and ENotEnoughCredits if
	 * pending transfers exceed credits. Otherwise it replays the transfers in sorted order on a
	 * copy of the team, starting from the bank. The team is validated each time the time changes
	 * and once at the end. With transfers at 10:00, 10:00 and 12:00, both 10:00 swaps are applied
	 * before the first check, so only whole time slots must form a valid team.
	 */
	public TransfersState validateCurrentTransfers() {

		TransfersState state;

		for (TransferModel dict : pendingTransfers) {
			if (dict.getTime() == null || dict.getIn() == null || dict.getOut() == null) {
				state = TransfersState.EIncompleteTransfers;
				return state;
			}
		}

		// getTransferCredits already subtracts pending transfers, so zero means every credit is
		// used exactly.
		if (getTransferCredits() >= 0) {

			runningBank = Float.valueOf(currentTeam.optString("bank", "0.0"));
			ArrayList<PlayerModel> runningTeam = new ArrayList<PlayerModel>();
			JSONArray temp = currentTeam.optJSONArray("players");
			if (temp != null) {
				for (int x = 0; x < temp.length(); x++) {
					runningTeam.add(new PlayerModel(temp.optJSONObject(x)));
				}
			}

			String transferTime = null;

			for (TransferModel theTransfer : pendingTransfers) {

				String time = theTransfer.getTime();
				// For the first transfer transferTime is null, equalsIgnoreCase is false, and only
				// the time is recorded, with no validation yet.
				if (!time.equalsIgnoreCase(transferTime)) {

					if (transferTime != null) {

						state = validatePlayers(runningTeam);
						if (state != TransfersState.EValid) return state;
					}
					transferTime = time;
				}

				state = addTransferToTeam(theTransfer, runningTeam, true);

				if (state != TransfersState.EValid) return state;
			}

			state = validatePlayers(runningTeam);

			if (state == TransfersState.EValid) {

				state = TransfersState.EValid;
			}

		} else {

			state = TransfersState.ENotEnoughCredits;
		}

		return state;
	}

	/**
	 * Bank minus each in player's value plus each out player's value, over transfers up to the
	 * active one's time or over all pending transfers. With a bank of 2.5, an in player of 8.0 and
	 * an out player of 6.0, the result is 0.5. It is 0 while a team is being picked.
	 */
	public float remainingTransferBudget(boolean atCurrent) {
		float total = 0;

		if (isSelectingTeam == false) {

			total = (float) currentTeam.optDouble("bank");

			ArrayList<TransferModel> list;
			if (atCurrent) {

				list = transfersPriorToAndIncCurrent();
			} else {

				list = pendingTransfers;
			}

			if (list != null) {

				for (TransferModel tm : list) {

					PlayerModel inPlayer = tm.getIn();
					PlayerModel outPlayer = tm.getOut();

					if (inPlayer != null) {
						float vIn = Float.valueOf(tm.getIn().getValue());
						total = total - vIn;
					}

					if (outPlayer != null) {
						float vOut = Float.valueOf(tm.getOut().getValue());
						total = total + vOut;
					}
				}
			}
		}

		if(total > -0.01 && total < 0.01) {
			total = 0;
		}

		return total;
	}

	/**
	 * Out-of-range indexes are ignored, leaving the active transfer unchanged.
	 */
	public void setActiveTransfer(int aActiveTransfer) {

		if (aActiveTransfer >= 0 && aActiveTransfer < pendingTransfers.size()) {
			activeTransfer = aActiveTransfer;
		}
	}

	/**
	 * Both values of commit take the same path. Resetting activeTransfer lets configureTransfers
	 * discard local edits and rebuild pendingTransfers from currentTeam's uncompleted subs.
	 */
	public void transfersCommited(boolean commit) {

		activeTransfer = kInvalid;
		tempTransfer = null;
		try {
			configureTransfers();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "maxtransfers" minus completed subs; for example, 3 with one completed gives 2.
	 */
	public int getMaxAvailabeTransfers() {
		int credits = currentTeam.optInt("maxtransfers");

		JSONArray subs = (JSONArray) currentTeam.opt("subs");
		if (subs != null) {
			for (int x = 0; x < subs.length(); x++) {
				if (subs.optJSONObject(x).optBoolean("completed")) {
					credits--;
				}
			}
		}

		return credits;
	}

	/**
	 * Counts subs marked completed.
	 */
	public int getUsedTransfers() {
		int credits = 0;

		JSONArray subs = currentTeam.optJSONArray("subs");
		if (subs != null) {
			for (int x = 0; x < subs.length(); x++) {
				if (subs.optJSONObject(x).optBoolean("completed")) {
					credits++;
				}
			}
		}

		return credits;
	}

	/**
	 * The current players with transfers up to the active one's time applied, with no bank effect.
	 * The EDuplicatePlayers result is ignored: a transfer whose out player is missing is skipped,
	 * and one whose in player is already present keeps only its removal.
	 */
	public ArrayList<PlayerModel> teamWithTransfersIncluded() {

		ArrayList<PlayerModel> ret = new ArrayList<PlayerModel>();

		if (currentTeam != null) {

			JSONArray players = currentTeam.optJSONArray("players");
			if (players != null) {
				for (int x = 0; x < players.length(); x++) {
					ret.add(new PlayerModel(players.optJSONObject(x)));
				}
			}

			for (TransferModel tm : transfersPriorToAndIncCurrent()) {
				addTransferToTeam(tm, ret, false);
			}
		}

		return ret;
	}

	/**
	 * For example, 0 free credits with transfersbought 1 and extratransfers 2 gives EPurchase.
	 */
	private TransferCreditsState canAddTransfer() throws JSONException {
		return getTransferCredits() > 0 ? TransferCreditsState.EFree : currentTeam.optInt("transfersbought") < currentTeam.optInt("extratransfers") ? TransferCreditsState.EPurchase : TransferCreditsState.EOut;
	}

	/**
	 * Returns, in list order, every pending transfer dated at or before the active one, including
	 * it; empty when there is no valid active transfer.
	 */
	private ArrayList<TransferModel> transfersPriorToAndIncCurrent() {
		ArrayList<TransferModel> ret = new ArrayList<TransferModel>();
		if (activeTransfer != kInvalid && activeTransfer < pendingTransfers.size()) {
			TransferModel active = pendingTransfers.get(activeTransfer);

			Date activeDate = active.getDateObj();
			for (TransferModel tm : pendingTransfers) {

				Date tmDate = tm.getDateObj();

				if (tmDate.before(activeDate)) {
					Log.v(TAG, "Pending transfer was before active transfer");
					ret.add(tm);
				} else if (tmDate.equals(activeDate)) {
					Log.v(TAG, "Pending transfer was at the same time as active transfer");
					ret.add(tm);
				}
			}
		}

		return ret;
	}

	/**
	 * Applies the out half first, then the in half, changing runningTeam in place. An out player
	 * not in the team, or an in player already in it, gives EDuplicatePlayers and stops early.
	 * With calcBank the bank gains the team copy's value of the out player and loses the
	 * transfer's value of the in player.
	 */
	public TransfersState addTransferToTeam(TransferModel theTransfer, ArrayList<PlayerModel> runningTeam, boolean calcBank) {

		if (theTransfer.getOut() != null) {
			String pOut = theTransfer.getOut().getPlayerId();

			if (pOut != null) {
				PlayerModel pDict = playerExistsInArray(runningTeam, pOut);

				if (pDict == null) return TransfersState.EDuplicatePlayers;
				if (calcBank) runningBank += Float.valueOf(pDict.getValue());

				runningTeam.remove(pDict);
			}
		}

		if (theTransfer.getIn() != null) {
			String pIn = theTransfer.getIn().getPlayerId();

			if (pIn != null) {
				PlayerModel pDict = playerExistsInArray(runningTeam, pIn);

				if (pDict != null) return TransfersState.EDuplicatePlayers;
				if (calcBank) runningBank -= Float.valueOf(theTransfer.getIn().getValue());

				runningTeam.add(theTransfer.getIn());
			}
		}

		return TransfersState.EValid;
	}

	/**
	 * Checks run in order: bank, squad size of 11, formation, then the per-club limit; the first
	 * failure is returned. A bank within 0.01 of zero counts as 0 so rounding cannot cause
	 * EOverBudget.
	 */
	private TransfersState validatePlayers(ArrayList<PlayerModel> players) {

		TransfersState state;
		if(runningBank > -0.01 && runningBank < 0.01)
			runningBank = 0;
		
		if (runningBank < 0) {

			state = TransfersState.EOverBudget;
		} else if (players.size() != 11) {

			state = TransfersState.ENot11Players;
		} else {

			boolean teamFormationValid = validTeamFormation(players);

			if (!teamFormationValid) {
				state = TransfersState.EInvalidFormation;
			} else {

				boolean teamPlayersValid = validNumberOfPlayersFromEachTeam(players);

				if (!teamPlayersValid) {

					state = TransfersState.EInvalidFromSameTeam;
				}
				else {

					state = TransfersState.EValid;
				}
			}
		}

		return state;
	}

	/**
	 * Uncompleted subs are added back because configureTransfers loads them into pendingTransfers,
	 * which is subtracted. With "transfercredits" 1 and two uncompleted subs loaded, 1 + 2 - 2
	 * gives 1; adding one new transfer gives 0.
	 */
	public int getTransferCredits() {

		int credits = currentTeam.optInt("transfercredits");
		
		JSONArray subs = (JSONArray) currentTeam.opt("subs");
		if (subs != null) {
			for (int x = 0; x < subs.length(); x++) {
				if (!subs.optJSONObject(x).optBoolean("completed")) {
					credits++;
				}
			}
		}

		return credits - pendingTransfers.size();
	}

	/**
	 * Inserts before the first player whose numeric position is higher, so players of equal
	 * position keep their order. With numerics 1, 2, 2, 3, adding a 2 inserts at index 3.
	 */
	private void addInPositionOrderPlayer(PlayerModel pm, ArrayList<PlayerModel> array) {

		Integer posToAdd = Utils.numericForPosition(pm.getPosition());
		Integer insertAt = 0;

		for(insertAt = 0; insertAt < array.size(); insertAt++) {

			PlayerModel aPm = teamSelection.get(insertAt);
			Integer pos = Utils.numericForPosition(aPm.getPosition());
			if (pos > posToAdd) {
				break;
			}
		}

		array.add(insertAt, pm);
	}

	/**
	 * Starts from 75 and subtracts each selected player's value, snapping results within 0.01 of
	 * zero to 0.
	 */
	private void updateTeamBudget() {

		teamBuildingBudget = 75.0F;
		for (PlayerModel pm : teamSelection) {
			teamBuildingBudget = teamBuildingBudget - Float.valueOf(pm.getValue());
		}
		if(teamBuildingBudget > -0.01 && teamBuildingBudget < 0.01)
			teamBuildingBudget = 0;
	}

	/**
	 * count starts at 1 to include the candidate. With three FOR already selected it reaches 4,
	 * over the limit of 3, and an alert is shown. An unknown type has a maximum of 0 and is always
	 * refused.
	 */
	private boolean canAddPlayerToTeamOfType(String type) {
		
		boolean allowed = false;
		
		if (teamSelection.size() >= 11) {
			Utils.simpleAlert(mContext, mContext.getString(R.string.youhavealreadyselected11players));
		} else {
			
			int count = 1;
			for (PlayerModel pm : teamSelection) {
				if (pm.getPosition().equalsIgnoreCase(type)) {
					count++;
				}
			}

			if (count > maxPlayersForType(type)) {
				Utils.simpleAlert(mContext, mContext.getString(R.string.youhaveselectedtoomanyplayersinthisposition));
			} else {
				allowed = true;
			}
		}
		return allowed;
	}

	private int maxPlayersForType(String type) {
		
		int max = 0;
		
		if (type.equalsIgnoreCase("GK")) {
			max = 1;
		} else if (type.equalsIgnoreCase("DEF") || type.equalsIgnoreCase("MID")) {
			max = 5;
		} else if (type.equalsIgnoreCase("FOR")) {
			max = 3;
		}
		return max;
	}

	/**
	 * Needs exactly one GK and one of seven defender, midfielder and forward splits, each adding
	 * up to 10, so a valid team has 11 counted players. Positions other than the four names are
	 * not counted.
	 */
	public boolean validTeamFormation(ArrayList<PlayerModel> players) {
		
		boolean valid = true;
		
		int gks = 0;
		int defs = 0, mids = 0, fors = 0;


		for (PlayerModel pm : players) {

			String position = pm.getPosition();
			if (position.equalsIgnoreCase("GK")) {
				gks++;
			} else if (position.equalsIgnoreCase("DEF")) {
				defs++;
			} else if (position.equalsIgnoreCase("MID")) {
				mids++;
			} else if (position.equalsIgnoreCase("FOR")) {
				fors++;
			}
			
		}
		if (gks != 1) {
			valid = false;
		} else if ((defs == 4 && mids == 4 && fors == 2) ||
					(defs == 4 && mids == 3 && fors == 3) ||
					(defs == 4 && mids == 5 && fors == 1) ||
					(defs == 5 && mids == 4 && fors == 1) ||
					(defs == 5 && mids == 3 && fors == 2) ||
					(defs == 3 && mids == 5 && fors == 2) ||
					(defs == 3 && mids == 4 && fors == 3))
			{

		} else {
			valid = false;
		}
		return valid;
	}

	/**
	 * The limit is the app config "sameteam" when the app object is present, else 4. Each player's
	 * club id is counted across the list, so with a limit of 3, four players from one club give
	 * false. An empty list is valid.
	 */
	public boolean validNumberOfPlayersFromEachTeam(ArrayList<PlayerModel> players) {

		boolean valid = true;
		
		if (players.size() != 0) {
			
			JSONObject app = LoadManager.getInstance().app();

			int max = 4;
			if(app != null) {
				max = Integer.valueOf(app.optString("sameteam"));
			}

			for (PlayerModel pm : players) {
				
				int count = 0;
				String baseTeam = pm.getTeamId();
				for (PlayerModel aPm : players) {
					String playerTeam = aPm.getTeamId();
					if (baseTeam.equalsIgnoreCase(playerTeam)) {
						count++;
					}
					if(count > max) {

						valid = false;
						break;

					}
				}
			}
		}
		return valid;
	}

	/**
	 * Runs only when no transfer is being edited. It replaces pendingTransfers with the
	 * uncompleted subs, each set to ENoView and given the in player's team id, and then sorts
	 * them.
	 */
	private void configureTransfers() throws JSONException {

		if (activeTransfer == kInvalid) {

			pendingTransfers.clear();

			JSONArray subs = currentTeam.optJSONArray("subs");

			if (subs != null) {
				for (int x = 0; x < subs.length(); x++) {
					JSONObject dict = subs.getJSONObject(x);

					if(!dict.optBoolean("completed")) {

						PlayerModel inPlayer = new PlayerModel(dict.optJSONObject("in"));
						PlayerModel outPlayer = new PlayerModel(dict.optJSONObject("out"));
						String time = dict.optString("time");
						ArrayList<String> teamIds = new ArrayList<String>();
						if (inPlayer != null) {
							teamIds.add(inPlayer.getTeamId());
						}
						TransferModel tm = new TransferModel(inPlayer, outPlayer, GameEngineViews.ENoView, time, true, teamIds);
						pendingTransfers.add(tm);
					}
				}
			}

			sortPendingTransfers();
		}
	}

	/**
	 * Orders by date; Collections.sort is stable, so pairs with a missing date compare equal and
	 * keep their relative order.
	 */
	private void sortPendingTransfers() {
		Collections.sort(pendingTransfers, new Comparator<TransferModel>() {
			@Override
			public int compare(TransferModel o1, TransferModel o2) {

				Date a = o1.getDateObj();
				Date b = o2.getDateObj();

				return a != null && b != null ? a.compareTo(b) : 0;
			}
		});
	}
}
