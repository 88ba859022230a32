package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamSummaryTest {

    @Test
    public void theTeamShowsItsPitchPlayersPointsAndValue() {
        StandIn.click(TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made"), "Team");
        ITeamSummaryPlayersTransfersActivity summary = StandIn.follow(ITeamSummaryPlayersTransfersActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(summary, "Sam Taylor"), 10000));
        StandIn.capture(summary, "team_summary");
        assertTrue(StandIn.shows(summary, "Taylor Made"));
        assertTrue(StandIn.shows(summary, "Lyle"));
    }
}
