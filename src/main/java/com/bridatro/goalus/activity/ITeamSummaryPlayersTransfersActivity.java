/*
 * Shows the signed-in user's current team: header stats, a pitch of shirts grouped by position,
 * the captain, transfer slots, value and credit figures, and a player list. onCreate starts
 * GetCurrentTeamPlayersAsyncTask. Its onPostExecute calls updateUIPlayers, which copies
 * TeamManager's current team into the team field and then runs setBanners, setPitch,
 * drawPlayersOnPitch, setCaptainDetails, drawTransfers and drawPlayerList in that order.
 * Cancelling a transfer, or coming back from the captain screen with RESULT_OK, runs the same task
 * again to redraw. A one-second Handler loop drives the transfer-window countdown from the
 * deadline field.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.model.TransferModel;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;
import com.bridatro.goalus.webClient.SimpleResponse;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity acts as its own banner delegate and interstitial listener, so BannerManager and the
 * interstitial report back through the callback methods below.
 */
public class ITeamSummaryPlayersTransfersActivity extends Activity implements BannerManager.BannerManagerDelegate, MoPubInterstitial.InterstitialAdListener {

    /**
     * Log tag, used by the transfer-commit parse failure and by the result logging in
     * onActivityResult and the emergency task.
     */
    private static final String TAG = ITeamSummaryPlayersTransfersActivity.class.getCanonicalName();
    private Context mContext;
    /**
     * Set to true after the not-enough-credits query dialog opens. onDialogOk then clears it and
     * opens the store. Unlike isEmergTrQuery, it is public.
     */
    public boolean isStoreQuery;
    /**
     * Request code for the store screen. onActivityResult only logs when that screen returns
     * RESULT_OK.
     */
    private static final int ADD_CREDITS = 2;
    /**
     * Request code for CaptainActivity. When it returns RESULT_OK, onActivityResult refetches the
     * team so the captain row is redrawn.
     */
    private static final int SET_CAPTAIN = 4;
    public static final String START_FROM_TRANSFER = "START_FROM_TRANSFER";

    /**
     * Created by Utils.showQueryDialog in AddEmergencyTransferAsyncTask. onDialogCancel and
     * onDialogOk dismiss it, so they expect it to have been assigned first.
     */
    private Dialog mQueryDialog;
    /**
     * When true, onDialogOk clears it and calls addEmergencyTransfer. The flag is cleared before
     * the call, so a second OK press cannot start another request.
     */
    private boolean isEmergTrQuery;
    /**
     * The same object as mContext. It is kept as a final field because the emergency task casts it
     * to Activity for Utils.showQueryDialog, and some getString calls go through it.
     */
    final Context context = this;
    /**
     * Replaced by updateUIPlayers and setBanners with TeamManager's current team. The drawing
     * methods, isActiveTeam and playerPressed read it, and most of them skip their work while it
     * is null.
     */
    private Team team;
    /**
     * The id returned by requestBannerWithDetails. bannerLoaded uses it to ignore other banners'
     * callbacks, and onDestroy uses it to release the banner.
     */
    private int bannerId;

    // UI Elements

    private TextView unlimitedTransfersBanner;
    private LinearLayout transferWindowBanner;
    /**
     * These five views are looked up only inside updateUIPlayers' countdown branch, so
     * setupCountdown and timerFired work only after that branch has run.
     */
    private LinearLayout transferCountdownHolder;
    private TextView transferWindowStatus;
    private TextView transferWindowDeadline;
    private TextView transferWindowMins;
    private TextView transferWindowSecs;

    private TextView teamName;
    private TextView teamNameManager;
    private TextView teamPoints;
    private TextView pointsWeek;

    private ImageView compSlice;

    private TextView transAvailable;
    private TextView bank;

    private ImageView teamBadge;

    private LinearLayout verificationBanner;
    private RelativeLayout preseasonView;
    private LinearLayout bannerLayout;

    private LinearLayout pitchView;
    private LinearLayout keeperView;
    private LinearLayout defendersView;
    private LinearLayout midfieldersView;
    private LinearLayout forwardsView;

    private TextView captainStatus;
    private TextView captainGw;
    private TextView captainName;
    private Button mCaptainBtn;

    private LinearLayout transferLayout;

    private TextView current;
    private TextView change;
    private TextView high;
    private TextView low;
    private TextView bankAccount;
    private TextView allocateForH2H;
    private TextView fitCredits;
    private TextView fitCreditsForH2H;

    /**
     * Container for the text rows built by drawPlayerList. Each row is tagged with its player id
     * for playerPressed.
     */
    private LinearLayout playersList;

    /**
     * Created and loaded in onCreate. It is shown as soon as it loads, and destroyed in onDestroy.
     */
    private MoPubInterstitial mInterstitial;


    /**
     * A new task object is made for every reload, because an AsyncTask instance can run execute
     * only once.
     */
    private GetCurrentTeamPlayersAsyncTask getCurrentTeamTask;

    /**
     * SimpleDateFormat patterns used by setupCountdown: the full weekday name, the hour with
     * AM/PM, and hour:minute with AM/PM.
     */
    private String kDteFormatDistant = "EEEE";
    private String kDteFormatHour = "ha";
    private String kDteFormatHourMinute = "h:mma";
    /**
     * The moment the countdown counts down to. Only startTimer sets it, and timerFired reads it on
     * every tick.
     */
    private Date deadline;
    /**
     * One hour in seconds. setupCountdown compares it with the seconds left, which are also in
     * seconds, to choose the live countdown or the fixed date text.
     */
    private int kHour = 60 * 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_iteam_summary_players);

        // Only the presence of the extra is checked, so any value hides the home button.
        // cancelTransfer passes the same extra to the scheduled-transfers screen.
        if (getIntent().hasExtra("hideHome")) {
            ImageView homeBtn = (ImageView) findViewById(R.id.btn_title_home);
            homeBtn.setVisibility(View.GONE);
        }

        mContext = this;

        // With credits disabled, both the credits subtitle and its layout are hidden. The credit
        // TextViews are still filled later, but they stay out of sight.
        if (FiTConfig.kCreditsDisabled()) {
            findViewById(R.id.subtitle_iteamsummaryplayerscredits).setVisibility(View.GONE);
            findViewById(R.id.creditsLayout).setVisibility(View.GONE);
        }

        // INVISIBLE, rather than GONE, keeps the deadline button's space in the title bar, so the
        // title layout does not shift between modes.
        if (FiTConfig.kScheduledEnabled()) {
            findViewById(R.id.btn_title_transferdeadline).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.btn_title_transferdeadline).setVisibility(View.INVISIBLE);
        }

        // Find views
        teamName = (TextView) findViewById(R.id.text_iteam_name);
        teamNameManager = (TextView) findViewById(R.id.text_mgr_name);
        teamPoints = (TextView) findViewById(R.id.text_total_points);
        pointsWeek = (TextView) findViewById(R.id.text_points_this_week);
        transAvailable = (TextView) findViewById(R.id.text_iteam_trans_used);
        bank = (TextView) findViewById(R.id.text_bank);
        teamBadge = (ImageView) findViewById(R.id.img_iteam_badge);
        compSlice = (ImageView) findViewById(R.id.img_slice);

        verificationBanner = (LinearLayout) findViewById(R.id.verificationBanner);
        preseasonView = (RelativeLayout) findViewById(R.id.preseasonBanner);
        pitchView = (LinearLayout) findViewById(R.id.pickiteamPitchLayout);
        // The four position rows are found inside pitchView. drawPlayersOnPitch clears and refills
        // them.
        keeperView = (LinearLayout) pitchView.findViewById(R.id.keeperHolder);
        defendersView = (LinearLayout) pitchView.findViewById(R.id.defendersHolder);
        midfieldersView = (LinearLayout) pitchView.findViewById(R.id.midfieldersHolder);
        forwardsView = (LinearLayout) pitchView.findViewById(R.id.forwardsHolder);
        captainStatus = (TextView) findViewById(R.id.text_captain_status_summary_players);
        captainGw = (TextView) findViewById(R.id.text_captain_gameweek);
        captainName = (TextView) findViewById(R.id.text_captain_name_summary_players);
        mCaptainBtn = (Button) findViewById(R.id.btn_captain_summary_players);
        transferLayout = (LinearLayout) findViewById(R.id.transfersList);
        current = (TextView) findViewById(R.id.text_iteam_value_current_iteam_summary);
        change = (TextView) findViewById(R.id.text_iteam_value_change_iteam_summary);
        high = (TextView) findViewById(R.id.text_iteam_value_high_iteam_summary);
        low = (TextView) findViewById(R.id.text_iteam_value_low_iteam_summary);
        bankAccount = (TextView) findViewById(R.id.text_iteam_value_bank_account_iteam_summary);
        allocateForH2H = (TextView) findViewById(R.id.text_iteam_value_allocated_for_h2h_iteam_summary);
        fitCredits = (TextView) findViewById(R.id.text_iteam_value_fitcredits_balance_iteam_summary);
        fitCreditsForH2H = (TextView) findViewById(R.id.text_iteam_fitcredits_allocated_for_h2h_iteam_summary);
        playersList = (LinearLayout) findViewById(R.id.linear_players_list);

        unlimitedTransfersBanner = (TextView) findViewById(R.id.unlimitedTransfersBanner);
        transferWindowBanner = (LinearLayout) findViewById(R.id.transferWindowBanner);


        // The team fetch starts before the banner views are found. Its onPostExecute runs on the
        // main thread only after onCreate returns, so every field it touches is assigned by then.
        getCurrentTeamTask = new GetCurrentTeamPlayersAsyncTask();
        getCurrentTeamTask.execute();

        bannerLayout = (LinearLayout)findViewById(R.id.bannerManagerView);
        // The "iTeamSummary" string identifies this screen to BannerManager. The returned id is
        // stored so that later callbacks for other banners are ignored.
        BannerModel bannerModel = new BannerModel(null, null,"iTeamSummary", BannerManagerConstants.BannerSizes.EBanner53);
        bannerId = BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, mContext);
        mInterstitial = new MoPubInterstitial(this, FiTConfig.kMoPubTeamSummaryAdUnitId());
        mInterstitial.setInterstitialAdListener(this);
        // Loading starts at once. onInterstitialLoaded shows the ad as soon as it is ready, with
        // no further check.
        mInterstitial.load();
    }

    /**
     * BannerManager calls this when a banner is ready. Only a non-null view for this screen's own
     * bannerId is added.
     */
    public void bannerLoaded(int aBannerId, View aBanner){
        if (aBannerId == bannerId && aBanner != null){
            // Any earlier banner is removed first, so the container never holds more than one
            // banner, even if loaded is called again for the same id.
            if (bannerLayout.getChildCount() > 0) {
                bannerLayout.removeAllViews();
            }
            bannerLayout.addView(aBanner);
            bannerLayout.invalidate();
        }
    }

    /**
     * Left empty: when a banner fails, the banner container keeps whatever it already showed, or
     * stays empty.
     */
    public void bannerError(int aBannerId){

    }

    @Override
    public void onDestroy() {
        // Releases the banner id and the interstitial together with the activity, so neither one
        // calls back into a destroyed screen.
        super.onDestroy();
        BannerManager.getInstance().removeBanner(bannerId);
        mInterstitial.destroy();
    }

    /**
     * Opens team picking, starting from the engine's team with pending transfers applied, and
     * marks the transfers as not committed. The same steps run from the preseason alerts in
     * drawTransfers.
     */
    public void onPreseasonClicked(View v){
        FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
        fge.transfersCommited(false);
        fge.startPickingNewTeam(fge.teamWithTransfersIncluded());
        // finish only schedules this activity to close. The method goes on and starts PickiTeam
        // with "updatingTeam" set.
        finish();
        Intent i = new Intent(mContext, PickiTeam.class);
        i.putExtra("updatingTeam", true);
        mContext.startActivity(i);
    }

    public void closePreseasonBtnPressed(View v){
        // Null-guarded, so a click that reaches here before onCreate has found the view does
        // nothing.
        if (preseasonView != null)
            preseasonView.setVisibility(View.GONE);
    }

    /**
     * Asks the server to resend the verification email for the default session. Without a data
     * connection, only the offline alert is shown and no request is made.
     */
    public void verificationBannerPressed(View v){
        if (Utils.dataConnection(mContext)) {
            LoadingView.showLoading(mContext, false);
            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            RequestManager.post(FiTConfig.g_add_verify_email_url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, byte[] array) {
                    LoadingView.dismissLoading();
                    // The bytes are decoded with the platform default charset. A body that is not
                    // JSON leaves response null, and then only the loading view is dismissed.
                    String jsonStr = new String(array);
                    JSONObject response = null;
                    try {
                        response = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(response != null) {
                        int responseCode = response.optInt("responsecode");
                        String msg = response.optString("description");
                        // Only responsecode 0 shows the server's description. Any other code,
                        // including a missing one (optInt gives 0), is only a problem if the key
                        // is present with another value: those responses close the loader with no
                        // message.
                        if (responseCode == 0){
                            try {
                                Utils.customAlert(mContext,
                                        msg,
                                        mContext.getString(R.string.ok),
                                        mContext.getString(R.string.changeemail).toUpperCase(Locale.getDefault()),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // BUTTON1, BUTTON2 and BUTTON3 are the deprecated
                                                // platform aliases of the positive, negative and
                                                // neutral buttons. Only the negative button leads
                                                // on, to the change-email dialog.
                                                switch (which) {
                                                    case DialogInterface.BUTTON3:
                                                        // Neutral
                                                        break;
                                                    case DialogInterface.BUTTON2:
                                                        // Negative
                                                        showChangeEmailAlert();
                                                        break;
                                                    case DialogInterface.BUTTON1:
                                                        // Positive
                                                        break;
                                                }
                                            }
                                        });

                            }catch (Exception e){
                                // The alert is built inside try/catch, so a failure while showing
                                // it is only printed and the user sees nothing.
                                e.printStackTrace();
                            }


                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedtoresendverificationemail));
                }
            });
        }else{
            Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
        }
    }

    /**
     * Asks for a new address in a single-line field. The keyboard action is "done", and the
     * neutral OK button submits it.
     */
    private void showChangeEmailAlert(){
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle(mContext.getString(R.string.app_name));
        alert.setMessage(mContext.getString(R.string.changeemail));

        final EditText edittext = new EditText(mContext);
        edittext.setHint(mContext.getString(R.string.emailaddress));
        edittext.setHintTextColor(ContextCompat.getColor(mContext, R.color.kOctonaryColourON));
        edittext.setSingleLine(true);
        edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);
        alert.setView(edittext);

        // There is only one button. AlertDialog closes itself after the click, so after an invalid
        // address is rejected, the user has to reopen the dialog from the alert chain.
        alert.setNeutralButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String email = edittext.getText().toString().trim();
                // The input is trimmed first, so input made only of spaces becomes empty. The
                // length check then rejects it, whatever isEmailValid says about an empty string.
                if (Utils.isEmailValid(email) && (email.length() > 0)) {
                    updateEmailAddress(email);
                } else {
                    Utils.simpleAlert(mContext, mContext.getString(R.string.emailaddressdoesnotappearvalid));
                }
            }
        });

        alert.show();
    }

    /**
     * Posts the session id and the new address. On any parsed response, success or not, the
     * server's description is shown as it is. A body that is not JSON shows nothing.
     */
    private void updateEmailAddress(String email){
        if (Utils.dataConnection(mContext)) {
            LoadingView.showLoading(mContext, false);
            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("email", email);
            RequestManager.post(FiTConfig.g_update_user_url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, byte[] array) {
                    LoadingView.dismissLoading();
                    String jsonStr = new String(array);
                    JSONObject response = null;
                    try {
                        response = new JSONObject(jsonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(response != null) {
                        String msg = response.optString("description");
                        Utils.simpleAlert(mContext, msg);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
                    LoadingView.dismissLoading();
                    Utils.simpleAlert(mContext, mContext.getString(R.string.failedtoupdatemailaddress));
                }
            });
        }else{
            Utils.simpleAlert(mContext, mContext.getString(R.string.offlineerror));
        }
    }

    /**
     * Picks which top banner to show from the current team. A null team leaves both banners as
     * they are.
     */
    private void setBanners(){
        team = TeamManager.getInstance().getCurrentUserTeam();
        if (team != null){
            // Decision table: unverified shows the verification banner and hides preseason.
            // Verified with scheduling enabled shows preseason only while team.preseason is true.
            // Verified without scheduling hides both.
            if (team.verified){
                if (FiTConfig.kScheduledEnabled()) {
                    verificationBanner.setVisibility(View.GONE);
                    if (team.preseason) {
                        preseasonView.setVisibility(View.VISIBLE);
                    }else{
                        preseasonView.setVisibility(View.GONE);
                    }
                }else{
                    verificationBanner.setVisibility(View.GONE);
                    preseasonView.setVisibility(View.GONE);
                }
            }else{
                verificationBanner.setVisibility(View.VISIBLE);
                preseasonView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the captain row from findCaptain. Team points to the team loaded by updateUIPlayers,
     * and nothing changes while it is null.
     */
    private void setCaptainDetails(){
        // 4 is the value of View.INVISIBLE. An inactive team's button is hidden but keeps its
        // space, unlike the VISIBLE case.
        int newVisibility = 4; // visibility of the captain button for inactive teams

        if (team != null){
            JSONObject playerDict = null;
            try {
                // findCaptain only declares JSONException. It is caught here, so the captain is
                // then treated as not found.
                playerDict = findCaptain();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A found captain shows a status label and a colour, both prepared by findCaptain, and
            // the button reads "edit". Status text is cleared because the name line replaces it.
            if (playerDict != null){
                captainGw.setText(playerDict.optString("status"));
                // The value is already a resolved colour int from ContextCompat.getColor, not a
                // resource id, so it is passed straight to setTextColor.
                captainGw.setTextColor(playerDict.optInt("colour"));
                mCaptainBtn.setBackgroundResource(R.drawable.floating_btn_green);
                mCaptainBtn.setTextColor(ContextCompat.getColor(mContext, R.color.kOctonaryColourOFF));
                mCaptainBtn.setText(context.getString(R.string.editTitle));
                mCaptainBtn.setVisibility(isActiveTeam() ? View.VISIBLE : newVisibility);
                captainStatus.setText("");
                captainName.setText(String.format("%s %s", playerDict.optString("forename"), playerDict.optString("surname")));
                captainName.setTextColor(ContextCompat.getColor(mContext, R.color.kBodyTextColour));
            }else{
                captainGw.setText("");
                captainName.setText("");
                // With no captain, the active team is asked to choose one ("select" button). Any
                // other team only gets the no-captain text and a hidden button.
                if (isActiveTeam()){
                    mCaptainBtn.setBackgroundResource(R.drawable.floating_btn_green);
                    mCaptainBtn.setTextColor(ContextCompat.getColor(mContext, R.color.kOctonaryColourOFF));
                    mCaptainBtn.setText(context.getString(R.string.selectTitle));
                    mCaptainBtn.setVisibility(View.VISIBLE);
                }else{
                    mCaptainBtn.setVisibility(newVisibility);
                }

                captainStatus.setText(isActiveTeam() ? mContext.getString(R.string.pleasechooseacaptainforthisgameweek) : mContext.getString(R.string.nocaptainsetforthisgameweek));
                captainStatus.setTextColor(ContextCompat.getColor(mContext, R.color.kNonaryOFF));
            }
        }
    }

    /**
     * True only when the loaded team's id matches TeamManager's current user team id. The result
     * is false while team is null.
     */
    private boolean isActiveTeam(){
        boolean isActive = false;
        if (team != null){
            int activeTeamId = TeamManager.getInstance().getCurrentUserTeamId();
            if (activeTeamId == team.teamId){
                isActive = true;
            }
        }

        return isActive;
    }

    /**
     * Returns the captain's name, a status label and a colour in one JSONObject, or null if there
     * is none. Starters are searched first, and then, in scheduled mode only, the players in
     * pending transfers.
     */
    private JSONObject findCaptain() throws JSONException{
        JSONObject pDict = new JSONObject();
        boolean found = false;

        for (PlayerModel p : team.getTeamPlayers()) {
            // getCaptain is parsed as an integer and compared with 1. The first starter that
            // matches wins, and the loop stops there.
            if (Integer.valueOf(p.getCaptain()) == 1) {
                found = true;
                pDict.put("forename", p.getForename());
                pDict.put("surname", p.getSurname());
                pDict.put("status", String.format(mContext.getString(R.string.gameweekformat), team.fixtureWeekId));
                pDict.put("colour", ContextCompat.getColor(mContext, R.color.kSecondaryColourOFF));
                break;
            }
        }

        if (FiTConfig.kScheduledEnabled()) {
            if (!found) {
                // This loop has no break, so each matching player overwrites earlier ones. The
                // last transfer that holds a captain wins, and within one transfer the outgoing
                // player, checked second, wins over the incoming one.
                for (TransferModel tm : team.getTeamSubs()) {
                    PlayerModel pIn = tm.getIn();
                    if (pIn != null) {
                        if (Integer.valueOf(pIn.getCaptain()) == 1) {
                            found = true;
                            pDict.put("forename", pIn.getForename());
                            pDict.put("surname", pIn.getSurname());
                            // A captain being bought is labelled with the upper-cased "buy"
                            // string. A captain being sold is labelled "sold" and uses the
                            // tertiary colour instead.
                            pDict.put("status", mContext.getString(R.string.buy).toUpperCase(Locale.getDefault()));
                            pDict.put("colour", ContextCompat.getColor(mContext, R.color.kSecondaryColourOFF));
                        }
                    }

                    PlayerModel pOut = tm.getOut();
                    if (pOut != null) {
                        if (Integer.valueOf(pOut.getCaptain()) == 1) {
                            found = true;
                            pDict.put("forename", pOut.getForename());
                            pDict.put("surname", pOut.getSurname());
                            pDict.put("status", mContext.getString(R.string.sold).toUpperCase(Locale.getDefault()));
                            pDict.put("colour", ContextCompat.getColor(mContext, R.color.kTertiaryColourOFF));
                        }
                    }
                }
            }
        }

        // Returns null rather than an empty object, which is the signal setCaptainDetails uses for
        // the no-captain branch.
        if (!found) {
            pDict = null;
        }

        return pDict;
    }

    /**
     * Sets the pitch background from the team's pitch id string. Integer.parseInt throws on a
     * non-numeric id.
     */
    private void setPitch(String pitchId){
        // Set Pitch
        int pitchIdValue = Integer.parseInt(pitchId);

        // Each id from 0 to 10 picks one drawable. Any other number leaves the pitch background
        // unchanged.
        switch(pitchIdValue) {
            case 0:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_horizontal);
                break;
            case 1:
                pitchView.setBackgroundResource(R.drawable.pitchview_asphalt);
                break;
            case 2:
                pitchView.setBackgroundResource(R.drawable.pitchview_beach);
                break;
            case 3:
                pitchView.setBackgroundResource(R.drawable.pitchview_gym);
                break;
            case 4:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_checked);
                break;
            case 5:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_checkeddiagonal);
                break;
            case 6:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_circular);
                break;
            case 7:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_vertical);
                break;
            case 8:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_new_2);
                break;
            case 9:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_new_3);
                break;
            case 10:
                pitchView.setBackgroundResource(R.drawable.pitchview_thepitch_new_4);
                break;
        }
    }


    /**
     * Rebuilds the transfer list. First come one row per existing transfer, then empty rows up to
     * team.maxTransfers. Empty rows past the free allowance show a padlock and a credit price. A
     * null list only clears the layout.
     */
    private void drawTransfers(final ArrayList<TransferModel> transfers) {

        transferLayout.removeAllViews();
        // Add users transfers into layout, then fill the remaining slots up to maxTransfers.

        if (transfers != null) {

            // Example: 2 transfers with maxTransfers 5 give filled rows 1 and 2, then empty rows 3
            // to 5 from the second loop. If transfers already outnumber maxTransfers, no empty
            // rows are added.
            int maxTransfers = team.maxTransfers;
            int userTransfers = transfers.size();

            for (final TransferModel tm : transfers) {
                // indexOf gives the index of the first element equal to tm. The index is captured
                // as final so the cancel listener can pass it to cancelTransfer.
                final int position = transfers.indexOf(tm);
                LayoutInflater li = getLayoutInflater();
                // With attachToRoot true, inflate returns the new LinearLayout wrapper, not the
                // row itself. findViewById searches through the wrapper, and the wrapper is what
                // gets added to transferLayout.
                View transferRow = li.inflate(R.layout.l_scheduledtransfer_row, new LinearLayout(mContext), true);

                transferRow.findViewById(R.id.transferRowPlayerOutLayout).setVisibility(View.GONE);
                transferRow.findViewById(R.id.transferRowPlayerInLayout).setVisibility(View.GONE);


                TextView numberLbl = (TextView) transferRow.findViewById(R.id.transferNumberLbl);
                numberLbl.setText(String.format(Locale.getDefault(),"%d", transfers.indexOf(tm)+1));
                TextView timeLbl = (TextView) transferRow.findViewById(R.id.transferTimeLbl);
                timeLbl.setText(tm.getDate());

                boolean confirmed = tm.isCompleted();

                Button cancelBtn = (Button) transferRow.findViewById(R.id.transferCancelBtn);
                // Only transfers that are not completed can be cancelled. Completed ones show the
                // tick instead.
                cancelBtn.setVisibility(confirmed ? View.GONE : View.VISIBLE);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the positive "yes" answer cancels. Any other button just closes the
                        // yes/no alert.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE: //Yes button clicked
                                        cancelTransfer(position);
                                        break;
                                }

                            }
                        };
                        Utils.yesNoAlert(mContext, mContext.getString(R.string.cancelTransferMsg), listener);
                    }
                });

                ImageView tickIcon = (ImageView) transferRow.findViewById(R.id.transferConfirmedTick);
                tickIcon.setVisibility(confirmed ? View.VISIBLE : View.GONE);


                ImageView outPositionImg = (ImageView) transferRow.findViewById(R.id.outPosImg);
                // Every transfer drawn here must have both an out player and an in player, because
                // their fields are read without null checks.
                outPositionImg.setImageResource(Utils.getPositionImg(tm.getOut().getPosition()));

                TextView outPlayerPosTitle = (TextView) transferRow.findViewById(R.id.outPosTxt);
                outPlayerPosTitle.setText(Utils.getPlayerPosTxt(mContext, tm.getOut().getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));

                TextView outPlayerNameLbl = (TextView) transferRow.findViewById(R.id.outPlayerName);
                outPlayerNameLbl.setText(tm.getOut().getSurname());
                TextView outClubLbl = (TextView) transferRow.findViewById(R.id.transfersOutClub);
                outClubLbl.setText(tm.getOut().getTeamAbbr());
                TextView outValueLbl = (TextView) transferRow.findViewById(R.id.transfersOutValue);
                // Both value labels show getPoints, not a price, for the player going out and the
                // player coming in.
                outValueLbl.setText(tm.getOut().getPoints());

                ImageView inPositionImg = (ImageView) transferRow.findViewById(R.id.inPosImg);
                inPositionImg.setImageResource(Utils.getPositionImg(tm.getIn().getPosition()));

                TextView inPlayerPosTitle = (TextView) transferRow.findViewById(R.id.inPosTxt);
                inPlayerPosTitle.setText(Utils.getPlayerPosTxt(mContext, tm.getIn().getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));

                TextView inPlayerNameLbl = (TextView) transferRow.findViewById(R.id.inPlayerName);
                inPlayerNameLbl.setText(tm.getIn().getSurname());
                TextView inClubLbl = (TextView) transferRow.findViewById(R.id.transfersInClub);
                inClubLbl.setText(tm.getIn().getTeamAbbr());
                TextView inValueLbl = (TextView) transferRow.findViewById(R.id.transfersInValue);
                inValueLbl.setText(tm.getIn().getPoints());

                transferLayout.addView(transferRow);
            }

            // Empty slots start at the first index after the user's transfers. The scheduled and
            // non-scheduled layouts differ in the rows they inflate and in their buttons.
            for (int x = userTransfers; x < maxTransfers; x++) {

                if (FiTConfig.kScheduledEnabled()) {
                    LayoutInflater li = getLayoutInflater();
                    View transferRow = li.inflate(R.layout.l_emptyscheduledtransfer_row, new LinearLayout(mContext), true);

                    TextView transferNum = (TextView) transferRow.findViewById(R.id.transferNumberLbl);
                    transferNum.setText(String.format(Locale.getDefault(), "%d", x + 1));

                    int transferNumber = x + 1;
                    // A slot is free while its number is within transfers plus credits. Example: 2
                    // transfers and 1 credit give 3 free slots, so with maxTransfers 5, slots 4
                    // and 5 show the padlock and the price.
                    boolean needsPurchase = (transferNumber > transfers.size() + team.transferCredits);

                    ImageView padlockImg = (ImageView) transferRow.findViewById(R.id.padlockImg);
                    TextView priceLbl = (TextView) transferRow.findViewById(R.id.transferPriceLbl);

                    if (needsPurchase) {
                        transferNum.setBackgroundResource(R.drawable.circle_bg_darkgrey);
                        transferNum.setTextColor(ContextCompat.getColor(mContext, R.color.kPrimaryColourON));
                        // The price is PurchaseManager's extra-transfer cost, formatted through
                        // the global_credits_int string with the default locale.
                        priceLbl.setText(String.format(Locale.getDefault(), getString(R.string.global_credits_int), PurchaseManager.getInstance().getEtCost()));
                        priceLbl.setVisibility(View.VISIBLE);
                        padlockImg.setVisibility(View.VISIBLE);
                    } else {
                        priceLbl.setText(mContext.getString(R.string.free));
                        priceLbl.setVisibility(View.VISIBLE);
                        padlockImg.setVisibility(View.INVISIBLE);
                    }

                    Button nowBtn = (Button) transferRow.findViewById(R.id.transfersNowBtn);
                    nowBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // In preseason, the engine is not asked for a transfer. After the
                            // unlimited-changes alert, the flow goes to team picking, as in
                            // onPreseasonClicked.
                            if (FiTGameEngine.getInstance(mContext).isPreSeason) {
                                try {
                                    Utils.customAlert(mContext, mContext.getString(R.string.youcanmakeunlimitedchangestoyourlineupuntilthenextmatchstarts), mContext.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
                                            fge.transfersCommited(false);
                                            fge.startPickingNewTeam(fge.teamWithTransfersIncluded());
                                            finish();
                                            Intent i = new Intent(mContext, PickiTeam.class);
                                            i.putExtra("updatingTeam", true);
                                            mContext.startActivity(i);
                                        }
                                    });

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                // Starts a transfer with no preselected players and asks the
                                // engine for the transfers view. Unlike the non-scheduled row,
                                // there is no week-started check here.
                                FiTGameEngine.getInstance(mContext).startNewTransfer(null, null, null, null, FiTGameEngine.GameEngineViews.ETransfersView);
                            }
                        }
                    });

                    Button scheduledBtn = (Button) transferRow.findViewById(R.id.transfersScheduledBtn);
                    scheduledBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The scheduled button always opens the fixture selector, whatever the
                            // slot's locked or free state.
                            Intent i = new Intent(mContext, FixtureSelectorActivity.class);
                            startActivity(i);
                        }
                    });

                    transferLayout.addView(transferRow);
                }else{
                    // Non-scheduled rows use a single button. They also set a time label that says
                    // whether the slot unlocks a transfer or makes one.
                    LayoutInflater li = getLayoutInflater();
                    View transferRow = li.inflate(R.layout.l_availabletransfer_row, new LinearLayout(mContext), true);

                    transferRow.findViewById(R.id.availableTransferBtn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (FiTGameEngine.getInstance(mContext).isPreSeason) {
                                try {
                                    Utils.customAlert(mContext, mContext.getString(R.string.youcanmakeunlimitedchangestoyourlineupuntilthenextmatchstarts), mContext.getString(R.string.ok), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            FiTGameEngine fge = FiTGameEngine.getInstance(mContext);
                                            fge.transfersCommited(false);
                                            fge.startPickingNewTeam(fge.teamWithTransfersIncluded());
                                            finish();
                                            Intent i = new Intent(mContext, PickiTeam.class);
                                            i.putExtra("updatingTeam", true);
                                            mContext.startActivity(i);
                                        }
                                    });

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                // Once the game week has started, a new transfer is refused with
                                // the deadline-passed alert.
                                if (FiTGameEngine.getInstance(mContext).weekStarted) {
                                    Utils.simpleAlert(mContext, mContext.getString(R.string.a_transferdeadlinepassed_txt));
                                } else {
                                    FiTGameEngine.getInstance(mContext).startNewTransfer(null, null, null, null, FiTGameEngine.GameEngineViews.ETransfersView);
                                }
                            }
                        }
                    });

                    TextView transferNum = (TextView) transferRow.findViewById(R.id.transferNumberLbl);
                    transferNum.setText(String.format(Locale.getDefault(), "%d", x + 1));

                    int transferNumber = x + 1;
                    // The same free-slot rule as the scheduled branch, with the same worked
                    // numbers.
                    boolean needsPurchase = (transferNumber > transfers.size() + team.transferCredits);

                    ImageView padlockImg = (ImageView) transferRow.findViewById(R.id.padlockImg);
                    TextView priceLbl = (TextView) transferRow.findViewById(R.id.transferPriceLbl);
                    TextView transferTimeLbl = (TextView) transferRow.findViewById(R.id.transferTimeLbl);

                    if (needsPurchase) {
                        transferNum.setBackgroundResource(R.drawable.circle_bg_darkgrey);
                        transferNum.setTextColor(ContextCompat.getColor(mContext, R.color.kPrimaryColourON));
                        priceLbl.setText(String.format(Locale.getDefault(), getString(R.string.global_credits_int), PurchaseManager.getInstance().getEtCost()));
                        priceLbl.setVisibility(View.VISIBLE);
                        transferTimeLbl.setText(getString(R.string.tvc_summarytransfers_txt_unlockatransfer));
                        padlockImg.setVisibility(View.VISIBLE);
                    } else {
                        priceLbl.setText(mContext.getString(R.string.free));
                        priceLbl.setVisibility(View.VISIBLE);
                        padlockImg.setVisibility(View.INVISIBLE);
                        transferTimeLbl.setText(getString(R.string.tvc_summarytransfers_txt_makeatransfer));
                    }

                    transferLayout.addView(transferRow);
                }
            }
        }

        // Runs after both loops, and also when transfers is null, so the layout redraws even when
        // it has only been cleared.
        transferLayout.refreshDrawableState();
    }

    /**
     * A row's position counts every transfer shown, while the game engine indexes only the unused
     * ones, so the used count is subtracted: with 2 used transfers, row position 3 deletes engine
     * index 1. The deletion happens before validation and before any request; offline, or when the
     * request fails or is rejected, the pending transfers are rebuilt from the server's team.
     */
    private void cancelTransfer(final int pos){
        final int indx = pos - FiTGameEngine.getInstance(mContext).getUsedTransfers();
        FiTGameEngine.getInstance(mContext).deleteTransferAtIndex(indx);
        // Validation checks the engine's transfers after the deletion. The request goes out only
        // if what remains is valid.
        if (FiTGameEngine.getInstance(mContext).validateCurrentTransfers() == FiTGameEngine.TransfersState.EValid) {
            if (Utils.dataConnection(mContext)) {
                LoadingView.showLoading(this, false);
                RequestParams params = new RequestParams();
                params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
                params.put("transfers", FiTGameEngine.getInstance(mContext).getFormattedTransfers());
                RequestManager.post(FiTConfig.g_addtransfers_url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, byte[] array) {
                        LoadingView.dismissLoading();
                        String jsonStr = new String(array);
                        JSONObject response = null;
                        try {
                            response = new JSONObject(jsonStr);

                        } catch (JSONException e) {
                            Log.v(TAG, e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        if (response != null) {
                            // Only a "response" of OK, in any case, counts as success.
                            if (response.optString("response").equalsIgnoreCase("OK")) {
                                handleTransfersSent(true);
                            } else {
                                // A rejected response shows the server's description, or the
                                // generic commit-failure text when no description is given.
                                Utils.simpleAlert(mContext, response.optString("description", mContext.getString(R.string.failedtocommittransfers)));
                                handleTransfersSent(false);
                            }
                        } else {
                            Utils.simpleAlert(mContext, mContext.getString(R.string.failedtocommittransfers));
                            handleTransfersSent(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytearray, Throwable error) {
                        LoadingView.dismissLoading();
                        Utils.simpleAlert(mContext, mContext.getString(R.string.failedtocommittransfers));
                        handleTransfersSent(false);
                    }
                });
            } else {
                // Offline, no request is made, and the engine is marked not committed at once,
                // just as on a failed request.
                Utils.simpleAlert(mContext, getString(R.string.offlineerror));
                FiTGameEngine.getInstance(mContext).transfersCommited(false);
            }
        }else{
            // If the remaining transfers are not valid, the user is sent to the
            // scheduled-transfers screen. FLAG_ACTIVITY_CLEAR_TOP and the hideHome extra are set
            // so this screen reads it the same way.
            Utils.simpleAlert(mContext, getString(R.string.canceltransfererror));
            Intent i = new Intent(mContext, ScheduledTransfersActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("hideHome", true);
            mContext.startActivity(i);
        }
    }

    /**
     * On success: mark transfers committed, refetch the active team, reset TeamManager, then
     * reload this screen. On failure the pending transfers are rebuilt from the server's team; the
     * caller already showed an alert.
     */
    private void handleTransfersSent(boolean success){
        if (success){
            FiTGameEngine.getInstance(mContext).transfersCommited(true);
            // The active-team URL is built by formatting the session id into it before the
            // request.
            LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getactiveuserteam_url, SessionManager.getInstance().getDefaultSessionID()), true, 0);
            // The reset runs before the refetch task starts, so updateUIPlayers reads TeamManager
            // only after the reset.
            TeamManager.getInstance().resetNormal();
            getCurrentTeamTask = new GetCurrentTeamPlayersAsyncTask();
            getCurrentTeamTask.execute();

        } else {
            FiTGameEngine.getInstance(mContext).transfersCommited(false);
        }
    }

    /**
     * Clears all four position rows before adding shirts, so a redraw after a refetch never leaves
     * shirts from earlier.
     */
    private void drawPlayersOnPitch() {
        // Add all current players to pitch
        keeperView.removeAllViews();
        defendersView.removeAllViews();
        midfieldersView.removeAllViews();
        forwardsView.removeAllViews();

        if(team != null && team.getTeamPlayers() != null) {

            for (PlayerModel pm : team.getTeamPlayers()) {

                LinearLayout targetLayout;

                // Positions are matched without regard to case. GK, DEF and MID have their own
                // rows, and any other value, including an unknown one, goes to the forwards row.
                if (pm.getPosition().equalsIgnoreCase("GK")) {
                    targetLayout = keeperView;
                }else if (pm.getPosition().equalsIgnoreCase("DEF")) {
                    targetLayout = defendersView;
                }else if (pm.getPosition().equalsIgnoreCase("MID")) {
                    targetLayout = midfieldersView;
                }else {
                    targetLayout = forwardsView;
                }

                View shirt = createShirtView(pm);
                targetLayout.addView(shirt);
            }
        }
    }

    /**
     * Builds one shirt cell. The status dot, name, week points and a name plate coloured by
     * position are filled in, and the shirt image is loaded from the network.
     */
    private View createShirtView(@NonNull PlayerModel pm) {
        View shirtView = View.inflate(mContext, R.layout.l_shirtview_iteam, null);
        // The player id tag is what playerPressed reads to find which player was tapped.
        shirtView.setTag(pm.getPlayerId());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 spreads the shirts evenly across their position row, whatever the number of
        // players in it.
        params.weight = 1.0f;
        shirtView.setLayoutParams(params);

        ImageView shirt = (ImageView) shirtView.findViewById(R.id.shirtView);
        ImageView statusDot = (ImageView) shirtView.findViewById(R.id.playerStatusDot);
        RelativeLayout nameHolder = (RelativeLayout) shirtView.findViewById(R.id.img_player_position);
        TextView playerName = (TextView) shirtView.findViewById(R.id.playerNameLbl);
        TextView playerPts = (TextView) shirtView.findViewById(R.id.playerPtsLbl);

        statusDot.setVisibility(View.VISIBLE);
        // -1 from getImageForStatus means the status has no icon. In that case an oval drawn in
        // the status colour is used instead.
        int status = Utils.getImageForStatus(pm.getStatus());
        if (status != -1) {
            statusDot.setBackgroundResource(status);

            final ViewGroup.LayoutParams oldParams = statusDot.getLayoutParams();
            // This changes the dot's existing params object in place. setLayoutParams is not
            // called afterwards.
            updateLayoutParamsToWrap(oldParams);
        } else {
            int color = Utils.getColourForStatus(pm.getStatus());
            int borderColor = R.color.kPrimaryColourOFF;
            // A status coloured kOctonaryColourOFF makes both the fill and the border transparent,
            // so no dot shows for that status.
            if (color == R.color.kOctonaryColourOFF){
                borderColor = android.R.color.transparent;
                color = android.R.color.transparent;
            }
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(ContextCompat.getColor(mContext, color));
            gd.setShape(GradientDrawable.OVAL);
            // The border is 2 pixels wide, because GradientDrawable's stroke width is in pixels,
            // not dp.
            gd.setStroke(2, ContextCompat.getColor(mContext, borderColor));
            statusDot.setBackground(gd);
        }

        playerName.setText(pm.getSurname());
        playerPts.setText(pm.getWeekPoints());

        setNameHolderBg(pm.getPosition(), nameHolder);

        // The captain check runs after setNameHolderBg, so the captain plate replaces the position
        // plate for that player.
        if (pm.getCaptain().equalsIgnoreCase("1")) {
            playerName.setTextColor(Color.DKGRAY);
            nameHolder.setBackgroundResource(R.drawable.pitchview_playernamepoints_captain);
        }

        // Goalkeepers all share one shirt image. Every other player's image is named by the
        // player's team id.
        String url = String.format(Locale.getDefault(),"https://cdn.example/teamshirtimages/iPhone_v2/%s.png", pm.getPosition().equalsIgnoreCase("GK") ? "goalkeeper" : pm.getTeamId());

        // Picasso loads the image in the background and shows the blank shirt until it arrives.
        // The size is converted from 51 by 50 with Utils.convertToDisplayMetrics.
        Picasso.with(this)
                .load(url)
                .placeholder(Utils.getResId("pitchview_playershirt_blank"))
                .resize(Utils.convertToDisplayMetrics(51, this), Utils.convertToDisplayMetrics(50, this))
                .into(shirt);

        return shirtView;
    }

    /**
     * Chooses the name-plate background with the same case-insensitive rules as
     * drawPlayersOnPitch. Unknown positions get the forward plate.
     */
    private void setNameHolderBg(String pos, RelativeLayout holder){
        if (pos.equalsIgnoreCase("GK")) {
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_goalkeeper);
        }else if (pos.equalsIgnoreCase("DEF")) {
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_defender);
        }else if (pos.equalsIgnoreCase("MID")) {
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_midfielder);
        }else {
            holder.setBackgroundResource(R.drawable.pitchview_playernamepoints_forward);
        }
    }

    /**
     * Rebuilds the text list of players. Each row shows position, status, name, club, value and
     * points, and is tagged with the player id for clickPlayerItem.
     */
    private void drawPlayerList(){

        playersList.removeAllViews();

        if(team != null && team.getTeamPlayers() != null) {

            for (PlayerModel pm : team.getTeamPlayers()) {
                View playerView = View.inflate(mContext, R.layout.item_of_player_list_iteam_summary, null);
                playerView.setTag(pm.getPlayerId());

                // Setup
                ImageView position = (ImageView) playerView.findViewById(R.id.img_players_pos_iteam_summary);
                ImageView status = (ImageView) playerView.findViewById(R.id.img_players_pos_status_iteam_summary);

                TextView name = (TextView) playerView.findViewById(R.id.text_players_name_iteam_summary);
                TextView club = (TextView) playerView.findViewById(R.id.text_players_club_iteam_summary);
                TextView value = (TextView) playerView.findViewById(R.id.text_players_v_iteam_summary);
                TextView points = (TextView) playerView.findViewById(R.id.text_players_points_iteam_summary);
                TextView pos = (TextView) playerView.findViewById(R.id.txt_players_pos_iteam_summary);

                // Set position image, position text and player status
                position.setImageResource(Utils.getPositionImg(pm.getPosition()));
                pos.setText(Utils.getPlayerPosTxt(mContext, pm.getPosition(), Utils.PlayerPosImgSizes.eMediumPlayerPos));
                updatePlayerStatus(pm.getStatus(), status);


                name.setText(pm.getSurname());
                club.setText(pm.getTeamAbbr());
                value.setText(pm.getValue());

                String valueChange = pm.getValueChangeAmount();

                // The value is coloured only when the change amount is neither empty nor the
                // literal text "null". Float.parseFloat throws on any other non-numeric text.
                if (!valueChange.equalsIgnoreCase("") && !valueChange.equalsIgnoreCase("null")){
                    value.setTextColor(Utils.getValueColour(Float.parseFloat(valueChange), pm.getValueChangeDirection(),mContext));
                }
                points.setText(pm.getPoints());

                playersList.addView(playerView);

            }
        }

    }

    /**
     * Sets both sizes to WRAP_CONTENT on the given object. The caller must make sure the view
     * picks the change up.
     */
    private void updateLayoutParamsToWrap(ViewGroup.LayoutParams oldParams) {
        oldParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        oldParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void onPause() {
        // Stopping the ticks here keeps timerFired from updating views while the screen is paused.
        // Only a later setupCountdown call starts them again.
        super.onPause();        // Always call the superclass method first

        timerHandler.removeCallbacks(timerFired);
    }


    /**
     * Created during field initialisation on the main thread, so timerFired runs on the main
     * thread and may change views.
     */
    Handler timerHandler = new Handler();
    Runnable timerFired = new Runnable() {
        @Override
        public void run() {
            // With no deadline the run still reposts itself, so the loop keeps ticking once a
            // second until onPause or startTimer removes it.
            if (deadline != null) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(deadline.getTime() - (new Date()).getTime());
                // A deadline that has passed shows 00:00 instead of negative numbers.
                if (seconds < 0){
                    transferWindowMins.setText("00");
                    transferWindowSecs.setText("00");
                }else {
                    long full = deadline.getTime();
                    long current = new Date().getTime();

                    // Example: 125,000 ms left gives 2 minutes and 125 − 120 = 5 seconds, shown as
                    // "02" and "05". Minutes are not capped at 59.
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(full - current);
                    long secs = TimeUnit.MILLISECONDS.toSeconds(full - current) - (minutes * 60);
                    transferWindowMins.setText(String.format(Locale.getDefault(), "%02d", minutes));
                    transferWindowSecs.setText(String.format(Locale.getDefault(), "%02d", secs));
                }
            }
            // Reposts one second later on every run. This is what makes the countdown tick.
            timerHandler.postDelayed(this, 1000);
        }
    };

    private void startTimer(Date endDate){
        // Removing pending runs first keeps two loops from running at once, which would make the
        // display tick twice a second.
        timerHandler.removeCallbacks(timerFired);
        deadline = endDate;
        // A delay of 0 draws the first value on the next pass of the message loop, without waiting
        // a second.
        timerHandler.postDelayed(timerFired, 0);
    }


    /**
     * Parses the deadline with Utils.convertStringLocalTime. Within an hour it shows the live
     * mm:ss countdown, and otherwise a fixed weekday, day and time. If parsing returns null,
     * nothing changes.
     */
    private void setupCountdown(String aDeadline){
        Date dte = Utils.convertStringLocalTime(aDeadline);
        if (dte != null) {
            long interval = TimeUnit.MILLISECONDS.toSeconds(dte.getTime() - (new Date()).getTime());
            // A deadline that has passed also counts as within the hour, so it shows the
            // countdown, which then reads 00:00.
            boolean showCountdown = (interval < kHour);

            if (showCountdown) {
                transferCountdownHolder.setVisibility(View.VISIBLE);
                transferWindowDeadline.setVisibility(View.GONE);
                startTimer(dte);
            } else {
                transferCountdownHolder.setVisibility(View.GONE);
                transferWindowDeadline.setVisibility(View.VISIBLE);

                DateFormat dateFormat = new SimpleDateFormat(kDteFormatHour, Locale.getDefault());
                Calendar c = Calendar.getInstance();
                c.setTime(dte);
                int day = c.get(Calendar.DAY_OF_MONTH);
                int min = c.get(Calendar.MINUTE);

                String suffix = Utils.suffixForDay(day);

                String time = dateFormat.format(dte);
                // An exact hour prints as "7PM". Any minute above 0 switches to the hour:minute
                // pattern, for example "7:30PM".
                if (min > 0) {
                    dateFormat = new SimpleDateFormat(kDteFormatHourMinute, Locale.getDefault());
                    time = dateFormat.format(dte);
                }

                dateFormat = new SimpleDateFormat(kDteFormatDistant, Locale.getDefault());

                // Example: a Saturday deadline on the 14th at 7:30 PM gives "SATURDAY 14" plus the
                // suffix from Utils.suffixForDay, then " - 7:30PM", in an English locale.
                transferWindowDeadline.setText(String.format(Locale.getDefault(), "%s %d%s - %s", dateFormat.format(dte).toUpperCase(), day, suffix, time));
            }
        }
    }

    /**
     * Redraws the whole screen from TeamManager's current team. GetCurrentTeamPlayersAsyncTask
     * calls it, and any exception here is caught and printed there.
     */
    private void updateUIPlayers() throws Exception {

        // Opened from a competition or from the newsfeed, the screen hides the home button. These
        // are static FiTState flags, not intent extras.
        if (FiTState.IS_ACTIVITY_FROM_COMPETITION || FiTState.IS_ACTIVITY_FROM_NEWSFEED) {
            findViewById(R.id.btn_title_home).setVisibility(View.GONE);
        }
        // Update teams settings.

        team = TeamManager.getInstance().getCurrentUserTeam();

        // Needs TeamManager to hold a current team, because team is used here without a null
        // check.
        teamName.setText(team.teamName);
        teamNameManager.setText(String.format(Locale.getDefault(),getString(R.string.mgrNameFormat), team.managerFirstName, team.managerLastName));

        teamPoints.setText(String.valueOf(team.points));
        pointsWeek.setText(String.valueOf(team.pointsThisWeek));

        // Update transfers
        transAvailable.setText(String.valueOf(team.maxTransfers - team.transfersUsed));

        // Update remaining budget
        bank.setText(String.format(Locale.getDefault(),"%s%.1f%s", getString(R.string.pound), team.bank, getString(R.string.value_sufix)));

        Picasso.with(mContext).load(Utils.getColourSliceForComp(team.appType)).into(compSlice);
        Picasso.with(mContext).load(Utils.getResId(Utils.generateBadgeName(team.badgeId, FiTConfig.Badge_Size.kLarge))).into(teamBadge);

        // Transfer countdown
        if (!FiTConfig.kScheduledEnabled() && (team.maxTransfers > 0)) {

            transferCountdownHolder = (LinearLayout) findViewById(R.id.transferCountdownHolder);

            transferWindowStatus = (TextView) findViewById(R.id.transferWindowStatus);
            transferWindowDeadline = (TextView) findViewById(R.id.transferWindowDeadline);

            transferWindowMins = (TextView) findViewById(R.id.transferWindowMins);
            transferWindowSecs = (TextView) findViewById(R.id.transferWindowSecs);

            boolean preseason = team.preseason;
            boolean weekstarted = team.weekstarted;

            if (preseason) {
                unlimitedTransfersBanner.setVisibility(View.VISIBLE);
                transferWindowBanner.setVisibility(View.GONE);
            } else if (weekstarted) {
                unlimitedTransfersBanner.setVisibility(View.GONE);
                transferWindowBanner.setVisibility(View.VISIBLE);
                // A started week uses the "post" background and counts down to transferstart,
                // while the branch below uses "pre" and counts down to transfersend.
                transferWindowBanner.setBackground(getResources().getDrawable(R.drawable.transfer_background_post));
                transferWindowStatus.setText(getString(R.string.tvc_iteam_txt_transfer_window_opens));
                setupCountdown(team.transferstart);
            } else {
                unlimitedTransfersBanner.setVisibility(View.GONE);
                transferWindowBanner.setVisibility(View.VISIBLE);
                transferWindowBanner.setBackground(getResources().getDrawable(R.drawable.transfer_background_pre));
                transferWindowStatus.setText(getString(R.string.tvc_iteam_txt_transfer_window_closes));
                setupCountdown(team.transfersend);
            }
        }else{
            unlimitedTransfersBanner.setVisibility(View.GONE);
            transferWindowBanner.setVisibility(View.GONE);
        }

        // Sort out banners
        setBanners();

        // Set the pitch skin
        setPitch(team.pitchId);

        // Add all current players to pitch
        drawPlayersOnPitch();

        // Draw Captain
        setCaptainDetails();

        // Draw Transfers
        drawTransfers(team.getTeamSubs());

        // Draw 'Team Values'
        current.setText(String.format(Locale.getDefault(), "%.1f%s", team.value, getString(R.string.value_sufix)));

        // Only a positive change gets an explicit "+". A negative one already prints its minus
        // sign, and 0 prints "0.0%". Example: 2.46 shows "+2.5%", and −1.2 shows "-1.2%".
        if (team.percentageChange > 0) {
            change.setText(String.format(Locale.getDefault(), "%s%.1f%s", "+", team.percentageChange, "%"));
        } else {
            change.setText(String.format(Locale.getDefault(), "%.1f%s", team.percentageChange, "%"));
        }
        change.setTextColor(Utils.getColourForValueChange(team.percentageChange, mContext));

        high.setText(String.format(Locale.getDefault(), "%.1f%s", team.highestValue, getString(R.string.value_sufix)));
        low.setText(String.format(Locale.getDefault(), "%.1f%s", team.lowestValue, getString(R.string.value_sufix)));
        bankAccount.setText(String.format(Locale.getDefault(), "%s%.1f%s", getString(R.string.pound), team.bank, getString(R.string.value_sufix)));
        allocateForH2H.setText(String.format(Locale.getDefault(), "%s%.1f%s", getString(R.string.pound), team.escrow, getString(R.string.value_sufix)));
        // Both credit balances are printed with %s, so they appear exactly as their string form,
        // with the credit label after them.
        fitCredits.setText(String.format(Locale.getDefault(), "%s %s", team.fitCredits, getString(R.string.fitcredit_label)));
        fitCreditsForH2H.setText(String.format(Locale.getDefault(), "%s %s", team.fitCreditsEscrow, getString(R.string.fitcredit_label)));

        drawPlayerList();
    }

    /**
     * Sets a list row's status view: the status icon if there is one, or else a circle tinted in
     * the status colour. The margins are then set in pixels.
     */
    private void updatePlayerStatus(String status, ImageView view) {

        int statusicon = Utils.getImageForStatus(status);

        if (statusicon != -1) {
            view.setBackgroundResource(statusicon);

            // Reset margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the bottom margin changes for icons. The circle branch also sets the right
            // margin.
            params.bottomMargin = 30;

            view.setLayoutParams(params);
        } else {
            view.setBackgroundResource(R.drawable.circle);

            int color = Utils.getColourForStatus(status);
            ((GradientDrawable)view.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, color));

            // Reset margins
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.rightMargin = 15;
            params.bottomMargin = 30;

            view.setLayoutParams(params);
        }
    }

    /**
     * Starts the emergency-transfer request. onDialogOk calls it when isEmergTrQuery is set.
     */
    private void addEmergencyTransfer() {

        AddEmergencyTransferAsyncTask addEmergencyTransferTask = new AddEmergencyTransferAsyncTask();
        addEmergencyTransferTask.execute();
    }

    /**
     * Outside scheduled mode, captain changes are refused once the week has started. In scheduled
     * mode the captain screen always opens, and its result arrives under SET_CAPTAIN.
     */
    public void selectCaptan(View v) {

        if (!FiTConfig.kScheduledEnabled() && FiTGameEngine.getInstance(mContext).weekStarted) {
            Utils.simpleAlert(mContext, mContext.getString(R.string.a_captaindeadlinepassed_txt));
        } else {
            startActivityForResult(new Intent(this, CaptainActivity.class), SET_CAPTAIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code, and any result other than RESULT_OK, is ignored.
        if (requestCode == ADD_CREDITS) {
            if (resultCode == RESULT_OK) {
                Log.d(TAG, "returned from store");
            }
        } else if (requestCode == SET_CAPTAIN) {
            // Return from captain activity.
            if (resultCode == RESULT_OK) {
                getCurrentTeamTask = new GetCurrentTeamPlayersAsyncTask();
                getCurrentTeamTask.execute();
            }
        }
    }

    public void home(View v) {
        finish();
    }

    /**
     * Shows the transfer-deadline dialog, whose button is visible only in scheduled mode.
     */
    public void transferdeadline(View v) {
        Dialog transferDeadlineDialog = new TransferDeadlineDialog(this);
        transferDeadlineDialog.show();
    }

    public void clickPlayerItem(View v) {
        playerPressed(v);
    }

    // Player pressed handler
    public void playerPressed(View v) {
        if (team != null && team.getTeamPlayers() != null) {
            // The tag is the player id string set by createShirtView or drawPlayerList. Both the
            // pitch shirts and the list rows lead here.
            String playerId = (String) v.getTag();

            // Find the pressed player and open its page
            for (PlayerModel p : team.getTeamPlayers()) {
                // The id is matched without regard to case. The first match opens its player page,
                // and an id with no match does nothing.
                if (p.getPlayerId().equalsIgnoreCase(playerId)) {

                    Intent i = new Intent(this, ITeamPlayerPageActivity.class);
                    i.putExtra("player", p);
                    // The team id and badge id go as strings, next to the player object and the
                    // team name.
                    i.putExtra("teamid", String.valueOf(team.teamId));
                    i.putExtra("team", team.teamName);
                    i.putExtra("badgeid", String.valueOf(team.badgeId));
                    startActivity(i);

                    break;
                }
            }
        }
    }

    public void goToManagerPage(View v) {
        Intent intent = new Intent(this, ManagerActivity.class);
        // The static flag is set before the manager screen starts, so that screen can tell it was
        // opened from here.
        FiTState.IS_MANAGER_FROM_ITEAM_SUMMARY = true;
        startActivity(intent);
    }

    // Show an ok dialog
    public void showDialog(String text) {
        try {
            final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
            LayoutInflater li = LayoutInflater.from(this);
            // The two-argument inflate attaches to the new LinearLayout and returns it, so the
            // dialog's content is that wrapper holding the general dialog layout.
            View view = li.inflate(R.layout.dialog_general, new LinearLayout(mContext));
            TextView textView = (TextView) view.findViewById(R.id.general_dialog_text);

            textView.setText(text);

            Button okB = (Button) view.findViewById(R.id.btn_dialog_alertbox_base_ok);
            okB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialogInvalid.dismiss();
                }
            });
            dialogInvalid.setContentView(view);
            // Cancelable, so the back key also closes it as well as the OK button. Any exception
            // while building or showing it is only printed.
            dialogInvalid.setCancelable(true);
            dialogInvalid.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first. The screen to return to is chosen from static FiTState flags, checked
        // in order, and with no flag set the screen simply closes.
        finish();

        if (FiTState.IS_OTHER_TEAM_FROM_MINI_LEAGUE) {
            Intent intent = new Intent(this, MiniLeagueActivity.class);
            intent.putExtra("isCurrentMiniLeague", true);
            startActivity(intent);
        } else if (FiTState.IS_ITEAM_SUMMARY_FROM_MANAGER) {
            startActivity(new Intent(this, ManagerActivity.class));
        } else if (FiTState.IS_ACTIVITY_FROM_NEWSFEED) {
            startActivity(new Intent(this, NewsfeedActivity.class));
            // Only the newsfeed flag is cleared here. The mini-league and manager flags keep their
            // values.
            FiTState.IS_ACTIVITY_FROM_NEWSFEED = false;
        }

    }


    public void onDialogCancel(View v) {
        // Called from a layout click in the query dialog. It expects mQueryDialog to have been
        // created by the emergency task.
        mQueryDialog.dismiss();
    }


    /**
     * Both flags are checked on their own. Each is cleared before its action runs, so pressing OK
     * again does not repeat the action.
     */
    public void onDialogOk(View v) {
        mQueryDialog.dismiss();
        if (isEmergTrQuery) {
            isEmergTrQuery = false;
            addEmergencyTransfer();
        }
        if (isStoreQuery) {
            isStoreQuery = false;
            gotToStore();
        }
    }

    /**
     * Opens the store to add credits.
     */
    private void gotToStore() {
        Intent i = new Intent(this, StoreCreditsActivity.class);
        i.setAction("AddCredits");
        // The "AddCredits" action marks the purpose of the store screen. Its result comes back
        // under ADD_CREDITS, which is only logged.
        startActivityForResult(i, ADD_CREDITS);
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Shows the ad as soon as it loads. The other interstitial callbacks are left empty.
        interstitial.show();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {

    }

    /// Server Connections

    private class GetCurrentTeamPlayersAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written by doInBackground on the worker thread and read in onPostExecute on the main
         * thread. AsyncTask makes sure the second runs after the first.
         */
        ClientError err;

        @Override
        protected void onPreExecute() {
            // Shows the loading view before the fetch. onPostExecute dismisses it whatever the
            // outcome.
            LoadingView.showLoading(mContext, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The return value is not used. updateUIPlayers later reads the team from
                // TeamManager.
                ClientOperation.getInstance().getCurrentUserTeam();

                err = ClientError.NO_ERROR;

            } catch (FiTConnectionExeption exeption) {
                err = ClientError.CONNECTION_ERROR;
            } catch (FiTWrongServerResponce responce) {
                err = ClientError.WRONG_SERVER_RESPONCE;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            LoadingView.dismissLoading();

            // A connection failure shows the generic dialog and leaves the screen as it was. A
            // successful fetch redraws everything through updateUIPlayers.
            switch (err) {

                case CONNECTION_ERROR: {
                    showDialog(mContext.getString(R.string.dialog_internet_connection_error_message));
                    break;
                }
                // A wrong server response is ignored without a message, and the earlier screen
                // content stays.
                case WRONG_SERVER_RESPONCE: {

                    break;
                }
                case NO_ERROR: {
                    // Sort user details
                    try {
                        updateUIPlayers();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Requests an emergency transfer, waits briefly, and reloads the team in the background. The
     * result is reported as a dialog, or, for lack of credits, as a store query.
     */
    private class AddEmergencyTransferAsyncTask extends AsyncTask<String, Object, SimpleResponse> {

        ClientError err;

        @Override
        protected void onPreExecute() {
            LoadingView.showLoading(mContext, false);
        }

        @Override
        protected SimpleResponse doInBackground(String... params) {

            SimpleResponse response = null;

            // The network is checked before any request. With no network, err is set to
            // NO_CONNECTION and response stays null.
            if (Utils.isConnectedToNetwork(ITeamSummaryPlayersTransfersActivity.this)) {
                try {
                    response = ClientOperation.getInstance().addEmergencyTransfer();

                    try {
                        // 1.4 seconds pass between the emergency request and the team reload, and
                        // this pause happens on the worker thread.
                        Thread.sleep(1400, 0);  // Short pause before reloading the team
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Reload user data
                    ClientOperation.getInstance().getCurrentUserTeam();

                    err = ClientError.NO_ERROR;

                } catch (FiTConnectionExeption exeption) {
                    err = ClientError.CONNECTION_ERROR;
                } catch (FiTWrongServerResponce responce) {
                    err = ClientError.WRONG_SERVER_RESPONCE;
                }
            } else {
                err = ClientError.NO_CONNECTION;
            }

            return response;
        }

        @Override
        protected void onPostExecute(SimpleResponse result) {
            LoadingView.dismissLoading();

            // There is no case for WRONG_SERVER_RESPONCE, so that outcome only dismisses the
            // loading view.
            switch (err) {

                case CONNECTION_ERROR: {
                    showDialog(getString(R.string.dialog_internet_connection_error_message));
                    break;
                }
                case NO_CONNECTION: {
                    showDialog(getString(R.string.offlineerror));
                    break;
                }
                case NO_ERROR: {
                    ServerResponseCode responseCode = result.responseCode;
                    Log.d(TAG, "responseCode:" + responseCode);
                    // Not having enough credits opens the store query dialog and sets
                    // isStoreQuery, so onDialogOk goes on to gotToStore. Any other code shows the
                    // server's description.
                    if (responseCode == ServerResponseCode.E_NOT_ENOUGH_CREDITS) {
                        // User needs to buy credits.
                        mQueryDialog = Utils.showQueryDialog((Activity) context, getResources().getString(R.string.store_query_for_emerg_transf));
                        isStoreQuery = true;
                    } else {
                        // Show error text.
                        showDialog(result.description);
                    }
                    break;
                }
            }
        }
    }
}
