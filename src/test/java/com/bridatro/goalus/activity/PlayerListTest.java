/*
 * Checks the player list and the player page reached through TransferSteps. It covers filtering to
 * goalkeepers, sorting from the sort dialog, a list limited to one club's ids, and a shortlist
 * kept between the page and the list's shortlist tab. The row helper reads the PlayerModel at a
 * position straight from the list's adapter, so it sees the current filter and sort.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.PlayerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static PlayerModel row(PlayerListActivity list, int i) {
        return (PlayerModel) ((ListView) list.findViewById(R.id.playersListView)).getAdapter().getItem(i);
    }

    @Test
    public void playersFilterByPositionAndClubAndSort() {
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        PlayerListActivity list = TransferSteps.list(new Intent());
        ListAdapter rows = ((ListView) list.findViewById(R.id.playersListView)).getAdapter();
        // All 96 players are listed before any filter, and the goalkeeper button leaves 16.
        assertEquals(96, rows.getCount());
        list.findViewById(R.id.btn_player_list_gk).performClick();
        assertEquals(16, rows.getCount());
        list.findViewById(R.id.text_player_sort).performClick();
        // click returns whether a view with that text was found in the dialog, so the sort choice
        // itself is asserted.
        assertTrue(StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Alphabetical"));
        assertEquals("Barlow", row(list, 0).getSurname());
        list.findViewById(R.id.text_player_sort).performClick();
        assertTrue(StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Value"));
        assertEquals("5.5", row(list, 0).getValue());
        assertTrue(StandIn.shows(list, "Value"));
        StandIn.capture(list, "playerlist-gk-value");

        // Passing fromTransfers with a teamids list holding only 2 limits the new list to that
        // club.
        Intent club = new Intent().putExtra("fromTransfers", true).putStringArrayListExtra("teamids", new ArrayList<>(Arrays.asList("2")));
        PlayerListActivity clubList = TransferSteps.list(club);
        ListAdapter clubRows = ((ListView) clubList.findViewById(R.id.playersListView)).getAdapter();
        // Every row is checked, so a row from any other club fails the test.
        for (int i = 0; i < clubRows.getCount(); i++) {
            assertEquals("2", row(clubList, i).getTeamId());
        }
        clubList.findViewById(R.id.text_player_sort).performClick();
        assertTrue(StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Points"));
        assertEquals("Hollis", row(clubList, 0).getSurname());
    }

    @Test
    public void playerPageShowsFormAndFixturesAndKeepsTheShortlist() {
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        PlayerListActivity list = TransferSteps.list(new Intent());
        ITeamPlayerPageActivity page = TransferSteps.page(app, list, "23");
        // The page fills in its fixtures later, so both club names are awaited together for up to
        // 10000.
        assertTrue(StandIn.waitFor(() -> StandIn.shows(page, "Castleton City") && StandIn.shows(page, "Harrowgate FC"), 10000));
        assertTrue(StandIn.shows(page, "Hollis"));
        page.findViewById(R.id.shortlistBtn).performClick();
        assertTrue(page.findViewById(R.id.shortlistBtn).isSelected());
        StandIn.capture(page, "playerpage");
        page.onBackPressed();

        list.findViewById(R.id.btn_tab_shortlistedplayers).performClick();
        ListAdapter rows = ((ListView) list.findViewById(R.id.playersListView)).getAdapter();
        // Exactly the one player shortlisted on the page is in the tab.
        assertEquals(1, rows.getCount());
        assertEquals("23", row(list, 0).getPlayerId());

        ITeamPlayerPageActivity again = TransferSteps.page(app, list, "23");
        // A new page for the same player opens with the button already selected, so the shortlist
        // outlives the page.
        assertTrue(again.findViewById(R.id.shortlistBtn).isSelected());
        again.findViewById(R.id.shortlistBtn).performClick();
        assertFalse(again.findViewById(R.id.shortlistBtn).isSelected());
        list.findViewById(R.id.btn_tab_allplayers).performClick();
        // Switching tabs away and back reloads the shortlist. The adapter fetched earlier is
        // expected to be the same object and to now hold no rows.
        list.findViewById(R.id.btn_tab_shortlistedplayers).performClick();
        assertEquals(0, rows.getCount());
    }
}
