/*
 * Robolectric UI test that opens the competitions hub from home and checks that it shows the team
 * name, the manager name and both competition rows. It then taps the weekly credit row and checks
 * that the started intent targets CreditCompetitionsActivity with type Weekly. Finally it calls
 * changeITeam and follows ChangeTeamActivity, so the hub's change-team action is covered as well.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompetitionHubTest {

    @Test
    public void theHubShowsTheTeamItsCompetitionsAndLeadsToCreditCompetitions() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").comps(null);
        CompetitionActivity comps = StandIn.follow(CompetitionActivity.class);
        // Only the first text is polled; the checks after it assume the same load has already
        // finished.
        assertTrue(StandIn.waitFor(() -> StandIn.shows(comps, "Manager of the Month"), 10000));
        assertTrue(StandIn.shows(comps, "Taylor Made"));
        assertTrue(StandIn.shows(comps, "Sam Taylor"));
        assertTrue(StandIn.shows(comps, "Weekly Winner"));
        StandIn.capture(comps, "competitions");
        LeagueSteps.row(comps.findViewById(R.id.linear_competitions), "Weekly credit competitions").performClick();
        Intent next = StandIn.nextStarted(TeamSteps.app);
        assertEquals(CreditCompetitionsActivity.class.getName(), next.getComponent().getClassName());
        // The "type" extra selects weekly or monthly listings. The deep link test expects
        // "Monthly" for the same screen.
        assertEquals("Weekly", next.getStringExtra("type"));
        // changeITeam is called directly with a null View, the way an onClick handler would be.
        comps.changeITeam(null);
        StandIn.follow(ChangeTeamActivity.class);
    }
}
