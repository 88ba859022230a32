/*
 * Routes a link string to a screen of the app, the in-app web view or the system browser, and
 * reports whether it acted. openLink first honours forceExternal. It then treats links that start
 * with the app's own scheme as internal routes, sends other links that start with http to the web
 * view, and hands anything else to an ACTION_VIEW intent. An internal route is split into an app
 * name, a two-letter page code and up to two arguments, and the page code picks the activity to
 * start. Some routes write static fields on FiTState before starting their activity so that the
 * screen can read how it was opened. One shared instance is reached through getInstance.
 */
package com.bridatro.goalus.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.BonusH2HActivity;
import com.bridatro.goalus.activity.CreateNewiTeamActivity;
import com.bridatro.goalus.activity.CreditCompetitionsActivity;
import com.bridatro.goalus.activity.FacebookStandingsActivity;
import com.bridatro.goalus.activity.FiTGenericWebview;
import com.bridatro.goalus.activity.H2HActivity;
import com.bridatro.goalus.activity.H2HChallengesActivity;
import com.bridatro.goalus.activity.H2HLobbyActivity;
import com.bridatro.goalus.activity.HelpV2;
import com.bridatro.goalus.activity.ITeamPlayerPageActivity;
import com.bridatro.goalus.activity.ITeamSummaryPlayersTransfersActivity;
import com.bridatro.goalus.activity.ManagerActivity;
import com.bridatro.goalus.activity.MatchCentreActivity;
import com.bridatro.goalus.activity.MatchInfoActivity;
import com.bridatro.goalus.activity.MinileagueSummaryActivity;
import com.bridatro.goalus.activity.NewsfeedActivity;
import com.bridatro.goalus.activity.ScheduledTransfersActivity;
import com.bridatro.goalus.activity.StoreHomeActivity;
import com.bridatro.goalus.activity.WeeklySummaryActivity;
import com.bridatro.goalus.activity.WorldChampionshipActivity;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.PointsStandingsPeriod;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkManager {

    private static final String TAG = LinkManager.class.getCanonicalName();

    /**
     * Page codes compared case-insensitively with the second underscore-separated component of an
     * internal link.
     */
    private static final String kCreateTeamLink = "CT";
    private static final String kPlayerPageLink = "PP";
    private static final String kMatchInfoLink = "MI";
    private static final String kMatchCentreLink = "MC";
    private static final String KGlobalCompLink = "GC";
    private static final String kFacebookLink = "FB";
    private static final String kManagerLink = "MP";
    private static final String kTeamSummaryLink = "TS";
    private static final String kHelpLink = "HP";
    private static final String kH2HLink = "H2";
    private static final String kMinileagueLink = "ML";
    private static final String kStoreLink = "ST";
    private static final String kNewsfeedLink = "NW";
    private static final String kTransfersLink = "TR";
    private static final String kCreditCompsLink = "CC";
    private static final String kWeeklySummaryLink = "WS";
    private static final String kQuizLink = "QU";
    private static final String kInviteFriendsLink = "IF";


    private static LinkManager instance = null;

    public static synchronized LinkManager getInstance() {
        if (instance == null)
            initInstance();

        return instance;
    }

    private static void initInstance() {
        if (instance == null) {
            instance = new LinkManager();
        }
    }

    private LinkManager() {
        Log.v(TAG, "LinkManager created");
    }

    /**
     * Returns false for a null or empty link, an internal link with no default session or fewer
     * than two components, a player page without valid JSON in its fourth component, and the quiz
     * page; every other path returns true. All intents start from the application context rather
     * than an activity, which is why each one carries FLAG_ACTIVITY_NEW_TASK.
     */
    @SuppressLint("DefaultLocale")
    public boolean openLink(String link, boolean forceModel, boolean newsfeed, boolean forceExternal) {

        Boolean handled = false;

        if(link != null && link.length() > 0){
            // forceExternal takes precedence over every other rule, so even an app-scheme link
            // goes to whatever handles ACTION_VIEW for it.
            if(forceExternal){
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationContext.get().startActivity(browserIntent);
                handled = true;
            } else if (link.startsWith(ApplicationContext.get().getString(R.string.url_scheme))){
                // Internal links are refused before any parsing when there is no default session
                // ID, so no in-app screen opens without a session.
                if(SessionManager.getInstance().getDefaultSessionID() == null){
                    return false;
                }

                String subUrl = link.substring(ApplicationContext.get().getString(R.string.url_scheme).length() + 3);
                // The layout is appName_pageName[_arg1[_arg2]]. "0_MI_0_42" splits to appName "0",
                // pageName "MI", arg1 "0", arg2 "42". Components after the fourth are ignored, and
                // every component except the fourth is upper-cased.
                String[] urlComp = subUrl.split("_");

                // A route with no underscore splits into a single component and is rejected.
                if(urlComp.length > 1){

                    String appName = urlComp[0].toUpperCase();
                    String pageName = urlComp[1].toUpperCase();

                    String arg1 = null;
                    String arg2 = null;

                    if(urlComp.length > 2){
                        arg1 = urlComp[2].toUpperCase();
                    }

                    if(urlComp.length > 3){
                        // The fourth component keeps its case because the player page parses it as
                        // JSON, whose keys and string values are case-sensitive.
                        arg2 = urlComp[3];
                    }

                    if(pageName.equalsIgnoreCase(kCreateTeamLink)){
                        Intent intent = new Intent(ApplicationContext.get(), CreateNewiTeamActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kPlayerPageLink)){

                        PlayerModel p;

                        // The player page needs the fourth component; a JSON parse failure returns
                        // false before any activity starts.
                        if (arg2 == null) {
                            return false;
                        }

                        try {
                            p = new PlayerModel(new JSONObject(arg2));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return false;
                        }

                        Intent intent = new Intent(ApplicationContext.get(), ITeamPlayerPageActivity.class);
                        intent.putExtra("team", "premierleague");
                        intent.putExtra("player", p);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kMatchInfoLink)){

                        Intent matchIntent = new Intent(ApplicationContext.get(), MatchInfoActivity.class);
                        // The fourth component is read as an integer and wrapped in a one-field
                        // JSON string, so the route "0_MI_0_42" passes {"fixtureid":42}.
                        matchIntent.putExtra("fixtureInfo", "{\"fixtureid\":" + Integer.valueOf(arg2) + "}");
                        matchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(matchIntent);

                    } else if(pageName.equalsIgnoreCase(kMatchCentreLink)){

                        Intent matchIntent = new Intent(ApplicationContext.get(), MatchCentreActivity.class);
                        matchIntent.putExtra("hideHome", true);
                        matchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(matchIntent);

                    } else if(pageName.equalsIgnoreCase(KGlobalCompLink)){
                        // The season period is written to shared state before the standings screen
                        // starts, so that screen reads SEASON whatever period was stored before.
                        FiTState.POINTS_STANDINGS_PERIOD = PointsStandingsPeriod.SEASON;
                        Intent standings = new Intent(ApplicationContext.get(), WorldChampionshipActivity.class);
                        standings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(standings);

                    } else if(pageName.equalsIgnoreCase(kFacebookLink)){

                        Intent facebook = new Intent(ApplicationContext.get(), FacebookStandingsActivity.class);
                        facebook.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(facebook);

                    } else if(pageName.equalsIgnoreCase(kManagerLink)){
                        Intent intent = new Intent(ApplicationContext.get(), ManagerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kTeamSummaryLink)) {
                        // A team id of -1 is taken to mean the user has no team, so the link opens
                        // team creation instead of the summary.
                        if (TeamManager.getInstance().getCurrentUserTeamId() != -1) {
                            // The newsfeed argument travels through shared static state, not the
                            // intent, so it must be set before startActivity and stays set
                            // afterwards for any later reader.
                            FiTState.IS_ACTIVITY_FROM_NEWSFEED = newsfeed;
                            Intent intent = new Intent(ApplicationContext.get(), ITeamSummaryPlayersTransfersActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationContext.get().startActivity(intent);
                        } else {
                            Intent intent = new Intent(ApplicationContext.get(), CreateNewiTeamActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationContext.get().startActivity(intent);
                        }
                    } else if(pageName.equalsIgnoreCase(kHelpLink)){
                        Intent intent = new Intent(ApplicationContext.get(), HelpV2.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kH2HLink)){

                        // The fourth component selects the head-to-head screen: "0" the main
                        // screen with hideHome, "1" challenges, "2" bonus, "3" lobby; only "1" and
                        // "2" record the newsfeed flag, and any other value or a missing component
                        // starts nothing.
                        if(arg2 != null){
                            if(arg2.equalsIgnoreCase("0")){
                                Intent intent  = new Intent(ApplicationContext.get(), H2HActivity.class);
                                intent.putExtra("hideHome", true);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationContext.get().startActivity(intent);
                            } else if(arg2.equalsIgnoreCase("1")){
                                FiTState.IS_ACTIVITY_FROM_NEWSFEED = newsfeed;
                                Intent intent  = new Intent(ApplicationContext.get(), H2HChallengesActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationContext.get().startActivity(intent);
                            } else if(arg2.equalsIgnoreCase("2")){
                                FiTState.IS_ACTIVITY_FROM_NEWSFEED = newsfeed;
                                Intent intent  = new Intent(ApplicationContext.get(), BonusH2HActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationContext.get().startActivity(intent);
                            } else if(arg2.equalsIgnoreCase("3")){
                                Intent intent  = new Intent(ApplicationContext.get(), H2HLobbyActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ApplicationContext.get().startActivity(intent);
                            }
                        }

                    } else if(pageName.equalsIgnoreCase(kMinileagueLink)){
                        Intent ml  = new Intent(ApplicationContext.get(), MinileagueSummaryActivity.class);
                        ml.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(ml);
                    } else if(pageName.equalsIgnoreCase(kStoreLink)){
                        Intent store = new Intent(ApplicationContext.get(), StoreHomeActivity.class).putExtra("hidehome", true);
                        store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(store);
                    } else if(pageName.equalsIgnoreCase(kNewsfeedLink)){
                        Intent intent  = new Intent(ApplicationContext.get(), NewsfeedActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kTransfersLink)){
                        Intent intent  = new Intent(ApplicationContext.get(), ScheduledTransfersActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kCreditCompsLink)){
                        Intent intent  = new Intent(ApplicationContext.get(), CreditCompetitionsActivity.class);
                        intent.putExtra("type", "Monthly");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ApplicationContext.get().startActivity(intent);
                    } else if(pageName.equalsIgnoreCase(kWeeklySummaryLink)){

                        // Opens the weekly summary only when the current app is "app" or the
                        // link's first component is "0"; the team id is formatted as a decimal
                        // string, so a missing team is sent as "-1".
                        if(LoadManager.getInstance().currentApp.equalsIgnoreCase("app") || appName.equalsIgnoreCase("0")) {
                            Intent intent = new Intent(ApplicationContext.get(), WeeklySummaryActivity.class);
                            intent.putExtra("expanded", true);
                            intent.putExtra("appid", LoadManager.getInstance().currentApp);
                            intent.putExtra("teamid", String.format(Locale.getDefault(), "%d", TeamManager.getInstance().getCurrentUserTeamId()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ApplicationContext.get().startActivity(intent);
                        }

                    } else if(pageName.equalsIgnoreCase(kQuizLink)){

                        return false; // do nothing

                    }

                } else {
                    return false;
                }

                // Reached by every internal route that did not return early, including page codes
                // that match none of the branches above.
                handled = true;
            } else {

                // The prefix "http" also matches "https", so secure web links open in the in-app
                // web view as well.
                if (link.startsWith("http")) {
                    Intent intent = new Intent(ApplicationContext.get(), FiTGenericWebview.class);
                    intent.putExtra("url", link);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContext.get().startActivity(intent);

                // fallback if url isn't recognised by either starting with the app scheme or http
                } else {
                    // Uri.parse accepts any string, so links with other schemes, such as mailto or
                    // tel, end up here.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ApplicationContext.get().startActivity(browserIntent);
                }

                handled = true;
            }

        }

        return handled;
	}
}
