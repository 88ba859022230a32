/*
 * Goes from home through Change iTeam and Create new iTeam to the team-creation list, waits for
 * its three rows and checks the pick-11 prompt. It then taps the first row and waits for the squad
 * picker to show a seeded surname.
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
public class CreateTeamTest {

    @Test
    public void pickingTheGameOpensTheSquadPicker() {
        StandIn.click(TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made"), "Change iTeam");
        StandIn.click(StandIn.follow(ChangeTeamActivity.class), "Create new iTeam");
        CreateNewiTeamActivity create = StandIn.follow(CreateNewiTeamActivity.class);
        ListView list = create.findViewById(android.R.id.list);
        // This counts child views, not adapter items, so all three rows must be laid out. A
        // different number of listed games fails the wait.
        assertTrue(StandIn.waitFor(() -> list.getChildCount() == 3, 10000));
        StandIn.capture(create, "create_team");
        assertTrue(StandIn.shows(create, "Pick 11 players"));

        // The first child is passed with position 0 and id 0, so the first listed game is the one
        // picked.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PickiTeam pick = StandIn.follow(PickiTeam.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(pick, "Kemp"), 10000));
        StandIn.capture(pick, "pick_team");
    }
}
