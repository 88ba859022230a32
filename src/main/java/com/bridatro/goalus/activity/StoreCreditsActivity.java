/*
 * Sells two credit bundles through Google Play in-app billing and reports each finished purchase
 * to the game server. onCreate fills the list with the two product ids from string resources, then
 * starts IabHelper setup. On success, getProductDetails queries the inventory, and its listener
 * stores the SkuDetails in skuObjects and consumes owned purchases whose payload checks out. A
 * list click launches the purchase flow with an MD5 developer payload, and a verified result goes
 * to handlePaymentSuccess. That method posts the receipt to the add-credits URL and, on an HTTP
 * success, consumes the purchase and reloads server data; the flow's result must come back through
 * onActivityResult to the helper.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.StoreListAdapter;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.model.StoreItem;
import com.bridatro.goalus.purchasing.IabHelper;
import com.bridatro.goalus.purchasing.IabResult;
import com.bridatro.goalus.purchasing.Inventory;
import com.bridatro.goalus.purchasing.Purchase;
import com.bridatro.goalus.purchasing.SkuDetails;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCreditsActivity extends Activity implements AdapterView.OnItemClickListener {

    private String TAG = StoreCreditsActivity.class.getCanonicalName();

    /**
     * Created in onCreate and set to null in onDestroy; the async billing callbacks check it for
     * null so results arriving after destruction are dropped.
     */
    private IabHelper mHelper;
    /**
     * Product ids of the two bundles, read from string resources in onCreate; every lookup by sku
     * compares against these.
     */
    public String PURCHASE_100_CREDITS;
    public String PURCHASE_500_CREDITS;

    /**
     * Purchase awaiting server confirmation; while it is non-null a list click resubmits it
     * instead of starting a new purchase, and it is cleared only after the server post succeeds.
     */
    private Purchase currentPurchase = null;
    private ListView mList;
    private Context mContext;
    /**
     * One row per product id, in the order 100 then 500; the clicked position indexes this list.
     */
    private ArrayList<StoreItem> listObjects = new ArrayList<StoreItem>();
    /**
     * Filled only by the inventory query, so it stays empty until that succeeds; it may hold null
     * entries when a sku has no details, which is why every loop over it checks for null.
     */
    private ArrayList<SkuDetails> skuObjects = new ArrayList<SkuDetails>();
    private StoreListAdapter listAdapter;

    /**
     * Runs when the inventory query ends and dismisses the loader shown by getProductDetails
     * whether or not the query failed.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            LoadingView.dismissLoading();
            if (result.isFailure()) {
                Log.v(TAG, "Failed to get inventory" + result.getMessage());
            } else {

                SkuDetails sku100Details = inventory.getSkuDetails(PURCHASE_100_CREDITS);
                SkuDetails sku500Details = inventory.getSkuDetails(PURCHASE_500_CREDITS);
                // Both entries are added even when null, so the list keeps one slot per product.
                skuObjects.add(sku100Details);
                skuObjects.add(sku500Details);
                listAdapter.notifyDataSetChanged();

                // A purchase still owned with a matching payload is consumed here directly,
                // without any server call, so the product can be bought again.
                Purchase purchase100 = inventory.getPurchase(PURCHASE_100_CREDITS);
                if (purchase100 != null && verifyDeveloperPayload(purchase100)) {
                    consumePurchase(purchase100);
                }

                Purchase purchase500 = inventory.getPurchase(PURCHASE_500_CREDITS);
                if (purchase500 != null && verifyDeveloperPayload(purchase500)) {
                    consumePurchase(purchase500);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_store_credits);
        mContext = this;
        // The sale label appears only in discount mode, with the discount percent filled into the
        // format string.
        TextView tvSale = (TextView) findViewById(R.id.saleTextView);
        if (PurchaseManager.getInstance().getDiscountMode()) {
            tvSale.setVisibility(View.VISIBLE);
            tvSale.setText(String.format(Locale.getDefault(), getString(R.string.tvc_storecreditssection_txt_saleonformat), PurchaseManager.getInstance().getPercentDiscount()));
        }
        TextView tvCreditsExpiringMsg = (TextView) findViewById(R.id.creditsExpiringMsg);
        if (PurchaseManager.getInstance().isCreditsExpiring()) {
            tvCreditsExpiringMsg.setVisibility(View.VISIBLE);
        }

        // These must be read before the list and billing setup below, since both use the ids.
        PURCHASE_100_CREDITS = getString(R.string.PURCHASE_100_CREDITS);
        PURCHASE_500_CREDITS = getString(R.string.PURCHASE_500_CREDITS);
        listObjects.add(new StoreItem(PURCHASE_100_CREDITS));
        listObjects.add(new StoreItem(PURCHASE_500_CREDITS));

        mList = (ListView) findViewById(R.id.store_list);
        listAdapter = new StoreListAdapter(this, listObjects, this);
        mList.setAdapter(listAdapter);
        mList.setOnItemClickListener(this);

        // The key handed to the helper is the seven string resources joined in this order.
        final String base64EncodedPublicKey = getString(R.string.lKeyA) + getString(R.string.lKeyB) + getString(R.string.lKeyC) + getString(R.string.lKeyD) + getString(R.string.lKeyE) + getString(R.string.lKeyF) + getString(R.string.lKeyG);

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous; product details can only be queried once it succeeds, so
        // getProductDetails is started from this callback.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Billing setup failed, purchases are unavailable
                    Utils.simpleAlert(mContext, mContext.getString(R.string.purchasesDisabled));
                    Log.d(TAG, "Problem setting up In-app Billing: " + result);
                } else if (mHelper != null) {
                    getProductDetails();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dispose can throw while an async operation is still running; the exception is only
        // logged and mHelper is cleared regardless.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException ex) {
                ex.printStackTrace();
            } finally {
                Log.v(TAG, "On destroy finally reached");
            }

        }
        mHelper = null;
    }

    public void onResume() {
        super.onResume();
        // Callbacks use mContext for alerts and the loading view, so it is pointed back at this
        // activity on resume.
        mContext = this;
    }

    /**
     * Maps a product id, ignoring case, to its credit count from PurchaseManager's bundle costs;
     * any other id yields 0.
     */
    public int numberOfCreditsForProduct(String product) {
        int listItem = 0;
        if (product.equalsIgnoreCase(PURCHASE_100_CREDITS)) {
            listItem = PurchaseManager.getInstance().getBundle1Cost();
        } else if (product.equalsIgnoreCase(PURCHASE_500_CREDITS)) {
            listItem = PurchaseManager.getInstance().getBundle2Cost();
        }
        return listItem;
    }

    /**
     * Builds the per-credit label from the first SkuDetails whose sku matches case-sensitively:
     * priceMicros divided by the credit count, formatted with at most four decimals. For example
     * 2,000,000 micros for 500 credits gives 4000, shown as "(4000 " plus the per-credit title and
     * ")". Returns an empty string before details load, when nothing matches, or when the price is
     * zero.
     */
    public String pricePerCreditForProduct(String product) {
        String price = "";
        for (SkuDetails sku : skuObjects) {
            if (sku != null && sku.getSku() != null) {
                if (sku.getSku().equals(product)) {
                    if (sku.getPriceMicros() != 0d) {
                        double totalCost;
                        try {
                            totalCost = (sku.getPriceMicros());
                            double costPerItem = totalCost / numberOfCreditsForProduct(product);
                            DecimalFormat df = new DecimalFormat("#.####");
                            price = "(" + df.format(costPerItem) + " " + getString(R.string.perCreditTitle) + ")";
                            break;
                        } catch (NumberFormatException e) {
                            Log.v(TAG, "Number format error: " + e.getLocalizedMessage());
                        }

                    }
                }
            }
        }
        return price;
    }


    /**
     * Returns the store's formatted price of the first SkuDetails matching ignoring case, or an
     * empty string while details are not loaded.
     */
    public String priceForProduct(String product) {
        String price = "";

        for (SkuDetails sku : skuObjects) {
            if (sku != null && sku.getSku() != null) {
                if (sku.getSku().equalsIgnoreCase(product)) {
                    price = sku.getPrice();
                    break;
                }
            }
        }
        return price;
    }

    /**
     * Shows a blocking loader and asks for the inventory including details of both product ids;
     * the loader is dismissed by mQueryFinishedListener. If another async helper operation is
     * running the call throws and the exception is only logged.
     */
    private void getProductDetails() {
        LoadingView.showLoading(mContext, false);
        List<String> additionalSkuList = new ArrayList<String>();
        additionalSkuList.add(PURCHASE_100_CREDITS);
        additionalSkuList.add(PURCHASE_500_CREDITS);
        try {
            mHelper.queryInventoryAsync(true, additionalSkuList, null, mQueryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
        // Disabled to stop repeated clicks while a purchase is being set up.
        mList.setEnabled(false);
        // A purchase whose server post failed earlier is resubmitted instead of buying again,
        // whichever row was clicked.
        if (currentPurchase != null) {
            handlePaymentSuccess(currentPurchase);
        } else {
            // No details means the inventory query has not succeeded, so buying is reported as
            // unavailable.
            if (skuObjects.size() == 0) {
                Utils.simpleAlert(mContext, mContext.getString(R.string.purchasesDisabled));
                mList.setEnabled(true);
                return;
            }

            // The clicked row's product id is matched to its SkuDetails; a null entry or no match
            // also ends with the unavailable alert.
            String productId = listObjects.get(pos).getProductId();
            SkuDetails tempProd = null;
            for (SkuDetails prod : skuObjects) {
                if ((prod != null) && (prod.getSku().equals(productId))) {
                    tempProd = prod;
                    break;
                }
            }
            final SkuDetails product = tempProd;

            if (product == null) {
                Utils.simpleAlert(mContext, mContext.getString(R.string.purchasesDisabled));
                mList.setEnabled(true);
                return;
            }
            LoadingView.showLoading(mContext, false);
            // The payload is the MD5 of session id, a pipe and the sku, e.g. session "abc" and sku
            // "x" hash "abc|x"; verifyDeveloperPayload rebuilds the same string, so the session id
            // must not change between purchase and check.
            String payLoadString = SessionManager.getInstance().getDefaultSessionID() + "|" + product.getSku();
            final String payLoadStringMD5 = Utils.md5(payLoadString);
            final String sku = product.getSku();
            {

                try {
                    // Request code 10001 comes back through onActivityResult, which must pass it
                    // to the helper for this listener to fire.
                    mHelper.launchPurchaseFlow(this, sku, 10001, new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            LoadingView.dismissLoading();
                            if (mHelper == null)
                                return;
                            if (result.isFailure()) {
                                // A -1005 response is logged as a user cancellation without an
                                // alert; any other failure shows the helper's message.
                                if (result.getResponse() == -1005) {
                                    Log.v(TAG, "User cancelled");
                                } else {
                                    Utils.simpleAlert(mContext, result.getMessage());
                                }
                                Log.d(TAG, "Error purchasing: " + result);
                                return;
                            }

                            // Credits are requested only when the payload matches and the returned
                            // sku is the one launched.
                            if (!verifyDeveloperPayload(info)) {
                                Utils.simpleAlert(mContext, mContext.getString(R.string.purchaseVerificationFailure));
                            } else if (info.getSku().equals(sku)) {
                                handlePaymentSuccess(info);
                            } else {
                                Utils.simpleAlert(mContext, mContext.getString(R.string.somethingwentwrongwiththispurchase));
                            }
                        }
                    }, payLoadStringMD5);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                } finally {
                    // Runs as soon as the flow is launched, not when it finishes.
                    mList.setEnabled(true);
                }

            }

        }
    }

    /**
     * Recomputes the payload from the current session id and the purchase's own sku and compares
     * it to the stored developer payload; a null purchase returns false.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (p == null) return false;
        boolean validPayload = false;
        String payLoad = p.getDeveloperPayload();
        String payLoadString = SessionManager.getInstance().getDefaultSessionID() + "|" + p.getSku();
        String payLoadStringMD5 = Utils.md5(payLoadString);
        if (payLoad.equals(payLoadStringMD5)) {
            validPayload = true;
        }
        return validPayload;
    }

    private void handlePaymentSuccess(Purchase aPurchase) {
        // Stored before the request so a failed or skipped post leaves it for a retry on the next
        // click.
        currentPurchase = aPurchase;
        if (Utils.dataConnection(mContext)) {
            LoadingView.showLoading(mContext, false);
            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            // The server receives the order id as receipt, the credit count derived from the sku,
            // the raw purchase JSON and its signature, plus the device's ANDROID_ID.
            params.put("receipt", aPurchase.getOrderId());
            params.put("credits", Integer.toString(numberOfCreditsForProduct(aPurchase.getSku())));
            params.put("platform", "android");
            params.put("json", aPurchase.getOriginalJson());
            params.put("signature", aPurchase.getSignature());
            String gid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            params.put("gid", gid);
            RequestManager.post(FiTConfig.g_addcredits_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    LoadingView.dismissLoading();
                    // Tracked only if its sku matches a loaded SkuDetails ignoring case; a null
                    // entry throws NullPointerException, which is caught so the loop continues.
                    for (SkuDetails product : skuObjects) {
                        try {
                            if (product.getSku().equalsIgnoreCase(currentPurchase.getSku())) {
                                PurchaseManager.getInstance().trackPurchase(currentPurchase);
                                break;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    // Consumption happens only after a successful HTTP response, so a failed post
                    // leaves the purchase owned and resubmittable.
                    consumePurchase(currentPurchase);
                    currentPurchase = null;
                    try {
                        // A body that is not JSON is only logged, with no result alert, although
                        // the purchase is already consumed by then.
                        String jsonStr = new String(responseBody);
                        JSONObject response = new JSONObject(jsonStr);
                        Log.v(TAG, "Server response: " + response.getString("description"));
                        handleCreditsRequestSent(response);
                    } catch (JSONException e) {
                        Log.v(TAG, "Response couldn't be parsed: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    } finally {
                        mList.setEnabled(true);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    LoadingView.dismissLoading();
                    try {
                        // Passing null shows the add-credits failure alert; currentPurchase is
                        // left set.
                        handleCreditsRequestSent(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Utils.simpleAlert(mContext, mContext.getString(R.string.lostConnection));
        }
    }

    /**
     * Null means the post itself failed. Otherwise the server's description is shown, and
     * responsecode 0 sets RESULT_OK and refreshes three data sets for the session; optInt returns
     * 0 when the key is missing, so a response without responsecode counts as success.
     */
    private void handleCreditsRequestSent(JSONObject response) throws JSONException {
        if (response != null) {
            int responsecode = response.optInt("responsecode");
            Utils.simpleAlert(mContext, response.optString("description"));
            if (responsecode == 0) {
                setResult(RESULT_OK);
                String sessionID = SessionManager.getInstance().getDefaultSessionID();
                if (sessionID != null) {
                    // Each URL format is filled with the session id; the manager URL takes an
                    // extra empty argument.
                    LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getmanager_url, sessionID, ""), true, 0);
                    LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getactiveuserteam_url, sessionID), true, 0);
                    LoadManager.getInstance().dataForURLString(String.format(FiTConfig.g_getheadtoheadcurrents_url, sessionID), true, 0);
                } else {
                    Log.v(TAG, "Session Id was null, we can't reload any data!");
                }
            }
        } else {
            Utils.simpleAlert(mContext, mContext.getString(R.string.addCreditsFailure));
        }
    }

    /**
     * Consumes asynchronously and only logs the outcome; if another async operation is in progress
     * the exception is logged and the purchase stays owned.
     */
    private void consumePurchase(Purchase aPurchase) {
        try {
            mHelper.consumeAsync(aPurchase, new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                    if (mHelper == null) return;
                    if (result.isSuccess()) {

                        Log.v(TAG, "Purchase successfully consumed: " + result);
                    } else {
                        Log.v(TAG, "Error while consuming: " + result);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With mHelper null the result is dropped entirely rather than passed to the superclass.
        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the helper, so pass it on
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }

    }

}
