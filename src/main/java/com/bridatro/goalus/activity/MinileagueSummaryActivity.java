/*
 * Shows the user's mini-league summary: their team's figures, and one of three panels (no team,
 * create or join, or the current mini-league with chairman buttons, trophy and standings rows).
 * Each resume builds the summary URL from the session id and asks LoadManager for it. A non-null
 * reply is parsed at once; otherwise the activity waits for a "loadmanagerloadeddata" local
 * broadcast whose "url" extra matches requestUrl. Parsed text goes into MiniLeagueManager, and the
 * stored summary is read back into the field data, which the click handlers use later. A comment
 * typed in CommentActivity is posted as a broadcast, and the server's reply arrives in
 * setResponse.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.bridatro.goalus.model.MinileagueSummaryData;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinileagueSummaryActivity extends Activity implements AQueryResponseListener, BannerManager.BannerManagerDelegate{

    private final String TAG = MinileagueSummaryActivity.class.getCanonicalName();

    private Button mRequestsBtn;
    /**
     * Set by updateDisplay and stays null until a load has been processed, so handlers that read
     * data.minileague depend on a prior load.
     */
    private MinileagueSummaryData data ;

    /**
     * URL of the latest summary request; the receiver compares each broadcast's "url" extra
     * against it to pick out its own reply.
     */
    private String requestUrl = "";

    /**
     * Id returned by BannerManager; bannerLoaded only accepts views for this id, and onDestroy
     * uses it to remove the request.
     */
    private int bannerId;
    private LinearLayout bannerLayout;


    /**
     * Created when a broadcast comment is posted and dismissed in setResponse(JSONObject).
     */
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_minileague_summary);

        ImageView joinArrow = (ImageView) findViewById(R.id.joinArrow);
        joinArrow.setColorFilter(getResources().getColor(R.color.kOctonaryColourOFF));

        ImageView createArrow = (ImageView) findViewById(R.id.createArrow);
        createArrow.setColorFilter(getResources().getColor(R.color.kOctonaryColourOFF));

        mRequestsBtn = (Button)findViewById(R.id.ml_chairman_requests_btn);

        bannerLayout = (LinearLayout)findViewById(R.id.bannerManagerView);

        // This activity is both the context and the delegate, so the loaded banner comes back
        // through bannerLoaded.
        BannerModel bannerModel = new BannerModel(null, null, "Minileague", BannerManagerConstants.BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the load starts and unregistered in onPause, so LoadManager replies
        // are handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));


        // Clears the request badge and its padding on every resume; updateMinileagueDisplay puts
        // them back only when join requests are present.
        mRequestsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        mRequestsBtn.setPadding(0,0,0,0);

        getActivityData(true); // do network
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the banner request tied to this activity so BannerManager no longer reports to it.
        BannerManager.getInstance().removeBanner(bannerId);
    }

    @Override
    public void bannerLoaded(int aBannerId, View aBanner) {
        // Ignores callbacks for other ids or null views, and replaces any earlier banner so only
        // one is shown.
        if (aBannerId == bannerId && aBanner != null) {
            if (bannerLayout.getChildCount() > 0) {
                bannerLayout.removeAllViews();
            }
            bannerLayout.addView(aBanner);
            bannerLayout.invalidate();
        }
    }

    @Override
    public void bannerError(int aBannerId) {

    }

    // load data for url
    private void getActivityData(boolean forceRefresh) {

        // The session id is formatted into the URL template, so a different session produces a
        // different URL and the receiver would ignore replies to older requests.
        requestUrl = String.format(FiTConfig.g_getminileaguesummary_url, SessionManager.getInstance().getDefaultSessionID());

        LoadingView.showLoading(this, true);

        // forceRefresh is passed straight through. A null result means no data yet, and the
        // loading view stays up until the receiver handles the matching broadcast.
        String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 0);

        // we have data, process it
        if (response != null) {
            LoadingView.dismissLoading();
            // Parse errors are only logged, so the screen keeps whatever it showed before.
            try {
                dataLoaded(response);
            } catch (JSONException e) {
                Log.v(TAG, "JSON error when parsing server response for Minileague summary: "+ e.getLocalizedMessage());
                e.printStackTrace();
            } catch (FiTWrongServerResponce e) {
                Log.v(TAG, "FiTWrongServerResponse : "+ e.getLocalizedMessage());
                e.printStackTrace();
            }
        }
    }

    // a broadcaster from LoadManager is calling us
    private  BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // check our request has been answered
            String url = intent.getStringExtra("url");
            // Replies for other URLs are ignored and leave the loading view up.
            if (!url.equals(MinileagueSummaryActivity.this.requestUrl)) {
                return;
            }

            // our request has been answered: dismiss the loading, with or without data
            LoadingView.dismissLoading();
            // get data
            String data = intent.getStringExtra("data");

            // process data if any arrived
            if (data != null) {
                try {
                    // Same parsing path as the direct LoadManager reply in getActivityData.
                    dataLoaded(data);
                } catch (JSONException e) {
                    Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
                    e.printStackTrace();
                } catch (FiTWrongServerResponce e) {
                    e.printStackTrace();
                }

            }
        }
    };

    // we got data from either network or local copy
    private void dataLoaded(String response) throws JSONException, FiTWrongServerResponce {
        // The manager parses and stores the response, and the display is driven by the summary
        // read back from the manager rather than by anything parsed here. Parsing exceptions
        // propagate to both callers, which log them.
        if (response != null) {
            MiniLeagueManager.getInsatnce().updateMinileagueSummaryData(response);
            this.updateDisplay(MiniLeagueManager.getInsatnce().getMinileagueSummaryData());
        }
    }

    private void updateDisplay(MinileagueSummaryData result) {
        data = result;

        // right sided top image strip
        ImageView slice = (ImageView) findViewById(R.id.img_slice);
        // appType is parsed as an integer and each value from 1 to 7 picks a colour strip; 1 and 7
        // share the same image, and any other number leaves the image unchanged.
        if(Integer.parseInt(data.appType) == 1){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_englishpremierleague);
        }
        else if(Integer.parseInt(data.appType) == 2){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_championsleague);
        }
        else if(Integer.parseInt(data.appType) == 3){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_worldcup);
        }
        else if(Integer.parseInt(data.appType) == 4){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_euros);
        }
        else if(Integer.parseInt(data.appType) == 5){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_esl);
        }
        else if(Integer.parseInt(data.appType) == 6){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_majorleaguesoccer);
        }
        else if(Integer.parseInt(data.appType) == 7){
            slice.setImageResource(R.drawable.main_nav_bar_colourstrip_englishpremierleague);
        }

        // user has an iTeam
        if (data.team != null) {
            ImageView iTeamBadge = (ImageView) findViewById(R.id.img_iteam_badge);
            TextView iTeamName = (TextView) findViewById(R.id.text_iteam_name);
            TextView mgrName = (TextView) findViewById(R.id.text_mgr_name);
            TextView totalPoints = (TextView) findViewById(R.id.text_total_points);
            TextView pointsThisWeek = (TextView) findViewById(R.id.text_points_this_week);
            TextView transUsed = (TextView) findViewById(R.id.text_iteam_trans_used);
            TextView bank = (TextView) findViewById(R.id.text_bank);

            // icon drawable
            String badgeName = Utils.generateBadgeName(data.team.badgeId, FiTConfig.Badge_Size.kMedium);
            try {
                Field resID = R.drawable.class.getField(badgeName);
                int drawableId = resID.getInt(null);
                Drawable drawable = getResources().getDrawable(drawableId);
                iTeamBadge.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            iTeamName.setText(data.team.teamName);
            mgrName.setText(data.team.managerFirstName + " " + data.team.managerLastName);
            totalPoints.setText(String.valueOf(data.team.points));
            pointsThisWeek.setText(String.valueOf(data.team.pointsThisWeek));
            // Shows transfers remaining, not used: maxTransfers minus the parsed transfersUsed
            // string, e.g. 5 and "2" give "3".
            transUsed.setText(String.format(Locale.getDefault(),  "%d", data.team.maxTransfers - Integer.parseInt(data.team.transfersUsed)));
            // The bank value is printed with one decimal between the pound sign string and the
            // suffix string, e.g. 12.34 becomes pound + "12.3" + suffix.
            bank.setText(String.format(Locale.getDefault(),  "%s%.1f%s", getString(R.string.pound), data.team.bank, getString(R.string.value_sufix)));
        }

        // DISPLAY THE MINILEAGUE

        updateMinileagueDisplay();
    }

    /**
     * Hides all three panels, then shows exactly one: noiTeamLayout when there is no team,
     * createJoinMinileagueLayout when there is a team but no mini-league, otherwise
     * inMinileagueLayout.
     */
    private void updateMinileagueDisplay() {
        LinearLayout layout;

        layout = (LinearLayout) findViewById(R.id.noiTeamLayout);
        if (layout != null) layout.setVisibility(View.GONE);

        layout = (LinearLayout) findViewById(R.id.createJoinMinileagueLayout);
        if (layout != null) layout.setVisibility(View.GONE);

        layout = (LinearLayout) findViewById(R.id.inMinileagueLayout);
        if (layout != null) layout.setVisibility(View.GONE);

        if (data.team == null) {
            layout = (LinearLayout) findViewById(R.id.noiTeamLayout);
            layout.setVisibility(View.VISIBLE);
        }
        else if (data.minileague == null) {
            layout = (LinearLayout) findViewById(R.id.createJoinMinileagueLayout);
            layout.setVisibility(View.VISIBLE);
        }
        else {
            layout = (LinearLayout) findViewById(R.id.inMinileagueLayout);
            layout.setVisibility(View.VISIBLE);


            // show chairman buttons when join requests are present
            if (data.joinRequests != null) {
                // The chairman buttons appear for any non-null joinRequests list, even an empty
                // one; the notification icon is added only when the list has at least one entry,
                // with 30px of right padding.
                LinearLayout ll = (LinearLayout) findViewById(R.id.ml_chairman_buttons);
                ll.setVisibility(View.VISIBLE);

                // join requests
                boolean hasRequests = data.joinRequests.size() > 0;
                mRequestsBtn.setCompoundDrawablesWithIntrinsicBounds(0,0, hasRequests ? R.drawable.home_manager_notification : 0, 0);
                mRequestsBtn.setPadding(0,0,30,0);

            }

            TextView name = (TextView) findViewById(R.id.text_ml_name);
            name.setText(data.minileague.name);

            TextView chairman = (TextView) findViewById(R.id.text_ml_chairman);
            chairman.setText(String.format("%s %s", data.minileague.chairmanFirstname, data.minileague.chairmanLastname));

            // trophy
            ImageView imgTrophy = (ImageView) findViewById(R.id.img_ml_trophy);

            // The trophy for the current league uses the "mini" prefix and the app type, resolved
            // through the same R.drawable reflection as the badge.
            String tName = Utils.generateTrophyName("mini", FiTConfig.Trophy_Size.kMedium, data.appType);
            try {
                Field fieldID = R.drawable.class.getField(tName);
                int drawableId = fieldID.getInt(null);
                Drawable drawable = getResources().getDrawable(drawableId);
                imgTrophy.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Official leagues get the official banner background and visible official text; for
            // other leagues these views are left as they are.
            if (data.minileague.official) {
                LinearLayout banner = (LinearLayout) findViewById(R.id.img_ml_banner);
                banner.setBackgroundResource(R.drawable.minileague_official_banner);

                TextView officialText = (TextView) findViewById(R.id.text_official);
                officialText.setVisibility(View.VISIBLE);
            }

            // STANDINGS LIST

            LinearLayout standingsList = (LinearLayout)findViewById(R.id.linear_ml_standings);
            // Old rows are removed first because the display is rebuilt on every resume, and
            // repeated loads would otherwise duplicate the standings.
            if (standingsList.getChildCount() > 0){
                standingsList.removeAllViews();
            }

            LayoutInflater inflater = getLayoutInflater();
            List<MinileagueSummaryData.MLStanding> standings = data.standings;
            for (int i=0; i<standings.size(); i++) {

                MinileagueSummaryData.MLStanding standing = standings.get(i);

                // Each row is tagged with its standing so selectStanding can read the standing
                // back from the tapped view.
                View standingRowView = inflater.inflate(R.layout.l_item_of_standings, null, true);
                standingRowView.setTag(standing);

                // Standing type codes map to trophy prefixes: "s" to "mini", "m" to "mini_mon",
                // "w" to "mini_wk"; any other code passes an empty prefix.
                String trophyType = "";
                if (standing.type.equals("s")) {
                    trophyType = "mini";
                }
                else if (standing.type.equals("m")) {
                    trophyType = "mini_mon";
                }
                else if (standing.type.equals("w")) {
                    trophyType = "mini_wk";
                }

                ImageView trophy = (ImageView) standingRowView.findViewById(R.id.img_standing_trophy);
                String trophyName = Utils.generateTrophyName(trophyType, FiTConfig.Trophy_Size.kMedium, data.appType);
                try {
                    Field resID = R.drawable.class.getField(trophyName);
                    int drawableId = resID.getInt(null);
                    Drawable drawable = getResources().getDrawable(drawableId);
                    trophy.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TextView period = (TextView) standingRowView.findViewById(R.id.text_standing_name);
                period.setText(standing.name);

                TextView position = (TextView) standingRowView.findViewById(R.id.text_standing_position);
                position.setText(standing.position);

                standingsList.addView(standingRowView);
            }

        }
    }

    /* ---------------------- CALLBACK METHODS ----------------------- */


    public void home(View v) {
        finish();
    }

    /**
     * Sets join mode in the shared FiTState before closing this screen and opening the league
     * list.
     */
    public void joinMinileague(View v) {
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        finish();
        Intent intent = new Intent(this, ViewMiniLeaguesActivity.class);
        startActivity(intent);
    }

    public void createMinileague(View v) {
        // Same pattern as joinMinileague, but sets creating mode and opens the create screen.
        FiTState.IS_CREATING_MINILEAGUE = true;
        finish();
        Intent intent = new Intent(this, CreateMiniLeagueActivity.class);
        startActivity(intent);
    }


    /**
     * The league id travels through FiTState rather than the intent. If data or data.minileague is
     * null, the NullPointerException is caught and printed, so the tap does nothing.
     */
    public void viewMinileague(View v) {
        try
        {
            Intent intent = new Intent(this, MiniLeagueActivity.class);
            FiTState.ID_MINILEAGUE = data.minileague.minileagueId;
            intent.putExtra("isCurrentMiniLeague", true);
            startActivity(intent);
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
    }


    public void viewRequests(View v) {
        Intent intent = new Intent(this, JoinRequestActivity.class);
        startActivity(intent);
    }

    public void broadcast(View v) {
        // Started for a result so that onActivityResult receives the comment text; the request
        // code 0 is not checked there.
        final Intent intent = new Intent(this, CommentActivity.class);
        startActivityForResult(intent, 0);
    }

    public void viewBanter(View v){
        Intent intent = new Intent(this, MinileagueBanterActivity.class);
        startActivity(intent);
    }

    public void viewAllMinileagues(View v) {
        // Clears join mode so the list opens in its other mode.
        FiTState.IS_JOIN_TO_MINILEAGUE = false;
        finish();
        Intent intent = new Intent(this, ViewMiniLeaguesActivity.class);
        startActivity(intent);
    }

    public void selectStanding(View v) {
        // Reads the standing tagged onto the row in updateMinileagueDisplay; its type code ("s",
        // "m" or "w") is passed as "initialview".
        MinileagueSummaryData.MLStanding standing = (MinileagueSummaryData.MLStanding)v.getTag();

        Intent intent = new Intent(this, MiniLeagueActivity.class);
        FiTState.ID_MINILEAGUE = data.minileague.minileagueId;
        intent.putExtra("isCurrentMiniLeague", true);
        intent.putExtra("initialview", standing.type);

        startActivity(intent);

    }


    /**
     * Builds a one-button dialog from dialog_general; OK dismisses it, and so do back presses
     * because it is cancelable.
     */
    public void showDialog(String text){
        final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_general, null);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 is Activity.RESULT_OK. Only then are the extras read, and an empty comment sends
        // nothing.
        if(-1 == resultCode)
        {
            Bundle b = data.getExtras();
            final String comment = b.getString("COMMENT_KEY");

            if(comment.length()>0)
            {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
                params.put("message", String.valueOf(comment));

                // The loading dialog is shown before the post and dismissed in setResponse, which
                // receives the kBroadcast reply.
                dialogLoading = Utils.ShowLoadingDialog(MinileagueSummaryActivity.this);
                ClientOperation.getInstance().AQueryPostRequestForJSONObject(this, MinileagueSummaryActivity.this, FiTConfig.URL_BROADCAST, params,
                        FiTConfig.REQUEST_ID.kBroadcast);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used to show the server's description after a broadcast post; the same layout and dismissal
     * as showDialog.
     */
    private void showOkDialog(String text){
        final Dialog dialogInvalid = new Dialog(this,R.style.NewDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_general, null);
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
    public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {

        // Dismissed for any JSON object reply; dialogLoading is only created in onActivityResult
        // before the broadcast post.
        dialogLoading.dismiss();

        // Only broadcast replies produce a dialog, showing the response's "description" field; a
        // missing field is only printed.
        if (response != null && requestId == FiTConfig.REQUEST_ID.kBroadcast) {
            try {
                showOkDialog(response.getString("description"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {

    }
}
