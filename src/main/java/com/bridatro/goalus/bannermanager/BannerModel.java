/*
 * Holds the player, fixture and page ids and the size for one banner request, and turns them into
 * the banner request URL. getRequestUrlForBanner reads the session id, app version, language and
 * last known country code, then fills BannerManagerConstants.g_getbanner_url with them.
 * BannerManager calls it when starting a request.
 */
package com.bridatro.goalus.bannermanager;

import android.content.Context;

import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.FiTLocationManager;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.Locale;

public class BannerModel {

    private String playerId = "";
    private String fixtureId = "";
    private String pageId = "";
    private BannerManagerConstants.BannerSizes size = BannerManagerConstants.BannerSizes.EBanner53;

    /**
     * A null argument keeps the field's default: an empty string, or EBanner53 for the size.
     */
    public BannerModel(String aPlayerId, String aFixtureId, String aPageId, BannerManagerConstants.BannerSizes aSize) {
        super();

        if (aPlayerId != null) {
            setPlayerId(aPlayerId);
        }
        if (aFixtureId != null) {
            setFixtureId(aFixtureId);
        }
        if (aPageId != null) {
            setPageId(aPageId);
        }
        if (aSize != null) {
            setSize(aSize);
        }
    }

    /**
     * Fills the URL template in this order: session, page id, country code, app version, language,
     * player id, fixture id, age.
     */
    public String getRequestUrlForBanner(Context aContext) {
        String session = SessionManager.getInstance().getDefaultSessionID();
        String appVersion = Utils.getAppVersion();
        String appLanguage = Utils.getAppLanguage(aContext);
        // age is always passed as an empty string.
        String age = "";

        String countryCode = "";

        // Without a last known address the country code stays empty.
        if (FiTLocationManager.getInstance().getLastAddress() != null) {
            countryCode = FiTLocationManager.getInstance().getLastAddress().getCountryCode();
        }

        return String.format(Locale.getDefault(), BannerManagerConstants.g_getbanner_url, session, pageId, countryCode, appVersion, appLanguage, playerId, fixtureId, age);
    }

    /**
     * The id setters are private, so the ids are fixed once the constructor has run.
     */
    private void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    private void setFixtureId(String fixtureId) {
        this.fixtureId = fixtureId;
    }

    private void setPageId(String aPageId) {
        pageId = aPageId;
    }

    public void setSize(BannerManagerConstants.BannerSizes aSize) {
        this.size = aSize;
    }
}
