/*
 * Opens the picker for a game from the create-team list, sorts the players by value and buys the
 * 11-player SQUAD. It then checks the player count, a figure on screen and that confirming is
 * offered.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.PlayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickSquadTest {

    /** A 4-4-2 of 51.5m with at most three players from a club. */
    static final int[] SQUAD = {50, 4, 53, 18, 30, 21, 57, 69, 82, 35, 83};

    /** The picker of the game in this row of the create-team list, with the players loaded. */
    static PickiTeam picker(int row) {
        CreateNewiTeamActivity create = StandIn.start(CreateNewiTeamActivity.class);
        ListView games = create.findViewById(android.R.id.list);
        // The create-team list must show its three games before a row is clicked. The row index
        // serves as both position and id.
        assertTrue(StandIn.waitFor(() -> games.getChildCount() == 3, 10000));
        games.performItemClick(games.getChildAt(row), row, row);
        PickiTeam pick = StandIn.follow(PickiTeam.class);
        StickyListHeadersListView list = pick.findViewById(R.id.list);
        // The picker is ready once all 96 players are in its adapter, waited for up to 10000.
        assertTrue(StandIn.waitFor(() -> list.getAdapter().getCount() == 96, 10000));
        return pick;
    }

    @Test
    public void theSquadIsPickedFromThePlayersSortedByValue() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        PickiTeam pick = picker(0);
        StandIn.click(pick, "Sort");
        // The sort choice is made in the dialog the Sort button opened, found as the latest
        // dialog.
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Value");
        StickyListHeadersListView list = pick.findViewById(R.id.list);
        assertEquals("Quill", ((PlayerModel) list.getAdapter().getItem(0)).getSurname());

        TeamSteps.buy(pick, SQUAD);
        StandIn.capture(pick, "pick_squad");
        assertTrue(StandIn.shows(pick, "You have picked 11 players"));
        // With the 51.5m squad bought, 23.5 must appear on the picker.
        assertTrue(StandIn.shows(pick, "23.5"));
        assertEquals(View.VISIBLE, pick.findViewById(R.id.confirmBtnLayout).getVisibility());
    }
}
