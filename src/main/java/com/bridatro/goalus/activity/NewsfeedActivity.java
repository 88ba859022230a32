/*
 * Loads the getUserTeamNews reply for the current session and lists either its news array or its
 * forum array, depending on the selected tab. getActivityData asks LoadManager for the reply. A
 * reply that is ready goes straight to dataLoaded. A null reply leaves dataPending set, and the
 * local receiver, registered only between onResume and onPause, finishes the load when a broadcast
 * for the same URL arrives. dataLoaded rebuilds newsItems and canDelete, and the tap handlers read
 * both by list position.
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
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.adapter.NewsFeedAdapter;
import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news feed: the "news" items of getUserTeamNews (News tab) or its "topicnews" items (Forum
 * tab), one row per item through NewsFeedAdapter.
 */
public class NewsfeedActivity extends Activity {

    private static final String TAG = NewsfeedActivity.class.getCanonicalName();

    /**
     * Each tab picks a different array from the same reply, so both tabs send the same request.
     */
    public enum NewsFeedStates {
        eNews,
        eForum
    }

    public NewsFeedStates currentState = NewsFeedStates.eNews;
    public View adHolder = null;

    /**
     * These are the rows of the current tab, in adapter order, so the positions that the adapter
     * passes back index straight into this list.
     */
    private ArrayList<JSONObject> newsItems = new ArrayList<JSONObject>();
    private ListView newsList;
    private String requestUrl = "";
    private boolean canDelete = false;
    private boolean dataPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_newsfeed);
        newsList = (ListView) findViewById(R.id.newsfeedList);
        showState(NewsFeedStates.eNews);
    }

    public void onNewsClick(View v) {
        showState(NewsFeedStates.eNews);
    }

    public void onForumClick(View v) {
        showState(NewsFeedStates.eForum);
    }

    private void showState(NewsFeedStates state) {
        currentState = state;
        findViewById(R.id.btn_newsfeed_news).setSelected(state == NewsFeedStates.eNews);
        findViewById(R.id.btn_newsfeed_forum).setSelected(state == NewsFeedStates.eForum);
        // Switching tabs sends the request again; only the array that dataLoaded picks is
        // different.
        getActivityData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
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

    private void getActivityData(boolean forceRefresh) {
        // The URL is rebuilt on every call and kept so that the receiver can ignore broadcasts for
        // other URLs.
        requestUrl = FiTConfig.WEB_SERVICE_URL_STR() + "getUserTeamNews?sessionid="
                + SessionManager.getInstance().getDefaultSessionID();
        LoadingView.showLoading(this, false);
        String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, forceRefresh ? 0 : 300000);
        // A null reply means the data is not ready yet, so the loading view stays up until the
        // receiver dismisses it.
        dataPending = response == null;
        if (response != null) {
            LoadingView.dismissLoading();
            dataLoaded(response);
        }
    }

    private void dataLoaded(String response) {
        newsItems.clear();
        try {
            JSONObject obj = new JSONObject(response);
            // Either flag grants delete rights: coach "0" with admin "1" gives true, and missing
            // keys read as "" and give false.
            canDelete = "1".equals(obj.optString("coach")) || "1".equals(obj.optString("admin"));
            JSONArray news = obj.getJSONArray(currentState == NewsFeedStates.eForum ? "topicnews" : "news");
            for (int i = 0; i < news.length(); i++) {
                newsItems.add(news.getJSONObject(i));
            }
        } catch (JSONException e) {
            // If the reply itself is not JSON, canDelete keeps its old value. A failure partway
            // through the array keeps the rows parsed so far, and the adapter is still set below.
            Log.v(TAG, "Couldn't parse the news feed: " + e.getLocalizedMessage());
        }
        // A fresh adapter is built on each load, so the list always shows newsItems exactly as
        // just rebuilt, even when that is empty.
        newsList.setAdapter(new NewsFeedAdapter(this, R.layout.item_of_newfeed, newsItems));
    }

    public void articleSelected(int pos) {
        if (currentState == NewsFeedStates.eForum) {
            try {
                // Forum entries of type "7" open as polls; every other type opens as an article.
                openItem(pos, "7".equals(newsItems.get(pos).optString("type")) ? PollActivity.class : NewsActivity.class);
            } catch (FiTWrongServerResponce e) {
                Log.v(TAG, "Couldn't open the forum item: " + e.getLocalizedMessage());
            }
        } else {
            // On the News tab, a row only opens its "link" value.
            LinkManager.getInstance().openLink(newsItems.get(pos).optString("link"), false, true, false);
        }
    }

    public void playBtnPressed(int pos) {
        articleSelected(pos);
    }

    public void startCommentsActivity(int pos) throws FiTWrongServerResponce {
        openItem(pos, CommentsActivity.class);
    }

    private void openItem(int pos, Class<? extends Activity> screen) throws FiTWrongServerResponce {
        // The chosen item reaches the next screen through the static FiTState.newsItem, and only
        // the delete right travels in the Intent. If NewsItem rejects the JSON, no screen starts.
        FiTState.newsItem = new NewsItem(newsItems.get(pos));
        Intent intent = new Intent(this, screen);
        intent.putExtra("deletepermissions", canDelete);
        startActivity(intent);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            // Only the broadcast for the current requestUrl counts. A null data extra still ends
            // the wait but keeps the old rows.
            if (requestUrl.equals(intent.getStringExtra("url"))) {
                dataPending = false;
                LoadingView.dismissLoading();
                if (data != null) {
                    dataLoaded(data);
                }
            }
        }
    };
}
