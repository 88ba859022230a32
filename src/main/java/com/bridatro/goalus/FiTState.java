/*
 * Holds app-wide screen state. A lazily created singleton keeps the in-progress team pick,
 * transfer session, overall competition, player card and head-to-head data. Alongside it, many
 * public static flags, ids and a search value act as plain globals that any code can read or
 * write, and nothing in this class resets them. The pick and transfer data live between their
 * start and end calls, and endTransferSession clears both.
 */
package com.bridatro.goalus;

import com.bridatro.goalus.dungeons.Consts;
import com.bridatro.goalus.model.CompetitionPageData;
import com.bridatro.goalus.model.MessageInboxItem;
import com.bridatro.goalus.model.NewsItem;
import com.bridatro.goalus.model.PickITeamData;
import com.bridatro.goalus.model.PlayerCardData;
import com.bridatro.goalus.model.PlayerInTeam;
import com.bridatro.goalus.model.TransferSession;
import com.bridatro.goalus.webClient.AvailableHeadtoheadResponce;
import com.bridatro.goalus.webClient.PointsStandingsPeriod;

import java.util.List;

public class FiTState {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static FiTState self;
    private PickITeamData pickITeamData;
    private TransferSession transferSession;
    private CompetitionPageData.CompBrief overallCompetition;
    private PlayerCardData playerCardData;
    private AvailableHeadtoheadResponce availableHeadtoheadResponce;

    public static NewsItem newsItem = null;
    public static boolean JUST_GO_BACK = false;
    public static boolean IS_JOIN_MINI_LEAGUE_ACCEPT = false;
    public static boolean IS_JOIN_TO_MINILEAGUE = false;
    public static boolean IS_NEED_UPDATE_MINI_LEAGUE_SUMMARY = false;
    public static boolean IS_NEAD_UPDATE_COMPETITION = false;
    /**
     * Begins at -1, unlike the id fields below, which begin at 0.
     */
    public static int COUNT_OF_TEAM_IN_MINI_LEAGUE = -1;
    public static boolean IS_MATCH_INFO_FROM_RESULT_AND_FIXTURES = false;
    public static boolean IS_NEED_HOME = false;
    public static boolean IS_MATCH_INFO_FROM_LIVE_SCORE = false;
    public static boolean IS_MATCH_INFO_FROM_LIVE_SCORE_PREMIER_LEAGUE = false;
    public static boolean IS_CHALLENGE_ITEAM_FROM_CHALLENGE_ITEAM = false;
    public static boolean IS_MATCH_INFO_FROM_LIVE_SCORE_H2H = false;
    public static boolean IS_OTHER_TEAM_FROM_WORLDCHAMPIONSHIP = false;
    public static boolean IS_OTHER_TEAM_FROM_BONUS_H2H = false;
    public static boolean IS_OTHER_TEAM_FROM_RICH_LIST = false;
    public static boolean IS_OTHER_TEAM_FROM_HEAD2HEAD_CHALLENGE = false;
    public static boolean IS_OTHER_TEAM_FROM_HEAD2HEAD_LOBBY = false;
    public static boolean IS_OTHER_TEAM_FROM_ITEAM_SUMMARY = false;
    public static boolean IS_OTHER_TEAM_FROM_MINI_LEAGUE = false;
    public static PointsStandingsPeriod POINTS_STANDINGS_PERIOD = null;
    public static Consts.ResponseCode RESPONSE_CODE = null;
    public static boolean IS_OTHER_TEAM_FROM_LIVE_SCORES_H2H = false;
    public static boolean IS_OTHER_MANAGER = false;
    public static boolean IS_ITEAM_SUMMARY_FROM_MANAGER = false;
    public static boolean IS_MINI_LEAGUE_FIRST_RUN = false;
    public static boolean JUST_CREATED_NEW_ITEAM = false;
    public static boolean IS_MINI_LEAGUE_H2H_CHALLENGES = false;
    public static boolean IS_getMinileagues_CALL = false;
    public static boolean IS_PLAYER_FROM_PTH = false;
    public static boolean IS_ACTIVITY_FROM_COMPETITION = false;
    public static boolean IS_CREATING_MINILEAGUE = false;
    public static boolean IS_ACTIVITY_FROM_NEWSFEED = false;
    public static int ID_TEAM_SELECTED = 0;
    public static int ID_TEAM_SELECTED_OLD = 0;
    public static boolean IS_PLAYER_FROM_MATCH_INFO = false;
    public static boolean IS_ACTIVITY_FROM_MINILEAGUES_LIST = false;
    public static int ID_H2H = 0;
    public static int ID_MINILEAGUE = 0;
    public static int ID_MATCH_INFO = 0;
    public static boolean IS_PLAYER_FROM_ITEAM_SUMMARY = false;
    public static boolean IS_PLAYER_LIST_FROM_ITEAM_SUMMARY = false;
    public static boolean IS_PLAYER_LIST_FROM_PICK_ITEAM = false;
    public static boolean IS_MANAGER_FROM_ITEAM_SUMMARY = false;
    public static boolean IS_SEARCH = false;
    public static String SEARCH_VALUE;
    public static boolean IS_INVITE_FRIEND_FROM_CREATE_MINILEAGUE = false;

    /**
     * Values for PLAYER_LIST_STATE, from 1 for all players up to 5; LIST_ALL is the default.
     */
    public static final int LIST_ALL = 1;
    public static final int LIST_GK = 2;
    public static final int LIST_DEF = 3;
    public static final int LIST_MID = 4;
    public static final int LIST_FOR = 5;

    public static int PLAYER_LIST_STATE = LIST_ALL;

    public static MessageInboxItem messageInboxItem;

    public void putPlayerCardData(PlayerCardData data){
        playerCardData = data;
    }

    public void putOverallCompetition(CompetitionPageData.CompBrief compBrief) {
        this.overallCompetition = compBrief;
    }

    private FiTState() {
        // Registration happens once, since the constructor only runs from getInstance while self
        // is null.
        SingletonHolder.getInsatnce().registerSingleton(this);
    }

    /**
     * Replaces any existing session without touching pickITeamData. The same object is returned
     * and kept for getTransferSession.
     */
    public TransferSession startTransfer(List<PlayerInTeam> players) {
        transferSession = new TransferSession(players);
        return transferSession;
    }

    public TransferSession getTransferSession() {
        return transferSession;
    }

    public void endTransferSession() {
        // Ending a transfer also drops the team-pick data, so callers that need it must read it
        // first.
        transferSession = null;
        pickITeamData = null;
    }

    public PlayerCardData getPlayerCardData() {
        return playerCardData;
    }

    public CompetitionPageData.CompBrief getOverallCompetition() {
        return overallCompetition;
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances.
     */
    public static synchronized FiTState getInstance() {
        if (self == null) {
            self = new FiTState();
        }
        return self;
    }

    public PickITeamData startPickITeam(long startBudget) {
        // The new pick starts with the given budget and replaces any earlier one.
        pickITeamData = new PickITeamData(startBudget);
        return pickITeamData;
    }

    public void endPickITeam() {
        // Leaves any transfer session in place, unlike endTransferSession.
        pickITeamData = null;
    }

    public PickITeamData getPickITeamData() {
        return pickITeamData;
    }

    /**
     * Stores the reference as given; getAvailableHeadtoheadResponce returns null until this is
     * called.
     */
    public void setAvailableHeadtoheadResponce(AvailableHeadtoheadResponce availableHeadtoheadResponce) {
        this.availableHeadtoheadResponce = availableHeadtoheadResponce;
    }

    public AvailableHeadtoheadResponce getAvailableHeadtoheadResponce() {
        return availableHeadtoheadResponce;
    }
}
