/*
 * Shows a mini league's banter feed in a pull-to-refresh list with a banner above it, and lets the
 * user add statements, topics and polls. getActivityData asks LoadManager for the feed URL. A
 * response that is already available is parsed at once by dataLoaded; a null response leaves
 * dataPending set, and the result arrives later through mMessageReceiver, which listens only
 * between onResume and onPause. dataLoaded rebuilds mBanter, the chairman and admin flags and the
 * adapter, and those flags decide the deletepermissions extra passed to the comments, topic and
 * poll screens. New statements and topics come back through onActivityResult and are sent by
 * AsyncTasks whose success path forces a reload, while click handlers hand the tapped NewsItem to
 * other screens through FiTState.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.NewfeedMiniLeagueAdapter;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own swipe refresh listener, list scroll listener and banner delegate, so all
 * three kinds of callback land in methods of this class.
 */
public class MinileagueBanterActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener,
        BannerManager.BannerManagerDelegate
{
    private static final String TAG = MinileagueBanterActivity.class.getCanonicalName();

    /**
     * Empty-state view that dataLoaded adds as a list header while the feed has no items. It is
     * inflated once in onCreate and reused on every reload.
     */
    private ViewGroup mHeader;
    /**
     * Request codes passed to startActivityForResult. onActivityResult matches on them to decide
     * how the returned extras are handled.
     */
    private final int MAKE_STATEMENT_REQUEST = 1;
    private final int ADD_TOPIC_REQUEST = 2;
    private final int ADD_POLL_REQUEST = 3;
    /**
     * Overwritten each time showMinileagueSelectionDialog runs. The create and cancel handlers
     * dismiss or cancel whichever dialog was shown last.
     */
    private AlertDialog minileagueSelectionDialog;
    private ListView mMiniLeagueBanterListView;
    /**
     * Backing list for the adapter, cleared and refilled by dataLoaded.
     */
    private ArrayList<NewsItem> mBanter = new ArrayList<NewsItem>();
    /**
     * URL of the latest feed request. mMessageReceiver compares each broadcast against it, so it
     * is set before the load starts.
     */
    private String requestUrl = "";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Context mContext;
    /**
     * Id returned by BannerManager for this screen's banner. It filters bannerLoaded callbacks and
     * identifies the banner to remove in onDestroy.
     */
    private int bannerId;
    /**
     * Role flags from the last successful parse. Both stay false until data loads, so delete
     * permissions are off before then.
     */
    private boolean isChairman = false;
    private boolean isModerator = false;
    private LinearLayout bannerLayout;
    /**
     * True while a requested load has not been delivered yet. getActivityData sets it from the
     * LoadManager result and the receiver clears it.
     */
    private boolean dataPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_mini_league_banter);

        // attachToRoot is false, so the header is only created here; dataLoaded attaches it to the
        // list when there are no items.
        mHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.l_nobanter_header, mMiniLeagueBanterListView, false);
        mContext = this;
        // Get a handle on the listview
        mMiniLeagueBanterListView = (ListView) findViewById(R.id.listview);
        // Scroll state changes decide whether pull-to-refresh is enabled; see
        // onScrollStateChanged.
        mMiniLeagueBanterListView.setOnScrollListener(this);
        // Setup swipelayout
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.miniLeagueBanterRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.kSecondaryColourOFF, R.color.kOctonaryColourOFF, R.color.kSecondaryColourOFF, R.color.kOctonaryColourOFF);

        bannerLayout = (LinearLayout) findViewById(R.id.bannerManagerView);
        // The banner view arrives later through bannerLoaded, tagged with the id returned here.
        BannerModel bannerModel = new BannerModel(null, null, "MiniLeagueBanter", BannerManagerConstants.BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, mContext);
        // The swipe layout must be assigned before this call because getActivityData reads
        // isRefreshing. The receiver is not registered yet, so if the data is still pending,
        // onResume asks for it again.
        getActivityData(false);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The receiver is registered only while resumed, so a load that finishes while paused is
        // not delivered to this screen; a still pending request is asked for again here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
        if (dataPending) {
            getActivityData(false);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the registration in onResume. Broadcasts sent while the screen is paused are
        // missed, which dataPending makes up for.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void bannerLoaded(int aBannerId, View aBanner)
    {
        // Callbacks for other banner ids, or with a null view, are ignored.
        if (aBannerId == bannerId && aBanner != null)
        {
            // The earlier banner view is removed first, so this path never stacks two banners.
            if (bannerLayout.getChildCount() > 0)
                bannerLayout.removeAllViews();
            bannerLayout.addView(aBanner);
            bannerLayout.invalidate();
        }
    }

    @Override
    public void bannerError(int aBannerId)
    {

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the banner requested in onCreate, using the same id.
        BannerManager.getInstance().removeBanner(bannerId);
    }

    private void getActivityData(boolean forceRefresh){
        // Formats the feed URL with the default session id and stores it, so the receiver can
        // recognise the matching broadcast.
        requestUrl = String.format(FiTConfig.g_getminileaguebanter_url, SessionManager.getInstance().getDefaultSessionID());
        // The loading view is shown on every call, swipe refreshes included. It is dismissed
        // either below or by the receiver.
        LoadingView.showLoading(this, false);

        // A forced refresh passes 0 instead of 300000 as the last argument. A null return means
        // the data is not available yet and will come by broadcast.
        String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, forceRefresh ? 0 : 300000);
        dataPending = response == null;
        if (response != null) {
            LoadingView.dismissLoading();
            // Stops the swipe spinner when this load was started by onRefresh.
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

            // If the response is not valid JSON, the exception is thrown before mBanter is
            // cleared, so the old list stays on screen behind the alert.
            try {
                dataLoaded(response);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for Mini League Banter: " + e.getLocalizedMessage());
                e.printStackTrace();
                Utils.simpleAlert(this, mContext.getString(R.string.failedtogetminileaguebanter));
            } catch (FiTWrongServerResponce e) {
                e.printStackTrace();
                Utils.simpleAlert(this, mContext.getString(R.string.failedtogetminileaguebanter));
            }
        }
    }

    private void dataLoaded(String response) throws JSONException, FiTWrongServerResponce {
        // If data exists, populate the listview
        if (response != null) {
            // The list is cleared once the response has been read as JSON, so a reload replaces
            // the items rather than appending. A responsecode other than 0 leaves the list empty.
            JSONObject obj = new JSONObject(response);
            mBanter.clear();
            // optInt returns 0 when the key is missing, so a response without responsecode is
            // handled as a success.
            int responseCode = obj.optInt("responsecode");
            if (responseCode == 0) {
                JSONObject data = obj.optJSONObject("data");
                // Roles arrive as strings. Only "1", in any case, grants a role; optString yields
                // "" for a missing key, which leaves the flag false.
                isChairman = data.optString("chairman").equalsIgnoreCase("1");

                isModerator = data.optString("admin").equalsIgnoreCase("1");

                JSONArray bantz = data.optJSONArray("news");
                // Items are added in server order. If getJSONObject throws partway through, the
                // items before it are already in mBanter when the exception leaves this method.
                for (int x = 0; x < bantz.length(); x++) {
                    NewsItem ni = new NewsItem(bantz.getJSONObject(x));
                    mBanter.add(ni);
                }
            }

            // The empty-state header is shown only while the list is empty, and is added while no
            // adapter is set, because older ListView versions reject addHeaderView after an
            // adapter is set. Passing false makes the header not selectable.
            if (mBanter.size() > 0) {
                mMiniLeagueBanterListView.removeHeaderView(mHeader);
            } else if (mMiniLeagueBanterListView.getHeaderViewsCount() == 0) {
                mMiniLeagueBanterListView.setAdapter(null);
                mMiniLeagueBanterListView.addHeaderView(mHeader, null, false);
            }

            // A new adapter is built on every load instead of the old one being updated.
            NewfeedMiniLeagueAdapter miniLeagueBanterAdapter = new NewfeedMiniLeagueAdapter(
                    this, mBanter);
            mMiniLeagueBanterListView.setAdapter(miniLeagueBanterAdapter);
            miniLeagueBanterAdapter.notifyDataSetChanged();
        } else {
            Utils.simpleAlert(this, mContext.getString(R.string.failedtogetminileaguebanter));
        }
    }

    /**
     * Show dialog to select from the options of
     * statement, topic or poll
     * @param v
     */
    public void onAddBanterClick(View v){
        showMinileagueSelectionDialog();
    }

    /**
     * A new dialog is built on each call from the selection layout. Its title comes from a string
     * resource.
     */
    public void showMinileagueSelectionDialog(){
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView = factory.inflate(
                R.layout.l_minileague_selection_dialog, null);
        minileagueSelectionDialog = new AlertDialog.Builder(this).setView(textEntryView)
                .setTitle(mContext.getString(R.string.createitemsfortheminileague)).create();

        minileagueSelectionDialog.show();
    }

    public void onCreateStatement(View v){
        // Open the make statement activity
        Intent intent = new Intent(MinileagueBanterActivity.this, CommentActivity.class);
        // The result returns to onActivityResult under MAKE_STATEMENT_REQUEST, where the
        // COMMENT_KEY extra is posted.
        startActivityForResult(intent, MAKE_STATEMENT_REQUEST);
        minileagueSelectionDialog.dismiss();
    }

    public void onCreateMinileagueTopic(View v){
        // Open create topic activity
        Intent intent = new Intent(MinileagueBanterActivity.this, NewForumTopicActivity.class);
        // onActivityResult reads articletype back from the topic screen's result and passes it to
        // AddNewTopicTask.
        intent.putExtra("articletype", NewsItem.NewsItemType.ML_TOPIC_ITEM.toString());
        startActivityForResult(intent, ADD_TOPIC_REQUEST);
        minileagueSelectionDialog.dismiss();
    }

    public void onCreateMinileaguePoll(View v){
        // Open create poll activity
        Intent intent = new Intent(MinileagueBanterActivity.this, NewForumPollActivity.class);
        intent.putExtra("articletype", NewsItem.NewsItemType.ML_POLL_ITEM.toString());
        // For polls, onActivityResult reads no extras and only forces a reload.
        startActivityForResult(intent, ADD_POLL_REQUEST);
        minileagueSelectionDialog.dismiss();
    }

    public void onMinileagueSelectionCancel(View v){
        minileagueSelectionDialog.cancel();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This is the event handler for when a manager title is clicked
     *
     * @param v
     */
    public void onViewClick(View v) {
        // This is just a manager name text view
        NewsItem newsItem = (NewsItem) v.getTag();

        Intent intent = null;

        // Compares the item's team with the current user's team. Your own team opens the plain
        // summary, and any other team opens the head-to-head screen.
        if (TeamManager.getInstance().getCurrentUserTeamId() == newsItem.userTeamId) {
            intent = new Intent(
                    MinileagueBanterActivity.this,
                    ITeamSummaryPlayersTransfersActivity.class);
        } else {
            // The selected team id is stored in shared static state before that screen starts.
            FiTState.ID_TEAM_SELECTED = newsItem.userTeamId;
            intent = new Intent(
                    MinileagueBanterActivity.this,
                    ITeamSummaryPlayersTransfersH2HActivity.class);
        }

        startActivity(intent);
    }

    public void onLoadMngProfile(View v) {
        NewsItem currentItem = (NewsItem) v.getTag();

        // Taps on a view without a tag, or on an item whose userId is -1, open nothing.
        if (currentItem != null && currentItem.userId != -1) {
            Intent intent = new Intent(MinileagueBanterActivity.this,
                    ManagerActivity.class);
            intent.putExtra("otherManagerId", currentItem.userId);
            startActivity(intent);
        }
    }

    public void onAddCommentsClick(View v) {

        NewsItem data = (NewsItem) v.getTag();
        // Both comment handlers lead to the same comments screen for the tapped item.
        startCommenstActivity(data);
    }

    public void onStartCommentsClick(View v) {

        NewsItem data = (NewsItem) v.getTag();
        startCommenstActivity(data);
    }

    private void startCommenstActivity(NewsItem data) {
        // The item is handed over through the static FiTState.newsItem instead of an intent extra,
        // so it always holds the last item opened from here.
        FiTState.newsItem = data;

        boolean deletePermissions = canDeleteNewsItemOrItsComments(data);

        Intent intent = new Intent(MinileagueBanterActivity.this,
                CommentsActivity.class);
        // The extra is true only when the user is chairman or moderator, according to the last
        // load.
        intent.putExtra("deletepermissions", deletePermissions);

        startActivity(intent);
    }

    public void onShareClick(View v) {
    }

    public void onReadClick(View v) {
        NewsItem data = (NewsItem) v.getTag();
        // Only topic and poll items open a screen. A tap on any other type does nothing.
        if (NewsItem.NewsItemType.ML_TOPIC_ITEM == data.type) {
            FiTState.newsItem = data;

            boolean deletePermissions = canDeleteNewsItemOrItsComments(data);
            // Open the topic article
            Intent intent = new Intent(MinileagueBanterActivity.this,
                    NewsActivity.class);
            intent.putExtra("deletepermissions", deletePermissions);
            startActivity(intent);
        } else if (NewsItem.NewsItemType.ML_POLL_ITEM == data.type) {
            FiTState.newsItem = data;

            boolean deletePermissions = canDeleteNewsItemOrItsComments(data);

            Intent intent = new Intent(MinileagueBanterActivity.this,
                    PollActivity.class);
            intent.putExtra("deletepermissions", deletePermissions);
            startActivity(intent);
        }
    }

    private boolean canDeleteNewsItemOrItsComments(NewsItem item) {
        // The result depends only on the role flags set by the last dataLoaded, so it is the same
        // for every item.
        return isChairman || isModerator;
    }

    public void showDialog(String text) {

        // Generic message dialog. It closes from the OK button, or from back because it is
        // cancelable.
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(R.layout.dialog_general, null);

        TextView textView = (TextView) view
                .findViewById(R.id.general_dialog_text);
        textView.setText(text);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Results other than RESULT_OK go straight to super with no action.
        if(RESULT_OK == resultCode){
            switch(requestCode){
                case MAKE_STATEMENT_REQUEST: {
                    String comment = data.getExtras().getString("COMMENT_KEY");
                    // We have a statement to process
                    if(!"".equals(comment)){
                        AddCommentStatementTask task = new AddCommentStatementTask();
                        task.execute(comment);
                    }
                    break;
                }
                case ADD_TOPIC_REQUEST: {
                    String title = data.getExtras().getString("title");
                    String body = data.getExtras().getString("body");
                    String articleType = data.getExtras().getString("articletype");
                    // Packed into one array because AddNewTopicTask takes a single String[] and
                    // reads title, body and type in this order.
                    String[] topicData = {title, body, articleType};
                    // The topic is sent only when both title and body are non-empty.
                    if(! "".equals(title) && !"".equals(body)){
                        AddNewTopicTask task = new AddNewTopicTask();
                        task.execute(topicData);
                    }
                    break;
                }
                case ADD_POLL_REQUEST:
                    // Reads no extras and forces a reload of the feed.
                    getActivityData(true);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts a statement on a background thread. On success it shows the server's description and
     * forces a feed reload.
     */
    private class AddCommentStatementTask extends
            AsyncTask<String, Void, SimpleResponse> {

        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these two steps in
         * order, so the value is set by the time it is read.
         */
        private ClientError err;
        private Dialog dialogLoading;

        @Override
        protected void onPreExecute() {

            dialogLoading = new Dialog(MinileagueBanterActivity.this,
                    R.style.NewDialog);
            LayoutInflater inflator = LayoutInflater
                    .from(MinileagueBanterActivity.this);
            View view = inflator.inflate(R.layout.dialog_alertbox_loading, null);
            dialogLoading.setContentView(view);
            // Cancelling the loading dialog cancels the task without interrupting it and closes
            // the whole activity.
            dialogLoading.setCancelable(true);

            dialogLoading
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // With cancel(false), AsyncTask skips onPostExecute, so the dismissal
                            // there does not run on this path.
                            AddCommentStatementTask.this.cancel(false);
                            MinileagueBanterActivity.this.finish();
                        }
                    });
            dialogLoading.show();
        }

        @Override
        protected SimpleResponse doInBackground(String... params) {

            String comment = params[0];
            SimpleResponse res = null;
            try {
                res = ClientOperation.getInstance().addCommentStatement(
                        comment, null, null);
                try {
                    // The pause runs on the background thread after the post, so the UI is not
                    // blocked while the loading dialog stays up.
                    Thread.sleep(1400);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
                // err becomes NO_ERROR only after addCommentStatement returned without throwing.
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return res;
        }

        protected void onPostExecute(SimpleResponse result) {

            // Only CONNECTION_ERROR and NO_ERROR show a dialog. For any other value, the loading
            // dialog is just dismissed below.
            switch (err) {
                case CONNECTION_ERROR:
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                case NO_ERROR:
                    showDialog(result.description);
                    getActivityData(true);
                    break;
            }
            // Runs after the switch whatever err holds.
            dialogLoading.dismiss();
        }

    }

    /**
     * Same flow as AddCommentStatementTask but for topics. Cancelling its dialog only dismisses it
     * and keeps the activity open.
     */
    private class AddNewTopicTask extends
            AsyncTask<String[], Void, SimpleResponse> {

        private ClientError err;
        private Dialog dialogLoading;

        @Override
        protected void onPreExecute() {

            dialogLoading = new Dialog(MinileagueBanterActivity.this,
                    R.style.NewDialog);
            LayoutInflater inflator = LayoutInflater
                    .from(MinileagueBanterActivity.this);
            View view = inflator.inflate(R.layout.dialog_alertbox_loading, null);
            dialogLoading.setContentView(view);
            dialogLoading.setCancelable(true);

            dialogLoading
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialogLoading.dismiss();
                            // Since cancel(false) skips onPostExecute, the dialog has to be
                            // dismissed here.
                            AddNewTopicTask.this.cancel(false);
                        }
                    });
            dialogLoading.show();
        }

        @Override
        protected SimpleResponse doInBackground(String[]... params) {
            SimpleResponse res = null;

            // Index order title, body, type matches the array built in onActivityResult.
            String[] pair = params[0];
            String title = pair[0];
            String body = pair[1];
            String articleType = pair[2];
            try {
                res = ClientOperation.getInstance().addNewsTopic(title, body, articleType);
                try {
                    Thread.sleep(1400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Requests the banter feed with true before reporting success. The return value is
                // not used; onPostExecute reloads the screen through getActivityData(true).
                ClientOperation.getInstance().getMinileagueBanter(true);
                err = ClientError.NO_ERROR;
            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return res;
        }

        protected void onPostExecute(SimpleResponse resp) {

            switch (err) {
                case CONNECTION_ERROR:
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                case NO_ERROR:
                    showDialog(resp.description);
                    getActivityData(true);
                    break;
            }
            dialogLoading.dismiss();

        }

    }
    /**
     * Runs only when the scroll state changes. For example, a first visible row with top -40
     * disables refresh, while a top of 0 or an empty list enables it.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Only allow pull-to-refresh when the list is scrolled to the top
        int topRowVerticalPosition =
                (absListView == null || absListView.getChildCount() == 0) ?
                        0 : absListView.getChildAt(0).getTop();
        mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }

    /**
     * A pull forces a reload. The spinner is stopped by getActivityData or by the receiver once
     * data arrives.
     */
    @Override
    public void onRefresh() {
        getActivityData(true);
    }

    /**
     * Reads the "url" and "data" extras of the loadmanagerloadeddata broadcast registered in
     * onResume.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast for requestUrl hides the loading view, stops the spinner and is
            // parsed. Broadcasts for URLs of other screens are ignored.
            String url = intent.getStringExtra("url");
            if (url.equals(requestUrl)) {
                dataPending = false;
                LoadingView.dismissLoading();
                if (mSwipeRefreshLayout.isRefreshing())
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Null data still dismisses the loading view but leaves the list unchanged and
                // shows no alert.
                String data = intent.getStringExtra("data");
                if (data != null) {
                    try {
                        dataLoaded(data);
                    } catch (JSONException e) {
                        Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.failedtogetminileaguebanter));
                    } catch (FiTWrongServerResponce e) {
                        e.printStackTrace();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.failedtogetminileaguebanter));
                    }
                }
            }
        }
    };

}
