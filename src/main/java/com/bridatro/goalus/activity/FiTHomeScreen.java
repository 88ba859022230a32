/*
 * Runs the home screen. On create it builds a three-column grid of HomeBtns buttons, starts the
 * data load for the default session, loads a MoPub interstitial and asks for coarse location. On
 * each resume it reopens the session if needed, listens for local broadcasts and fetches the
 * active user team, either straight from the LoadManager cache or later through the
 * "loadmanagerloadeddata" broadcast whose url matches requestUrl. dataLoaded turns that JSON into
 * the header fields or a no-team state, and sets the team field that iTeam checks. onClick maps
 * each tapped view's HomeBtns tag to a method that starts another screen.
 */
package com.bridatro.goalus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGdprAlert;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.HomeBtnAdapter;
import com.bridatro.goalus.manager.FiTLocationManager;
import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.manager.ShortlistManager;
import com.bridatro.goalus.manager.UpdateChecker;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FiTHomeScreen extends Activity implements MoPubInterstitial.InterstitialAdListener, View.OnClickListener
{
	private static final String TAG = FiTHomeScreen.class.getCanonicalName();
	/**
	 * Set by dataLoaded: null when the response has no userteamid, otherwise the TeamManager entry
	 * for the current user team. iTeam reads it to choose between creating a team and showing the
	 * existing one.
	 */
	private Team team;
	/**
	 * Request code passed to both requestPermissions calls in onCreate, and matched again in
	 * onRequestPermissionsResult.
	 */
	private final int kLocationRequest = 9999;
	
	private TextView iTeamName;
	private TextView mgrName;
	private TextView totalPoints;
    private TextView pointsThisWeek;
	private TextView mCompName;
	private TextView transUsed;
	private TextView bank;
	private ImageView slice;
	private ImageView iTeamBadge;
    private FiTGdprAlert gdprAlert;
	
	private RecyclerView.Adapter mAdapter;
    /**
     * Holds this activity so the anonymous dialog and HTTP callbacks can use it as a Context and
     * cast it back to Activity.
     */
    private Context mContext;

	private MoPubInterstitial mInterstitial;
	
	/**
	 * URL of the latest active-team request, built in getActivityData. The receiver compares each
	 * loaded URL against it, so it must be assigned before the load is asked for.
	 */
	private String requestUrl = "";
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case kLocationRequest:
				// Acts only when the first result is granted and a fresh self-check also reports
				// ACCESS_COARSE_LOCATION as granted; only then is the FiTLocationManager singleton
				// touched. A denied or empty result does nothing.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					{
						FiTLocationManager.getInstance();
					}

				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_home_screen);
		// ApplicationContext is initialised before any manager below is used.
		ApplicationContext.getInstance().init(getApplicationContext());
		mContext=this;
		
		RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.homeBtnsRecyclerView);
		mCompName			= (TextView) findViewById(R.id.compName);
		slice				= (ImageView) findViewById(R.id.img_slice);
		iTeamBadge			= (ImageView) findViewById(R.id.img_iteam_badge);
		iTeamName			= (TextView) findViewById(R.id.text_iteam_name);
		mgrName				= (TextView) findViewById(R.id.text_mgr_name);
		totalPoints			= (TextView) findViewById(R.id.text_total_points);
		pointsThisWeek		= (TextView) findViewById(R.id.text_points_this_week);
		transUsed			= (TextView) findViewById(R.id.text_iteam_trans_used);
		bank				= (TextView) findViewById(R.id.text_bank);
		
		mRecyclerView.setHasFixedSize(true);

		// Three columns, vertical. With both optional buttons shown, the 13 buttons fill four full
		// rows and one button on a fifth.
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		
		mAdapter = new HomeBtnAdapter(this, getHomeBtns());
		mRecyclerView.setAdapter(mAdapter);
		
		// Uses whatever default session id exists at this point; onResume may reopen the session
		// later.
		LoadManager.getInstance().beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
		
		mInterstitial = new MoPubInterstitial(this, FiTConfig.kMoPubHomeAdUnitId());
		mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();

		// When the rationale should be shown, the request waits until OK is tapped in the
		// explaining dialog. Otherwise it is made at once. Either way the answer arrives in
		// onRequestPermissionsResult under kLocationRequest.
		if (!Utils.checkLocationPermission(mContext))
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				AlertDialog dialog=new AlertDialog.Builder(mContext)
						.setTitle(mContext.getString(R.string.location))
						.setMessage(mContext.getString(R.string.locationexp))
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
										kLocationRequest);
							}
						})
						.create();
				dialog.show();
			} else {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
						kLocationRequest);
			}
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// The session is reopened before getActivityData runs, because the team URL is formatted
		// from the default session id.
		if (SessionManager.getInstance().getDefaultSessionID() == null)
		{
			//No current session. Reopen the default one
			SessionManager.getInstance().openDefaultSession(Utils.RestoreCurrentSessionId(this));
		}
		
		// All three filters share one receiver, so the single unregisterReceiver call in onPause
		// removes every registration. A "purchasemanagerupdated" broadcast matches neither branch
		// in onReceive and changes nothing here.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("appchanged"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("purchasemanagerupdated"));
		
		showAppIdentifier(true);
		getActivityData(true);
        // The update check runs here only when no GDPR check is due and no alert exists. When a
        // check is due, checkGdpr runs the update check itself once the server reports the notice
        // as seen.
        if (shouldCheckGdpr())
        {
            checkGdpr();
        }
        else if (gdprAlert == null)
        {
            UpdateChecker.getInstance().checkForUpdates(this);
        }
	}

    /**
     * Returns true only when the two strings compare equal ignoring case, the stored kGdprChecked
     * flag is false and no alert has been made yet in this activity.
     */
    private boolean shouldCheckGdpr()
    {
        boolean shouldCheck = false;
        if ("dailymail".equalsIgnoreCase("goal"))
        {
            boolean checked = Utils.getStoredBooleanKey(this, FiTConfig.kGdprChecked);
            if (!checked)
            {
                if (gdprAlert == null)
                {
                    shouldCheck = true;
                }
            }
        }
        return shouldCheck;
    }

    private void checkGdpr()
    {
        // Without a session nothing is sent and the loading view is not shown.
        String sessionId = SessionManager.getInstance().getDefaultSessionID();
        if (sessionId != null)
        {
            LoadingView.showLoading(mContext, true);
            String requestString = String.format(Locale.ENGLISH, FiTConfig.g_getgdprstatus_url, sessionId);
            RequestManager.get(requestString, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();
                    try
                    {
                        // Expects a "data" object holding a "gdprseen" boolean; when "data" is
                        // absent nothing further happens.
                        JSONObject jsonObj = new JSONObject(new String(responseBody));
                        JSONObject data = jsonObj.optJSONObject("data");
                        if (data != null) {
                            boolean gdprSeen = data.optBoolean("gdprseen", false);
                            if (!gdprSeen) {
                                // Once set, gdprAlert stops later resumes from starting another
                                // check or an update check.
                                gdprAlert = new FiTGdprAlert(mContext);
                                gdprAlert.show();
                            } else {
                                // Storing the flag makes shouldCheckGdpr return false on every
                                // later resume.
                                Utils.setStoredBooleanKey(FiTConfig.kGdprChecked, true, mContext);
                                //check for pending update
                                UpdateChecker.getInstance().checkForUpdates((Activity)mContext);
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the flag stays unset, so the next resume asks again.
                    LoadingView.dismissLoading();
                }
            });
        }
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mInterstitial.destroy();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		System.exit(0);//forcing exit
	}
	
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A "purchasemanagerupdated" broadcast passes both tests and is ignored.
			if (intent.getAction().equals("loadmanagerloadeddata"))
			{
				String url = intent.getStringExtra("url");
				// Only the broadcast for the URL last built in getActivityData dismisses the
				// spinner and updates the header. Any other loaded URL is ignored.
				if (url.equals(requestUrl))
				{
					LoadingView.dismissLoading();
					String data = intent.getStringExtra("data");
					if (data != null)
					{
						try
						{
							// A broadcast with no "data" extra only dismisses the spinner and
							// leaves the header unchanged.
							dataLoaded(data);
						}
						catch (JSONException e)
						{
							Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
							e.printStackTrace();
						}
					}
				}
			}
			else if (intent.getAction().equals("appchanged"))
			{
				refreshAppIdentifier();
			}
		}
	};
	
	@Override
	public void onClick(View v) 
	{
		if (v.getTag() != null)
		{
			// The cast expects every tagged view to carry a HomeBtns value. Views without a tag
			// are ignored.
			HomeBtns btn = (HomeBtns)v.getTag();
			switch (btn)
			{
				case ETeamButton:
				{
					iTeam(v);
				}
				break;
				case ENewsfeedButton:
				{
					newsfeed(v);
				}
				break;
				case EMinileagueButton:
				{
					minileague(v);
				}
				break;
				case ECompsButton:
				{
					comps(v);
				}
				break;
				case EMatchCentreButton:
				{
					matchCentre(v);
				}
				break;
				case EPlayersButton:
				{
					players(v);
				}
				break;
				case ESettingsButton:
				{
					settings(v);
				}
				break;
				case ETransfersButton:
				{
					transfers(v);
				}
				break;
				case EHelpButton:
				{
					help(v);
				}
				break;
				case EManagerButton:
				{
					manager(v);
				}
				break;
				case EH2HButton:
				{
					h2h(v);
				}
				break;
				case EStoreButton:
				{
					store(v);
				}
				break;
				case EVoetbalzoneButton:
				{
					voetbalzone(v);
				}
				break;
				// EMaxStandardButtons is a count marker and has no action.
				default:
					break;
			}
		}
	}
	
	private void getActivityData(boolean forceRefresh) 
	{
		LoadingView.showLoading(this, true);
		// Uses the default platform locale for formatting, unlike checkGdpr, which passes
		// Locale.ENGLISH.
		requestUrl = String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID());
    	// Cache window is 2 * 60 * 1000 = 120000 ms, two minutes. When no response comes back
    	// here, the spinner stays up until the receiver gets the "loadmanagerloadeddata" broadcast
    	// for requestUrl and dismisses it.
    	String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 2 * 60 * 1000);
		// A non-null response is data the LoadManager can give at once; null means the result
		// arrives later by broadcast.
		if (response != null)
		{
			LoadingView.dismissLoading();
			try 
			{
				dataLoaded(response);
			} 
			catch (JSONException e) 
			{
				Log.v(TAG, "JSON error when parsing server response for Active User Team: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}
	
	private void dataLoaded(String response) throws JSONException
	{
		if (response != null)
		{
			JSONObject data = new JSONObject(response);
			// A response without "userteamid" means the user has no team. The header is then
			// blanked and team is cleared, so iTeam leads to team creation.
			if (data.has("userteamid") == false)
			{
				team = null;
				displayNoTeamInformation();
			}
			else
			{
                try {
                    // The parsed team id becomes the current one before it is read back, so the
                    // shortlist migration and getTeamForId both use the new id.
                    int thisTeamId = TeamManager.getInstance().updateUserTeam(response);
                    TeamManager.getInstance().setCurrentUserTeamId(thisTeamId);
                    int currentUserTeamId = TeamManager.getInstance().getCurrentUserTeamId();

                    if (FiTState.JUST_CREATED_NEW_ITEAM) {
                        ShortlistManager.getInstance().migrateTempShortlist(String.valueOf(currentUserTeamId));
                    }

                    team = TeamManager.getInstance().getTeamForId(currentUserTeamId);
                } catch (FiTWrongServerResponce fiTWrongServerResponce) {
                    fiTWrongServerResponce.printStackTrace();
                    return;
                }

				Picasso.with(this)
					.load(Utils.getResId(Utils.generateBadgeName(team.badgeId, FiTConfig.Badge_Size.kSmall))).into(iTeamBadge);
				iTeamName.setText(team.teamName);
				mgrName.setText(String.format(Locale.getDefault(), getString(R.string.mgrNameFormat), team.managerFirstName, team.managerLastName));
				totalPoints.setText(String.valueOf(team.points));
                pointsThisWeek.setText(String.valueOf(team.pointsThisWeek));
				// Shows the transfers left, not those used: maxTransfers 5 with transfersUsed 2
				// displays "3".
				transUsed.setText(String.format(Locale.getDefault(), "%d", (team.maxTransfers - team.transfersUsed)));
				// Bank is shown with one decimal between the R.string.pound and
				// R.string.value_sufix strings, so a bank of 100.04 appears as the pound string,
				// then "100.0", then the suffix.
				bank.setText(String.format(Locale.getDefault(), "%s%.1f%s", getString(R.string.pound), team.bank, getString(R.string.value_sufix)));
                // Uses the enum ordinal as the adapter position. This matches because the only
                // buttons getHomeBtns can skip, EVoetbalzoneButton (7) and EStoreButton (8), come
                // after EManagerButton (6).
                mAdapter.notifyItemChanged(HomeBtns.EManagerButton.ordinal());
			}
		}
		else
		{
			Utils.simpleAlert(this, getString(R.string.failedToGetActiveTeam));
		}
	}
	
	private void displayNoTeamInformation()
	{
		// In promo mode the team-name line shows that squads are not announced instead of the
		// prompt to pick a team.
		if (LoadManager.getInstance().isPromoMode())
		{
			iTeamName.setText(getString(R.string.squads_not_announced));
		}
		else
		{
			iTeamName.setText(getString(R.string.pickYourTeam));	
		}
		totalPoints.setText("0");
		mgrName.setText("");
		transUsed.setText("");
		bank.setText("");
		
		iTeamBadge.setImageDrawable(null);
        pointsThisWeek.setText("");
	}
	
	private void showAppIdentifier(boolean show)
	{
		refreshAppIdentifier();
		// Runs after the refresh, so showAppIdentifier(false) hides the name even when
		// refreshAppIdentifier has just made it visible.
		mCompName.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void refreshAppIdentifier()
	{
		JSONObject app = LoadManager.getInstance().app();
		if (app != null)
		{
			// An app with an empty or missing name leaves both the name text and the colour slice
			// as they were.
			String compName = app.optString("name", "");
			if (compName.length() > 0)
			{
				mCompName.setVisibility(View.VISIBLE);
				mCompName.setText(compName);
				
				slice.setImageDrawable(null);
				// "apptype" must hold an integer string, since it goes through Integer.parseInt
				// before the slice lookup.
				slice.setImageResource(Utils.getColourSliceForComp(Integer.parseInt(app.optString("apptype"))));
			}
		}
	}
	
	// Buttons are listed in the order of the enum HomeBtns
		private ArrayList<HomeBtns> getHomeBtns()
		{
			ArrayList<HomeBtns> btns = new ArrayList<HomeBtns>();
			// Stops before the EMaxStandardButtons marker, so ordinals 0 to 12 are checked. With
			// both optional buttons skipped, 11 remain.
			for (int x=0; x<HomeBtns.EMaxStandardButtons.ordinal(); x++)
			{
				HomeBtns btn = HomeBtns.values()[x];
                // Skipping here shifts the adapter position of every later button by one.
                if (btn == HomeBtns.EStoreButton && FiTConfig.kCreditsDisabled() == true)
				{
					// Store credits are disabled, so hide the button
					continue;
				}
				// EVoetbalzoneButton is kept only when the two strings compare equal ignoring
				// case.
				if (btn == HomeBtns.EVoetbalzoneButton)
                {
                    // Only display Voetbalzone button for the Voetbalzone app, hide otherwise
                    if (!"dailymail".equalsIgnoreCase("voetbalzone"))
                    {
                        continue;
                    }
                }
				btns.add(btn);
			}
			return btns;
		}
	
	public void changeITeam(View view)
	{
		startActivity(new Intent(this, ChangeTeamActivity.class));
	}
	
	public void iTeam(View view)
	{
		// Decided from the team field, not from the TeamManager id checked by the other buttons.
		if (team == null)
		{
			startActivity(new Intent(this, CreateNewiTeamActivity.class));
		}
		else
		{
			startActivity(new Intent(this, ITeamSummaryPlayersTransfersActivity.class));
		}
	}
	
	public void newsfeed(View view)
	{
		startActivity(new Intent(this, NewsfeedActivity.class));
	}
	
	public void players(View view)
	{
		// players, comps, h2h and transfers do nothing while TeamManager reports -1 as the current
		// team id.
		if (TeamManager.getInstance().getCurrentUserTeamId() != -1)
		{
			// The player list reads these static FiTState flags, so they are set before it starts.
			FiTState.PLAYER_LIST_STATE = FiTState.LIST_ALL;
			FiTState.IS_PLAYER_LIST_FROM_ITEAM_SUMMARY = false;
			startActivity(new Intent(this, PlayerListActivity.class));
		}
	}
	
	public void comps(View view)
	{
		if (TeamManager.getInstance().getCurrentUserTeamId() != -1)
		{
			startActivity(new Intent(this, CompetitionActivity.class));
		}
	}
	
	public void matchCentre(View view)
	{
		startActivity(new Intent(this, MatchCentreActivity.class));
	}
	
	public void manager(View view)
	{
		startActivity(new Intent(this, ManagerActivity.class));
	}
	
	public void store(View view)
	{
		startActivity(new Intent(this, StoreHomeActivity.class));
	}
	
	public void h2h(View view)
	{
		if (TeamManager.getInstance().getCurrentUserTeamId() != -1)
		{
			startActivity(new Intent(this, H2HActivity.class));
		}
	}
	
	public void minileague(View view)
	{
		startActivity(new Intent(this, MinileagueSummaryActivity.class));
	}
	
	public void settings(View view)
	{
		startActivity(new Intent(this, SettingsActivity.class));
	}
	
	public void transfers(View view)
	{
		if (TeamManager.getInstance().getCurrentUserTeamId() != -1)
		{
			startActivity(new Intent(this, ScheduledTransfersActivity.class));
		}
	}

	public void help(View view)
	{
		startActivity(new Intent(this, HelpV2.class));
	}

	public void voetbalzone(View view)
	{
		LinkManager.getInstance().openLink("http://www.voetbalzone.nl/", true, false, false);
	}
	
	// Home screen buttons, in display order
	public enum HomeBtns
	{
		ETeamButton,
		ENewsfeedButton,
		EMinileagueButton,
		ECompsButton,
		EMatchCentreButton,
		EPlayersButton,
		EManagerButton,
		EVoetbalzoneButton,
		EStoreButton,
		EH2HButton,
		ETransfersButton,
		EHelpButton,
		ESettingsButton,
		EMaxStandardButtons
	}
	
	//InterstitialAdListener methods
	
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial,
			MoPubErrorCode error) 
	{}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) 
	{
		// The ad is shown as soon as it finishes loading, with no further condition.
		interstitial.show();
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {}
}
