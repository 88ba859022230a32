package com.bridatro.goalus.bannermanager;

import com.bridatro.goalus.FiTConfig;

public class BannerManagerConstants {

    // Arguments: session, page, country, app version, language, player, fixture, age.
    public static final String g_getbanner_url = FiTConfig.WEB_SERVICE_URL_STR()
            + "getBanner?sessionid=%s&pageid=%s&country=%s&version=%s&language=%s&playerid=%s&fixtureid=%s&age=%s";

    public enum BannerSizes {
        EBanner53
    }
}
