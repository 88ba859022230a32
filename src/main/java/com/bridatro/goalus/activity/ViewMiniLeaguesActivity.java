/*
 * Shows two lists of mini leagues. One is last season's leagues, shown only in join mode and
 * loaded through LoadManager. The other is leagues of the user's Facebook friends, found by asking
 * FacebookController for app friends and then posting their ids to the server. onCreate wires the
 * views and starts the friend lookup. Both results come back as local broadcasts, handled by
 * receivers that are registered in onResume and removed in onPause. Searching, the public button
 * and back navigation finish this screen, start another activity and share state through the
 * static FiTState flags.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.bridatro.goalus.FacebookController;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.FacebookMinileaguesAdapter;
import com.bridatro.goalus.adapter.MiniLeaguesAdapter;
import com.bridatro.goalus.model.MiniLeagueModel;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMiniLeaguesActivity extends Activity {

    private static final String TAG = ViewMiniLeaguesActivity.class.getCanonicalName();
    private ListView lastSeasonListView;
    private Context mContext;
    private ListView mFBList;
    private LinearLayout mViewLoginToFacebook;
    /**
     * Backing list handed to mFBListAdapter; it is cleared and refilled in place, so the adapter
     * only shows new rows after notifyDataSetChanged.
     */
    private ArrayList<JSONObject> jsonObjects = new ArrayList<>();

    private FacebookMinileaguesAdapter mFBListAdapter;
    /**
     * Holds the last URL passed to LoadManager so mMessageReceiver can ignore broadcasts for other
     * URLs; it stays empty until getActivityData runs.
     */
    private String requestUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_view_mini_leagues);

        mContext = this;
        mViewLoginToFacebook = (LinearLayout) findViewById(R.id.login_to_facebook);
        lastSeasonListView = (ListView) findViewById(R.id.last_season_leagues_list);
        mFBList = (ListView) findViewById(R.id.facebook_leagues_list);

        mFBListAdapter = new FacebookMinileaguesAdapter(ViewMiniLeaguesActivity.this, jsonObjects);
        mFBList.setAdapter(mFBListAdapter);
        // The friend list is not returned here; it arrives as a "facebookfriends" broadcast
        // handled by mFacebookReceiver.
        getFriends();

        // Resets the global search state so a search from an earlier screen does not carry over.
        FiTState.IS_SEARCH = false;
        FiTState.SEARCH_VALUE = "";

        // Join mode retitles the screen and reveals the last-season section, whose data onResume
        // loads.
        if (FiTState.IS_JOIN_TO_MINILEAGUE) {
            TextView titleText = (TextView) findViewById(R.id.navtitle_viewminileagues);
            titleText.setText(getString(R.string.joinMiniLeagueTitle));
            findViewById(R.id.text_ls_ml).setVisibility(View.VISIBLE);
            findViewById(R.id.last_season_leagues_list).setVisibility(View.VISIBLE);
        }

        final EditText searchField = (EditText) findViewById(R.id.edit_view_mini_leagues);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // An empty field still consumes the search action but does nothing; non-empty
                    // text closes this screen and opens MiniLeaguesActivity with the text as the
                    // "search" extra.
                    if (!searchField.getText().toString().equals("")) {
                        finish();
                        startActivity(new Intent(ViewMiniLeaguesActivity.this, MiniLeaguesActivity.class).putExtra("search", searchField.getText().toString()));
                    }

                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers live only between onResume and onPause, so results that arrive while the
        // screen is paused are not handled.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("loadmanagerloadeddata"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mFacebookReceiver, new IntentFilter("facebookfriends"));

        // Runs on every resume without forcing a refresh.
        if (FiTState.IS_JOIN_TO_MINILEAGUE)
            getActivityData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFacebookReceiver);
    }

    private void getActivityData(boolean refresh) {
        LoadingView.showLoading(this, true);

        requestUrl = String.format(FiTConfig.g_getlastseasonleagues_url, SessionManager.getInstance().getDefaultSessionID());
        // The third argument is 15 * 60 * 1000 = 900000, fifteen minutes if read as milliseconds.
        // A non-null return is shown at once; a null return leaves the loading view up, and
        // mMessageReceiver finishes the work when a broadcast for this same URL arrives.
        String response = LoadManager.getInstance().dataForURLString(requestUrl, refresh, 15 * 60 * 1000);
        if (response != null) {
            LoadingView.dismissLoading();
            try {
                dataLoaded(response);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for Last seasons mini leagues: " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a top-level JSON array; each element becomes a MiniLeagueModel, and a fresh adapter
     * replaces any earlier one. Malformed JSON throws before the list is touched, and callers only
     * log it.
     */
    private void dataLoaded(String response) throws JSONException {

        if (response != null) {

            JSONArray leagues = new JSONArray(response);

            ArrayList<MiniLeagueModel> temp = new ArrayList<>();
            for (int x = 0; x < leagues.length(); x++) {
                MiniLeagueModel m = new MiniLeagueModel(leagues.getJSONObject(x));
                temp.add(m);
            }

            lastSeasonListView.setAdapter(new MiniLeaguesAdapter(this, temp));

            // An empty array, such as "[]", shows the no-items view instead of a blank list.
            if (leagues.length() > 0)
                findViewById(R.id.ml_lastseason_noitems).setVisibility(View.GONE);
            else
                findViewById(R.id.ml_lastseason_noitems).setVisibility(View.VISIBLE);
        } else
            Utils.simpleAlert(this, getString(R.string.failedToGetMl));

    }

    /**
     * When logged in, shows the list, hides the login prompt and requests app friends; otherwise
     * shows only the login prompt and makes no request.
     */
    private void getFriends() {

        if (FacebookController.getInstance(mContext).isFacebookLoggedIn()) {
            LoadingView.showLoading(mContext, true);

            mFBList.setVisibility(View.VISIBLE);
            mViewLoginToFacebook.setVisibility(View.GONE);

            FacebookController.getInstance(mContext).getAppFriends();
        } else {
            mViewLoginToFacebook = (LinearLayout) findViewById(R.id.login_to_facebook);
            mViewLoginToFacebook.setVisibility(View.VISIBLE);
            mFBList.setVisibility(View.GONE);
        }
    }

    /**
     * ids is a JSON array string such as ["7","9"], posted together with the session id; when
     * offline, an alert is shown and no request is sent.
     */
    private void getFacebookMiniLeagues(String ids) throws JSONException {
        if (Utils.isConnectedToNetwork(this)) {
            LoadingView.showLoading(mContext, true);

            RequestParams params = new RequestParams();
            params.put("friends", ids);
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            RequestManager.post(FiTConfig.URL_FACEBOOK_MINILEAUGES, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LoadingView.dismissLoading();
                    // Clearing before parsing means a malformed body leaves the list empty, and
                    // the notify below still runs, so the screen shows no rows.
                    jsonObjects.clear();
                    try {
                        JSONArray response = new JSONArray(new String(responseBody));

                        for (int x = 0; x < response.length(); x++) {
                            JSONObject jsonObj = response.getJSONObject(x);
                            jsonObjects.add(jsonObj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mFBListAdapter.notifyDataSetChanged();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    LoadingView.dismissLoading();
                    // On failure the previous rows stay in place and only an alert is shown.
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedtogetfacebookfriends));
                }
            });
        } else
            Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("url");
            // Only the broadcast for this screen's request is handled; other LoadManager results
            // are ignored.
            if (url.equals(requestUrl)) {
                LoadingView.dismissLoading();
                String data = intent.getStringExtra("data");
                // A null payload dismisses the loading view but leaves the list unchanged.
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

    private BroadcastReceiver mFacebookReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            LoadingView.dismissLoading();

            if (intent.getAction().equals("facebookfriends")) {
                LoadingView.dismissLoading();

                // An error from the Facebook request wins over any "object" extra; its message is
                // shown as is.
                FacebookRequestError error = intent.getParcelableExtra("error");
                if (error != null) {
                    String errorMsg = error.getErrorMessage();
                    Utils.simpleAlert(mContext, errorMsg);
                } else if (intent.hasExtra("object")) {

                    JSONObject data;
                    try {
                        data = new JSONObject(intent.getStringExtra("object"));
                        // Expects {"data":[{"id":...},...]}; for example
                        // {"data":[{"id":"7"},{"id":"9"}]} yields ids ["7","9"]. A missing key
                        // throws and is logged, so no league request follows.
                        JSONArray info = data.getJSONArray("data");

                        JSONArray ids = new JSONArray();

                        for (int x = 0; x < info.length(); x++) {
                            JSONObject player = info.getJSONObject(x);
                            ids.put(player.getString("id"));
                        }

                        // With no friends, no server request is made and the Facebook list keeps
                        // whatever it showed before.
                        if (ids.length() > 0) {
                            getFacebookMiniLeagues(ids.toString());
                        }

                    } catch (JSONException e) {
                        Log.v(TAG, e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }

            }
        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware search and enter keys repeat the IME search path and are consumed even when the
        // field is empty.
        if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {

            EditText searchField = (EditText) findViewById(R.id.edit_view_mini_leagues);

            if (!searchField.getText().toString().equals("")) {
                finish();
                startActivity(new Intent(this, MiniLeaguesActivity.class).putExtra("search", searchField.getText().toString()));
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void viewPublicMiniLeagues(View v) {
        finish();
        // An empty "search" extra opens MiniLeaguesActivity without a filter.
        startActivity(new Intent(this, MiniLeaguesActivity.class).putExtra("search", ""));
    }

    public void onLoginToFB(View v) {
        // The login button calls Utils.logout with true; this screen does nothing further.
        Utils.logout(mContext, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The H2H flag is checked first, then the competition flag; with neither set, only this
        // screen closes and no new activity starts.
        if (FiTState.IS_MINI_LEAGUE_H2H_CHALLENGES)
            startActivity(new Intent(this, H2HChallengesActivity.class));
        else if (FiTState.IS_ACTIVITY_FROM_COMPETITION) {
            Intent intent = new Intent(this, CompetitionActivity.class);
            startActivity(intent);
        }

        // Clears search state after leaving, as onCreate does on entry.
        FiTState.IS_SEARCH = false;
        FiTState.SEARCH_VALUE = "";
    }
}
