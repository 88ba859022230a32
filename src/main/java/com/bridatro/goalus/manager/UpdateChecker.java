/*
 * Asks a server, once a session id exists, whether an alert should be shown, and presents it
 * either as a full-screen promo image laid over the activity or as a dialog. Each response's link,
 * type, external flag and id are stored in fields that the later click handlers read, so a newer
 * response replaces what an earlier alert acts on. The ids of alerts already dealt with are kept
 * as a string set in shared preferences. Any alert whose id is in that set is skipped, except the
 * force-update type, which is shown on every check. Clicking a button or closing a promo adds the
 * current id to the set.
 */
package com.bridatro.goalus.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker implements DialogInterface.OnClickListener {

    private static UpdateChecker instance = null;
    private static final String TAG = UpdateChecker.class.getCanonicalName();

    /**
     * The first constant is the shared-preferences key for seen alert ids, and the others are the
     * type values the server may send.
     */
    private String kSeenAlerts = "seenalerts";
    private String kUpdateType = "update";
    private String kForceUpdateType = "forceupdate";
    private String kPromoType = "promo";
    private String kRateType = "rate";
    private String kMessageType = "message";

    private String kFullScreenType = "fullscreen";

    /**
     * Filled in by each successful response and read later by the dialog and promo click handlers.
     */
    private String link;
    private String type;
    private boolean external;
    private int updateId;


    private UpdateChecker() {
        Log.v(TAG, "UpdateChecker created");
    }

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    public void checkForUpdates(final Activity activity) {
        String sessionid = SessionManager.getInstance().getDefaultSessionID();
        // With no default session id, no request is made and nothing is shown.
        if (sessionid != null) {
            // The format fills in the app version, session id, the fixed language "EN" and the
            // device's country code.
            String urlString = String.format(Locale.getDefault(), FiTConfig.g_appupdate_url,
                    Utils.getAppVersion(), sessionid, "EN", Locale.getDefault().getCountry());

            RequestManager.get(urlString, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        JSONObject dict = new JSONObject(new String(bytes));
                        link = dict.optString("link", "");
                        type = dict.optString("type", "");
                        // Only the string "1" makes the link external, and a missing field counts
                        // as "0".
                        external = dict.optString("external", "0").equalsIgnoreCase("1");
                        // A response without an id uses -1, so all such alerts share one seen
                        // entry, "-1".
                        updateId = dict.optInt("id", -1);

                        // An empty type means there is nothing to show.
                        if (type.length() > 0 && needToDisplayAlertWithId(updateId, type)) {
                            if (type.equalsIgnoreCase(kFullScreenType)) {
                                // First load the image
                                final String imgLink = dict.optString("image", "");
                                // With no image link, a full-screen alert shows nothing and is not
                                // marked as seen.
                                if (imgLink.length() > 0) {
                                    LayoutInflater layoutInflater = activity.getLayoutInflater();
                                    final View fullScreenAlert = layoutInflater.inflate(R.layout.alert_promo, new LinearLayout(activity));

                                    final ImageButton promoCloseBtn = (ImageButton) fullScreenAlert.findViewById(R.id.promoCloseBtn);
                                    promoCloseBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // addContentView placed the overlay under
                                            // android.R.id.content, so it is removed from there.
                                            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                                            rootView.removeView(fullScreenAlert);
                                            promoClosed();
                                        }
                                    });
                                    final ImageView promoImg = (ImageView) fullScreenAlert.findViewById(R.id.promoImg);
                                    promoImg.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                                            rootView.removeView(fullScreenAlert);
                                            promoClicked(activity);
                                        }
                                    });
                                    // The overlay is added only after the image loads. If loading
                                    // fails, nothing appears and the alert stays unseen, so it can
                                    // be offered again on the next check.
                                    Picasso.with(activity).load(imgLink).into(promoImg, new Callback() {
                                        @Override
                                        public void onSuccess() {
                                            activity.addContentView(fullScreenAlert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                        }
                                        @Override
                                        public void onError() {

                                        }
                                    });
                                }
                            } else {
                                // create the update alert and show it
                                showAlert(dict, activity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.v(TAG, "Error parsing update response - " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.v(TAG, "Check for updates failed");
                }

            });
        }
    }


    private static void initInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
    }

    // check if an alert needs to be shown
    private boolean needToDisplayAlertWithId(int updateID, String updateType) {
        if (updateType.equalsIgnoreCase(kForceUpdateType)) {
            return true;
        }
        // The id is formatted as a decimal string to match the stored set, so 42 becomes "42".
        String toFind = String.format(Locale.getDefault(), "%d", updateID);
        SharedPreferences prefs = ApplicationContext.get().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        Set<String> seen = prefs.getStringSet(kSeenAlerts, new HashSet<String>());
        if (seen.contains(toFind)) {
            return false;
        }
        return true;
    }

    // add alert to the seen alerts in shared preferences
    private void markAlertAsSeen() {
        SharedPreferences prefs = ApplicationContext.get().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // The set is copied before adding, because the set returned by getStringSet must not be
        // modified in place.
        Set<String> seen = new HashSet<String>(prefs.getStringSet(kSeenAlerts, new HashSet<String>()));
        seen.add(String.format(Locale.getDefault(), "%d", updateId));
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(kSeenAlerts, seen);
        editor.apply();
    }

    private void showAlert(JSONObject dict, final Activity activity) {
        if (dict != null) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);

            alertBuilder.setTitle(dict.optString("title"));
            alertBuilder.setMessage(dict.optString("body"));
            // The dialog cannot be cancelled, so it closes only through a button, which runs a
            // click handler.
            alertBuilder.setCancelable(false);


            // The buttons depend on the type. Any type not listed here, such as "update", gets
            // Update and Not now.
            String updateType = dict.optString("type");
            if (updateType.equalsIgnoreCase(kRateType)) {
                alertBuilder.setPositiveButton(activity.getString(R.string.v_updatealert_tle_rate), this);
                alertBuilder.setNegativeButton(activity.getString(R.string.v_updatealert_tle_nothanks), this);
            } else if (updateType.equalsIgnoreCase(kPromoType)) {
                alertBuilder.setPositiveButton(activity.getString(R.string.v_updatealert_tle_view), this);
                alertBuilder.setNegativeButton(activity.getString(R.string.v_updatealert_tle_nothanks), this);
            } else if (updateType.equalsIgnoreCase(kForceUpdateType)) {
                // Force updates use their own listener, which opens the link but never marks the
                // alert as seen.
                alertBuilder.setNeutralButton(activity.getString(R.string.v_updatealert_tle_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (link.length() > 0) {
                            LinkManager.getInstance().openLink(link, false, false, external);
                        }
                    }
                });
            } else if (updateType.equalsIgnoreCase(kMessageType)) {
                alertBuilder.setNeutralButton(activity.getString(R.string.v_updatealert_tle_ok), this);
            } else {
                alertBuilder.setPositiveButton(activity.getString(R.string.v_updatealert_tle_update), this);
                alertBuilder.setNegativeButton(activity.getString(R.string.v_updatealert_tle_notnow), this);
            }


            AlertDialog alert = alertBuilder.create();
            // The dialog is skipped while the activity is finishing or being recreated for a
            // configuration change.
            if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
                alert.show();
            }
        }
    }

    private void promoClicked(Activity activity) {
        markAlertAsSeen();
        if (link.length() > 0) {
            LinkManager.getInstance().openLink(link, false, false, external);
        }
    }

    private void promoClosed() {
        // just store that the user has seen the alert
        markAlertAsSeen();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Any button on these types marks the alert as seen, including the negative and neutral
        // ones.
        if (type.equalsIgnoreCase(kPromoType)
                || type.equalsIgnoreCase(kRateType)
                || type.equalsIgnoreCase(kUpdateType)
                || type.equalsIgnoreCase(kMessageType)) {
            markAlertAsSeen();
        }

        // Only the positive button opens the link, so the neutral OK on a message never does.
        if (i == DialogInterface.BUTTON_POSITIVE && link.length() > 0) {
            LinkManager.getInstance().openLink(link, false, false, external);
        }
    }
}
