/*
 * Shows the pitch store: it lists every pitch style, marks the ones the user owns, and lets the
 * user buy a pitch or make an owned one current. On create, the owned pitch ids are fetched as a
 * JSON array; setResponse(JSONArray) stores them in pitchesOwned and calls addPitches, which
 * builds one row per PitchType. A buy tap only opens a confirmation dialog, and onDialogOk then
 * posts the set-pitch request. setResponse(JSONObject) handles the result: it can ask for more
 * credits, which opens StoreCreditsActivity and retries on return, or it can either finish with
 * the chosen pitch or reload the list. The fields pitchId, mBuyingQuery and needMoreCredits carry
 * the choice across these dialog and activity callbacks.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePitchesActivity extends Activity implements AQueryResponseListener {

    private Context mContext;
    /**
     * Request code for StoreCreditsActivity; onActivityResult matches it to retry the pending
     * pitch purchase.
     */
    private static final int ADD_CREDITS = 2;
    private Dialog mLoadingDialog;
    private Dialog mQueryDialog;
    /**
     * Both the buy confirmation and the need-more-credits question use mQueryDialog, so this flag
     * and needMoreCredits tell onDialogOk which one was confirmed.
     */
    private boolean mBuyingQuery;
    private Dialog mMsgDialog;
    /**
     * Tag of the last tapped row as a string, which is the PitchType ordinal, for example "4"; it
     * is kept so the retry after buying credits sends the same pitch.
     */
    private String pitchId;
    private boolean needMoreCredits;
    PitchType pitchType;
    /**
     * Pitch ids from the server as strings, compared against String.valueOf of each row index.
     */
    ArrayList<String> pitchesOwned = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_store_pitches);
        mContext = this;

        getUserPitches();
    }

    /**
     * The list and the rows are cleared first, so a reload after a purchase rebuilds rows instead
     * of appending duplicates. The loading dialog shown here is dismissed by addPitches, or by
     * setResponse(JSONArray) on a null array.
     */
    private void getUserPitches() {
        pitchesOwned.clear();
        ViewGroup pitchesContainer = (ViewGroup) findViewById(R.id.pitches_container);
        pitchesContainer.removeAllViews();

        mLoadingDialog = Utils.ShowLoadingDialog(StorePitchesActivity.this);
        String url = String.format(FiTConfig.URL_GET_USER_PITCHES, SessionManager.getInstance().getDefaultSessionID());
        ClientOperation.getInstance().simpleAQueryRequestForJSONArray(this, this, url, FiTConfig.REQUEST_ID.kGetUserPitches);
    }

    /**
     * Linear scan with string equality: for row 3 it looks for "3", so a server value such as "03"
     * would not count as owned.
     */
    private boolean isPitchOwned(int pitchId) {
        String pitchIdString = String.valueOf(pitchId);
        int size = pitchesOwned.size();
        for (int i = 0; i < size; i++) {
            String pId = pitchesOwned.get(i);
            if (pId.equals(pitchIdString)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers the retry; a cancelled credit purchase leaves the pitch unbought
        // and the list unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case ADD_CREDITS:
                    Log.d("test", "returned from store");
                    buyPitchWithId(pitchId);
                    break;
            }
        }
    }

    /**
     * The loop index i is the PitchType ordinal, the button tag, and the switch case all at once,
     * so the enum order and the eleven cases 0 to 10 must stay aligned.
     */
    private void addPitches() {
        ViewGroup pitchesContainer = (ViewGroup) findViewById(R.id.pitches_container);
        int len = PitchType.values().length;
        for (int i = 0; i < len; i++) {
            // With a non-null root, inflate attaches the row to that root and returns the root, so
            // v is a fresh LinearLayout wrapping one row, and the findViewById calls below search
            // only within it.
            View v = getLayoutInflater().inflate(R.layout.l_store_pitch, new LinearLayout(this));

            LinearLayout pitchbox = (LinearLayout) v.findViewById(R.id.pitchbox);
            TextView title = (TextView) v.findViewById(R.id.pitch_title);
            TextView price = (TextView) v.findViewById(R.id.pitch_credits);
            ImageView pitchImage = (ImageView) v.findViewById(R.id.pitch_image);
            Button buyPitchBtn = (Button) v.findViewById(R.id.btn_buy_this_pitch);
            Button setPitchBtn = (Button) v.findViewById(R.id.btn_set_as_pitch);
            boolean pitchOwned = isPitchOwned(i);
            // Owned rows show an ownership label in place of the price; the others show the credit
            // price.
            price.setText(pitchOwned ? getString(R.string.youalreadyownthis) : "129" + " " + getString(R.string.fitcredit_label));
            Drawable bg;
            if (pitchOwned) {
                bg = ContextCompat.getDrawable(mContext, R.drawable.pitch_box_unlocked);
            } else {
                bg = ContextCompat.getDrawable(mContext, R.drawable.pitch_box_locked);
            }
            pitchbox.setBackground(bg);

            buyPitchBtn.setVisibility(pitchOwned ? View.GONE : View.VISIBLE);
            setPitchBtn.setVisibility(pitchOwned ? View.VISIBLE : View.GONE);

            // The tags hold the index as an Integer; onBuyPitch and onSetAsPitch turn it back into
            // a string id with String.valueOf.
            buyPitchBtn.setTag(i);
            setPitchBtn.setTag(i);

            switch (i) {
                case 0:
                    pitchType = PitchType.kHorizontal;
                    title.setText(mContext.getString(R.string.horizontal));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_preview_new_1);
                    break;
                case 1:
                    pitchType = PitchType.kAsphalt;
                    title.setText(mContext.getString(R.string.asphalt));
                    pitchImage.setImageResource(R.drawable.pitchview_asphalt_preview);
                    break;
                case 2:
                    pitchType = PitchType.kBeach;
                    title.setText(mContext.getString(R.string.beach));
                    pitchImage.setImageResource(R.drawable.pitchview_beach_preview);
                    break;
                case 3:
                    pitchType = PitchType.kGym;
                    title.setText(mContext.getString(R.string.gymhall));
                    pitchImage.setImageResource(R.drawable.pitchview_gym_preview);
                    break;
                case 4:
                    pitchType = PitchType.kChecked;
                    title.setText(mContext.getString(R.string.checked));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_checked_preview);
                    break;
                case 5:
                    pitchType = PitchType.kCheckedDiagonal;
                    title.setText(mContext.getString(R.string.checkeddiagonal));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_checkeddiagonal_preview);
                    break;
                case 6:
                    pitchType = PitchType.kCircular;
                    title.setText(mContext.getString(R.string.circular));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_circular_preview);
                    break;
                case 7:
                    pitchType = PitchType.kVertical;
                    title.setText(mContext.getString(R.string.vertical));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_vertical_preview);
                    break;
                case 8:
                    pitchType = PitchType.kCheckedDiagonal2;
                    title.setText(mContext.getString(R.string.checkedDiagonal2));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_preview_new_2);
                    break;
                case 9:
                    pitchType = PitchType.kChecked2;
                    title.setText(mContext.getString(R.string.checked2));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_preview_new_3);
                    break;
                case 10:
                    pitchType = PitchType.kCircular2;
                    title.setText(mContext.getString(R.string.circular2));
                    pitchImage.setImageResource(R.drawable.pitchview_thepitch_preview_new_4);
                    break;
            }

            pitchesContainer.addView(v);
        }

        // Runs after all rows are added, so the loading dialog stays up until the list is
        // complete.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The ordinal of each constant is the pitch id exchanged with the server, so the constants
     * must not be reordered.
     */
    enum PitchType {
        kHorizontal,
        kAsphalt,
        kBeach,
        kGym,
        kChecked,
        kCheckedDiagonal,
        kCircular,
        kVertical,
        kCheckedDiagonal2,
        kChecked2,
        kCircular2
    }

    /**
     * No request is sent here; the purchase starts in onDialogOk once the user confirms, using the
     * stored pitchId.
     */
    public void onBuyPitch(View v) {
        pitchId = String.valueOf(v.getTag());
        mBuyingQuery = true;
        mQueryDialog = Utils.showQueryDialog(this, String.format(mContext.getString(R.string
                .wouldyouliketobuythispitchforcredits), PurchaseManager.getInstance()
                .getPitchCost()));
    }

    /**
     * An owned pitch is set with the same request as a purchase, with no confirmation step.
     */
    public void onSetAsPitch(View v) {
        pitchId = String.valueOf(v.getTag());
        buyPitchWithId(pitchId);
    }

    private void buyPitchWithId(String pitchId) {
        mLoadingDialog = Utils.ShowLoadingDialog(StorePitchesActivity.this);
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
        params.put("pitchid", pitchId);
        ClientOperation.getInstance().AQueryPostRequestForJSONObject(this, this, FiTConfig.URL_SET_USER_PITCH, params, FiTConfig.REQUEST_ID.kSetUserPitch);
    }

    @Override
    public void setResponse(JSONObject response, FiTConfig.REQUEST_ID requestId) {
        // The loading dialog is dismissed before the response is checked, so it also closes on a
        // null response or a parse error.
        mLoadingDialog.dismiss();
        if (response != null) {
            try {
                int responseCode = response.getInt("responsecode");
                // Code 6 reuses the query dialog with the server's text; needMoreCredits makes its
                // OK open the credit store, and the purchase is retried after a successful return.
                if (responseCode == 6) {
                    needMoreCredits = true;
                    mQueryDialog = Utils.showQueryDialog(this, response.getString("description"));
                } else {
                    // Every code other than 6 shows the server description; only code 0 continues
                    // to tracking and navigation.
                    mMsgDialog = Utils.showMesageDialog(this, response.getString("description"));
                    if (responseCode == 0) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // "purchased" defaults to false, so setting a pitch the user already
                            // owns neither logs a spend event nor reloads the manager data.
                            boolean purchased = data.optBoolean("purchased", false);
                            if (purchased) {
                                FiTGATracker.trackEvent(FiTGATracker.kGAStoreSpend, FiTGATracker.kGAParamPitch, "129");
                                // The manager data is reloaded so the spent credits show in the balance.
                                LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getmanager_url, SessionManager.getInstance().getDefaultSessionID(), ""), true, 0);
                            }
                        }
                        // Opened with action "ChangePitch", the activity returns the chosen
                        // pitchid to its caller and closes; otherwise it reloads the list so the
                        // new pitch appears as owned.
                        String action = getIntent().getAction();
                        if (action != null && action.equalsIgnoreCase("ChangePitch")) {
                            Intent intent = new Intent();
                            intent.putExtra("pitchid", pitchId);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            getUserPitches();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setResponse(JSONArray response, FiTConfig.REQUEST_ID requestId) {
        // A null array shows no rows and only closes the loading dialog.
        if (response != null) {
            if (requestId == FiTConfig.REQUEST_ID.kGetUserPitches) {
                for (int i = 0; i < response.length(); i++) {
                    pitchesOwned.add(response.optString(i));
                }
                addPitches();
            }
        } else if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void onDialogCancel(View v) {
        mQueryDialog.dismiss();
    }

    /**
     * mBuyingQuery is checked before needMoreCredits, and each flag is cleared before acting, so a
     * later OK cannot repeat a stale action.
     */
    public void onDialogOk(View v) {
        mQueryDialog.dismiss();
        if (mBuyingQuery) {
            mBuyingQuery = false;
            buyPitchWithId(pitchId);
        } else if (needMoreCredits) {
            needMoreCredits = false;
            Intent i = new Intent(this, StoreCreditsActivity.class);
            i.setAction("AddCredits");
            startActivityForResult(i, ADD_CREDITS);
        }
    }

    public void onMsgDialogOk(View v) {
        mMsgDialog.dismiss();
    }
}
