/*
 * Checks the team picker's refusals for a full position, for too many players from one club and
 * for overspending. Each case is reached by buying more players on the same picker after the
 * previous check.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickRefusalsTest {

    @Test
    public void theEngineRefusesAFullPositionTooManyFromAClubAndOverspending() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        PickiTeam pick = PickSquadTest.picker(0);
        TeamSteps.buy(pick, 50, 61);
        assertEquals("You have selected too many players in this position.", TeamSteps.alert());

        TeamSteps.buy(pick, 4, 3, 5, 6);
        assertTrue(StandIn.shows(pick, "Too many players from the same club"));

        TeamSteps.buy(pick, 6, 77, 80, 34, 67, 70, 60, 96);
        assertTrue(StandIn.shows(pick, "You do not have enough money"));
        // The overspend shows the shortfall as -2.5m, and the confirm bar stays hidden.
        assertTrue(StandIn.shows(pick, "-2.5m"));
        assertEquals(View.GONE, pick.findViewById(R.id.confirmBtnLayout).getVisibility());
    }
}
