/*
 * Holds store item prices and a set of feature flags in one shared instance, starting from
 * defaults set in the constructor. updatePrices replaces every value with the fields of the
 * price-information response. It then sends a local broadcast named purchasemanagerupdated so that
 * screens can read the getters again. Before a successful fetch, or while there is no data
 * connection, the getters return the defaults. trackPurchase writes one integer under the stored
 * key lastpurchasetime through Utils.setStoredIntegerKey.
 */
package com.bridatro.goalus.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.purchasing.Purchase;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {

    private static final String TAG = PurchaseManager.class.getCanonicalName();
    private static PurchaseManager instance = null;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null)
            initInstance();

        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
    }

    /**
     * Defaults that hold until a fetch succeeds: most flags start false, but disableNewsfeedLinks
     * and restrictLanding start true.
     */
    private PurchaseManager() {
        setBundle1Cost(100);
        setBundle2Cost(500);
        setBundle3Cost(1500);
        setBundle4Cost(3800);

        setEtCost(100);
        setTeamCost(220);
        setPitchCost(199);
        setBadgeCost(149);

        setDiscountMode(false);
        setQuizIsNew(false);
        setPercentDiscount(0);
        setDisableNewsfeedLinks(true);
        setRestrictLanding(true);

        setTapjoyEnabled(false);
        setRecruitEnabled(false);

        setCreditsExpiring(false);
    }

    private int bundle1Cost;
    private int bundle2Cost;
    private int bundle3Cost;
    private int bundle4Cost;

    private int etCost;
    private int teamCost;
    private int pitchCost;
    private int badgeCost;
    private int percentDiscount;
    private boolean discountMode;

    private boolean quizIsNew;
    private boolean creditsExpiring;

    private boolean tapjoyEnabled;
    private boolean recruitEnabled;

    private boolean disableNewsfeedLinks;
    private boolean restrictLanding;

    public void updatePrices() {
        // With no data connection nothing is requested, no broadcast is sent and the current
        // values stay as they are.
        if (Utils.dataConnection(ApplicationContext.get())) {
            RequestManager.get(FiTConfig.g_getpriceinformation_url, null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        // The response bytes are decoded with the platform's default charset.
                        String jsonStr = new String(bytes);

                        JSONObject jObject = new JSONObject(jsonStr);
                        // A missing or non-object "description" throws here before any setter
                        // runs, so a malformed response leaves every value untouched and sends no
                        // broadcast.
                        JSONObject responseObject = jObject.getJSONObject("description");

                        // optInt and optBoolean never throw: a key that is absent or cannot be
                        // converted sets 0 or false, which replaces the constructor default
                        // instead of keeping it. A response without "bundle1", for example, makes
                        // getBundle1Cost return 0 rather than 100.
                        setBundle1Cost(responseObject.optInt("bundle1"));
                        setBundle2Cost(responseObject.optInt("bundle2"));
                        setBundle3Cost(responseObject.optInt("bundle3"));
                        setBundle4Cost(responseObject.optInt("bundle4"));

                        setEtCost(responseObject.optInt("etcost"));
                        setTeamCost(responseObject.optInt("teamcost"));
                        setPitchCost(responseObject.optInt("pitchcost"));
                        setBadgeCost(responseObject.optInt("badgecost"));

                        setPercentDiscount(responseObject.optInt("percentdiscount"));
                        setDiscountMode(responseObject.optBoolean("discountmode"));

                        setQuizIsNew(responseObject.optBoolean("quizisnew"));
                        setDisableNewsfeedLinks(responseObject.optBoolean("disablenewsfeedlinks"));
                        setRestrictLanding(responseObject.optBoolean("restrictlanding"));
                        setTapjoyEnabled(responseObject.optBoolean("tapjoyenabled"));
                        setRecruitEnabled(responseObject.optBoolean("recruitenabled"));

                        setCreditsExpiring(responseObject.optBoolean("creditsexpiring"));

                        Log.v(TAG, "Price manager updated!");

                        // Sent only after every field has been set, so a receiver that reads the
                        // getters sees the values of one complete response.
                        notifyObservers();
                    } catch (JSONException e) {
                        Log.v(TAG, "Response couldn't be parsed: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request only logs; the values from the constructor or from the last
                    // successful fetch remain.
                    Log.v(TAG, "Failed to get prices!");
                }
            });
        }
    }

    public void trackPurchase(Purchase aPurchase) {

        int seconds = (int) (System.currentTimeMillis() / 1000) % 60 ;
        Utils.setStoredIntegerKey("lastpurchasetime", seconds, ApplicationContext.get());
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
     * the action; the action string is written out here and not shared as a constant.
     */
    private void notifyObservers() {
        Intent intent = new Intent("purchasemanagerupdated");
        LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(intent);
    }

    public int getBundle1Cost() {
        return bundle1Cost;
    }

    private void setBundle1Cost(int bundle1Cost) {
        this.bundle1Cost = bundle1Cost;
    }

    public int getBundle2Cost() {
        return bundle2Cost;
    }

    private void setBundle2Cost(int bundle2Cost) {
        this.bundle2Cost = bundle2Cost;
    }

    public int getBundle3Cost() {
        return bundle3Cost;
    }

    private void setBundle3Cost(int bundle3Cost) {
        this.bundle3Cost = bundle3Cost;
    }

    public int getBundle4Cost() {
        return bundle4Cost;
    }

    private void setBundle4Cost(int bundle4Cost) {
        this.bundle4Cost = bundle4Cost;
    }

    public int getEtCost() {
        return etCost;
    }

    private void setEtCost(int etCost) {
        this.etCost = etCost;
    }

    public int getTeamCost() {
        return teamCost;
    }

    private void setTeamCost(int teamCost) {
        this.teamCost = teamCost;
    }

    public int getPitchCost() {
        return pitchCost;
    }

    private void setPitchCost(int pitchCost) {
        this.pitchCost = pitchCost;
    }

    public int getBadgeCost() {
        return badgeCost;
    }

    private void setBadgeCost(int badgeCost) {
        this.badgeCost = badgeCost;
    }

    public int getPercentDiscount() {
        return percentDiscount;
    }

    private void setPercentDiscount(int percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public boolean getDiscountMode() {
        return discountMode;
    }

    private void setDiscountMode(boolean discountMode) {
        this.discountMode = discountMode;
    }

    public boolean getQuizIsNew() {
        return quizIsNew;
    }

    private void setQuizIsNew(boolean quizIsNew) {
        this.quizIsNew = quizIsNew;
    }

    public boolean isDisableNewsfeedLinks() {
        return disableNewsfeedLinks;
    }

    /**
     * Unlike the price setters, the flag setters from here down are public, so other code can
     * change these flags, but the next successful updatePrices overwrites those changes.
     */
    public void setDisableNewsfeedLinks(boolean disableNewsfeedLinks) {
        this.disableNewsfeedLinks = disableNewsfeedLinks;
    }

    public boolean isRestrictLanding() {
        return restrictLanding;
    }

    public void setRestrictLanding(boolean restrictLanding) {
        this.restrictLanding = restrictLanding;
    }

    public boolean isRecruitEnabled() {
        return recruitEnabled;
    }

    public void setRecruitEnabled(boolean recruitEnabled) {
        this.recruitEnabled = recruitEnabled;
    }

    public boolean isTapjoyEnabled() {
        return tapjoyEnabled;
    }

    public void setTapjoyEnabled(boolean tapjoyEnabled) {
        this.tapjoyEnabled = tapjoyEnabled;
    }

    public boolean isCreditsExpiring() {
        return creditsExpiring;
    }

    public void setCreditsExpiring(boolean creditsExpiring) {
        this.creditsExpiring = creditsExpiring;
    }
}
