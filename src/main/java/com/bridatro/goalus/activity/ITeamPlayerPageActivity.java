/*
 * Shows one player's profile page and lets the user buy, sell or shortlist that player. onCreate
 * reads the PlayerModel from the "player" intent extra and the shortlist state. Each onResume
 * fills the profile views and requests the player's form and upcoming fixtures, either straight
 * from LoadManager or later through a local broadcast whose URL must match requestUrl. Responses
 * are parsed into formList and upcomingList, which are drawn as at most five rows each.
 * displayPlayerData stores the purchase state that buySellButtonPressed later reads to pick a
 * transfer path through FiTGameEngine.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.manager.ShortlistManager;
import com.bridatro.goalus.model.FormModel;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.UpcomingModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ITeamPlayerPageActivity extends Activity {

    private static final String TAG = ITeamPlayerPageActivity.class.getCanonicalName();

    private TextView surname, points;
    private TextView position, club;

    private TextView goalsConcd, pointsWeek, gamesPlayed, goalsScored, assists, cleanSheets, redCards, saves, pensMissed;
    private TextView high, low, current, change;

    /**
     * Rewritten by every getActivityData call, so a broadcast still arriving for an earlier URL no
     * longer matches and is dropped.
     */
    private String requestUrl;
    /**
     * This placeholder and upcomingFixturesLoading are hidden once rows exist, and otherwise
     * reused to show the empty-list message.
     */
    private TextView currentFormLoading;
    private TextView upcomingFixturesLoading;

    private LinearLayout formLayout;
    private LinearLayout upcomingLayout;
    private LinearLayout buySellFooter;

    private Button buySellBtn;

    private PlayerModel player;
    /**
     * Both lists live for the whole activity. dataLoaded only clears a list when the response has
     * its key, so a response without "form" or "upcoming" re-renders the earlier entries.
     */
    private ArrayList<FormModel> formList = new ArrayList<>();
    private ArrayList<UpcomingModel> upcomingList = new ArrayList<>();

    private Context mContext;
    private ImageView imgPlayer;

    private ImageView imgStat;

    /**
     * Written only by displayPlayerData and read by buySellButtonPressed and its dialog listeners,
     * so it is null until onResume has displayed a non-null player.
     */
    private FiTGameEngine.PurchaseState mPurchaseState;

    /**
     * String form of the current team id, passed as the team key to every ShortlistManager call in
     * this activity.
     */
    private String mCurrentTeamId;

    /**
     * LocalBroadcastManager may announce data for any URL. Only the broadcast for the URL last
     * built in getActivityData dismisses the loading view and has its data parsed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            if(url.equals(requestUrl))
            {
                LoadingView.dismissLoading();
                // With null data the loading view is still dismissed, but nothing is parsed and
                // the lists keep what they already show.
                String data = intent.getStringExtra("data");
                if(data != null)
                {
                    try {
                        dataLoaded(data);
                    } catch (JSONException e) {
                        Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_iteam_player_page);

        mContext = this;
        current = (TextView)findViewById(R.id.text_player_value_current_iteam_summary);
        change = (TextView)findViewById(R.id.text_player_value_change_iteam_summary);
        high = (TextView)findViewById(R.id.text_player_value_high_iteam_summary);
        low = (TextView)findViewById(R.id.text_player_value_low_iteam_summary);
        buySellBtn = (Button)findViewById(R.id.btn_player_sell);
        surname = (TextView) findViewById(R.id.playerName);
        points = (TextView) findViewById(R.id.player_card_points);
        position = (TextView) findViewById(R.id.txt_player_iteam_position);
        imgStat = (ImageView) findViewById(R.id.image_player_iteam_status);
        club = (TextView) findViewById(R.id.text_player_club);
        goalsConcd = (TextView) findViewById(R.id.text_player_game_statistics_goals_concd);

        pointsWeek = (TextView) findViewById(R.id.text_player_game_statistics_points_week);
        gamesPlayed = (TextView) findViewById(R.id.text_player_game_statistics_games_played);
        goalsScored = (TextView) findViewById(R.id.text_player_game_statistics_goals_scored);
        assists = (TextView) findViewById(R.id.text_player_game_statistics_assists);
        cleanSheets = (TextView) findViewById(R.id.text_player_game_statistics_clean_sheets);
        redCards = (TextView) findViewById(R.id.text_player_game_statistics_redcards);
        saves = (TextView) findViewById(R.id.text_player_game_statistics_saves);
        pensMissed = (TextView) findViewById(R.id.text_player_game_statistics_pensmissed);

        upcomingFixturesLoading = (TextView) findViewById(R.id.text_upcoming_loading);
        currentFormLoading = (TextView) findViewById(R.id.text_current_loading);
        formLayout = (LinearLayout) findViewById(R.id.current_form);
        upcomingLayout = (LinearLayout) findViewById(R.id.upcoming_fixtures);
        buySellFooter = (LinearLayout) findViewById(R.id.playerFooter);
        imgPlayer = (ImageView) findViewById(R.id.playerImg);

        // The caller must put a PlayerModel under "player". Every later view and transfer call
        // reads this one object.
        player = (PlayerModel)getIntent().getSerializableExtra("player");

        // Stays false if the shortlist lookup throws, so the button then starts unselected.
        boolean isShortlisted = false;
        mCurrentTeamId = String.valueOf(TeamManager.getInstance().getCurrentUserTeamId());

        try {
            isShortlisted = ShortlistManager.getInstance().isPlayerShortlisted(player.getPlayerId(), mCurrentTeamId);
        } catch (JSONException e) {
            Log.v(TAG, "Had a problem when talking to the shortlistmanager: " + e.getLocalizedMessage());
            e.printStackTrace();
        }

        // The button's selected state mirrors shortlist membership, and shortListPressed relies on
        // it to choose between add and remove.
        findViewById(R.id.shortlistBtn).setSelected(isShortlisted);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before getActivityData runs, so a broadcast sent for the new request reaches
        // this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
        // Runs on every resume, so the profile and the form request are refreshed each time the
        // page comes back to the front.
        if(player != null)
        {
            displayPlayerData();
            getActivityData(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered while paused, so broadcasts in that time are missed. The fetch in the next
        // onResume makes up for them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void getActivityData(boolean forceRefresh)
    {
        LoadingView.showLoading(this, true);
        // Fills the format from FiTConfig with the session id and the player id. This URL is both
        // the request key and the value the receiver matches against.
        requestUrl = String.format(FiTConfig.g_getplayerform_url, SessionManager.getInstance().getDefaultSessionID(), player.getPlayerId());
        // A non-null result is handled at once. On null nothing more happens here, and the loading
        // view stays up until mMessageReceiver gets the broadcast for requestUrl.
        String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 600000);
        if(response != null)
        {
            // Data came back at once, so the loading view shown above is closed here rather than
            // by the receiver.
            LoadingView.dismissLoading();
            try {
                dataLoaded(response);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for player form: " + e.getLocalizedMessage());
                e.printStackTrace();
                // After a parse error both sections are still drawn from whatever the lists hold,
                // partly filled or empty, so the empty-list messages can appear.
                displayUpcoming();
                displayForm();
            }
        }
    }

    private void dataLoaded(String response) throws JSONException
    {
        if(response != null)
        {
            JSONObject obj = new JSONObject(response);
            // Each section is parsed only when its key exists. One missing key leaves the other
            // section's list untouched.
            if(obj.has("form"))
            {
                // Cleared before filling so that repeated loads across resumes replace entries
                // instead of adding duplicates.
                formList.clear();
                JSONArray form = obj.getJSONArray("form");
                if(form != null)
                {
                    for(int x = 0; x < form.length(); x++)
                    {
                        FormModel fm = new FormModel(form.getJSONObject(x));
                        formList.add(fm);
                    }
                }
            }

            if(obj.has("upcoming"))
            {
                upcomingList.clear();
                JSONArray upcoming = obj.getJSONArray("upcoming");
                if(upcoming != null)
                {
                    for(int x = 0; x < upcoming.length(); x++)
                    {
                        UpcomingModel um = new UpcomingModel(upcoming.getJSONObject(x));
                        upcomingList.add(um);
                    }
                }
            }
            // Both sections are redrawn even if only one key was present. The other one shows its
            // old list or its empty message.
            displayUpcoming();
            displayForm();
        }
        else
        {
            Utils.simpleAlert(this, mContext.getString(R.string.failedtogetplayerformandupcomingfixtures));
        }
    }

    private void displayForm()
    {
        if(formList.size() > 0)
        {
            currentFormLoading.setVisibility(View.GONE);
            formLayout.removeAllViews();
            // At most five rows are shown: a list of 8 entries gives rows 0 to 4. removeAllViews
            // above stops rows stacking up on a reload.
            for(int x = 0; x < Math.min(5, formList.size()); x++)
            {
                FormModel fm = formList.get(x);
                LayoutInflater inflater = getLayoutInflater();
                // With a non-null root, inflate attaches the row to that new LinearLayout and
                // returns the wrapper, so rowView is the wrapper and the lookups below search
                // inside it.
                View rowView = inflater.inflate(R.layout.item_of_player_current_form, new LinearLayout(this));
                TextView currentDate = (TextView)rowView.findViewById(R.id.text_player_current_data);
                TextView currentOpponent = (TextView)rowView.findViewById(R.id.text_player_current_opponent);
                TextView currentResult = (TextView)rowView.findViewById(R.id.text_player_current_result);
                TextView currentPoints = (TextView)rowView.findViewById(R.id.text_player_current_points);
                // Builds the result label, e.g. result "W" with scores 2 and 1 gives "W (2-1)".
                String resString = String.format("%s (", fm.getResult());
                resString += fm.getHomescore() + "-" + fm.getAwayscore() + ")";
                // Points are parsed as an integer, so "-2" colours the text with
                // kTertiaryColourOFF. Each row is freshly inflated, so rows with points of zero or
                // more keep the layout's own colour.
                if(Integer.valueOf(fm.getPoints()) < 0)
                    currentPoints.setTextColor(getResources().getColor(R.color.kTertiaryColourOFF));

                currentDate.setText(fm.getDate());
                currentOpponent.setText(fm.getOpposition());
                currentPoints.setText(fm.getPoints());
                currentResult.setText(resString);
                formLayout.addView(rowView);
            }
        }
        else
        {
            currentFormLoading.setVisibility(View.VISIBLE);
            currentFormLoading.setText(mContext.getString(R.string.thisplayerhasnocurrentformtodisplay));
        }
    }

    private void displayUpcoming()
    {
        if(upcomingList.size() > 0)
        {
            upcomingFixturesLoading.setVisibility(View.GONE);
            upcomingLayout.removeAllViews();
            for(int x = 0; x < Math.min(5, upcomingList.size()); x++)
            {
                UpcomingModel um = upcomingList.get(x);
                // Same wrapper-root inflation and five-row cap as displayForm, with removeAllViews
                // above clearing rows from any earlier load.
                View rowView = getLayoutInflater().inflate(R.layout.item_of_player_upcoming_fixtures, new LinearLayout(this));
                TextView upcomingDate = (TextView)rowView.findViewById(R.id.text_player_upcoming_data);
                TextView upcomingOpponent = (TextView)rowView.findViewById(R.id.text_player_upcoming_opponent);
                TextView upcomingHomeAway = (TextView)rowView.findViewById(R.id.text_player_upcoming_home_away);

                // The location string is shown exactly as the model returns it.
                upcomingHomeAway.setText(um.getLocation());
                upcomingDate.setText(um.getDate());
                upcomingOpponent.setText(um.getOpposition());
                upcomingLayout.addView(rowView);
            }
        }
        else
        {
            upcomingFixturesLoading.setVisibility(View.VISIBLE);
            upcomingFixturesLoading.setText(mContext.getString(R.string.thisplayerhasnoupcomingfixtures));
        }
    }

    private void displayPlayerData()
    {
        // Forename and surname are joined with one space into the single name view.
        surname.setText(String.format(Locale.getDefault(), "%s %s", player.getForename(), player.getSurname()));
        points.setText(player.getPoints());

        club.setText(player.getTeamName());
        pointsWeek.setText(player.getWeekPoints());
        gamesPlayed.setText(player.getStarts());
        goalsScored.setText(player.getGoals());
        assists.setText(player.getAssists());
        cleanSheets.setText(player.getCleansheets());
        goalsConcd.setText(player.getConcedes());
        redCards.setText(player.getRedcards());
        saves.setText(player.getSaves());
        pensMissed.setText(player.getPensmissed());

        // High, low and current values each get the value_sufix string appended to the model's raw
        // text.
        high.setText(String.format(Locale.getDefault(),"%s%s", player.getHighestValue(), getString(R.string.value_sufix)));
        low.setText(String.format(Locale.getDefault(), "%s%s", player.getLowestValue(), getString(R.string.value_sufix)));
        current.setText(String.format(Locale.getDefault(), "%s%s", player.getValue(), getString(R.string.value_sufix)));
        String image = player.getImage();
        // The image is loaded only for a non-empty string, otherwise imgPlayer keeps its layout
        // image.
        if(image.length() > 0)
        {
            Picasso.with(this).load(image).into(imgPlayer);
        }

        String changeDirection = player.getValueChangeDirection();
        // Keeps the first three characters of the percentage: "2.57" becomes "2.5" and "12.34"
        // becomes "12.". A value under three characters, such as "5", falls back to "0.0".
        String valueChangePercentage = "0.0";
        if(player.getValueChangePercentage().length() >= 3)
            valueChangePercentage = player.getValueChangePercentage().substring(0, 3);
        // Direction "d" (any case) adds a minus sign and kTertiaryColourOFF, "u" adds a plus sign
        // and kSecondaryColourOFF, and any other value shows the bare number in body colour.
        if(changeDirection.equalsIgnoreCase("d"))
        {
            change.setText(String.format("-%s%%", valueChangePercentage));
            change.setTextColor(getResources().getColor(R.color.kTertiaryColourOFF));
        }
        else if(changeDirection.equalsIgnoreCase("u"))
        {
            change.setText(String.format("+%s%%", valueChangePercentage));
            change.setTextColor(getResources().getColor(R.color.kSecondaryColourOFF));
        }
        else{
            change.setText(String.format("%s%%", valueChangePercentage));
            change.setTextColor(getResources().getColor(R.color.kBodyTextColour));
        }

        String pos = player.getPosition();
        // Matched without case. "gk", "def" and "mid" get their own badge, and any other position,
        // including unknown ones, falls through to the forward badge.
        if(pos.equalsIgnoreCase("gk")) {
            position.setBackgroundResource(R.drawable.playerpostype_goalkeeper);
        }
        else if(pos.equalsIgnoreCase("def")) {
            position.setBackgroundResource(R.drawable.playerpostype_defender);
        }
        else if(pos.equalsIgnoreCase("mid")) {
            position.setBackgroundResource(R.drawable.playerpostype_midfielder);
        }
        else {
            position.setBackgroundResource(R.drawable.playerpostype_forward);
        }

        // The badge text comes from Utils, given the same position code and the large badge size.
        position.setText(Utils.getPlayerPosTxt(mContext,pos, Utils.PlayerPosImgSizes.eLargePlayerPos));

        // Only "i", "s", "d" and "m" set an icon. Any other status leaves imgStat with the image
        // it already had.
        String status = player.getStatus();
        if (status.equalsIgnoreCase("i")) {
            imgStat.setImageResource(R.drawable.playerstatus_injured);
        } else if (status.equalsIgnoreCase("s")) {
            imgStat.setImageResource(R.drawable.playerstatus_suspended);
        } else if (status.equalsIgnoreCase("d")) {
            imgStat.setImageResource(R.drawable.playerstatus_doubt);
        } else if (status.equalsIgnoreCase("m")) {
            imgStat.setImageResource(R.drawable.playerstatus_expremierleague);
        }


        // Set buy/sell button value
		// An unavailable player always gets no purchase option.

        if ( Boolean.valueOf( player.getUnavailable() ) )
        {
            mPurchaseState = FiTGameEngine.PurchaseState.ENoOption;
        }
        else
        {
            // For an available player the engine decides between buy, sell and no option.
            mPurchaseState = FiTGameEngine.getInstance(mContext).purchaseStateForPlayer(player);
        }

		// Sell shows the sell label and background. ENoOption blanks the button and makes it
		// unclickable. Every other state is shown as buy.
		if (mPurchaseState == FiTGameEngine.PurchaseState.ESellPlayer)
		{
			buySellBtn.setText(getString(R.string.sellUpper));
			buySellBtn.setClickable(true);

			buySellFooter.setBackgroundResource(R.drawable.floating_sell_button);
		}
		else if(mPurchaseState == FiTGameEngine.PurchaseState.ENoOption)
		{
			buySellBtn.setText("");
			buySellBtn.setClickable(false);

			buySellFooter.setBackgroundResource(R.drawable.impbutton_base_1);
		}
		else
		{
			buySellBtn.setText(getString(R.string.buyUpper));
			buySellBtn.setClickable(true);

			buySellFooter.setBackgroundResource(R.drawable.floating_buy_button);
		}
    }

    public void buySellButtonPressed(View v) {

		// A press does nothing with ENoOption, even though setClickable(false) alone would not
		// stop a handler set from the layout.
		if (mPurchaseState != FiTGameEngine.PurchaseState.ENoOption)
		{
            // A new transfer flow starts only when no team is being picked and activeTransfer is
            // -1. Otherwise the else branch adds the player to the flow already under way.
            if( !FiTGameEngine.getInstance(mContext).isSelectingTeam && FiTGameEngine.getInstance(mContext).activeTransfer == -1 ) // See if we are already in the process of updating/picking a team
            {
                // With scheduling enabled, a dialog lets the user do the transfer now or pick a
                // fixture for it later.
                if (FiTConfig.kScheduledEnabled())
                {
                    try
                    {
                        Utils.customAlert(mContext, mContext.getString(R.string.wouldyouliketocompletethistransfernoworscheduleforlater), mContext.getString(R.string.schedule), mContext.getString(R.string.now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The player is passed as the incoming one for EBuyPlayer and as
                                // the outgoing one for ESellPlayer, and the other slot stays null.
                                PlayerModel pIn = (mPurchaseState == FiTGameEngine.PurchaseState.EBuyPlayer) ? player : null;
                                PlayerModel pOut = (mPurchaseState == FiTGameEngine.PurchaseState.ESellPlayer) ? player : null;

                                // The negative button carries the "now" label given to
                                // customAlert, so it starts the transfer at once. Any other button
                                // goes to fixture selection.
                                if (which == DialogInterface.BUTTON_NEGATIVE) //now
                                {
                                    FiTGameEngine.getInstance(mContext).startNewTransfer(null, pIn, pOut, null, FiTGameEngine.GameEngineViews.ETransfersView);
                                }
                                else
                                {
                                    // The player travels under "inPlayer" for a buy, otherwise
                                    // under "outPlayer", for FixtureSelectorActivity to read.
                                    Intent i = new Intent(mContext, FixtureSelectorActivity.class);
                                    if(mPurchaseState == FiTGameEngine.PurchaseState.EBuyPlayer)
                                        i.putExtra("inPlayer", player);
                                    else
                                        i.putExtra("outPlayer", player);
                                    mContext.startActivity(i);
                                }
                            }
                        });
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    // Same in/out split as the scheduled path, used only by the direct
                    // startNewTransfer call below.
                    PlayerModel pIn = (mPurchaseState == FiTGameEngine.PurchaseState.EBuyPlayer) ? player : null;
                    PlayerModel pOut = (mPurchaseState == FiTGameEngine.PurchaseState.ESellPlayer) ? player : null;
                    // Pre-season takes precedence over weekStarted. Line-up changes are then made
                    // by editing the whole team in PickiTeam instead of starting a single
                    // transfer.
                    if (FiTGameEngine.getInstance(mContext).isPreSeason) {
                        try {
                            Utils.customAlert(mContext, mContext.getString(R.string.youcanmakeunlimitedchangestoyourlineupuntilthenextmatchstarts), mContext.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // In this order: transfersCommited(false) is called, picking
                                    // starts from the team that includes pending transfers, and
                                    // then PickiTeam opens in update mode.
                                    FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
                                    fge.transfersCommited(false);
                                    fge.startPickingNewTeam(fge.teamWithTransfersIncluded());
                                    Intent i = new Intent(mContext, PickiTeam.class);
                                    i.putExtra("updatingTeam", true);
                                    mContext.startActivity(i);
                                }
                            });
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if(FiTGameEngine.getInstance(mContext).weekStarted)
                    {
                        // Once the week has started a transfer is refused with only an alert, and
                        // the engine is not called.
                        Utils.simpleAlert(mContext, mContext.getString(R.string.a_transferdeadlinepassed_txt));
                    }
                    else
                    {
                        // Neither pre-season nor started week, so the single transfer starts at
                        // once.
                        FiTGameEngine.getInstance(mContext).startNewTransfer( null, pIn, pOut, null, FiTGameEngine.GameEngineViews.ETransfersView );
                    }
				}
            }
            else
            {
                //finalise the transfer, then either return to team selection or go to the scheduled transfers screen
                if( mPurchaseState == FiTGameEngine.PurchaseState.EBuyPlayer )
                {
                    // Any other state calls neither buyPlayer nor sellPlayer, but the navigation
                    // below still runs.
                    FiTGameEngine.getInstance(mContext).buyPlayer(player);
                }
                else if( mPurchaseState == FiTGameEngine.PurchaseState.ESellPlayer )
                {
                    FiTGameEngine.getInstance(mContext).sellPlayer(player);
                }

                // While a team is being picked, closing this page returns to that screen.
                // Otherwise the user goes to the scheduled transfers list.
                if( FiTGameEngine.getInstance(mContext).isSelectingTeam )
                {
                    finish();
                }
                else
                {
                    Intent intent = new Intent(this, ScheduledTransfersActivity.class);
                    // CLEAR_TOP reuses a ScheduledTransfersActivity already in the task and
                    // removes the activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
		}


    }

    public void shortListPressed(View v)
    {
        // The view's selected state stands for current membership, so a selected button means
        // remove and an unselected one means add.
        if(v.isSelected()) //We need to remove this player from the list
        {
            try {
                // The state flips only when the manager reports success, so after a failure the
                // button still matches the stored shortlist.
                if(ShortlistManager.getInstance().removePlayerFromShortlist(player.getPlayerId(), mCurrentTeamId)) {
                    v.setSelected(v.isSelected() ? false : true);
                }
            } catch (JSONException e) {
                Log.v(TAG, "Couldn't remove player from shortlist, json error: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
        else //We need to add the player to the list
        {
            // Unlike removal, adding declares no JSONException. A false return leaves the button
            // unselected.
            if(ShortlistManager.getInstance().addPlayerToShortlist(player.getPlayerId(), mCurrentTeamId))
            {
                v.setSelected(v.isSelected() ? false : true);
            }
        }
    }
}
