/*
 * Gives manager 101 a second team, Winter Wolves, in game "3", then opens the change-team list
 * from the home screen. The test checks that the list has four row views and shows both league
 * names. It taps the second row and expects the list to finish. A newly started home screen must
 * then show Taylor Made.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeTeamTest {

    @Test
    public void theTappedTeamBecomesTheActiveOne() throws Exception {
        TeamSteps.teamInGame("sam.taylor@example.com", "3", "Winter Wolves");
        StandIn.click(TeamSteps.home("sam.taylor@example.com", "101", "Winter Wolves"), "Change iTeam");
        ChangeTeamActivity change = StandIn.follow(ChangeTeamActivity.class);
        ListView list = change.findViewById(android.R.id.list);
        // Exactly four child views are expected in the list; any other count fails after 10 s.
        assertTrue(StandIn.waitFor(() -> list.getChildCount() == 4, 10000));
        assertTrue(StandIn.shows(change, "Fantasy League 2026/27"));
        assertTrue(StandIn.shows(change, "Winter League 2027"));
        StandIn.capture(change, "change_team");
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(StandIn.waitFor(change::isFinishing, 10000));

        // A new home screen is started so that it loads with the choice the finished list made.
        FiTHomeScreen home = StandIn.start(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, "Taylor Made"), 10000));
    }
}
