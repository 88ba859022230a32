package com.bridatro.goalus.model;

/**
 * Screen a news item links to ("applocation" key of NewsItem).
 */
public enum AppLocation {
    tmp, tmtrf, hth, hthb, comp, live, mini, none, sett, invite, minirich, minih2h, mgr,
    comp_o, comp_r, comp_m, comp_w, web, cc_w, cc_m, store
}
