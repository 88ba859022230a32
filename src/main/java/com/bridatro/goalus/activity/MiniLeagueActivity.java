package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.MiniLeagueStandingsAdapter;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManager.BannerManagerDelegate;
import com.bridatro.goalus.bannermanager.BannerManagerConstants.BannerSizes;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.bridatro.goalus.model.MiniLeaguesTeams;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniLeagueActivity extends Activity implements OnItemLongClickListener,
        OnScrollListener, OnItemClickListener, BannerManagerDelegate {
    // GUI fields
    public String sortValue;
    private View sortOptionsView;
    private TextView sortTextView;
    private ListView mListView;
    private MiniLeagueStandingsAdapter adapter;
    private TextView miniLeagueName;
    private TextView miniLeagueMGR;
    private TextView miniLeaguePIN;
    private ImageView overallTick;
    private ImageView monthTick;
    private ImageView weekTick;
    private Dialog sortAlert;
    private Button joinBtn;
    private Button shareBtn;
    private Button leaveBtn;

    // logic field
    private Context mContext;
    private int miniLeaguesId;
    private int currentMiniLeaguesId;
    private JSONObject miniLeague;
    /**
     * Last URL requested. The receiver uses it to accept only the matching response.
     */
    private String requestUrl = "";
    private int currentPage = 1;
    private int maxPage = Integer.MAX_VALUE;
    private List<MiniLeaguesTeams> list = new ArrayList<>();
    private boolean reloading;
    private boolean allLoaded = false;
    /**
     * Shared by both async tasks and overwritten by each request.
     */
    private SimpleResponse response;
    private boolean isCurrentMiniLeague;
    private boolean dataPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_mini_league_league);
        mListView = (ListView) findViewById(R.id.miniLeagueStandingsListView);
        sortTextView = (TextView) findViewById(R.id.edit_mini_league_view);
        miniLeagueName = (TextView) findViewById(R.id.text_mini_league_name);
        miniLeagueMGR = (TextView) findViewById(R.id.text_mini_league_chairman_name);
        miniLeaguePIN = (TextView) findViewById(R.id.text_mini_league_pin_value);
        joinBtn = (Button) findViewById(R.id.btn_mini_league_join);
        shareBtn = (Button) findViewById(R.id.btn_mini_league_share);
        leaveBtn = (Button) findViewById(R.id.btn_mini_league_leave);

        mContext = this;
        // Cleared on entry. onItemClick sets it to true before leaving this screen.
        FiTState.IS_OTHER_TEAM_FROM_MINI_LEAGUE = false;

        // Set id and show button's
        miniLeaguesId = FiTState.ID_MINILEAGUE;
        currentMiniLeaguesId = -1;
        // The user's own league id is taken only after the first run and only when summary data
        // exists. Otherwise it stays -1 and the screen acts as if the user has no league.
        if (!FiTState.IS_MINI_LEAGUE_FIRST_RUN
                && MiniLeagueManager.getInsatnce().getMinileagueSummaryData() != null
                && MiniLeagueManager.getInsatnce().getMinileagueSummaryData().minileague != null) {
            currentMiniLeaguesId = MiniLeagueManager.getInsatnce().getMinileagueSummaryData().minileague.minileagueId;
        }

        // Get option which user select and, if is current mini league don't
        // show the leave and join options
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("isCurrentMiniLeague")) {
            isCurrentMiniLeague = getIntent().getExtras().getBoolean("isCurrentMiniLeague", false);
        }

        // Get initialview and show to the user correct text
        String initial = "s";
        if (getIntent() != null && getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("initialview")) {
            initial = getIntent().getExtras().getString("initialview", "s");
        }

        // "m" and "w" pick month and week. Any other code, including the default "s", shows
        // overall. This matches the codes getShortTypeForSort sends back.
        switch (initial) {
            case "m":
                sortValue = getString(R.string.month);
                break;
            case "w":
                sortValue = getString(R.string.week);
                break;
            default:
                sortValue = getString(R.string.overall);
                break;
        }

        sortTextView.setText(sortValue);

        // The options view is inflated once so the tick images exist before the dialog is first
        // shown. The select methods can then update them at any time.
        sortOptionsView = View.inflate(this, R.layout.dialog_alertbox_base_3options, null);

        overallTick = (ImageView) sortOptionsView.findViewById(R.id.img_overall);
        monthTick = (ImageView) sortOptionsView.findViewById(R.id.img_month);
        weekTick = (ImageView) sortOptionsView.findViewById(R.id.img_week);
        overallTick.setVisibility(sortValue.equalsIgnoreCase(getString(R.string.overall)) ? View.VISIBLE
                : View.GONE);
        monthTick.setVisibility(sortValue.equalsIgnoreCase(getString(R.string.month)) ? View.VISIBLE
                : View.GONE);
        weekTick.setVisibility(sortValue.equalsIgnoreCase(getString(R.string.week)) ? View.VISIBLE
                : View.GONE);

        // No current league (-1), or viewing a league other than the user's own, shows Join. Only
        // the user's own league shows Share and Leave. loadView repeats this after each load.
        if (currentMiniLeaguesId == -1) {
            joinBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
        } else if (currentMiniLeaguesId != miniLeaguesId) {
            joinBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
        } else {
            joinBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
            leaveBtn.setVisibility(View.VISIBLE);
        }

        // Initialize the adapter and set to the listview
        adapter = new MiniLeagueStandingsAdapter(this, list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(adapter);

        bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
        BannerModel bannerModel = new BannerModel(null, null, "Standings",
                BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this,
                mContext);

        // Get and load minileague data
        getActivityData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is live only between onResume and onPause. Data broadcast while the screen
        // is paused is not delivered here, so a still pending request is asked for again.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("loadmanagerloadeddata"));
        if (dataPending) {
            getActivityData(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases this screen's banner request so a late banner is not delivered to a destroyed
        // activity.
        BannerManager.getInstance().removeBanner(bannerId);
    }


    //
    // Banner methods and fields from delegate
    private int bannerId;
    private LinearLayout bannerLayout;

    @Override
    public void bannerLoaded(int aBannerId, View aBanner) {
        // Banners for other request ids are ignored. A new banner replaces any banner already
        // shown.
        if (aBannerId == bannerId && aBanner != null) {
            if (bannerLayout.getChildCount() > 0)
                bannerLayout.removeAllViews();
            bannerLayout.addView(aBanner);
            bannerLayout.invalidate();
        }
    }

    @Override
    public void bannerError(int aBannerId) {
    }

    /**
     * returned short type
     *
     * @return "m" - if sortValue is month "w" - if sortValue is week "s" if
     * sortValue is other then 2 cases
     */
    private String getShortTypeForSort() {
        // sortValue holds the localized label, so the sort code is derived by comparing against
        // the same string resources. A label that matches neither month nor week sends "s".
        return sortValue.equalsIgnoreCase(getString(R.string.month)) ? "m"
                : sortValue.equalsIgnoreCase(getString(R.string.week)) ? "w" : "s";
    }

    /**
     * Loads information for the league with parameters sessionId, id of
     * league, sortType and id of page.
     * <p>
     * It loads information to list asynchronously.
     * </p>
     *
     * @param loadFromTop indicates whether current information should re-loaded
     */
    private void getActivityData(boolean loadFromTop) {
        // Loading from the top resets paging to page 1, clears the end marker and lifts the page
        // limit. Loading the next page keeps currentPage, which onScroll has already advanced.
        currentPage = loadFromTop ? 1 : currentPage;
        maxPage = loadFromTop ? Integer.MAX_VALUE : maxPage;
        allLoaded = !loadFromTop && allLoaded;
        // The format arguments are the session id, the league id, the sort code and the page, in
        // that order. requestUrl must stay identical to the URL LoadManager reports back, or the
        // receiver ignores the data.
        requestUrl = String.format(FiTConfig.g_minileaguestandings_url,
                                   SessionManager.getInstance().getDefaultSessionID(),
                                   String.valueOf(miniLeaguesId), getShortTypeForSort(),
                                   String.valueOf(currentPage));
        LoadManager.getInstance().dataForURLString(requestUrl, loadFromTop, 0);
        dataPending = true;
    }

    /**
     * Gets bound in data from a loaded information and extracts needed data
     * fields with needed key
     *
     * @param response A string that contains JSON information
     * @throws JSONException If some problems occurs in parsing
     */
    private void dataLoaded(String response) throws JSONException {

        // set reloading to false, because data is load
        reloading = false;
        // get JSONObject information from JSON bound string and load user
        // interface
        miniLeague = new JSONObject(response);
        // The header is refreshed before "teams" is read. If that key is missing, getJSONArray
        // throws after the header has already been updated, and the list is left unchanged.
        loadView();
        JSONArray temp = miniLeague.getJSONArray("teams");
        // An empty teams array marks the end of the table. For example, if pages 1 to 3 had teams
        // and page 4 is empty, maxPage becomes 4 and allLoaded stops onScroll from paging further.
        if (temp.length() == 0) {
            if (currentPage == 1) {
                this.list.clear();
            }
            this.maxPage = this.currentPage;
            this.allLoaded = true;
        } else {
            // Page 1 replaces the rows, so a reload from the top or a sort change does not append
            // to the old table. Later pages are appended.
            if (currentPage == 1) {
                this.list.clear();
            }
            for (int x = 0; x < temp.length(); x++) {
                // A malformed team entry is skipped on its own, so the rest of the page still
                // loads.
                try {
                    JSONObject obj = temp.getJSONObject(x);
                    this.list.add(new MiniLeaguesTeams(obj));
                } catch (JSONException | NumberFormatException | FiTWrongServerResponce e) {
                    e.printStackTrace();
                }
            }
        }
        // dataChanged the adapter content, because of loaded new data
        adapter.notifyDataSetChanged();
    }

    /**
     * Get item from adapter and get long click, if teams id from minileague is
     * equals with current user team id then user cant't press long click, but
     * if is different id user can press on them and calls a private method.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        final MiniLeaguesTeams team = (MiniLeaguesTeams) parent.getItemAtPosition(position);
        // if id from minileague object is equal with current user team id, he
        // cant't click on list item
        if (team.teamId != TeamManager.getInstance().getCurrentUserTeamId()) {
            try {
                // Call custom alert and pass them the confirm message and
                // options for the buttons (Ok and Cancel) and the listener for
                // know the button which is selected
                Utils.customAlert(this,
                        getString(R.string.areyousureyouwanttodeletethisteamfromyourminileague),
                        getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE, the Ok button. Cancel
                                // does nothing.
                                if (which == -1) {
                                    removeTeamFromMiniLeague(team.miniLeagueTeamId);
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Returning true consumes the long press, so the item click does not also fire.
        return true;
    }

    // called when is received a message from LoadManager, asynchronous
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            // requestUrl is overwritten by every getActivityData call, so only the broadcast for
            // the newest request is handled. Responses for an older page or an earlier sort type
            // are dropped here.
            if (url.equals(requestUrl)) {
                dataPending = false;
                final String data = intent.getStringExtra("data");
                if (data != null) {
                    // LoadManager may broadcast from another thread. dataLoaded changes views and
                    // the adapter's list, so it is posted to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                dataLoaded(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        }
    };

    /**
     * Sends an asynchronous request that removes the team from the mini league
     * and shows the server's description
     *
     * @param teamToRemove it's minileagueteamid
     */
    private void removeTeamFromMiniLeague(String teamToRemove) {
        // A null or empty team id does nothing and shows no alert.
        if (teamToRemove != null && teamToRemove.length() > 0) {
            // check for internet connection
            if (Utils.dataConnection(MiniLeagueActivity.this)) {
                // show loading animation
                LoadingView.showLoading(MiniLeagueActivity.this, true);
                // set the params
                // sessionId, id of minitable, minileague team to retuve and
                // status 0 to remove the team from server
                RequestParams params = new RequestParams();
                params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
                // The league id comes from the last loaded response, so removal needs data to have
                // loaded first.
                params.put("minileagueid", miniLeague.optString("minileagueid"));
                params.put("minileagueteamid", teamToRemove);
                params.put("status", "0");
                // send an async post request to remove the team
                RequestManager.post(FiTConfig.g_setminileagueteam_url, params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  byte[] responseBody) {
                                // dismiss loading animation
                                LoadingView.dismissLoading();
                                try {
                                    // create JSONObject with server response byte array
                                    JSONObject response = new JSONObject(new String(responseBody));
                                    // create and show a simple alert with the server's description
                                    Utils.simpleAlert(mContext, response.optString("description"));
                                    // if status for operation is OK, then reload asynchronous data
                                    if (response.optString("response").equalsIgnoreCase("OK")) {
                                        // Reloading from the top rebuilds the list so the removed
                                        // team disappears.
                                        getActivityData(true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  byte[] responseBody, Throwable error) {
                                // dismiss loading animation and show a simple alert
                                // with title couldn't team has been removed from mini league - failure message
                                LoadingView.dismissLoading();
                                Utils.simpleAlert(mContext, mContext.getString(R.string.failedtoremoveiteamfromminileague));
                            }
                        });
            } else {
                // create and show a simple alert with string title
                // No internet connection
                Utils.simpleAlert(MiniLeagueActivity.this, getString(R.string.offlineerror));
            }
        }
    }

    /**
     * Fills the header views from the loaded mini league, sets the visibility
     * of the join, share and leave buttons and enables long click on the list
     * for the chairman of the league.
     */
    private void loadView() {
        // if user is chairman of the league
        if (Integer.parseInt(miniLeague.optString("userid", "-1")) == Integer.parseInt(Utils.getCurrentUserId(this))) {
            mListView.setOnItemLongClickListener(this);
        }

        if (currentMiniLeaguesId == -1) {
            joinBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
        } else if (currentMiniLeaguesId != miniLeaguesId) {
            joinBtn.setVisibility(View.VISIBLE);
            shareBtn.setVisibility(View.GONE);
            leaveBtn.setVisibility(View.GONE);
        } else {
            joinBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
            leaveBtn.setVisibility(View.VISIBLE);
        }

        miniLeagueName.setText(miniLeague.optString("name"));
        miniLeagueMGR.setText(String.format(Locale.getDefault(), getString(R.string.mgrNameFormat),
                miniLeague.optString("firstname"), miniLeague.optString("lastname")));
        miniLeaguePIN.setText(miniLeague.optString("minileagueid"));
    }

    /**
     * Calls method for dismiss dialog and load new data with argument "true" to
     * load from top page
     *
     * @param v needed parameter for method
     */
    public void selectOverall(@SuppressWarnings("UnusedParameters") View v) {
        sortAlert.dismiss();
        sortValue = getString(R.string.overall);
        sortTextView.setText(sortValue);
        overallTick.setVisibility(View.VISIBLE);
        monthTick.setVisibility(View.GONE);
        weekTick.setVisibility(View.GONE);
        getActivityData(true);
    }

    /**
     * Calls method for dismiss dialog and load new data with argument "true"
     * for loading from top page
     *
     * @param v
     */
    public void selectMonth(@SuppressWarnings("UnusedParameters") View v) {
        sortAlert.dismiss();
        sortValue = getString(R.string.month);
        sortTextView.setText(sortValue);
        overallTick.setVisibility(View.GONE);
        monthTick.setVisibility(View.VISIBLE);
        weekTick.setVisibility(View.GONE);
        getActivityData(true);
    }

    /**
     * Calls method for dismiss dialog and load new data with argument "true"
     * for loading from top page
     *
     * @param v
     */
    public void selectWeek(@SuppressWarnings("UnusedParameters") View v) {
        sortAlert.dismiss();
        sortValue = getString(R.string.week);
        sortTextView.setText(sortValue);
        overallTick.setVisibility(View.GONE);
        monthTick.setVisibility(View.GONE);
        weekTick.setVisibility(View.VISIBLE);
        getActivityData(true);
    }

    /**
     * Alert dialog whit options overall, month and week, which indicates
     * sorting type for the table.
     * <p>
     * It it isn't create alertBox with, we can create it. Otherwise it shows
     * the dialog.
     * </p>
     *
     * @param v
     */
    public void viewMini(@SuppressWarnings("UnusedParameters") View v) {
        // The dialog is built on first use and then reused. sortOptionsView can have only one
        // parent, so setContentView must run only once.
        if (sortAlert == null) {
            sortAlert = new Dialog(this);
            sortAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sortAlert.setContentView(sortOptionsView);
            // Color 0 is fully transparent, so only the inflated layout is visible.
            sortAlert.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            sortAlert.show();
        } else {
            sortAlert.show();
        }
    }

    /**
     * called when user press on share minileague button get information from
     * mini league object and it is passed to another activity
     *
     * @param v
     */
    public void miniLeagueShare(@SuppressWarnings("UnusedParameters") View v) {
        // Share does nothing before the first load. Empty name or id values are left out of the
        // intent rather than sent as empty extras.
        if (miniLeague != null) {
            String mlName = miniLeague.optString("name", "");
            String mlId = miniLeague.optString("minileagueid", "");

            // create intent for another activity
            Intent intent = new Intent(this, Share_ML_Activity.class);
            if (mlName.length() > 0) {
                intent.putExtra("mlname", mlName);
            }

            if (mlId.length() > 0) {
                intent.putExtra("mlpin", mlId);
            }

            // call another activity
            startActivity(intent);
        }
    }

    /**
     * If the user presses the button to leave the mini-league, then called this
     * method / display dialog boxalert user / option
     *
     * @param v
     */
    public void miniLeagueLeave(@SuppressWarnings("UnusedParameters") View v) {
        showDialogLeaveMinileague();
    }

    /**
     * Called, when the user presses the button for join with the mini-league,
     * then be called this method / further extraction information from mini
     * league object / Async Request / further calling dialog boxalert user /
     * option
     *
     * @param v
     */
    public void miniLeagueJoin(@SuppressWarnings("UnusedParameters") View v) {
        if (miniLeague != null) {
            try {
                // A missing id defaults to -1 and skips the join. A non-numeric id throws and is
                // caught below.
                int mlId = Integer.parseInt(miniLeague.optString("minileagueid", "-1"));
                // if ML id is equal -1, this means that is parameter is invalid
                if (mlId != -1) {
                    // AsyncTack for join to mini league
                    JoinToMiniLeagueAsyncTask task = new JoinToMiniLeagueAsyncTask();
                    task.execute(mlId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * done nothing
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * calls method for load for data asynch. and fill listview, when the user
     * scrolls to the end page to load next page
     */
    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount,
                         int totalCount) {
        // True once the last visible row reaches the end of the list. For example, firstVisible 10
        // plus visibleCount 8 is 18, which is at least totalCount 18.
        boolean loadMore = firstVisible + visibleCount >= totalCount;
        if (loadMore) {
            // The reloading flag keeps repeated scroll callbacks from advancing currentPage more
            // than once while a page is still loading.
            if (!reloading && !allLoaded) {
                reloading = true;
                currentPage++;
                getActivityData(false);
            }
        }
    }

    /**
     * Set variable IS_OTHER_TEAM_FROM_MINI_LEAGUE to true, because is get
     * information from league, next step is get selected information from list
     * and pass it to object. Got id from the team and transfer it to the lead
     * activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is set before any branch, so every row tap leaves it true.
        FiTState.IS_OTHER_TEAM_FROM_MINI_LEAGUE = true;
        MiniLeaguesTeams test = (MiniLeaguesTeams) parent.getItemAtPosition(position);
        // if user's league is not empty (playing)
        if (currentMiniLeaguesId != -1) {
            // if user is clicked on his team - open the ITeamSummaryPlayersTransfersActivity
            if (TeamManager.getInstance().getCurrentUserTeamId() == test.teamId) {
                finish();
                Intent i = new Intent(this, ITeamSummaryPlayersTransfersActivity.class);
                // put boolean to hide home button in navigationBar
                i.putExtra("hideHome", true);
                startActivity(i);
            }
            // if user is clicked on another team - then open
            // the ITeamSummaryPlayersTransfersH2HActivity
            else {
                finish();
                // The selected team id is stored before the next screen starts.
                FiTState.ID_TEAM_SELECTED = test.teamId;
                Intent i = new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class);
                i.putExtra("hideHome", true);
                startActivity(i);
            }
        }
        // if user's league is empty
        else {
            finish();
            FiTState.ID_TEAM_SELECTED = test.teamId;
            Intent i = new Intent(this, ITeamSummaryPlayersTransfersH2HActivity.class);
            i.putExtra("hideHome", true);
            startActivity(i);
        }
    }

    /**
     * AsyncTack for join to mini league
     */
    private class JoinToMiniLeagueAsyncTask extends AsyncTask<Integer, Object, SimpleResponse> {
        private Dialog dialogLoading;
        private ClientError err;

        @Override
        protected void onPreExecute() {
            // The loading dialog cannot be cancelled, so the user cannot act until the request
            // returns.
            dialogLoading = new Dialog(MiniLeagueActivity.this, R.style.NewDialog);
            View view = LayoutInflater.from(MiniLeagueActivity.this).inflate(
                    R.layout.dialog_alertbox_loading, null);
            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(false);
            dialogLoading.show();
        }

        @Override
        protected SimpleResponse doInBackground(Integer... params) {
            try {
                // response is a field shared by the join and leave tasks. On an exception the
                // previous value is returned unchanged, so onPostExecute reads the result only
                // when err is NO_ERROR.
                response = ClientOperation.getInstance().addMinileagueJoinRequest(params[0]);
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SimpleResponse result) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            switch (err) {
                case NO_ERROR:
                    // On success the message is built locally from the league name. Otherwise the
                    // server's description is shown.
                    if (result.isOperationSuccess) {
                        showDialogJoin(String
                                .format(getString(R.string.dialog_join_to_mini_league), miniLeague
                                        .optString("name")));
                    } else {
                        showDialogJoin(result.description);
                    }
                    break;
                case CONNECTION_ERROR:
                case WRONG_SERVER_RESPONCE:
                    showOkDialog(getString(R.string.dialog_internet_connection_error_message));
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Show message, that user has joined - over this point user can call
     * activity for share" mini-league
     *
     * @param text
     */
    public void showDialogJoin(String text) {
        // Skipping the dialog while finishing avoids attaching a window to an activity that is
        // going away.
        if (!isFinishing()) {
            final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
            TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
            textView.setText(text);

            Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
            okB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogInvalid.dismiss();
                    if (!response.isOperationSuccess) {
                        return;
                    }
                    // This screen is closed before the share screen starts, so Back from sharing
                    // does not return here.
                    finish();
                    // Call another activity with parameters
                    Intent i = new Intent(mContext, Share_ML_Activity.class);
                    i.putExtra("mlname", miniLeague.optString("name"));
                    i.putExtra("mlpin", miniLeague.optString("minileagueid"));
                    mContext.startActivity(i);
                }
            });
            dialogInvalid.setContentView(view);
            dialogInvalid.setCancelable(true);
            dialogInvalid.show();
        }
    }

    /**
     * If the user presses the button to leave the mini-league, then called this
     * method / display dialog boxalert user / option
     *
     *
     */
    public void showDialogLeaveMinileague() {
        final Dialog dialogLeave = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general_cancel_ok, null);
        TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
        textView.setText(getString(R.string.dialog_leave_minileague));
        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogLeave.dismiss();
                LeaveMiniLeagueAsyncTask task = new LeaveMiniLeagueAsyncTask();
                task.execute();
            }
        });
        Button cancelB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_cancel);
        cancelB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogLeave.dismiss();
            }
        });
        dialogLeave.setContentView(view);
        dialogLeave.setCancelable(true);
        dialogLeave.show();
    }

    /**
     * AsyncTack for leave the mini league API setMinileagueTeam
     */
    private class LeaveMiniLeagueAsyncTask extends AsyncTask<String, Object, SimpleResponse> {
        private Dialog dialogLoading;
        ClientError err;

        @Override
        protected void onPreExecute() {
            dialogLoading = new Dialog(MiniLeagueActivity.this, R.style.NewDialog);
            View view = LayoutInflater.from(MiniLeagueActivity.this).inflate(
                    R.layout.dialog_alertbox_loading, null);
            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(false);
            dialogLoading.show();
        }

        @Override
        protected SimpleResponse doInBackground(String... params) {
            try {
                // The leave request is sent with the viewed league's id.
                response = ClientOperation.getInstance().setMinileagueTeam(miniLeaguesId);
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return response;
        }

        @Override
        protected void onPostExecute(SimpleResponse result) {
            switch (err) {
                case NO_ERROR:
                    showDialogLeave(result.description);
                    break;
                case CONNECTION_ERROR:
                case WRONG_SERVER_RESPONCE:
                    showOkDialog(getString(R.string.dialog_internet_connection_error_message));
                    if (dialogLoading != null) {
                        dialogLoading.dismiss();
                    }
                    break;
                default:
                    break;
            }
            // Dialog.dismiss on a dialog that is no longer showing has no effect, so the earlier
            // dismiss in the error branch is harmless.
            dialogLoading.dismiss();
        }
    }

    /**
     * This method indicates that the user has left the league, ready
     */
    public void showDialogLeave(String text) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
        TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
        textView.setText(text);
        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogInvalid.dismiss();
                finish();
            }
        });
        dialogInvalid.setContentView(view);
        dialogInvalid.setCancelable(true);
        dialogInvalid.show();
    }

    /**
     * Dialog for user with message with option OK
     *
     * @param text
     */
    private void showOkDialog(String text) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);
        TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);
        textView.setText(text);
        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogInvalid.dismiss();
            }
        });
        dialogInvalid.setContentView(view);
        dialogInvalid.setCancelable(true);
        dialogInvalid.show();
    }

    @Override
    public void onBackPressed() {
        // Activity's default back handling already finishes this screen. The branches below only
        // decide which screen to open next.
        super.onBackPressed();
        // If the user presses the back button, then returns to the screen
        // the mini league was opened from
        if (FiTState.JUST_GO_BACK) {
            // JUST_GO_BACK applies to one back press only and skips both the navigation and the id
            // reset below.
            FiTState.JUST_GO_BACK = false;
            finish();
        } else {
            finish();
            // The origin flags are checked in a fixed order, and each is cleared once used. When
            // none is set and this is the user's current league, no screen is started.
            if (FiTState.IS_ACTIVITY_FROM_MINILEAGUES_LIST) {
                startActivity(new Intent(this, MiniLeaguesActivity.class).putExtra("search", ""));
                FiTState.IS_ACTIVITY_FROM_MINILEAGUES_LIST = false;
            } else if (FiTState.IS_ACTIVITY_FROM_COMPETITION) {
                Intent intent = new Intent(this, CompetitionActivity.class);
                startActivity(intent);
                FiTState.IS_ACTIVITY_FROM_COMPETITION = false;
            }
            // If player come back from newsfeed
            else if (FiTState.IS_ACTIVITY_FROM_NEWSFEED) {
                Intent intent = new Intent(this, NewsfeedActivity.class);
                startActivity(intent);
                FiTState.IS_ACTIVITY_FROM_NEWSFEED = false;
            }
            // if this isn't opened as the user's current mini league show ViewMiniLeaguesActivity
            else if (!isCurrentMiniLeague) {
                Intent intent = new Intent(this, ViewMiniLeaguesActivity.class);
                startActivity(intent);
            }
            // The league and head-to-head ids are cleared only on this path, not when JUST_GO_BACK
            // was set.
            FiTState.ID_MINILEAGUE = 0;
            FiTState.ID_H2H = 0;
        }
    }
}
