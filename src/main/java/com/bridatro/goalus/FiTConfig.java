/*
 * Gathers the settings the app reads as statics: the server base address, the endpoint addresses
 * built from it, request and image-size enums, and fixed switches and values. BASE is read once
 * when the class loads, and every address constant is BASE plus a path, so they all point at one
 * server. Entries with %s are templates for String.format; entries without one are used as they
 * stand, for example as a POST target. The k... methods return the same fixed value on each call.
 */
package com.bridatro.goalus;

/**
 * App settings. Every server URL and web page is built from one base address: the Java system
 * property "goalus.server" (default "http://127.0.0.1:8080/", this machine), ending with "/".
 */
public class FiTConfig {

    /**
     * Read once at class load, so setting the goalus.server property after the class is first used
     * changes neither BASE nor any address below. Without a trailing slash the paths would run
     * into the port, e.g. a base ending in ":8080" plus "login" gives ":8080login".
     */
    private static final String BASE = System.getProperty("goalus.server", "http://127.0.0.1:8080/");

    /**
     * Returns the same string as BASE to callers outside this class, which cannot reach the
     * private field.
     */
    public static String WEB_SERVICE_URL_STR() {
        return BASE;
    }

    /**
     * The constants carry no data; they are listed alphabetically, so inserting one in the middle
     * shifts the ordinal of every later value.
     */
    public enum REQUEST_ID {
        kAddCreditCompTeam, kAddPoll, kAddPromoCode, kBroadcast, kDeleteNewsItem, kGetFixtures,
        kGetNewsItem, kGetTime, kGetUserBadges, kGetUserPitches, kH2HOptions, kPostVote,
        kReportNewsItem, kResumeMinileague, kSetLogin, kSetUserBadge, kSetUserPitch
    }

    /**
     * generateBadgeName turns kSmall into 30px, kMedium into 50px and kLarge into 105px, and
     * ignores the size for gold badges.
     */
    public enum Badge_Size { kSmall, kMedium, kLarge }

    /**
     * generateTrophyName writes kLarge as "large" and kMedium as "medium".
     */
    public enum Trophy_Size { kMedium, kLarge }

    // Overwritten by the server's "sameteam" value of the current app.
    public static int MAX_PLAYERS_FROM_ONE_CLUB = 4;

    /**
     * A key name, not an address; it is not built from BASE.
     */
    public static final String kGdprChecked = "gdprchecked";

    // Start-up, users and teams
    public static final String g_getapps_url = BASE + "getApps?sessionid=%s";
    public static final String g_getplayers_url = BASE + "getPlayers?sessionid=%s";
    public static final String g_getfixtureweeks_url = BASE + "getFixtureWeeks?sessionid=%s";
    public static final String g_getactiveuserteam_url = BASE + "getActiveUserTeam?sessionid=%s";
    /**
     * Having no %s, it is used unchanged and the fields travel as request parameters, as in
     * Utils.registerForPushNotifications, which posts sessionid and regid to
     * g_setexistinguserinfo_url.
     */
    public static final String g_getpriceinformation_url = BASE + "getPriceInformation";
    /**
     * Four slots, filled in this order: version, session id, language and country.
     */
    public static final String g_appupdate_url = BASE + "appUpdate?version=%s&sessionid=%s&language=%s&country=%s";
    public static final String g_getgdprstatus_url = BASE + "getGdprStatus?sessionid=%s";
    public static final String g_setgdprstatus_url = BASE + "setGdprStatus";
    /**
     * Holds the same address as g_setexistinguserinfo_url below, so the two can be used
     * interchangeably.
     */
    public static final String URL_SET_EXISTING_USER = BASE + "setExistingUserInfo";
    public static final String g_setexistinguserinfo_url = BASE + "setExistingUserInfo";
    public static final String g_login_url = BASE + "login";
    public static final String g_add_user_url = BASE + "addUser";
    public static final String g_social_login_url = BASE + "socialLogin";
    public static final String g_passwordreminder_url = BASE + "passwordReminder";
    public static final String URL_SET_LOGIN = BASE + "setLogin";
    public static final String g_getuser_url = BASE + "getUser?sessionid=%s";
    public static final String g_update_user_url = BASE + "updateUser";
    public static final String g_add_verify_email_url = BASE + "addVerifyEmail";
    public static final String g_setcaptain_url = BASE + "setCaptain";
    public static final String g_add_user_team_url = BASE + "addUserTeam";
    public static final String g_update_user_team_url = BASE + "updateUserTeam";
    public static final String g_addtransfers_url = BASE + "addTransfers";
    public static final String g_emergencytransfer_url = BASE + "emergencyTransfer";
    public static final String g_setapp_url = BASE + "setApp";
    public static final String g_getuserteams_url = BASE + "getUserTeams?sessionid=%s";
    public static final String g_setuserteam_url = BASE + "setUserTeam";
    public static final String g_getteamtransfers_url = BASE + "getTeamTransfers?sessionid=%s&teamid=%s";
    public static final String g_getscheduledtimes_url = BASE + "getScheduledTimes?sessionid=%s";
    public static final String g_getplayerform_url = BASE + "getPlayerForm?sessionid=%s&playerid=%s";
    public static final String g_getuserbadges_url = BASE + "getUserBadges?sessionid=%s";
    /**
     * Same text as g_getuserbadges_url.
     */
    public static final String URL_GET_USER_BADGES = BASE + "getUserBadges?sessionid=%s";
    public static final String URL_SET_USER_BADGE = BASE + "setUserBadge";
    public static final String URL_GET_USER_PITCHES = BASE + "getUserPitches?sessionid=%s";
    public static final String URL_SET_USER_PITCH = BASE + "setUserPitch";
    public static final String g_addcredits_url = BASE + "addCredits";
    public static final String URL_ADD_PROMOCODE = BASE + "addPromoCode";
    public static final String g_getsupportedleagues_url = BASE + "getSupportedLeagues";
    public static final String g_getsupportedteams_url = BASE + "getSupportedTeams?uuid=%s";
    public static final String g_getweeklysummary_url = BASE + "getWeeklySummary?sessionid=%s&teamid=%s&appid=%s";

    // Mini-leagues
    public static final String g_getminileague_url = BASE + "getMinileague?sessionid=%s&minileagueid=%s";
    /**
     * Four slots: session id, mini-league id, type and page number.
     */
    public static final String g_minileaguestandings_url = BASE + "getMinileagueStandings?sessionid=%s&minileagueid=%s&type=%s&page=%s";
    public static final String g_setminileagueteam_url = BASE + "setMinileagueTeam";
    public static final String g_getminileagues_url = BASE + "getMinileagues?sessionid=%s&page=%s";
    /**
     * Same endpoint as g_getminileagues_url, but the second slot takes a search text instead of a
     * page number.
     */
    public static final String g_getminileaguessearch_url = BASE + "getMinileagues?sessionid=%s&search=%s";
    public static final String g_getlastseasonleagues_url = BASE + "getLastSeasonLeagues?sessionid=%s";
    public static final String URL_FACEBOOK_MINILEAUGES = BASE + "getFacebookMinileagues";
    public static final String g_addminileaguejoin_url = BASE + "addMinileagueJoin";
    public static final String g_setminileaguejoin_url = BASE + "setMinileagueJoin";
    public static final String g_getminileaguesummary_url = BASE + "getMinileagueSummary?sessionid=%s";
    public static final String g_getminileaguebanter_url = BASE + "getMinileagueBanter?sessionid=%s";
    public static final String URL_BROADCAST = BASE + "broadcast";
    public static final String URL_RESUME_MINILEAGUE = BASE + "resumeMinileague";
    public static final String g_getfacebookstandings_url = BASE + "getFacebookStandings";

    // Head-to-head
    public static final String URL_GET_H2H_OPTIONS = BASE + "getH2HOptions?sessionid=%s";
    public static final String URL_GET_H2H_LOBBY = BASE + "getH2HLobby?sessionid=%s";
    public static final String URL_ADD_H2H_LOBBY_REQUEST = BASE + "addH2HLobbyRequest";
    public static final String URL_POST_H2H_LOBBY_WITHDRAW_REQUEST = BASE + "setH2HLobbyRequest";
    public static final String g_setheadtoheadrequest_url = BASE + "setHeadtoheadRequest";
    public static final String g_setheadtoheadreminder_url = BASE + "setHeadtoheadReminder";
    public static final String g_getheadtoheadcurrents_url = BASE + "getHeadtoheadCurrents?sessionid=%s";

    // News, comments, polls
    public static final String g_getnewscomments_url = BASE + "getNewsComments?sessionid=%s&newsitemid=%s&sort=%s";
    public static final String g_getcomments_url = BASE + "getComments?sessionid=%s&typeid=%s&articleid=%s&sort=%s";
    public static final String g_addcommentstatement_url = BASE + "addCommentStatement";
    public static final String g_editcommentstatement_url = BASE + "editCommentStatement";
    public static final String URL_DELETE_NEWS_ITEM = BASE + "deleteNewsItem";
    public static final String URL_REPORT_NEWS_ITEM = BASE + "reportNewsItem";
    public static final String URL_GET_NEWSITEM = BASE + "getNewsItem?sessionid=%s&typeid=%s&articleid=%s";
    public static final String URL_POST_VOTE = BASE + "postVote";
    public static final String URL_ADD_POLL = BASE + "addPoll";
    public static final String URL_EDIT_POLL = BASE + "editPoll";

    // Messages and managers
    public static final String g_getinbox_url = BASE + "getInbox?sessionid=%s";
    public static final String g_deletemessage_url = BASE + "deleteMessage";
    public static final String g_getconversation_url = BASE + "getConversation?sessionid=%s&conversationid=%s";
    public static final String g_addusermessage_url = BASE + "addUserMessage";
    public static final String g_getmanager_url = BASE + "getManager?sessionid=%s&managerid=%s";
    public static final String g_getmanagers_url = BASE + "getManagers?sessionid=%s&search=%s";
    public static final String g_setmessagesread_url = BASE + "setMessagesRead";

    // Competitions and fixtures
    public static final String g_getcompetitions_url = BASE + "getCompetitions?sessionid=%s";
    public static final String g_getstandings_url = BASE + "getStandings?sessionid=%s&competitionid=%s";
    /**
     * Three slots; URL_GET_FIXTURES below calls the same endpoint without the android parameter,
     * so it takes only two values.
     */
    public static final String g_getfixtures_url = BASE + "getFixtures?sessionid=%s&fixtureweekid=%s&android=%s";
    public static final String URL_GET_FIXTURES = BASE + "getFixtures?sessionid=%s&fixtureweekid=%s";
    public static final String URL_GET_TIME = BASE + "getTime";
    public static final String g_getfixture_url = BASE + "getFixture?sessionid=%s&fixtureid=%s";
    public static final String URL_ADD_CREDIT_COMP_TEAM = BASE + "addCreditCompTeam";

    // Web pages
    public static final String kPrivacyLink = BASE + "page/privacy";
    public static final String kTermsLink = BASE + "page/terms";
    public static final String kCookiesLink = BASE + "page/cookies";
    public static final String kThirdPartyLink = BASE + "page/thirdparty";

    /**
     * A method rather than a constant, but it builds the same BASE-derived text on every call.
     */
    public static String kExtraPrivacyLink() {
        return BASE + "page/extraprivacy";
    }

    public static String kShareLink() {
        return BASE + "page/share";
    }

    /**
     * Feature switches with fixed answers: credits are not disabled, and scheduling and the three
     * social sign-ins are enabled.
     */
    public static boolean kCreditsDisabled() {
        return false;
    }

    public static boolean kScheduledEnabled() {
        return true;
    }

    public static boolean kFacebookLoginEnabled() {
        return true;
    }

    public static boolean kTwitterLoginEnabled() {
        return true;
    }

    public static boolean kGoogleLoginEnabled() {
        return true;
    }

    public static int kMinPasswordLength() {
        return 6;
    }

    public static String kBrandId() {
        return "1";
    }

    public static String kRegSource() {
        return "goalus_android";
    }

    public static String kTapJoyPlacement() {
        return "store";
    }

    // Ads are off: an empty unit id loads nothing.
    public static String kGoogleBannerAdId() {
        return "";
    }

    public static String MoPubAdUnitId() {
        return "";
    }

    public static String kMoPubHomeAdUnitId() {
        return "";
    }

    public static String kMoPubMatchCentreAdUnitId() {
        return "";
    }

    public static String kMoPubTeamSummaryAdUnitId() {
        return "";
    }
}
