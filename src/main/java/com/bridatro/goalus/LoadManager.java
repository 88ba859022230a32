package com.bridatro.goalus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bridatro.goalus.activity.WeeklySummaryActivity;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.webClient.ServerResponseCode;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// this class is essentially a registry of our network load items
// if there is no internet connection, this class will NOT function
public class LoadManager {

    // the private singleton instace
    private static LoadManager instance = null;

    // user request notifications

    // this notification is broadcast whenever any data
    // in the loadmanager has been loaded
    // the object will contain keys for the url
    // and the retrieved data
    public static final String kLoadManagerUpdated = "loadmanagerloadeddata";

    // this notification is posted whenever a new app
    // is made active
    public static final String kAppChanged = "appchanged";

    // the maximum number of concurrent requests that we are allowable
    private final int kMaxConcurrentRequests = 3;
    // how many current concurrent requests we have
    private int currentConcurrent = 0;

    // the different worker queues
    private ArrayList<LoadItem> loadQueue = new ArrayList<>();
    /**
     * activeQueue holds items whose request is in flight. itemLookup maps a url to its item from
     * the moment it is queued until its response is handled in dataLoaded.
     */
    private ArrayList<LoadItem> activeQueue = new ArrayList<>();
    private Map<String, LoadItem> itemLookup = new HashMap<>();

    private String activeTeamRequestUrl;
    private String appsUrl;
    private String fixtureWeeksRequestUrl;

    public String currentApp = "";  // set to no app to begin with
    public JSONArray availableApps;

    /**
     * The single instance is created lazily by the first getInstance or initInstance call.
     */
    private LoadManager() {
    }

    public static void initInstance() {
        if (instance == null) {
            instance = new LoadManager();
        }
    }

    public static LoadManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    // begin the load - call this when we have some credentials
    public void beginDataLoad(String sessionId) {
        // check that we have an internet connection

        Context ctx = ApplicationContext.get();

        // Without a connection nothing is queued, but the price update below still runs.
        if (Utils.dataConnection(ctx)) {
            // check what our session id is (if it isnt local)
            if (sessionId == null) {
                // A null session id falls back to the stored one. If neither exists, no load is
                // queued.
                sessionId = Utils.RestoreCurrentSessionId(ApplicationContext.get());
            }

            if (sessionId != null) {
                // we need to grab the apps first
                appsUrl = String.format(FiTConfig.g_getapps_url, sessionId);
                // Only the apps url is queued here. The players, fixture weeks and active team
                // urls are queued by doDataLoad, and only after an apps response with responsecode
                // 0.
                addUrl(appsUrl);
                initLoad();
            }
        }
        // Update the app prices
        PurchaseManager.getInstance().updatePrices();
    }

    // this method is the one called by the main app, who would like some data please
    public String dataForURLString(String url, boolean forceReload, int refreshInterval) {
        // Cached data is returned at once even when a reload is queued. The fresh result arrives
        // later through the kLoadManagerUpdated broadcast. The return is null when nothing is
        // cached.
        String data = DataStore.getInstance().retrieveCachedJSON(url);
        Date modifyDate = DataStore.getInstance().lastUpdateForCachedJSON(url);

        // Only proceed if we've got data, or there's a valid data connection.
        if(data != null || Utils.dataConnection(ApplicationContext.get())) {
            // begin anew. Push to the top and call initLoad
            if ((data != null) && !forceReload) {
                // check if we need to do a refresh
                // get the current time now in milliseconds
                Date date = new Date();
                long timeNow = date.getTime();

                // get the time of the stored records interval
                long timeCacheUpdated = modifyDate.getTime();
                // refreshInterval is in milliseconds. With a cache 90000 ms old and an interval of
                // 60000, the url goes to the front of the queue and the old data is still
                // returned.
                if ((timeNow - timeCacheUpdated) > refreshInterval) {
                    // place to the top of the current queue
                    pushToFront(url);
                }

            } else {
                // place to the top of the current queue
                pushToFront(url);
            }
        }

        return data;
    }


    // =====================================================================================================
    // the data for this url has been loaded

    public void dataLoaded(String url, String data) {

        // a request just finished
        currentConcurrent--;

        // remove the url from current active queue
        removeFromActive(url);

        // Only data passing validDataForUrl is cached, but observers are notified either way, with
        // null data after a failure.
        if ((data != null) && (validDataForUrl(url, data))) {
            // add the data to the cache
            // check that there is no error returned
            DataStore.getInstance().storeCachedJSON(data, url);
        }

        // now notify the observers that there is data
        notifyObservers(url, data);

        // This must come after removeFromActive, which looks the item up. Once removed, a later
        // request for the url creates a new LoadItem.
        itemLookup.remove(url);

        // if more items are waiting, start the next one
        if ((loadQueue.size() > 0) && (currentConcurrent < kMaxConcurrentRequests)) {
            // The finished request freed one slot, unless handling its reply has filled it again.
            doNextLoad();
        }

        if ((activeQueue.size() == 0) && (loadQueue.size() == 0)) {
            // were are done
        }
    }

    /**
     * Any url other than the three tracked ones counts as valid. A JSON parse error in a handler
     * is logged and counts as invalid, so that response is not cached.
     */
    private boolean validDataForUrl(String url, String data) {
        boolean valid = false;

        if (data != null) {
            // Until doDataLoad has set these url fields, equalsIgnoreCase against null is false,
            // so no response matches them.
            if (url.equalsIgnoreCase(activeTeamRequestUrl)) {
                try {
                    valid = handleTeamDataReceived(data);
                } catch (JSONException e) {
                    Log.v("LOADMANAGER", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            }
            else
            if (url.equalsIgnoreCase(appsUrl)) {
                // handle the available apps
                try {
                    valid = handleStartupDataReceived(data);
                } catch (JSONException e) {
                    Log.v("LOADMANAGER", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } else if (url.equalsIgnoreCase(fixtureWeeksRequestUrl)) {
                try {
                    valid = handleFixtureWeeksDataReceived(data);
                } catch (JSONException e) {
                    Log.v("LOADMANAGER", e.getLocalizedMessage());
                    e.printStackTrace();
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private void handleSessionExpired() {
    }

    // the first returned data block is all we actually use here
    private boolean handleTeamDataReceived(String data) throws JSONException {
        boolean valid = false;

        JSONObject dict = new JSONObject(data);

        // see if the response is valid - we havent done our logout process yet, so check
        // if we have a session expired state
        if (dict.optString("description").equalsIgnoreCase("No such session found") || dict.optInt("responsecode") == ServerResponseCode.E_NO_SESSION.ordinal()) {
            handleSessionExpired();
        } else {
            // store the team id
            if (dict.isNull("userteamid")) {
                Utils.removeStoredKey("activeteamid", ApplicationContext.get());
            } else {
                Utils.setStoredStringKey("activeteamid", dict.optString("userteamid"), ApplicationContext.get());
                // Boolean.valueOf gives true only for "true", ignoring case. A missing key gives
                // false.
                Utils.setStoredBooleanKey("iscoach", Boolean.valueOf(dict.optString("coach")), ApplicationContext.get());
                Utils.setStoredBooleanKey("isadmin", Boolean.valueOf(dict.optString("admin")), ApplicationContext.get());
                Utils.setStoredStringKey("creditbalance", dict.optString("credits"), ApplicationContext.get());
                Utils.setStoredStringKey("minileagueid", dict.optString("minileagueid"), ApplicationContext.get());
                Utils.setStoredStringKey("supportsteamid", dict.optString("supportsid"), ApplicationContext.get());
                valid = true;
            }
        }

        return valid;
    }

    /**
     * True only when the app is in the currently held availableApps with status "p". Callers must
     * check before availableApps is replaced.
     */
    private boolean appNewlyActive(String appID) {
        boolean newlyActive = false;

        if (availableApps != null) {
            for (int i = 0; i < availableApps.length(); i++) {
                JSONObject dict = availableApps.optJSONObject(i);
                if (appID.equalsIgnoreCase(dict.optString("appid"))) {
                    // currently in promo mode, now we're not
                    if (dict.optString("status").equalsIgnoreCase("p")) {
                        newlyActive = true;
                        break;
                    }
                }
            }
        }

        return newlyActive;
    }

    /**
     * Always returns true, so the apps response is cached whatever its responsecode. Only code 0
     * updates app state and queues the data loads.
     */
    private boolean handleStartupDataReceived(String data) throws JSONException {
        String sessionid = SessionManager.getInstance().getDefaultSessionID();
        JSONObject response = new JSONObject(data);
        boolean valid = true;

        int responseCode = response.optInt("responsecode");

        if (responseCode == 0) {
            response = response.optJSONObject("data");
            // handle this data, all good
            // if we've got no current info, or no session, we must be logged in
            if ((((currentApp == null) || currentApp.isEmpty()) && (availableApps == null)) || (sessionid == null)) {
                currentApp = response.optString("currentappid");
                availableApps = response.optJSONArray("availableapps");

                // app id changed, notify any observers
                LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(new Intent(kAppChanged));
            } else {

                // check the current app
                String appID = response.optString("currentappid");
                // Caches are cleared before the broadcast, so observers that reload do not read
                // the previous app's data.
                if (!currentApp.equalsIgnoreCase(appID)) {
                    // CHANGED APPID BROADCAST!!

                    // clear our current local cache and alert that id has changed and a data refresh is
                    // needed
                    DataStore.getInstance().clearCaches();

                    currentApp = appID;

                    // app id changed, notify any observers
                    LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(new Intent(kAppChanged));
                }

                JSONArray apps = response.optJSONArray("availableapps");

                if (apps != null) {
                    // check to see if any of the apps in the array have just left promo mode
                    // in that case, we should post some kind of message that we are free to play for the competition

                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject dict = apps.optJSONObject(i);
                        if (dict != null) {
                            if (dict.optString("status").equalsIgnoreCase("a")) {
                                // active, is it newly activated?
                                if (appNewlyActive(dict.optString("appid"))) {
                                    // An alert is raised for each app whose status went from "p"
                                    // to "a".
                                    String serial = String.format(ApplicationContext.get().getString(R.string.squadsarenowavailable), dict.opt("name"));

                                    // A failure to show the alert is swallowed, so the remaining
                                    // apps and doDataLoad still run.
                                    try {
                                        Utils.customAlert(ApplicationContext.get(), ApplicationContext.get().getString(R.string.importantnotice) + " " + serial, ApplicationContext.get().getString(R.string.pickiteam), ApplicationContext.get().getString(R.string.notnow), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // The list is replaced only after the loop so appNewlyActive compares against
                    // the previous statuses. If "availableapps" is missing, the old list is kept.
                    availableApps = apps;
                }
            }

            // Reached only for responsecode 0.
            doDataLoad();
        }

        return valid;
    }

    /**
     * A missing or non-integer appid makes getInt throw, and validDataForUrl treats that as
     * invalid. Always returns true otherwise.
     */
    private boolean handleFixtureWeeksDataReceived(String data) throws JSONException {
        JSONObject dataJSON = new JSONObject(data);
        JSONArray weeksJSON = dataJSON.optJSONArray("weeks");

        if (weeksJSON != null) {
            int appId = dataJSON.getInt("appid");
            int currentWeekId = dataJSON.optInt("currentweekid", 0);

            if (currentWeekId != 0) {
                // For appid 7 the key is "comp_7_current_week".
                String currentWeekIdKey = String.format(Locale.getDefault(), "comp_%d_current_week", appId);
                int savedCurrentWeekId = Utils.getStoredInt(ApplicationContext.get(), currentWeekIdKey);

                // With a stored week of 12 and a server week of 13, the summary opens. A stored 0
                // means the first run, so the week is only saved. The value is saved every time,
                // so the summary opens once per week advance.
                if (savedCurrentWeekId != 0 && savedCurrentWeekId < currentWeekId) {
                    // If stored current week id is present and less(smaller)
                    // Present Weekly Summary
                    LoadingView.dismissLoading();
                    Intent intent = new Intent(ApplicationContext.get(), WeeklySummaryActivity.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContext.get().startActivity(intent);
                }

                // Store new value. If previous value is not set, it is first time; no notification is needed.
                Utils.setStoredIntegerKey(currentWeekIdKey, currentWeekId, ApplicationContext.get());
            }
        }

        return true;
    }


// =====================================================================================================


    // =====================================================================================================
    // push the LoadItem with the given url to the top of the current load queue
    // if it exists already in the queue

    private void removeFromActive(String urlString) {
        // Expects the url to have an entry in itemLookup.
        LoadItem item = itemLookup.get(urlString);
        // currently on the activeQueue, so remove from there
        item.currentQueue = null;
        activeQueue.remove(item);
    }

    /**
     * Does nothing when the item is already active. Otherwise it moves or inserts the item at the
     * head of loadQueue and tries to start loads.
     */
    private void pushToFront(String urlString) {
        // push a new load request to the very top of current loaders
        // if this url is currently in the queue, push the url to the top

        LoadItem item;
        item = itemLookup.get(urlString);

        if ((item == null) || (item.currentQueue != activeQueue)) {
            if ((item != null) && (item.currentQueue == loadQueue)) {
                // currently on the load queue, so just place at the top
                int currentPos = loadQueue.indexOf(item);

                if (currentPos != 0) {
                    loadQueue.add(0, item);
                    // Inserting at index 0 shifts the old entry by one. An item at index 2 is
                    // added at 0 and its old copy, now at 3, is removed.
                    loadQueue.remove(currentPos + 1);
                }
            } else {
                // in no queue, add it
                if (item == null) {
                    // An item known but in no queue is reattached. An unknown url gets a new item.
                    item = new LoadItem(urlString, loadQueue, this);
                } else {
                    item.currentQueue = loadQueue;
                }

                loadQueue.add(0, item);
                itemLookup.put(urlString, item);
            }

            // do the load if we need to
            initLoad();
        }
    }

// =====================================================================================================


    // =====================================================================================================
    // the things that do the load

    private void doDataLoad() {
        // Queues players, fixture weeks and active team at the tail. Two of the urls are kept in
        // fields so validDataForUrl can route their responses.
        Log.v("LOADMANAGER", "BEGIN DATA LOAD");

        String sessionid;
        sessionid = SessionManager.getInstance().getDefaultSessionID();

        if (sessionid == null) {
            sessionid = Utils.RestoreCurrentSessionId(ApplicationContext.get());
        }

        if (sessionid != null) {
            addUrl(String.format(FiTConfig.g_getplayers_url, sessionid));
            fixtureWeeksRequestUrl = String.format(Locale.getDefault(), FiTConfig.g_getfixtureweeks_url, sessionid);
            addUrl(fixtureWeeksRequestUrl);

            activeTeamRequestUrl = String.format(Locale.getDefault(), FiTConfig.g_getactiveuserteam_url, sessionid);
            addUrl(activeTeamRequestUrl);

            // go
            initLoad();
        }
    }

    // a data load is complete, so notify the interested observers that there is data to pick up
    private void notifyObservers(String url, String data) {
        Intent intent = new Intent(kLoadManagerUpdated);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(intent);
    }

    // add this url to the load queue
    private void addUrl(String urlString) {

        // Appends to the tail, so these urls load after anything pushed to the front. A url
        // already in a queue is neither duplicated nor moved.
        LoadItem existingItem = itemLookup.get(urlString);

        if (existingItem == null) {
            LoadItem item = new LoadItem(urlString, loadQueue, this);
            itemLookup.put(urlString, item);
            loadQueue.add(item);
        } else {
            // check if this item is currently on any queues
            // if not, add it to the load queue
            if (existingItem.currentQueue == null) {
                loadQueue.add(existingItem);
                existingItem.currentQueue = loadQueue;
            }
        }
    }

    // this method will initiate a load if:
    // a) there is an itm on the queue
    // b) we dont have the max number of requests loaded
    private void initLoad() {
        // Keeps at most kMaxConcurrentRequests in flight. With 5 queued and 1 running, up to 2
        // more start.
        while ((loadQueue.size() > 0) && (currentConcurrent < kMaxConcurrentRequests)) {
            doNextLoad();
        }
    }

    // initiate the first item in the load queue
    private void doNextLoad() {
        // Requires a non-empty loadQueue. An item already requesting is dropped from the queue
        // without taking a slot.
        LoadItem item = loadQueue.get(0);

        if (!item.requesting) {
            // still valid

            item.makeRequest();
            activeQueue.add(item);
            item.currentQueue = activeQueue;
            // Balanced by the decrement in dataLoaded, once per response or failure.
            currentConcurrent++;
        } else {
            // our item is already being requested, so it is no longer on any queue
            item.currentQueue = null;
        }

        // always pop off the first one to start it
        loadQueue.remove(0);
    }

    // =====================================================================================================


    // we actually load a new team data increment (if needed)
    public void refreshActiveTeamSpecificData() {
        // clear the cached data
        DataStore.getInstance().clearCaches();

        // relaunch load to refresh our active team specific data
        beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
    }

    /**
     * True when there is no app list or the current app is not in it. False only when it is found
     * with a status other than "p".
     */
    public boolean isPromoMode() {
        boolean promo = true;

        if (availableApps != null) {
            for (int i = 0; i < availableApps.length(); i++) {
                JSONObject dict = availableApps.optJSONObject(i);
                if (currentApp.equalsIgnoreCase(dict.optString("appid"))) {
                    // found our current app, check its status
                    promo = dict.optString("status").equalsIgnoreCase("p");
                    break;
                }
            }
        }

        return promo;
    }

    /**
     * Clears app state and broadcasts kAppChanged. Cached data is left as it is.
     */
    public void reset() {
        availableApps = null;
        currentApp = "";
    	LocalBroadcastManager.getInstance(ApplicationContext.get()).sendBroadcast(new Intent(kAppChanged));
    }

    /**
     * Returns null when there is no list or no entry matches currentApp.
     */
    public org.json.JSONObject app() {
        org.json.JSONObject obj = null;

        if (availableApps != null) {
            for (int i = 0; i < availableApps.length(); i++) {
                obj = availableApps.optJSONObject(i);
                if (currentApp.equalsIgnoreCase(obj.optString("appid"))) {
                    return obj;
                }
            }
        }

        return null;
    }

    /**
     * currentQueue is the list holding the item, or null when it is in none. requesting is never
     * reset, so an item is not requested twice while it stays in itemLookup.
     */
    private class LoadItem {

        private String urlString;
        public ArrayList<LoadItem> currentQueue;    // the queue we are under
        private LoadManager parent;

        public boolean requesting;

        public LoadItem(String urlStr, ArrayList<LoadItem> queue, LoadManager aParent) {
            urlString = urlStr;
            currentQueue = queue;
            parent = aParent;
        }

        public void makeRequest() {
            requesting = true;

            // do the request
            RequestManager.get(urlString, null, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    // called before request is started
                    Log.v("LOADMANAGER", "onStart");
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.v("LOADMANAGER", "onSuccess");

                    // Decoded with the platform default charset.
                    String str = new String(bytes);

                    // called if successful, hands the response back to the load manager
                    parent.dataLoaded(urlString, str);
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Log.v("LOADMANAGER", "onFailure");
                    // A failure reports null data, so nothing is cached and observers get the url
                    // without data.
                    parent.dataLoaded(urlString, null);
                }

                @Override
                public void onRetry(int retryNo) {
                    Log.v("LOADMANAGER", "onRetry");
                    // called when request is retried
                }

                @Override
                public void onFinish() {
                    Log.v("LOADMANAGER", "onFinish");
                }

            });
        }
    }
}
