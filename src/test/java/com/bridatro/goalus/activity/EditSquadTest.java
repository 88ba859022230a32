/*
 * Puts a manager's team into game 3 during preseason and opens the team summary from home. The
 * test follows the preseason banner to the squad picker, buys players and confirms. It then
 * reopens the summary to check that the new player replaced the old one.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditSquadTest {

    @Test
    public void inPreseasonTheSquadIsEditedAndSaved() throws Exception {
        // The team is placed in game 3 first; home is then built for the same manager and team
        // name.
        TeamSteps.teamInGame("ana.ruiz@example.com", "3", "Winter Rockets");
        StandIn.click(TeamSteps.home("ana.ruiz@example.com", "102", "Winter Rockets"), "Team");
        ITeamSummaryPlayersTransfersActivity summary = StandIn.follow(ITeamSummaryPlayersTransfersActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(summary, "Archer"), 10000));
        StandIn.click(summary, "Preseason: change your iTeam freely. Tap here.");
        PickiTeam pick = StandIn.follow(PickiTeam.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(pick, "You have picked 11 players"), 10000));
        // The two numbers are passed straight to TeamSteps.buy. After confirming, the squad must
        // show Quill and no longer Archer.
        TeamSteps.buy(pick, 82, 22);
        StandIn.capture(pick, "edit_squad");
        StandIn.click(pick, "Confirm");
        StandIn.follow(FiTHomeScreen.class);

        // A fresh summary is started instead of reusing the first one, so the checks read the
        // saved squad and not the earlier screen.
        ITeamSummaryPlayersTransfersActivity after = StandIn.start(ITeamSummaryPlayersTransfersActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(after, "Quill"), 10000));
        assertTrue(!StandIn.shows(after, "Archer"));
    }
}
