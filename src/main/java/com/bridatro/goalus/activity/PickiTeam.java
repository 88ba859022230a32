/*
 * Lets the user build or change an eleven-player team. It downloads a player list and shows it
 * under a pitch header, with one row of shirts for each position. The selection itself lives in
 * the shared FiTGameEngine between startPickingNewTeam and endPickingNewTeam. Buy, sell and delete
 * taps change that selection, then redraw the pitch rows, the status and budget labels, and the
 * list. Players are filtered by the chosen position and ordered by a stored sort preference.
 * Confirming either ends picking and opens the details screen, or ends picking and posts the
 * player ids, depending on how the activity was launched.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.PickiTeamListAdapter;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Registered as the item listener of the selection dialog in presentTeamSelection, so onClick
 * receives the index of the tapped surname.
 */
public class PickiTeam extends Activity implements DialogInterface.OnClickListener
{
    private static final String TAG = PickiTeam.class.getCanonicalName();

    /**
     * Dialog id passed to showDialog and switched on in onCreateDialog.
     */
    private static final int SORTALERT = 0;
    private Context mContext;
    private TextView mTeamStatusLbl, mBudgetLbl;
    private StickyListHeadersListView list;
    private PickiTeamListAdapter listAdapter;
    /**
     * Every player parsed from the latest response, kept whole so the position filter can be
     * changed without reloading.
     */
    private ArrayList<PlayerModel> playersList = new ArrayList<PlayerModel>();
    /**
     * The adapter holds this same instance, so it is only ever cleared and refilled, never
     * reassigned; otherwise the list would stop tracking it.
     */
    private ArrayList<PlayerModel> visiblePlayersList = new ArrayList<PlayerModel>();
    /**
     * Position tag used to filter, such as "GK" or "ALL"; it must be set before the first
     * sortPlayersForPosition call.
     */
    public String currentPosition;
    private LinearLayout mConfirmBtnLayout, mUnlimitedChangesLayout;
    /**
     * Inflated once and reused as the sort dialog content, so the tick states set on it persist
     * between showings.
     */
    private View alertView;
    private Dialog sortDialog;
    private LinearLayout keeperView, defendersView, midfieldersView, forwardsView;
    /**
     * updatingTeam picks the upload path on confirm; firstLoadSeen makes only the first list
     * reload scroll to the pitch header instead of the first player row.
     */
    private boolean updatingTeam, firstLoadSeen;
    /**
     * URL of the player request; the broadcast receiver uses it to recognise data meant for this
     * screen.
     */
    private String requestUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_pickiteam_activity);
        mContext = this;

        // Only the presence of the extra counts; its value is never read.
        if (getIntent().hasExtra("updatingTeam"))
            updatingTeam = true;

        // Opens the engine's picking session before any view reads teamSelection.
        FiTGameEngine.getInstance(mContext).startPickingNewTeam(null);

        mBudgetLbl = (TextView) findViewById(R.id.pickiteamBudgetLbl);
        mTeamStatusLbl = (TextView) findViewById(R.id.pickiteamPlayersLbl);
        list = (StickyListHeadersListView) findViewById(R.id.list);
        mConfirmBtnLayout = (LinearLayout) findViewById(R.id.confirmBtnLayout);
        mUnlimitedChangesLayout = (LinearLayout) findViewById(R.id.unlimitedChangesLayout);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout pitchHeader = (LinearLayout) inflater.inflate(R.layout.l_pickiteam_pitchheader, new LinearLayout(mContext));

        keeperView = (LinearLayout) pitchHeader.findViewById(R.id.keeperHolder);
        defendersView = (LinearLayout) pitchHeader.findViewById(R.id.defendersHolder);
        midfieldersView = (LinearLayout) pitchHeader.findViewById(R.id.midfieldersHolder);
        forwardsView = (LinearLayout) pitchHeader.findViewById(R.id.forwardsHolder);

        // The pitch header takes list position 0 and is not selectable, which is why
        // smoothScrollToPosition(0) means "show the pitch".
        list.addHeaderView(pitchHeader, null, false);
        listAdapter = new PickiTeamListAdapter(this, visiblePlayersList);
        list.setAdapter(listAdapter);

        LayoutInflater li = LayoutInflater.from(this);
        alertView  = li.inflate(R.layout.dialog_alertbox_base_5options, new LinearLayout(mContext));
        // The sort preference may already be stored, so the ticks are set before the dialog is
        // first shown.
        setSortAlertTick();

        // Must precede getActivityData, because dataLoaded filters on currentPosition.
        currentPosition = "ALL";
        // Shows the status and budget for the current selection before any player data has
        // arrived.
        updateBankHeader();
        getActivityData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Paired with the unregister in onPause, so LoadManager data is only handled while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));

        JSONObject app = LoadManager.getInstance().app();

        if (app != null)
        {
            boolean showPreseasonMsg = app.optBoolean("preseason", false);

            if (showPreseasonMsg)
            {
                TextView msg = (TextView) mUnlimitedChangesLayout.findViewById(R.id.unlimitedChangesMsg);
                // If the app data has no season start, the uppercase "not available" string is
                // passed to the date conversion instead.
                String seasonStart = app.optString("seasonstart", mContext.getString(R.string.na).toUpperCase());
                SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE dd MMMM yyyy - h:mma", Locale.getDefault());
                Date date = Utils.convertStringLocalTime(seasonStart);
                String formattedDate = outputFormat.format(date);
                // The formatted start date fills the placeholder in the unlimited-changes message.
                msg.setText(String.format(mContext.getString(R.string.youcanmakeunlimitedchangestoyourstartinglineupuntil), formattedDate));
                mUnlimitedChangesLayout.setVisibility(View.VISIBLE);
                Log.v(TAG, "Show preseason");
            }
            else
            {
                Log.v(TAG, "Hide preseason");
                mUnlimitedChangesLayout.setVisibility(View.GONE);
            }
        }

        // Rebuilds every pitch row from the engine's selection each time the screen comes back to
        // the foreground, instead of trusting the existing shirts.
        checkPitch(true);
        updateBankHeader();
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e)
    {
        switch(keycode)
        {
            case KeyEvent.KEYCODE_MENU:
                // The hardware menu key opens the same removal dialog as the selection button.
                presentTeamSelection(null);
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    public void closePreseasonMsgPressed(View v)
    {
        mUnlimitedChangesLayout.setVisibility(View.GONE);
    }

    // Checks that the players shown on the pitch represent the team selection or updates accordingly
    private void checkPitch(boolean forceReload)
    {
        // A forced reload discards all shirts and rebuilds the rows from teamSelection in
        // selection order.
        if (forceReload)
        {
            keeperView.removeAllViews();
            defendersView.removeAllViews();
            midfieldersView.removeAllViews();
            forwardsView.removeAllViews();

            for (PlayerModel pm : FiTGameEngine.getInstance(mContext).teamSelection)
            {
                updatePitchView(pm, true);
            }
        }
        else
        {
            // Otherwise just make sure the pitch is up to date
            int keeperCount = keeperView.getChildCount();
            int defenderCount = defendersView.getChildCount();
            int midfielderCount = midfieldersView.getChildCount();
            int forwardsCount = forwardsView.getChildCount();

            // If the shirt total already equals the selection size, nothing is redrawn; this path
            // is used after removals, where the totals differ.
            int playerCount = keeperCount + defenderCount + midfielderCount + forwardsCount;

            // Example: rows showing 1, 4, 4 and 2 after one defender is sold: the total 11 differs
            // from 10, the defender group has 3 against 4 shirts, so only the defender row is
            // rebuilt.
            if (playerCount != FiTGameEngine.getInstance(mContext).teamSelection.size())
            {
                // Group the selection by position and rebuild the rows that differ
                ArrayList<PlayerModel> keeper = new ArrayList<>();
                ArrayList<PlayerModel> defender = new ArrayList<>();
                ArrayList<PlayerModel> midfielder = new ArrayList<>();
                ArrayList<PlayerModel> forward = new ArrayList<>();

                for (PlayerModel pm : FiTGameEngine.getInstance(mContext).teamSelection)
                {
                    String pos = pm.getPosition();

                    if (pos.equalsIgnoreCase("GK"))
                    {
                        keeper.add(pm);
                    }
                    else if (pos.equalsIgnoreCase("DEF"))
                    {
                        defender.add(pm);
                    }
                    else if (pos.equalsIgnoreCase("MID"))
                    {
                        midfielder.add(pm);
                    }
                    else
                    {
                        // Any position other than GK, DEF or MID is treated as a forward, matching
                        // updatePitchView.
                        forward.add(pm);
                    }
                }

                // The keeper row holds at most one shirt here: fewer keepers clears it, more adds
                // only the first keeper in the selection.
                if (keeper.size() != keeperCount)
                {
                    if (keeper.size() < keeperCount)
                    {
                        keeperView.removeAllViews();
                    }
                    else
                    {
                        updatePitchView(keeper.get(0), true);
                    }
                }

                if (defender.size() != defenderCount)
                {
                    defendersView.removeAllViews();

                    for (PlayerModel pm : defender)
                        updatePitchView(pm, true);
                }

                if (midfielder.size() != midfielderCount)
                {
                    midfieldersView.removeAllViews();

                    for (PlayerModel pm : midfielder)
                        updatePitchView(pm, true);
                }

                if (forward.size() != forwardsCount)
                {
                    forwardsView.removeAllViews();

                    for (PlayerModel pm : forward)
                        updatePitchView(pm, true);
                }
            }
        }
    }

    // Gets the player list
    private void getActivityData()
    {
        LoadingView.showLoading(this, true);
        // Stored before the request so a LoadManager broadcast for the same URL can also deliver
        // this data.
        this.requestUrl = String.format(FiTConfig.g_getplayers_url, SessionManager.getInstance().getDefaultSessionID());
        RequestManager.get(this.requestUrl, null, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] array)
            {
                LoadingView.dismissLoading();
                // The body is decoded with the platform default charset.
                String response = new String(array);
                try
                {
                    dataLoaded(response);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.therewasaproblemloadingplayers));
                    // A body that does not parse closes the screen, while a network failure leaves
                    // it open with an empty list.
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error)
            {
                LoadingView.dismissLoading();
                Utils.simpleAlert(mContext, mContext.getString(R.string.couldntgetplayers));
            }
        });
    }

    private void dataLoaded(final String response) throws JSONException
    {
        if (response != null)
        {
            // Both lists are cleared before parsing, so a parse error partway through leaves only
            // the players read so far.
            playersList.clear();
            visiblePlayersList.clear();

            JSONArray originalPList = new JSONArray(response);

            for (int x = 0; x < originalPList.length(); x++)
            {
                PlayerModel newPlayer = new PlayerModel(originalPList.getJSONObject(x));
                playersList.add(newPlayer);
            }

            // Refilling the visible list also applies the current filter and sort and reloads the
            // list view.
            sortPlayersForPosition();
        }
        else
        {
            // No data received, display a generic error alert
            Utils.simpleAlert(this, mContext.getString(R.string.failedtogetplayers));
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Passing false to endPickingNewTeam leaves picking without keeping the selection, as the
        // cancel button also does.
        FiTGameEngine.getInstance(mContext).endPickingNewTeam(false);
        finish();
    }

    public void pickiteamCancelBtnPressed(View v)
    {
        FiTGameEngine.getInstance(mContext).endPickingNewTeam(false);
        finish();
    }

    public void pickiteamHelpBtnPressed(View v)
    {
        Intent i = new Intent(this, HelpV2Pager.class);
        // The help pager receives the topic as its enum ordinal.
        i.putExtra("topic", HelpV2.HelpTopics.eChoosingTeamTopic.ordinal());
        this.startActivity(i);
    }

    public void sortBtnPressed(View v)
    {
        // Uses the activity-managed dialog mechanism, which builds the dialog through
        // onCreateDialog once and then reuses it.
        showDialog(SORTALERT);
    }

    public void pitchBtnPressed(View v)
    {
        list.smoothScrollToPosition(0);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Stored in a field so sortOptionSelected can dismiss it; the reused alertView is its
        // content.
        sortDialog = new Dialog(this, R.style.NewDialog);

        switch(id)
        {
            case SORTALERT:
                sortDialog.setContentView(alertView);
                break;

            default:
                break;
        }

        return sortDialog;
    }

    public void sortOptionSelected(View v)
    {
        // The tapped option's tag becomes the stored sort. It is later compared, ignoring case,
        // with the five sort-name strings, so a tag matching none of them sorts by form.
        Utils.setPlayerSort(mContext, (String) v.getTag());
        setSortAlertTick();
        sortVisiblePlayers();
        sortDialog.dismiss();
    }

    private void setSortAlertTick()
    {
        ImageView alphabeticalTick = (ImageView) alertView.findViewById(R.id.img_alphabetical);
        ImageView clubTick = (ImageView) alertView.findViewById(R.id.img_club);
        ImageView pointsTick = (ImageView) alertView.findViewById(R.id.img_points);
        ImageView valueTick = (ImageView) alertView.findViewById(R.id.img_value);
        ImageView formTick = (ImageView) alertView.findViewById(R.id.img_form);
        String currentSort = Utils.getPlayerSort(mContext);
        // Exactly one tick shows when the stored sort equals one of the five names; otherwise none
        // shows.
        alphabeticalTick.setVisibility(currentSort.equalsIgnoreCase(mContext.getString(R.string.alphabetical)) ? View.VISIBLE : View.GONE);
        clubTick.setVisibility(currentSort.equalsIgnoreCase(mContext.getString(R.string.club)) ? View.VISIBLE : View.GONE);
        pointsTick.setVisibility(currentSort.equalsIgnoreCase(mContext.getString(R.string.points)) ? View.VISIBLE : View.GONE);
        valueTick.setVisibility(currentSort.equalsIgnoreCase(mContext.getString(R.string.value)) ? View.VISIBLE : View.GONE);
        formTick.setVisibility(currentSort.equalsIgnoreCase(mContext.getString(R.string.form)) ? View.VISIBLE : View.GONE);
    }

    private void sortVisiblePlayers()
    {
        String currentSort = Utils.getPlayerSort(mContext);

        if (currentSort.equalsIgnoreCase(mContext.getString(R.string.alphabetical)))
            Collections.sort(visiblePlayersList, new sortAlphabetical());
        else if (currentSort.equalsIgnoreCase(mContext.getString(R.string.club)))
        {
            // Collections.sort is stable, so sorting by position and then by club keeps players of
            // each club in GK, DEF, MID, forward order.
            Collections.sort(visiblePlayersList, new sortPosition());
            Collections.sort(visiblePlayersList, new sortClub());
        }
        else if (currentSort.equalsIgnoreCase(mContext.getString(R.string.value)))
            Collections.sort(visiblePlayersList, new sortValue());
        else if (currentSort.equalsIgnoreCase(mContext.getString(R.string.points)))
            Collections.sort(visiblePlayersList, new sortPoints());
        else
            Collections.sort(visiblePlayersList, new sortForm());

        reloadListView();
    }

    private void reloadListView()
    {
        this.listAdapter.notifyDataSetChanged();
        // The first reload scrolls to the pitch header at position 0; later reloads scroll to
        // position 1, the first row below the pitch.
        this.list.smoothScrollToPosition(firstLoadSeen ? 1 : 0);

        if (!firstLoadSeen)
            firstLoadSeen = true;
    }

    public void pressedPosition(View v)
    {
        // The view tag must be a position code or "ALL", as it is compared directly with
        // PlayerModel.getPosition.
        this.currentPosition = (String) v.getTag();
        sortPlayersForPosition();
    }

    private void sortPlayersForPosition()
    {
        visiblePlayersList.clear();

        // Example: with currentPosition "mid", only players whose position equals "MID" ignoring
        // case stay visible.
        if (!currentPosition.equalsIgnoreCase("ALL"))
        {
            for (PlayerModel pm : playersList)
            {
                if (pm.getPosition().equalsIgnoreCase(currentPosition))
                    visiblePlayersList.add(pm);
            }
        }
        else
        {
            visiblePlayersList.addAll(playersList);
        }

        sortVisiblePlayers();
    }

    public void buySellPressed(Integer position)
    {
        // position indexes the filtered visible list, not the full list, so it must come from the
        // adapter's current data.
        PlayerModel pm = visiblePlayersList.get(position);
        FiTGameEngine.PurchaseState pState = FiTGameEngine.getInstance(mContext).purchaseStateForPlayer(pm);

        // The engine decides whether the row acts as sell or buy; a shirt is added only when
        // buyPlayer reports success.
        if (pState == FiTGameEngine.PurchaseState.ESellPlayer)
        {
            FiTGameEngine.getInstance(mContext).sellPlayer(pm);
            updatePitchView(pm, false);
        }
        else
        {
            if (FiTGameEngine.getInstance(mContext).buyPlayer(pm))
                updatePitchView(pm, true);
        }

        // The bank header and list are refreshed even when a purchase is refused, so the row
        // states always follow the engine.
        this.updateBankHeader();
        this.listAdapter.notifyDataSetChanged();
    }

    public void playerNamePressed(Integer position)
    {
        if (position < this.visiblePlayersList.size())
        {
            Intent i = new Intent(this, ITeamPlayerPageActivity.class);
            i.putExtra("player", this.visiblePlayersList.get(position));
            i.putExtra("teamid", "premierleague");
            this.startActivity(i);
        }
    }

    private void updateBankHeader()
    {
        FiTGameEngine fge = FiTGameEngine.getInstance(mContext);

        // Example: 8 players selected gives count 3 and the "need 3 more players" message with the
        // plural suffix; with 10 players the suffix is empty.
        int count = 11 - fge.teamSelection.size();

        if (count == 0)
        {
            // A full team is checked by validateTeam, which also decides whether the confirm
            // button shows.
            validateTeam();
        }
        else
        {
            // Too many players from one club takes priority over the "need more players" message
            // while the team is incomplete.
            if (!fge.validNumberOfPlayersFromEachTeam(fge.teamSelection))
            {
                mTeamStatusLbl.setText(mContext.getString(R.string.toomanyplayersfromsameclub));
                mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
            }
            else
            {
                mTeamStatusLbl.setText(String.format(mContext.getString(R.string.youneedmoreplayersformat), count, count == 1 ? "" : mContext.getString(R.string.plural)));
                mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kOctonaryColourOFF));
            }

            mConfirmBtnLayout.setVisibility(View.GONE);
        }

        boolean negativeBalance;

        // The budget label turns the warning colour when the remaining budget is below zero, and
        // uses greenColour otherwise.
        if (fge.remainingTeamBuildingBudget() < 0)
            negativeBalance = true;
        else
            negativeBalance = false;

        int color = ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF);
        int greenColour = ContextCompat.getColor(mContext, R.color.kSecondaryColourOFF);

        this.mBudgetLbl.setTextColor(negativeBalance ? color : greenColour);
        this.mBudgetLbl.setText(String.format(mContext.getString(R.string.budgetleftformat), fge.remainingTeamBuildingBudget()));
    }

    private void updatePitchView(PlayerModel pm, boolean buying)
    {
        LinearLayout targetLayout;

        // Positions are matched as in checkPitch, so each shirt lands in the same row whichever
        // path draws it.
        if (pm.getPosition().equalsIgnoreCase("GK"))
        {
            targetLayout = this.keeperView;
        }
        else if (pm.getPosition().equalsIgnoreCase("DEF"))
        {
            targetLayout = this.defendersView;
        }
        else if (pm.getPosition().equalsIgnoreCase("MID"))
        {
            targetLayout = this.midfieldersView;
        }
        else
        {
            targetLayout = this.forwardsView;
        }

        if (!buying)
        {
            // Shirts are found by the player id stored in their tag; the first match is removed,
            // and nothing happens when no shirt matches.
            for (int x = 0; x < targetLayout.getChildCount(); x++)
            {
                View shirt = targetLayout.getChildAt(x);
                String playerId = (String) shirt.getTag();

                if (playerId.equalsIgnoreCase(pm.getPlayerId()))
                {
                    targetLayout.removeView(shirt);
                    return;
                }
            }
        }
        else
        {
            // Buying appends a shirt without checking for one already shown for that player.
            View shirt = createShirtView(pm);
            targetLayout.addView(shirt);
        }
    }

    private View createShirtView(PlayerModel pm)
    {
        View shirtView = View.inflate(mContext, R.layout.l_shirtview, null);
        // The player id is tagged on the shirt for updatePitchView, and on its delete button for
        // delPlayerPressed.
        shirtView.setTag(pm.getPlayerId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives every shirt in a row an equal share of the row width.
        params.weight = 1;
        shirtView.setLayoutParams(params);

        ImageView shirt = (ImageView) shirtView.findViewById(R.id.shirtView);
        RelativeLayout nameHolder = (RelativeLayout) shirtView.findViewById(R.id.img_player_position);
        TextView playerName = (TextView) shirtView.findViewById(R.id.playerNameLbl);
        TextView playerPts = (TextView) shirtView.findViewById(R.id.playerPtsLbl);
        ImageButton delBtn = (ImageButton) shirtView.findViewById(R.id.playerDelBtn);
        delBtn.setTag(pm.getPlayerId());

        playerName.setText(pm.getSurname());
        playerPts.setText(pm.getPoints());
        setNameHolderBg(pm.getPosition(), nameHolder);

        // Keepers share one shirt image; other players get their team's shirt, keyed by team id.
        String url = String.format(Locale.getDefault(), "https://s3-eu-west-1.amazonaws.com/content.goal.bridatro.com/teamshirtimages/iPhone_v2/%s.png", pm.getPosition().equalsIgnoreCase("GK") ? "goalkeeper" : pm.getTeamId());
        // Picasso loads the image asynchronously, showing the blank shirt placeholder until then;
        // the 51 by 50 size goes through Utils.convertToDisplayMetrics first.
        Picasso.with(this).load(url).placeholder(Utils.getResId("pitchview_playershirt_blank"))
                .resize(Utils.convertToDisplayMetrics(51, this),Utils.convertToDisplayMetrics(50, this)).into(shirt);
        return shirtView;
    }

    private void setNameHolderBg(String pos, RelativeLayout holder)
    {
        if (pos.equalsIgnoreCase("GK"))
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_goalkeeper);
        else if (pos.equalsIgnoreCase("DEF"))
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_defender);
        else if (pos.equalsIgnoreCase("MID"))
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_midfielder);
        else
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_forward);
    }

    /**
     * Each failed check overwrites the status label, so when several fail the last one shown is
     * the club-limit message.
     */
    private void validateTeam()
    {
        FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
        boolean valid = true;

        if (fge.remainingTeamBuildingBudget() < 0)
        {
            mTeamStatusLbl.setText(mContext.getString(R.string.youdonothaveenoughmoney));
            mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
            valid = false;
        }
        
        if (!fge.validTeamFormation(fge.teamSelection))
        {
            mTeamStatusLbl.setText(mContext.getString(R.string.invalidteamformation));
            mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
            valid = false;
        }

        if (!fge.validNumberOfPlayersFromEachTeam(fge.teamSelection))
        {
            mTeamStatusLbl.setText(mContext.getString(R.string.toomanyplayersfromsameclub));
            mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
            valid = false;
        }

        // Only a valid eleven shows the confirm button, and the list scrolls back to the pitch so
        // the team is visible.
        if (valid)
        {
            mTeamStatusLbl.setText(mContext.getString(R.string.youhavepicked11players));
            mTeamStatusLbl.setTextColor(ContextCompat.getColor(mContext, R.color.kOctonaryColourOFF));
            mConfirmBtnLayout.setVisibility(View.VISIBLE);
            this.list.smoothScrollToPosition(0);
        }
        else
        {
            mConfirmBtnLayout.setVisibility(View.GONE);
        }
    }
    
    public void pickTeamConfirmPressed(View v)
    {
        // Picking is ended with the selection kept before the details screen starts; the update
        // path ends it only when it is about to upload.
        if (updatingTeam)
        {
            try
            {
                sendUpdatedPlayers();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Passing true keeps the selection for the details screen before this activity
            // finishes.
            FiTGameEngine.getInstance(mContext).endPickingNewTeam(true);
            finish();
            Intent intent = new Intent(this, ITeamDetailsActivity.class);
            FiTState.IS_PLAYER_LIST_FROM_PICK_ITEAM = false;
            startActivity(intent);
        }
    }

    private void sendUpdatedPlayers() throws JSONException
    {
        // With no data connection, picking stays open and only an alert is shown.
        if (Utils.dataConnection(mContext))
        {
            LoadingView.showLoading(mContext, true);
            // Picking ends before the payload is built; the loop below still reads teamSelection,
            // which endPickingNewTeam(true) is expected to keep.
            FiTGameEngine.getInstance(mContext).endPickingNewTeam(true);

            // The payload is a JSON array of objects with one playerid key each, sent as the
            // string form parameter "array" with the session id.
            JSONArray players = new JSONArray();

            for (PlayerModel player : FiTGameEngine.getInstance(mContext).teamSelection)
            {
                JSONObject temp = new JSONObject();
                temp.put("playerid", player.getPlayerId());
                players.put(temp);

            }

            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("array", players.toString());

            RequestManager.post(FiTConfig.g_update_user_team_url, params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int status, Header[] headers, byte[] array)
                {
                    LoadingView.dismissLoading();
                    String jsonStr = new String(array);
                    JSONObject response = null;

                    try
                    {
                        response = new JSONObject(jsonStr);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    if (response != null)
                    {
                        // optInt yields 0 when responsecode is missing, so a JSON reply without
                        // that key is handled as success.
                        int responseCode = response.optInt("responsecode");
                        String msg = response.optString("description");

                        if (responseCode == 0)
                        {
                            FiTGameEngine.getInstance(mContext).selectedTeamActivated();
                            LoadManager.getInstance().refreshActiveTeamSpecificData();
                            TeamManager.getInstance().resetNormal();
                            Intent intent = new Intent(mContext, FiTHomeScreen.class);
                            // CLEAR_TOP removes the activities above an existing home screen from
                            // the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else
                        {
                            Utils.simpleAlert(mContext, msg);
                            // On any failure, picking is reopened the same way onCreate does it,
                            // so the user can confirm again.
                            FiTGameEngine.getInstance(mContext).startPickingNewTeam(null);
                        }
                    }
                    else
                    {
                        Utils.simpleAlert(mContext, mContext.getString(R.string.iteamupdatefailed));
                        FiTGameEngine.getInstance(mContext).startPickingNewTeam(null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error)
                {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.iteamupdatefailed));
                    FiTGameEngine.getInstance(mContext).startPickingNewTeam(null);
                }
            });
        }
        else
        {
            Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
        }
    }

    public void presentTeamSelection(View v)
    {
        // An empty selection opens no dialog.
        if (FiTGameEngine.getInstance(mContext).teamSelection.size() == 0)
            return;

        AlertDialog.Builder selectionAlert = new AlertDialog.Builder(this);
        selectionAlert.setIcon(R.drawable.application_icon);
        selectionAlert.setTitle(mContext.getString(R.string.currentiteamselectiontapplayertoremove));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

        // Surnames are added in selection order, so the dialog index equals the index in
        // teamSelection.
        for (PlayerModel pm : FiTGameEngine.getInstance(mContext).teamSelection)
        {
            arrayAdapter.add(pm.getSurname());
        }

        selectionAlert.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        selectionAlert.setAdapter(arrayAdapter, this);
        selectionAlert.show();
    }

    public void onClick(DialogInterface dialog, int which)
    {
        FiTGameEngine engine = FiTGameEngine.getInstance(mContext);
        // which is valid only while teamSelection keeps the order it had when the dialog was
        // built.
        PlayerModel pm = engine.teamSelection.get(which);
        engine.sellPlayer(pm);
        // Only removals happen here, so the non-forced pitch check rebuilds just the rows whose
        // counts changed.
        this.checkPitch(false);
        this.updateBankHeader();
        this.listAdapter.notifyDataSetChanged();
    }

    public void delPlayerPressed(View v)
    {
        // The tag is the player id set on the delete button in createShirtView.
        String playerId = (String) v.getTag();
        FiTGameEngine engine = FiTGameEngine.getInstance(mContext);

        for (PlayerModel pm : engine.teamSelection)
        {
            if (playerId.equalsIgnoreCase(pm.getPlayerId()))
            {
                engine.sellPlayer(pm);
                break;
            }
        }

        // The pitch and labels are refreshed even when no selected player matched the id.
        this.checkPitch(false);
        this.updateBankHeader();
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Sorts by form, highest first; a form of "null" in any letter case counts as 0, and any other
     * non-numeric text makes parseFloat throw.
     */
    public class sortForm implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
            String p1Form = p1.getForm();
            String p2Form = p2.getForm();

            if (p1.getForm().equalsIgnoreCase("null"))
                p1Form = "0";

            if (p2.getForm().equalsIgnoreCase("null"))
                p2Form = "0";

            // Example: form "3.5" against "null" compares 3.5 with 0 and returns -1, so the first
            // player is listed first.
            return Float.parseFloat(p1Form) > Float.parseFloat(p2Form) ? -1 : Float.parseFloat(p1Form) == Float.parseFloat(p2Form) ? 0 : 1;
        }
    }

    /**
     * Sorts by points, highest first, with "null" points treated as 0, as in sortForm.
     */
    public class sortPoints implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
            String p1Points = p1.getPoints();
            String p2Points = p2.getPoints();

            if (p1.getPoints().equalsIgnoreCase("null"))
                p1Points = "0";

            if (p2.getPoints().equalsIgnoreCase("null"))
                p2Points = "0";

            return Float.parseFloat(p1Points) > Float.parseFloat(p2Points) ? -1 : Float.parseFloat(p1Points) == Float.parseFloat(p2Points) ? 0 : 1;
        }
    }

    /**
     * Sorts by value, highest first, with "null" values treated as 0, as in sortForm.
     */
    public class sortValue implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
            String p1Value = p1.getValue();
            String p2Value = p2.getValue();

            if (p1.getValue().equalsIgnoreCase("null"))
                p1Value = "0";

            if (p2.getValue().equalsIgnoreCase("null"))
                p2Value = "0";

            return Float.parseFloat(p1Value) > Float.parseFloat(p2Value) ? -1 : Float.parseFloat(p1Value) == Float.parseFloat(p2Value) ? 0 : 1;
        }
    }

    /**
     * Orders by team abbreviation ignoring case; equal clubs keep their earlier order because the
     * sort is stable.
     */
    private class sortClub implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
            return p1.getTeamAbbr().compareToIgnoreCase(p2.getTeamAbbr());
        }
    }

    /**
     * Orders by position rank: GK 0, DEF 1, MID 2, anything else 3.
     */
    private class sortPosition implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
           int pos1 = getSortIndexForPosition(p1.getPosition());
           int pos2 = getSortIndexForPosition(p2.getPosition());
           int result;

           if (pos1 < pos2)
               result = -1;
           else if (pos1 > pos2)
               result = 1;
           else
               result = 0;

           return result;
        }

        private int getSortIndexForPosition(String pos)
        {
            return pos.equalsIgnoreCase("gk") ? 0 : pos.equalsIgnoreCase("def") ? 1 : pos.equalsIgnoreCase("mid") ? 2 : 3;
        }
    }

    /**
     * Orders by surname ignoring case.
     */
    private class sortAlphabetical implements Comparator<PlayerModel>
    {
        @Override
        public int compare(PlayerModel p1, PlayerModel p2)
        {
            return p1.getSurname().compareToIgnoreCase(p2.getSurname());
        }
    }

    /**
     * Handles LoadManager's "loadmanagerloadeddata" broadcasts; registered in onResume and removed
     * in onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String url = intent.getStringExtra("url");

            // LoadManager broadcasts for every load, so only data for this activity's player-list
            // URL is used, and only that broadcast dismisses the loading view.
            if (url.equals(PickiTeam.this.requestUrl))
            {
                LoadingView.dismissLoading();
                // When both this broadcast and the direct request succeed, dataLoaded runs twice;
                // each run clears and replaces both lists.
                String data = intent.getStringExtra("data");

                if (data != null)
                {
                    try
                    {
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
    };
}
