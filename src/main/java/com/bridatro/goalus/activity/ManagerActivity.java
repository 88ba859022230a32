/*
 * Shows a manager's profile screen: the signed-in user's own profile, or another manager's when
 * the intent carries "otherManagerId". Each onResume registers a local broadcast receiver and asks
 * LoadManager for the manager URL. A non-null result is parsed at once; otherwise the receiver
 * parses the broadcast whose "url" equals requestUrl. dataLoaded turns the JSON into ManagerData,
 * and updateUI draws credits, avatar, reputation levels, one row per team under each competition
 * header, and the trophy cabinet and rosettes. Button handlers start search, the store, the inbox
 * or comment screens, block toggling and trophy dialogs, and the background tasks report back on
 * the main thread.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.ManagerData;
import com.bridatro.goalus.model.ManagerDataManager;
import com.bridatro.goalus.model.ManagerSearchModel;
import com.bridatro.goalus.model.ModelReseter;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BannerManager.BannerManagerDelegate so BannerManager can call back bannerLoaded or
 * bannerError with the id returned by requestBannerWithDetails in onCreate.
 */
public class ManagerActivity extends Activity implements BannerManager.BannerManagerDelegate {

    private static final String TAG = "ManagerActivity";
    /**
     * Copied from the global FiTState.IS_MANAGER_FROM_ITEAM_SUMMARY in onCreate; it hides the home
     * button, and onBackPressed clears the global flag only when this copy was true.
     */
    private boolean isFromiteamSummary = false;

    /**
     * Stays -1 until onCreate sets it from the extra or from the parsed current user id;
     * LoadDataAsyncTask treats -1 as a request for the current manager's details.
     */
    private int managerId = -1;
    /**
     * Most recently loaded profile, null until the first successful parse; replaced by dataLoaded
     * and by LoadDataAsyncTask, and read later by the team row click listeners and onInboxClick.
     */
    private ManagerData manager;

    /**
     * Trophies per cabinet row; drawTrophies looks up holder and image widgets whose names end in
     * 1 to this value.
     */
    private static final int kTrophyCols = 3;
    /**
     * Queries shorter than this get an alert and no request is sent.
     */
    private static final int kMinimumSearchLength = 2;
    /**
     * Upper bound on how many search results are copied into the intent for ManagerSearchActivity.
     */
    private static final int kMaxSearchResults = 2000;
    private EditText mManagerSearchField;

    /**
     * Request code for the credit store; the comment screen uses request code 0, so
     * onActivityResult tells the two apart.
     */
    private static final int ADD_CREDITS = 2;

    /**
     * True only when no "otherManagerId" extra was given; it decides which buttons show and
     * whether the manager URL carries an id.
     */
    private boolean isCurrentManager;
    /**
     * When true the inbox button opens InboxActivity; onCreate sets it false for another manager,
     * so the same button opens CommentActivity instead.
     */
    private boolean isInbox = true;
    /**
     * Copied from manager.isBlocked when viewing another manager; BlockTask sends "u" when this is
     * true and "b" otherwise, and flips it after a successful response.
     */
    private boolean isMngBlocked = false;

    /**
     * When true, updateUI refreshes only the two credit labels; onActivityResult sets it before
     * LoadDataAsyncTask runs and the task clears it in onPostExecute.
     */
    private boolean updateFiTBalanceOnly;
    private Context mContext;
    private Button btnBuyCredits;

    /**
     * URL of the last manager request; the receiver ignores any broadcast whose "url" differs, so
     * other loads reported on the same action are not parsed as manager data.
     */
    private String requestUrl = "";

    /**
     * The five trophy lists are rebuilt by filterTrophies on every draw; the first four back the
     * rosettes and are handed to TrophyListActivity by selectRosette.
     */
    private ArrayList<ManagerData.Trophie> mWeeklyTrophies = new ArrayList<>();

    private ArrayList<ManagerData.Trophie> mMonthlyTrophies = new ArrayList<>();

    private ArrayList<ManagerData.Trophie> mQuizTrophies = new ArrayList<>();

    private ArrayList<ManagerData.Trophie> mCcTrophies = new ArrayList<>();

    /**
     * Trophies of any other type; these are drawn one by one in the cabinet rows.
     */
    private ArrayList<ManagerData.Trophie> mOtherTrophies = new ArrayList<>();

    /**
     * Set by onInboxClick when there are unread messages; the next onResume then bypasses the
     * cache and also reloads the active user team, then clears it.
     */
    private boolean forceReload;

    private LinearLayout bannerLayout;
    /**
     * Id returned by BannerManager; bannerLoaded ignores banners with other ids, and onDestroy
     * passes it to removeBanner.
     */
    private int bannerId;
    // the broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // LocalBroadcastManager delivers this on the main thread. Only a broadcast whose "url"
        // matches the last manager request dismisses the loading view and is parsed. The
        // "url" extra must be present, because equals is called on it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // getStringExtra returns null when the extra is absent, so a broadcast without "url"
            // would throw on the next line.
            String url = intent.getStringExtra("url");
            if (url.equals(requestUrl)) {
                // Dismissed before parsing, so a parse failure does not leave the loading view on
                // screen.
                LoadingView.dismissLoading();
                String data = intent.getStringExtra("data");
                if (data != null) {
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

    /**
     * Decides whose profile is shown before any visibility change, since every later visibility
     * choice depends on isCurrentManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_manager);
        mContext = this;


        // With credits disabled, both the balance subtitle and the balance value are hidden;
        // updateUI still writes the credit text into its own views.
        if (FiTConfig.kCreditsDisabled()) {
            findViewById(R.id.subtitle_managerbalance).setVisibility(View.GONE);
            findViewById(R.id.managerBalance).setVisibility(View.GONE);
        }


        // Keeps the keyboard closed on entry even though the search field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle extras = getIntent().getExtras();

        // Only the presence of the key matters: extras with other keys still mean the current
        // user, and a given id is treated as another manager even if it equals the user's own id.
        if (extras != null && extras.containsKey("otherManagerId")) {
            managerId = extras.getInt("otherManagerId");
        } else {
            // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
            // number, which would stop onCreate.
            managerId = Integer.parseInt(Utils.getCurrentUserId(this));
            isCurrentManager = true;
        }


        mManagerSearchField = (EditText) findViewById(R.id.managerSearchEt);
        // Search is offered only on the user's own profile.
        mManagerSearchField.setVisibility(isCurrentManager ? View.VISIBLE : View.GONE);
        mManagerSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a search; other actions return false so
                // the system handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performManagerSearch();
                    handled = true;
                }
                return handled;
            }
        });


        btnBuyCredits = (Button) findViewById(R.id.manager_buy_credits_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout for another manager's
        // profile.
        btnBuyCredits.setVisibility(isCurrentManager ? View.VISIBLE : View.INVISIBLE);

        View btnCreateIteam = findViewById(R.id.createIteamBtn);
        btnCreateIteam.setVisibility(isCurrentManager ? View.VISIBLE : View.INVISIBLE);

        isFromiteamSummary = FiTState.IS_MANAGER_FROM_ITEAM_SUMMARY;

        // Another manager gets the two-button bar and isInbox false; the own profile opened from
        // the team summary gets the single button with isInbox true; the own profile opened
        // elsewhere keeps the layout's defaults and isInbox stays true.
        if (isFromiteamSummary || !isCurrentManager) {
            View btnTtlHome = findViewById(R.id.btn_title_home);
            btnTtlHome.setVisibility(View.GONE);

            if (!isCurrentManager) {

                View viewSingle = findViewById(R.id.singlebutton_base);
                viewSingle.setVisibility(View.GONE);
                View viewDouble = findViewById(R.id.doublebutton_base);
                viewDouble.setVisibility(View.VISIBLE);
                isInbox = false;
            } else {

                View viewSingle = findViewById(R.id.singlebutton_base);
                viewSingle.setVisibility(View.VISIBLE);
                View viewDouble = findViewById(R.id.doublebutton_base);
                viewDouble.setVisibility(View.GONE);
                isInbox = true;
            }


        }

        bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
        // The banner arrives later through bannerLoaded; only the returned id is kept here.
        BannerModel model = new BannerModel(null, null, "Manager", BannerManagerConstants.BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(model, this, mContext);
    }

    @Override
    public void bannerLoaded(int aBannerId, View aBanner) {
        // Callbacks for other banner requests are ignored.
        if (aBannerId == bannerId) {
            if (aBanner != null) {
                // Old banner views are removed first so the layout holds one banner at a time.
                if (bannerLayout.getChildCount() > 0)
                    bannerLayout.removeAllViews();
                bannerLayout.addView(aBanner);
                bannerLayout.invalidate();
            }

        }
    }

    @Override
    public void bannerError(int aBannerId) {

    }


    @Override
    protected void onDestroy() {
        // The banner is removed with the id saved in onCreate, after the superclass call.
        super.onDestroy();
        // stop banner
        BannerManager.getInstance().removeBanner(bannerId);
    }

    /**
     * The receiver is registered before getActivityData, because when the data is not cached it
     * arrives later as a broadcast; onPause unregisters it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("loadmanagerloadeddata"));

        // A true forceReload, set by onInboxClick, makes LoadManager skip its cached copy.
        getActivityData(forceReload);


        // get users team
        if (forceReload) {
            // The active user team URL is requested with a last argument of 0, and the returned
            // value is discarded here.
            String url = String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID());
            LoadManager.getInstance().dataForURLString(url, forceReload, 0);

            // Cleared so later resumes can use cached data again.
            forceReload = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard tied to the search field when the screen leaves the foreground.
        imm.hideSoftInputFromWindow(mManagerSearchField.getWindowToken(), 0);


        // After this, broadcasts sent while paused are not seen; the next onResume requests the
        // data again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The URL's last argument is an empty string for the own profile and the manager id otherwise.
     * A non-null result from LoadManager is handled here at once; on null the loading view stays
     * up until the receiver gets the broadcast with the same URL.
     */
    private void getActivityData(boolean forceRefresh) {
        requestUrl = String.format(FiTConfig.g_getmanager_url, SessionManager.getInstance().getDefaultSessionID(), (isCurrentManager ? "" : String.valueOf(managerId)));

        LoadingView.showLoading(this, false);
        // The third argument is 1000 * 60 * 5 = 300000; the team request in onResume passes 0 in
        // this place.
        String result = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 1000 * 60 * 5);
        if (null != result) {
            // can do the processing at the calling thread itself
            LoadingView.dismissLoading();
            try {
                dataLoaded(result);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for Manager data: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * If ManagerData throws FiTWrongServerResponce, manager keeps its previous value and updateUI
     * redraws from that, or draws nothing while it is still null. Any exception from updateUI is
     * printed and dropped, so a broken field does not crash the receiver or onResume.
     */
    private void dataLoaded(String data) throws JSONException {
        try {
            manager = new ManagerData(data);
        } catch (FiTWrongServerResponce fiTWrongServerResponce) {
            Log.v(TAG, "Wrong server response");
            fiTWrongServerResponce.printStackTrace();
        }
        try {
            updateUI();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens CreateNewiTeamActivity; the button is visible only on the own profile.
     */
    public void createNewTeamPressed(View view) {
        Intent i = new Intent(this, CreateNewiTeamActivity.class);
        startActivity(i);
    }

    /**
     * Relabels the block button from isMngBlocked; called after loading another manager and after
     * a successful BlockTask.
     */
    private void setBlockButtonStatus() {
        Button btnBlock = (Button) findViewById(R.id.btn_manager_block);
        btnBlock.setText(isMngBlocked ? mContext.getString(R.string.unblockThisUserTitle) : mContext.getString(R.string.blockThisUserTitle));
    }

    /**
     * Returns false when manager is null or no competition has the given type. Example: comps of
     * type 1 with 0 teams and then type 1 with 2 teams gives false, because the loop breaks at the
     * first match.
     */
    private boolean hasTeamInCompetition(int compType) {
        boolean playsInComp = false;

        if (null != manager) {
            // only the first competition of the given type is checked
            for (ManagerData.Comp comp : manager.comps) {
                if (comp.type == compType) {
                    if (comp.teams.size() > 0) {
                        playsInComp = true;
                    }
                    break;
                }
            }
        }
        return playsInComp;
    }

    /**
     * Hides the keyboard, then checks length and connectivity before the GET. Example: "a" shows
     * the alert formatted with 2, while "ab" with a connection shows the loading view and sends
     * the request.
     */
    private void performManagerSearch() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        String searchStr = mManagerSearchField.getText().toString();
        if (searchStr.length() >= kMinimumSearchLength) {
            if (Utils.dataConnection(this)) {
                LoadingView.showLoading(this, true);
                // Uri.encode keeps the query from breaking the URL, so "Jo Smith" is sent as
                // "Jo%20Smith".
                String request = String.format(FiTConfig.g_getmanagers_url, SessionManager.getInstance().getDefaultSessionID(), Uri.encode(searchStr));
                RequestManager.get(request, null, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int stateCode, Header[] headers, byte[] responseBody) {
                        LoadingView.dismissLoading();
                        try {
                            ArrayList<ManagerSearchModel> managers = new ArrayList<>();

                            // A body that is not a JSON array, or an element that is not an
                            // object, throws JSONException, and the user gets the alert instead of
                            // the results screen.
                            JSONArray tempArray = new JSONArray(new String(responseBody));
                            // At most kMaxSearchResults entries are copied: 2500 results give
                            // 2000; an empty array still opens ManagerSearchActivity with an empty
                            // list.
                            for (int x = 0; x < Math.min(kMaxSearchResults, tempArray.length()); x++) {

                                JSONObject object = tempArray.getJSONObject(x);

                                ManagerSearchModel msm = new ManagerSearchModel(object);

                                managers.add(msm);
                            }

                            Intent searchI = new Intent(mContext, ManagerSearchActivity.class);
                            searchI.putParcelableArrayListExtra("searchResults", managers);
                            mContext.startActivity(searchI);

                        } catch (JSONException e) {
                            Utils.simpleAlert(mContext, mContext.getString(R.string.therewasaproblemwithyoursearchresults));
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        LoadingView.dismissLoading();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.searchfailed));
                    }
                });
            } else {
                Utils.simpleAlert(this, getString(R.string.offlineerror));
            }
        } else {
            Utils.simpleAlert(this, String.format(mContext.getString(R.string.entercharactersormoretosearch), kMinimumSearchLength));
        }
    }

    /**
     * Does nothing while manager is null. The two credit labels are refreshed on every call, and
     * the rest of the screen only when updateFiTBalanceOnly is false; callers catch the declared
     * Exception.
     */
    private void updateUI() throws Exception {
        if (manager != null) {
            //credits
            TextView tv = (TextView) findViewById(R.id.text_credits);
            tv.setText(String.valueOf(manager.credits));

            tv = (TextView) findViewById(R.id.text_allocated);
            // mgrEscrowFormat is filled with creditsescrow using the default locale.
            tv.setText(String.format(Locale.getDefault(), getString(R.string.mgrEscrowFormat), manager.creditsescrow));

            if (!updateFiTBalanceOnly) {

                // Block state is read only for another manager, since the own profile has no block
                // button.
                if (!isCurrentManager) {
                    Log.d("Manager Activity", "is user blocked:" + manager.isBlocked);
                    isMngBlocked = manager.isBlocked;
                    setBlockButtonStatus();

                }

                if (isCurrentManager) {
                    Button filter = (Button) findViewById(R.id.btn_manager_inbox);
                    // The inbox button turns red when there are unread messages and blue
                    // otherwise.
                    filter.setBackgroundResource(manager.unread > 0 ? R.drawable.greysubbutton_2_red : R.drawable.greysubbutton_2_blue);
                }


                ImageView img = (ImageView) findViewById(R.id.img_manager_budg);
                String avatarURLString = manager.image;
                // An empty image URL leaves the current image as it is; a null one throws here and
                // is caught by the caller.
                if (avatarURLString.length() > 0) {
                    if (avatarURLString.startsWith("http://graph.facebook.com")) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(avatarURLString);
                        sb.insert(4, "s");
                        avatarURLString = sb.toString();
                    }
                    // The placeholder shows until Picasso finishes loading the avatar.
                    Picasso.with(this).load(avatarURLString).placeholder(R.drawable.blank_profile_image).into(img);
                }


                tv = (TextView) findViewById(R.id.text_manager_name);
                tv.setText(manager.firstName + " " + manager.lastName);


                //coach and chairman

                LinearLayout linearLayout = (LinearLayout) findViewById(R.id.manager_coach_status);
                // The null checks let the layout leave out the coach and chairman rows.
                if (linearLayout != null) {
                    linearLayout.setVisibility(manager.isCoach ? View.VISIBLE : View.GONE);
                }
                linearLayout = (LinearLayout) findViewById(R.id.manager_chairman_status);
                if (linearLayout != null) {
                    linearLayout.setVisibility(manager.isChairman ? View.VISIBLE : View.GONE);
                }

                tv = (TextView) findViewById(R.id.text_manager_age);
                // Age is counted against the current date; see calcYears.
                int age = calcYears(manager.dob, Calendar.getInstance());
                tv.setText(String.valueOf(age));

                tv = (TextView) findViewById(R.id.text_manager_supports);
                tv.setText(manager.supports);

                tv = (TextView) findViewById(R.id.text_manager_joined);
                tv.setText(manager.joined);
                
                int domesticLevel;
                // The domestic level is shown only with a team in a competition of type 1 or 7; -1
                // makes setManagerReputation show "n/a".
                if (hasTeamInCompetition(1) || hasTeamInCompetition(7))
                {
                    domesticLevel = manager.level;
                } else {
                    domesticLevel = -1;
                }


                int europeanLevel;
                // The European level needs a team in a competition of type 2.
                if (hasTeamInCompetition(2)) {
                    europeanLevel = manager.euroLevel;
                } else {
                    europeanLevel = -1;
                }

                int internationalLevel;
                // The international level needs a team in a competition of type 3 or 4.
                if (hasTeamInCompetition(3) || hasTeamInCompetition(4)) {
                    internationalLevel = manager.interLevel;
                } else {
                    internationalLevel = -1;
                }

                setManagerReputation(domesticLevel, europeanLevel, internationalLevel);

                List<ManagerData.Comp> comps = manager.comps;

                LinearLayout linear = (LinearLayout) findViewById(R.id.linear_manager_iteams);
                // Old rows are cleared so each reload draws the list once rather than appending to
                // it.
                if (linear.getChildCount() > 0) {
                    linear.removeAllViews();
                }

                LayoutInflater inflater = getLayoutInflater();

                // Each competition gets a header, followed by one row per team; a competition with
                // no teams still shows its header.
                for (int x = 0; x < comps.size(); x++) {
                    ManagerData.Comp comp = comps.get(x);

                    // With a null root, inflate ignores the attach flag and returns the inflated
                    // view unattached; it is added to linear by hand.
                    View managerTeamsView = inflater.inflate(R.layout.item_of_section_header, null, true);
                    TextView label = (TextView) managerTeamsView.findViewById(R.id.list_header_title);
                    label.setText(comp.name);
                    linear.addView(managerTeamsView);

                    List<ManagerData.Team> teams = comp.teams;
                    for (int t = 0; t < teams.size(); t++) {
                        ManagerData.Team team = teams.get(t);

                        managerTeamsView = inflater.inflate(R.layout.item_of_manager_iteams, null, true);

                        ImageView avatar = (ImageView) managerTeamsView.findViewById(R.id.img_managet_team);

                        try {
                            // The resource name comes from the badge id, so badgeId 12 looks up
                            // "teambadge_12_30px"; a -1 from Utils.getResId skips loading.
                            int badgeId = Utils.getResId(String.format(Locale.getDefault(), "teambadge_%d_30px", team.badgeId));
                            if (badgeId != -1) {
                                Picasso.with(this).load(badgeId).into(avatar);
                            }

                        } catch (IllegalStateException ex) {
                            Log.v(TAG, ex.getLocalizedMessage());
                        }

                        tv = (TextView) managerTeamsView.findViewById(R.id.text_manager_team_name);
                        tv.setText(team.name);

                        tv = (TextView) managerTeamsView.findViewById(R.id.text_manager_team_points);
                        tv.setText(String.valueOf(team.points));


                        ImageView sliceImg = (ImageView) managerTeamsView.findViewById(R.id.img_manager_comp_slice);

                        // The colour slice drawable is chosen from the competition type.
                        Picasso.with(this).load(Utils.getColourSliceForComp(comp.type)).into(sliceImg);

                        Button weeklySummaryBtn = (Button) managerTeamsView.findViewById(R.id.weeklySummaryBtn);
                        // Weekly summary buttons show only for the user's own teams. The tag
                        // carries appid and teamid for viewWeeklySummaryPressed; if building it
                        // fails, the button is hidden rather than left without a tag.
                        if (manager.isMine) {

                            try {
                                int appid = comp.compid;
                                int teamid = team.teamId;

                                JSONObject object = new JSONObject();

                                object.put("appid", appid);
                                object.put("teamid", teamid);

                                weeklySummaryBtn.setTag(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                weeklySummaryBtn.setVisibility(View.GONE);
                            }

                        } else {
                            weeklySummaryBtn.setVisibility(View.GONE);
                        }


                        LinearLayout teamDataView = (LinearLayout) managerTeamsView.findViewById(R.id.managerIteamView);
                        // The row's tag holds the team id, which the click listener uses to find
                        // the team again in manager.comps.
                        teamDataView.setTag(team.teamId);
                        teamDataView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int teamid = (Integer) v.getTag();
                                boolean active = false;
                                // The listener searches manager.comps for the clicked team id. In
                                // an active competition it opens the players view when the team is
                                // the user's current team, otherwise stores the id in
                                // FiTState.ID_TEAM_SELECTED and opens the head-to-head view; an
                                // inactive competition shows a dialog.
                                for (ManagerData.Comp comp : manager.comps) {
                                    for (ManagerData.Team team : comp.teams) {
                                        if (team.teamId == teamid) {
                                            active = comp.active;
                                            if (active) { // also check if user is current manager
                                                if (TeamManager.getInstance().getCurrentUserTeamId() == team.teamId) {
                                                    Intent i = new Intent(mContext, ITeamSummaryPlayersTransfersActivity.class);
                                                    i.putExtra("hideHome", true);
                                                    mContext.startActivity(i);
                                                    break;
                                                } else {
                                                    FiTState.ID_TEAM_SELECTED = team.teamId; // save teamId for future on ITeamSummary activities
                                                    Intent i = new Intent(mContext, ITeamSummaryPlayersTransfersH2HActivity.class);
                                                    i.putExtra("hideHome", true);  // go to other manager summary otherwise
                                                    mContext.startActivity(i);
                                                    break;
                                                }
                                            } else {
                                                // The message is filled with the competition's name.
                                                showDialog(String.format(mContext.getString(R.string.youmustswitchtoyouriteambeforeviewingthisiteam), comp.name));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        linear.addView(managerTeamsView);
                    }
                }


                // Trophies are drawn last, after the team list.
                drawTrophies();

            }
        }
    }


    /**
     * Reads the tag set in updateUI and passes both ids as decimal strings, so appid 5 becomes
     * "5".
     */
    public void viewWeeklySummaryPressed(View v) {
        try {
            JSONObject object = (JSONObject) v.getTag();
            Intent intent = new Intent(this, WeeklySummaryActivity.class);
            intent.putExtra("expanded", true);
            intent.putExtra("appid", String.format(Locale.getDefault(), "%d", (Integer) object.get("appid")));
            intent.putExtra("teamid", String.format(Locale.getDefault(), "%d", (Integer) object.get("teamid")));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.simpleAlert(this, getString(R.string.cantstartweeklysummary));
        }
    }

    /**
     * Clears all five lists, then sorts each trophy by a case-insensitive type match, so "MINI_WK"
     * lands in the weekly list and any unknown type lands in mOtherTrophies.
     */
    private void filterTrophies(List<ManagerData.Trophie> trophies) {
        mWeeklyTrophies.clear();
        mMonthlyTrophies.clear();
        mQuizTrophies.clear();
        mCcTrophies.clear();
        mOtherTrophies.clear();

        for (ManagerData.Trophie t : trophies) {
            if (t.type.equalsIgnoreCase("mini_wk")) {     //still hard coding trophy string names. Sorry
                mWeeklyTrophies.add(t);
            } else if (t.type.equalsIgnoreCase("mini_mon")) {
                mMonthlyTrophies.add(t);
            } else if (t.type.equalsIgnoreCase("quiz")) {
                mQuizTrophies.add(t);
            } else if (t.type.equalsIgnoreCase("fc")) {
                mCcTrophies.add(t);
            } else {
                mOtherTrophies.add(t);
            }
        }
    }

    /**
     * Returns null for any type other than the four rosette types, and drawTrophies skips those.
     */
    private RosetteDisplayModel getDisplayModelForRosette(String trophyType) {
        RosetteDisplayModel rdm = new RosetteDisplayModel();
        if (trophyType.equalsIgnoreCase("mini_wk")) {
            rdm.rosetteIcon = getResources().getDrawable(R.drawable.mini_wk_medium_1);
            rdm.rosetteTitle = mContext.getString(R.string.minileaguewins);
            rdm.rosetteSubTitle = mContext.getString(R.string.weekly);
        } else if (trophyType.equalsIgnoreCase("mini_mon")) {
            rdm.rosetteIcon = getResources().getDrawable(R.drawable.mini_mon_medium_1);
            rdm.rosetteTitle = mContext.getString(R.string.minileaguewins);
            rdm.rosetteSubTitle = mContext.getString(R.string.monthly);
        } else if (trophyType.equalsIgnoreCase("quiz")) {
            rdm.rosetteIcon = getResources().getDrawable(R.drawable.quiz_medium);
            rdm.rosetteTitle = mContext.getString(R.string.quizplacings);
            rdm.rosetteSubTitle = mContext.getString(R.string.weekly);
        } else if (trophyType.equalsIgnoreCase("fc")) {
            rdm.rosetteIcon = getResources().getDrawable(R.drawable.fc_medium);
            rdm.rosetteTitle = mContext.getString(R.string.creditcomp);
            rdm.rosetteSubTitle = mContext.getString(R.string.weekmonth);
        } else {
            rdm = null;
        }

        return rdm;
    }

    @SuppressWarnings("unused")
    public void selectRosette(View view) {
        if (view.getTag() != null) {
            String trophyType = (String) view.getTag();
            Intent trophyI = new Intent(this, TrophyListActivity.class);
            if (trophyType.equalsIgnoreCase("mini_wk")) {
                trophyI.putParcelableArrayListExtra("trophies", mWeeklyTrophies);
            } else if (trophyType.equalsIgnoreCase("mini_mon")) {
                trophyI.putParcelableArrayListExtra("trophies", mMonthlyTrophies);
            } else if (trophyType.equalsIgnoreCase("quiz")) {
                trophyI.putParcelableArrayListExtra("trophies", mQuizTrophies);
            } else if (trophyType.equalsIgnoreCase("fc")) {
                trophyI.putParcelableArrayListExtra("trophies", mCcTrophies);
            } else {
                return;
            }
            trophyI.putExtra("isCurrentManager", isCurrentManager);
            this.startActivity(trophyI);
        }
    }

    /**
     * Nothing is drawn when the manager has no trophies. Otherwise it rebuilds the buckets, then
     * draws the cabinet rows first and the rosette row last.
     */
    private void drawTrophies() {
        if (manager.trophies.size() > 0) {
            filterTrophies(manager.trophies);

            LinearLayout trophiesLayout = (LinearLayout) findViewById(R.id.linear_manager_trophy);
            trophiesLayout.removeAllViews();
            // Rows are the ceiling of count divided by columns: 7 other trophies give 3 rows, with
            // only the first slot of the last row filled.
            double otherTrophyRow = Math.ceil(mOtherTrophies.size() / (double) kTrophyCols);

            for (int x = 0; x < otherTrophyRow; x++) {
                View trophyCabinetView = View.inflate(this, R.layout.l_trophycabinet_layout, null);
                trophiesLayout.addView(trophyCabinetView);
                for (int y = 0; y < kTrophyCols; y++) {
                    // Position in mOtherTrophies for this slot; row 1, column 2 gives 2 + 1 * 3 =
                    // 5.
                    int trophyPos = y + x * kTrophyCols;
                    if (mOtherTrophies.size() > trophyPos) {
                        ManagerData.Trophie t = mOtherTrophies.get(trophyPos);
                        // Widget names are 1-based, "img_trophy_mgr_holder_1" to "_3". The trophy
                        // is stored as the tag so selectTrophy can show its dialog.
                        RelativeLayout trophyHolder = (RelativeLayout) trophyCabinetView.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "img_trophy_mgr_holder_%d", y + 1)));
                        if (trophyHolder != null) {
                            trophyHolder.setVisibility(View.VISIBLE);
                            trophyHolder.setTag(t);
                        }

                        String trophyImgName;
                        try {
                            ImageView trophyImg = (ImageView) trophyCabinetView.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "img_trophy_mgr_cabinet_%d", y + 1)));
                            // The image name comes from type, size and app type; any failure is
                            // logged and the slot keeps its layout image.
                            trophyImgName = Utils.generateTrophyName(t.type, FiTConfig.Trophy_Size.kMedium, t.appType);
                            trophyImg.setImageDrawable(getResources().getDrawable(Utils.getResId(trophyImgName)));
                        } catch (Exception ex) {
                            Log.v(TAG, ex.getLocalizedMessage());
                        }
                    }
                }
            }

            //Rosettes
            ArrayList<ArrayList<ManagerData.Trophie>> trophyArrays = new ArrayList<>();

            if (mWeeklyTrophies.size() > 0) {
                trophyArrays.add(mWeeklyTrophies);
            }

            if (mMonthlyTrophies.size() > 0) {
                trophyArrays.add(mMonthlyTrophies);
            }

            if (mCcTrophies.size() > 0) {
                trophyArrays.add(mCcTrophies);
            }

            if (mQuizTrophies.size() > 0) {
                trophyArrays.add(mQuizTrophies);
            }

            if (trophyArrays.size() > 0) {
                View rosetteView = View.inflate(this, R.layout.l_rosette_layout, null);
                trophiesLayout.addView(rosetteView);

                for (ArrayList<ManagerData.Trophie> al : trophyArrays) {
                    // remember that Widget IDs start from 1. Sorry
                    int layoutIndex = trophyArrays.indexOf(al) + 1;
                    // Safe because only non-empty lists were added to trophyArrays.
                    String type = al.get(0).type;
                    RosetteDisplayModel rdm = getDisplayModelForRosette(type);
                    if (rdm != null) {
                        LinearLayout rosetteLayout = (LinearLayout) rosetteView.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "rosette_layout_%d", layoutIndex)));
                        rosetteLayout.setTag(type);
                        rosetteLayout.setVisibility(View.VISIBLE);
                        ImageView rosetteIcon = (ImageView) rosetteLayout.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "img_rosette_icon_%d", layoutIndex)));
                        rosetteIcon.setImageDrawable(rdm.rosetteIcon);
                        TextView trophyCount = (TextView) rosetteLayout.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "rosette_%d_trophycount", layoutIndex)));
                        trophyCount.setText(String.format(Locale.getDefault(), "%d", al.size()));
                        TextView trophySubtitle = (TextView) rosetteLayout.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "rosette_%d_subTitle", layoutIndex)));
                        trophySubtitle.setText(rdm.rosetteSubTitle);
                        TextView trophyTitle = (TextView) rosetteLayout.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "rosette_%d_title", layoutIndex)));
                        trophyTitle.setText(rdm.rosetteTitle);
                    }
                }

                // With an odd count, the next slot is made INVISIBLE, which keeps its space so the
                // last rosette keeps its width: 3 rosettes hide rosette_layout_4.
                if (trophyArrays.size() % 2 != 0) {
                    LinearLayout rosetteLayout = (LinearLayout) rosetteView.findViewById(Utils.getWidgetId(String.format(Locale.getDefault(), "rosette_layout_%d", trophyArrays.size() + 1)));
                    rosetteLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Subtracts years, then takes one off if this year's birthday has not come yet. Example: a
     * year difference of 30, the same month, today the 14th and birthday the 15th gives 29.
     * Calendar.MONTH is zero-based, but only the difference is used.
     */
    private static int calcYears(Calendar birthDate, Calendar currentDate) {
        int age = currentDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        int halfCheck = currentDate.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH);

        if (halfCheck < 0 || (halfCheck == 0 && currentDate.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }

        return age;
    }

    /**
     * The tag is the trophy set on its holder in drawTrophies.
     */
    public void selectTrophy(View view) {
        ManagerData.Trophie t = (ManagerData.Trophie) view.getTag();
        showDialog(t);
    }


    /**
     * Shows the large trophy image with season, team, competition and result on separate lines;
     * the share button is hidden and close dismisses the dialog, which the back key can also
     * cancel.
     */
    public void showDialog(final ManagerData.Trophie trophy) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_trophy, null);
        ImageView trophyImg = (ImageView) view.findViewById(R.id.img_trophy_dialog);
        String trophyImgName = Utils.generateTrophyName(trophy.type, FiTConfig.Trophy_Size.kLarge, trophy.appType);
        try {
            trophyImg.setImageDrawable(getResources().getDrawable(Utils.getResId(trophyImgName)));
        } catch (IllegalStateException ex) {
            Log.v(TAG, ex.getLocalizedMessage());
        }

        TextView desc = (TextView) view.findViewById(R.id.text_trophy_desc);
        desc.setText(trophy.season + "\n" + trophy.teamName + "\n" + trophy.competition + "\n" + trophy.result);

        Button browseBtn = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_close);
        browseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInvalid.dismiss();
            }
        });

        Button shareBtn = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_share);
        shareBtn.setVisibility(View.GONE);

        dialogInvalid.setContentView(view);

        dialogInvalid.setCancelable(true);
        dialogInvalid.show();
    }

    // Shows the domestic, European and international reputation levels; -1 means not applicable
    private void setManagerReputation(int domesticLevel, int europeanLevel, int internationalLevel) {

        int x = -1;
        int round = 0;

        String resName = "";
        int resId = 0;

        if (domesticLevel == -1) {
            round = 0;
            x = -1;
            ((TextView) findViewById(R.id.text_manager_lev)).setText("n/a"); //hard coded string
        } else {
            // Ten steps per round. Example: level 37 gives round 4 and x 7, text "4.7", drawable
            // level4, and images 1 to 8 lit. With -1, x is -1 and every image gets -1.
            round = (domesticLevel / 10) + 1; // if level is 1 round = 1 / 10 = 0 ; round + 1
            x = domesticLevel % 10;  //remainder

            ((TextView) findViewById(R.id.text_manager_lev)).setText(String.format(Locale.getDefault(), "%d.%d", round, x));
        }


        // At 90 or more only the header background changes, and the ten images are left as they
        // were.
        if (domesticLevel >= 90) {
            LinearLayout reputationLayout = (LinearLayout) findViewById(R.id.mng_domestic_header);
            reputationLayout.setBackgroundResource(R.drawable.reputationlevel_indicator_domestic_on_level10);
        } else {
            resName = String.format(Locale.getDefault(), "reputationlevel_indicator_domestic_on_level%d", round);
            resId = getResources().getIdentifier(resName, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.img_manager_lev1)).setImageResource(x >= 0 ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev2)).setImageResource(1 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev3)).setImageResource(2 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev4)).setImageResource(3 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev5)).setImageResource(4 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev6)).setImageResource(5 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev7)).setImageResource(6 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev8)).setImageResource(7 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev9)).setImageResource(8 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_lev10)).setImageResource(9 <= x ? resId : -1);

        }

        if (europeanLevel == -1) {
            round = 0;
            x = -1;
            ((TextView) findViewById(R.id.text_manager_euro_lev)).setText("n/a"); // hard coded string
        } else {
            // Three steps per round: level 10 gives round 4 and x 1, text "4.1", and the first two
            // of three images lit.
            round = (europeanLevel / 3) + 1; // if level is 1 round = 1 / 3 = 0 ; round + 1
            x = europeanLevel % 3;  //remainder
            ((TextView) findViewById(R.id.text_manager_euro_lev)).setText(String.format(Locale.getDefault(), "%d.%d", round, x));
        }

        // At 27 or more the European header gets the level10 background instead.
        if (europeanLevel >= 27) {
            LinearLayout reputationLayout = (LinearLayout) findViewById(R.id.mng_european_header);
            reputationLayout.setBackgroundResource(R.drawable.reputationlevel_indicator_european_on_level10);
        } else {

            resName = String.format(Locale.getDefault(), "reputationlevel_indicator_european_on_level%d", round);
            resId = getResources().getIdentifier(resName, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.img_manager_euro_lev1)).setImageResource(x >= 0 ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_euro_lev2)).setImageResource(1 <= x ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_euro_lev3)).setImageResource(2 <= x ? resId : -1);
        }

        if (internationalLevel == -1) {
            round = 0;
            x = -1;
            ((TextView) findViewById(R.id.text_manager_inter_lev)).setText(mContext.getString(R.string.na));
        } else {
            // Two steps per round: level 5 gives round 3 and x 1, text "3.1", and both images lit.
            round = (internationalLevel / 2) + 1; // if level is 1 round = 1 / 2 = 0 ; round + 1
            x = internationalLevel % 2;  //remainder
            ((TextView) findViewById(R.id.text_manager_inter_lev)).setText(String.format(Locale.getDefault(), "%d.%d", round, x));
        }


        // At 18 or more the international header gets the level10 background instead.
        if (internationalLevel >= 18) {
            LinearLayout reputationLayout = (LinearLayout) findViewById(R.id.mng_international_header);
            reputationLayout.setBackgroundResource(R.drawable.reputationlevel_indicator_international_on_level10);
        } else {
            resName = String.format(Locale.getDefault(), "reputationlevel_indicator_international_on_level%d", round);
            resId = getResources().getIdentifier(resName, "drawable", getPackageName());

            ((ImageView) findViewById(R.id.img_manager_inter_lev1)).setImageResource(x >= 0 ? resId : -1);
            ((ImageView) findViewById(R.id.img_manager_inter_lev2)).setImageResource(1 <= x ? resId : -1);
        }
    }

    /**
     * Plain message dialog with an OK button that dismisses it; used for the inactive team message
     * and for the task errors.
     */
    public void showDialog(String text) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);

        TextView textTV = (TextView) view.findViewById(R.id.general_dialog_text);
        textTV.setText(text);

        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogInvalid.dismiss();
            }
        });
        dialogInvalid.setContentView(view);

        dialogInvalid.setCancelable(true);
        dialogInvalid.show();
    }

    @SuppressWarnings("unused")
    public void home(View view) {
        finish();
    }

    @SuppressWarnings("unused")
    public void edit(View view) {
    }


    /**
     * Opens the store with action "AddCredits"; a RESULT_OK return under ADD_CREDITS refreshes
     * only the balance.
     */
    public void onBuyCredits(View view) {
        Intent buyCreditsIntent = new Intent(this, StoreCreditsActivity.class);
        buyCreditsIntent.setAction("AddCredits");
        startActivityForResult(buyCreditsIntent, ADD_CREDITS);
    }


    @SuppressWarnings("unused")
    public void onInboxClick(View view) {

        if (null != manager) {
            if (isInbox) {
                if (manager.unread > 0) {
                    forceReload = true;
                    ModelReseter.reset();
                }
                inboxReadRequest();
                Intent inboxIntent = new Intent(this, InboxActivity.class);
                startActivity(inboxIntent);
            } else {
                Intent commentIntent = new Intent(this, CommentActivity.class);
                startActivityForResult(commentIntent, 0);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onSendMsgClick(View view) {
        Intent commentIntent = new Intent(this, CommentActivity.class);
        startActivityForResult(commentIntent, 0);
    }


    @SuppressWarnings("unused")
    public void onBlockClick(View view) {
        BlockTask task = new BlockTask();
        task.execute();
    }

    @SuppressWarnings("unused")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    String comment = data.getExtras().getString("COMMENT_KEY");
                    if (!"".equals(comment)) {
                        // Lancamos la tarea asincrona para añadir mensaje
                        AddCommentTask task = new AddCommentTask();
                        task.execute(comment);
                    }
                    break;

                case ADD_CREDITS:
                    Log.d(TAG, "returned from store");


                    LoadDataAsyncTask loadResult = new LoadDataAsyncTask();
                    updateFiTBalanceOnly = true;
                    loadResult.execute();

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Posts the session id to mark messages read and returns without waiting; both handlers ignore
     * the result, and the inbox opens straight away.
     */
    private void inboxReadRequest() {
        RequestParams params = new RequestParams();
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());

        RequestManager.post(FiTConfig.g_setmessagesread_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int stateCode, Header[] headers, byte[] responseBody) {
                //Respuesta correcta
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //Respuesta incorrecta
            }
        });
    }

    /**
     * Same dialog as showDialog(String); AddCommentTask uses it for its messages.
     */
    private void showOkDialog(String text) {
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_general, null);

        TextView textTV = (TextView) view.findViewById(R.id.general_dialog_text);
        textTV.setText(text);

        Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
        okB.setOnClickListener(new View.OnClickListener() {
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
        super.onBackPressed();
        if (isFromiteamSummary) {
            FiTState.IS_MANAGER_FROM_ITEAM_SUMMARY = false;
        }
        FiTState.IS_ITEAM_SUMMARY_FROM_MANAGER = false;
    }

    /**
     * Shows a loading dialog that cannot be cancelled, fetches details off the main thread, then
     * on success reads the manager back from ManagerDataManager and calls updateUI.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Object, Void> {
        /**
         * Set on every path of doInBackground before onPostExecute switches on it.
         */
        ClientError err;
        private Dialog dialogLoading;

        @Override
        protected void onPreExecute() {
            dialogLoading = new Dialog(ManagerActivity.this,
                    R.style.NewDialog);
            View view = LayoutInflater.from(ManagerActivity.this).inflate(
                    R.layout.dialog_alertbox_loading, null);

            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(false);
            dialogLoading.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // Without a connection no request is made and err becomes NO_CONNECTION.
            boolean connected = Utils.isConnectedToNetwork(ManagerActivity.this);
            if (connected) {
                try {
                    if (managerId == -1) {
                        ClientOperation.getInstance().getCurrentManagerDetails(false);

                    } else {
                        ClientOperation.getInstance().getManagerDetails(managerId, true);
                    }
                    err = ClientError.NO_ERROR;
                } catch (FiTConnectionExeption ex) {
                    err = ClientError.CONNECTION_ERROR;
                } catch (FiTWrongServerResponce responce) {
                    err = ClientError.WRONG_SERVER_RESPONCE;
                }
            } else {
                err = ClientError.NO_CONNECTION;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            switch (err) {
                case CONNECTION_ERROR:
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                case WRONG_SERVER_RESPONCE:
                    // A wrong server response shows nothing and leaves manager unchanged.
                    break;
                case NO_CONNECTION:
                    showDialog(getString(R.string.offlineerror));
                    break;
                case NO_ERROR:
                    if (managerId == -1) {
                        manager = ManagerDataManager.getInsatnce().getCurrentManagerData();
                    } else {
                        manager = ManagerDataManager.getInsatnce().getManagerData(managerId);
                    }
                    try {
                        updateUI();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;

            }
            // Cleared after every outcome, so later loads draw the full screen again.
            updateFiTBalanceOnly = false;


        }


    }


    /**
     * Cancelling the loading dialog calls cancel(false): the running request still finishes, but
     * AsyncTask then calls onCancelled in place of onPostExecute, so the block flag and button
     * text are not changed.
     */
    private class BlockTask extends AsyncTask<String, Void, SimpleResponse> {
        private Dialog dialogLoading;
        /**
         * Stays null when setBlockedStatus throws, which onPostExecute reports as a connection
         * error.
         */
        SimpleResponse simpleResponse;

        @Override
        protected void onPreExecute() {
            dialogLoading = new Dialog(ManagerActivity.this,
                    R.style.NewDialog);
            View view = LayoutInflater.from(ManagerActivity.this).inflate(
                    R.layout.dialog_alertbox_loading, null);

            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(true);
            dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    dialogLoading.dismiss();
                    BlockTask.this.cancel(false);
                }
            });
            dialogLoading.show();
        }


        @Override
        protected SimpleResponse doInBackground(String... params) {

            try {
                // "u" when the manager is currently blocked, "b" otherwise.
                String blockStatus = isMngBlocked ? "u" : "b";
                simpleResponse = ClientOperation.getInstance().setBlockedStatus(managerId, blockStatus);
            } catch (FiTConnectionExeption | FiTWrongServerResponce e) {
                e.printStackTrace();
            }

            return simpleResponse;
        }

        @Override
        protected void onPostExecute(SimpleResponse resp) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            // no response when the request failed
            if (resp == null) {
                showDialog(getString(R.string.dialog_internet_connection_error_message));
                return;
            }

            if (resp.isOperationSuccess) {
                // The local flag is flipped on success instead of reloading the profile.
                isMngBlocked = !isMngBlocked;
                setBlockButtonStatus();
            } else {
                showDialog(resp.description);
            }
        }

    }


    /**
     * Sends params[0] as a message to managerId; cancelling the dialog works as in BlockTask, so
     * no result dialog appears.
     */
    private class AddCommentTask extends AsyncTask<String, Void, SimpleResponse> {
        private Dialog dialogLoading;
        /**
         * Set on every path of doInBackground; NO_CONNECTION is never assigned by this task.
         */
        private ClientError err;

        @Override
        protected void onPreExecute() {
            dialogLoading = new Dialog(ManagerActivity.this,
                    R.style.NewDialog);
            View view = LayoutInflater.from(ManagerActivity.this).inflate(
                    R.layout.dialog_alertbox_loading, null);

            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(true);
            dialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    dialogLoading.dismiss();
                    AddCommentTask.this.cancel(false);
                }
            });
            dialogLoading.show();
        }

        @Override
        protected SimpleResponse doInBackground(String... params) {
            SimpleResponse res = null;
            String comment = params[0];
            try {
                res = ClientOperation.getInstance()
                        .addUserMessage(managerId, comment, null);
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return res;
        }

        @Override
        protected void onPostExecute(SimpleResponse resp) {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }
            switch (err) {

                // Wrong server responses show nothing.
                case WRONG_SERVER_RESPONCE:

                    break;
                case CONNECTION_ERROR:
                    showOkDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                case NO_CONNECTION:
                    break;
                case NO_ERROR:
                    // On success the server's description is shown to the user.
                    showOkDialog(resp.description);

                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Holder for the icon, title and subtitle built by getDisplayModelForRosette and copied into a
     * rosette slot by drawTrophies.
     */
    private class RosetteDisplayModel {
        Drawable rosetteIcon;
        String rosetteTitle;
        String rosetteSubTitle;
    }
}
