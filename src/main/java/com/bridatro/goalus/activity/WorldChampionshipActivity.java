/*
 * Shows the standings for one competition as a list. onCreate reads the "compid" extra, asks
 * BannerManager for a banner, and requests the standings from LoadManager. If LoadManager returns
 * data at once, it is parsed straight away. Otherwise dataPending is set, and mMessageReceiver
 * waits for a "loadmanagerloadeddata" broadcast whose "url" extra equals requestUrl.
 * getActivityData and the receiver share requestUrl and dataPending, and both pass the raw JSON to
 * dataLoaded, which installs a new list adapter. Tapping a row stores that team in FiTState and
 * opens the team summary screen.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.WorldChampionshipCurrentAdapter;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.WorldChampionshipModel;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorldChampionshipActivity extends ListActivity implements BannerManager.BannerManagerDelegate {
    private static final String TAG = WorldChampionshipActivity.class.getCanonicalName();

    /**
     * URL of the latest standings request. The receiver matches broadcasts against it, so it is
     * reassigned on every getActivityData call before LoadManager is asked.
     */
    private String requestUrl = "";
    private Context mContext;
    private String compId = "";
    private LinearLayout bannerLayout;
    /**
     * Id returned by BannerManager. It filters bannerLoaded callbacks and tells BannerManager
     * which banner to remove in onDestroy.
     */
    private int bannerId;
    /**
     * True while the last LoadManager call returned null and no matching broadcast has arrived
     * yet. onResume uses it to ask again.
     */
    private boolean dataPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_world_championship);

        mContext = this;
        compId = getIntent().getStringExtra("compid");

        this.bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
        BannerModel bannerModel = new BannerModel(null, null, "Standings",
                BannerManagerConstants.BannerSizes.EBanner53);
        // The banner arrives later through bannerLoaded or bannerError on this delegate, tagged
        // with the id stored here.
        this.bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, this.mContext);

        // false lets LoadManager answer from what it already holds instead of forcing a new fetch.
        getActivityData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is only registered between onResume and onPause, so a load broadcast sent
        // while the screen is paused is not seen; a still pending request is asked for again here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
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
        // Releases the banner requested in onCreate, using the id kept from that request.
        BannerManager.getInstance().removeBanner(this.bannerId);
    }

    @Override
    public void bannerLoaded(int viewId, View banner) {
        // Only callbacks for this screen's banner id with a non-null view are applied.
        if (viewId != this.bannerId || banner == null) {
            return;
        }
        // Clearing the layout first keeps at most one banner child in it when a banner is
        // delivered again.
        if (this.bannerLayout.getChildCount() > 0) {
            this.bannerLayout.removeAllViews();
        }
        this.bannerLayout.addView(banner);
        this.bannerLayout.invalidate();
    }

    @Override
    public void bannerError(int viewId) {

    }

    @Override
    protected void onListItemClick (ListView listView, View view, int position, long id) {
        // Each adapter item is a WorldChampionshipModel; getUserteamid must be a numeric string,
        // or parseInt throws NumberFormatException.
        WorldChampionshipModel wcm = (WorldChampionshipModel)listView.getAdapter().getItem(position);
        if (wcm != null) {
            // The chosen team is handed over through static FiTState fields; only "hideHome"
            // travels as an intent extra.
            FiTState.ID_TEAM_SELECTED = Integer.parseInt(wcm.getUserteamid());
            FiTState.IS_OTHER_TEAM_FROM_WORLDCHAMPIONSHIP = true;
            startActivity(new Intent(WorldChampionshipActivity.this, ITeamSummaryPlayersTransfersH2HActivity.class).putExtra("hideHome", true));
        }

    }

    private void getActivityData(boolean forceRefresh) {
        LoadingView.showLoading(this, true);
        // The URL combines the current default session id with compId, so a new session or
        // competition gives a different URL for the receiver to match.
        requestUrl = String.format(FiTConfig.g_getstandings_url,
                SessionManager.getInstance().getDefaultSessionID(),
                this.compId);
        String result = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 600000);
        // A non-null result means the data is already available and the receiver is not needed for
        // this request.
        dataPending = result == null;

        // A null result means the data is not ready yet. The loading view then stays up until the
        // receiver handles the broadcast for requestUrl.
        if (result != null) {
            LoadingView.dismissLoading();
            try {
                this.dataLoaded(result);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for WorldChampionship: "+e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the response. A responsecode of 0 turns each element of data.current into a
     * WorldChampionshipModel and replaces the list adapter; an empty array gives an empty list.
     * Any other code shows the response's "description" in an alert. A missing key throws
     * JSONException to the caller, which logs it.
     */
    private void dataLoaded(String data) throws JSONException {
        JSONObject response = new JSONObject(data);
        // responsecode is read as a string and then parsed, so for example "0" selects the success
        // branch.
        int respCode = Integer.parseInt(response.getString("responsecode"));
        if (respCode == 0) {
            JSONObject stats = response.getJSONObject("data");
            JSONArray current = stats.getJSONArray("current");

            ArrayList<WorldChampionshipModel> items = new ArrayList<>();
            for(int x = 0; x<current.length(); x++) {
                WorldChampionshipModel wcm = new WorldChampionshipModel(current.getJSONObject(x));
                items.add(wcm);
            }

            WorldChampionshipCurrentAdapter adapter = new WorldChampionshipCurrentAdapter(this, items);
            this.setListAdapter(adapter);
        }
        else {
            Utils.simpleAlert(mContext, response.getString("description"));
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra("url");
            // Broadcasts for other URLs are ignored, because several screens can share the same
            // action.
            if (url.equals(requestUrl)) {
                // The loading view is dismissed only for this screen's request.
                LoadingView.dismissLoading();
                dataPending = false;
                String data = intent.getStringExtra("data");
                try {
                    // With no data, the loading view and pending flag are still cleared, but the
                    // list keeps its current adapter.
                    if (data != null) {
                        dataLoaded(data);
                    }
                } catch (JSONException e) {
                    Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
        }
    };
}
