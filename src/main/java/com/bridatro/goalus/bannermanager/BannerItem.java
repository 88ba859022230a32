/*
 * A plain mutable holder. Each field starts at 0 or null and changes only through its setter, with
 * no checks, and each getter returns exactly the object last set.
 */
package com.bridatro.goalus.bannermanager;

import android.view.View;

import org.json.JSONObject;

/**
 * One banner request of BannerManager: its id, observer, URL, reply and the view shown.
 */
public class BannerItem {

    private int bannerId;
    private BannerManager.BannerManagerDelegate observer;
    private String requestUrl;
    /**
     * Null until setResponse is called; the JSONObject is stored as passed, not copied.
     */
    private JSONObject response;
    /**
     * Null until setBanner is called.
     */
    private View banner;

    public int getBannerId() {
        return bannerId;
    }

    public void setBannerId(int aBannerId) {
        bannerId = aBannerId;
    }

    public BannerManager.BannerManagerDelegate getObserver() {
        return observer;
    }

    public void setObserver(BannerManager.BannerManagerDelegate aObserver) {
        observer = aObserver;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String aRequestUrl) {
        requestUrl = aRequestUrl;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject aResponse) {
        response = aResponse;
    }

    public View getBanner() {
        return banner;
    }

    public void setBanner(View aBanner) {
        banner = aBanner;
    }
}
