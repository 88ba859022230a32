package com.bridatro.goalus.model;

import com.bridatro.goalus.webClient.Wager;

/**
 * Common view of the head-to-head entries of LiveScores.
 */
public interface LiveScoreHeadToHead {
    int getBadgeId();

    int getId();

    int getFixtureWeekId();

    String getOpManagerFirstname();

    String getOpManagerLastname();

    String getOpponentName();

    int getOpponentPoints();

    int getTeamId();

    Wager getWager();
}
