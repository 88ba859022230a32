/*
 * Drives a scheduled transfer from end to end through the activities. A signed-in manager picks a
 * fixture, picks player 59 to go out and player 11 to come in, and confirms. The test then checks
 * that the game engine holds one pending transfer dated to that fixture while player 59 is still
 * listed in the team. It then reopens the screen, cancels the row, and checks that the subs and
 * pending lists are empty. Each screen is built from the intent the previous screen started, so
 * the steps only work in this order.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.gameengine.FiTGameEngine;
import com.bridatro.goalus.model.PlayerModel;
import com.bridatro.goalus.model.ScheduledFixtureModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScheduledTransferTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks that the intent targets ScheduledTransfersActivity before building it, so a wrong
     * navigation fails here with both class names shown rather than later in a view lookup.
     */
    private ScheduledTransfersActivity transfers(Intent i) {
        assertEquals(ScheduledTransfersActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ScheduledTransfersActivity.class, i).setup().get();
    }

    @Test
    public void aTransferScheduledForAFixtureIsKeptUntilCancelled() {
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        ScheduledTransfersActivity transfers = transfers(new Intent(app, ScheduledTransfersActivity.class));
        TransferSteps.row(transfers, 0, R.id.transfersScheduledBtn);
        FixtureSelectorActivity fixtures = Robolectric.buildActivity(FixtureSelectorActivity.class, StandIn.nextScreen(app)).setup().get();
        ListAdapter blocks = fixtures.getListAdapter();
        // Fixture rows appear asynchronously, and the test uses the item at index 1, so it needs
        // more than one row; waitFor gives up after 10000 ms and the assertion fails.
        assertTrue(StandIn.waitFor(() -> blocks.getCount() > 1, 10000));
        assertTrue(StandIn.shows(fixtures, "Brookfield United"));
        StandIn.capture(fixtures, "fixtureselector");
        // The fixture at index 1 is kept so its fixture date can later be compared with the
        // pending transfer's time.
        ScheduledFixtureModel first = (ScheduledFixtureModel) blocks.getItem(1);
        // The row is built through getView with a null convertView, and clicking its select button
        // starts the next screen.
        blocks.getView(1, null, fixtures.getListView()).findViewById(R.id.fixtureSelectBtn).performClick();
        transfers = transfers(StandIn.nextScreen(app));

        TransferSteps.row(transfers, 0, R.id.transferRowPlayerOutLayout);
        CurrentTeamActivity team = Robolectric.buildActivity(CurrentTeamActivity.class, StandIn.nextScreen(app)).setup().get();
        StandIn.capture(team, "currentteam");
        // Searches the team list for player id "59"; the loop has no bound, so it relies on that
        // player being in the team.
        int pos = 0;
        while (!((PlayerModel) team.getListAdapter().getItem(pos)).getPlayerId().equals("59")) {
            pos++;
        }
        team.getListView().performItemClick(null, pos, 0);
        ITeamPlayerPageActivity irwin = Robolectric.buildActivity(ITeamPlayerPageActivity.class, StandIn.nextScreen(app)).setup().get();
        transfers = transfers(TransferSteps.buySell(app, irwin, false));
        TransferSteps.row(transfers, 0, R.id.transferRowPlayerInLayout);
        // Chains the helpers: the player list from the next screen, the page for player "11", then
        // buySell, whose returned intent opens the transfers screen again.
        transfers = transfers(TransferSteps.buySell(app, TransferSteps.page(app, TransferSteps.list(StandIn.nextScreen(app)), "11"), false));
        assertTrue(StandIn.shows(transfers, "These transfers are valid."));
        StandIn.capture(transfers, "transfers-scheduled");

        transfers.findViewById(R.id.transfersConfirmBtn).performClick();
        assertEquals(FiTHomeScreen.class.getName(), StandIn.nextScreen(app).getComponent().getClassName());
        FiTGameEngine fge = FiTGameEngine.getInstance(app);
        // The scheduled swap must show as exactly one entry in the team's "subs" array, timed to
        // the chosen fixture with player 11 coming in, while "players" still contains player 59.
        assertTrue(StandIn.waitFor(() -> fge.currentTeam.optJSONArray("subs").length() == 1, 10000));
        assertEquals(first.getFixtureDate(), fge.pendingTransfers.get(0).getTime());
        assertEquals("11", fge.pendingTransfers.get(0).getIn().getPlayerId());
        assertTrue(fge.currentTeam.optString("players").contains("\"playerid\":\"59\""));

        // A fresh intent shows the saved transfer is still valid; cancelling row 0 and confirming
        // must empty both "subs" and pendingTransfers.
        transfers = transfers(new Intent(app, ScheduledTransfersActivity.class));
        assertTrue(StandIn.shows(transfers, "These transfers are valid."));
        TransferSteps.row(transfers, 0, R.id.transferCancelBtn);
        transfers.findViewById(R.id.transfersConfirmBtn).performClick();
        assertEquals(FiTHomeScreen.class.getName(), StandIn.nextScreen(app).getComponent().getClassName());
        assertTrue(StandIn.waitFor(() -> fge.currentTeam.optJSONArray("subs").length() == 0, 10000));
        assertEquals(0, fge.pendingTransfers.size());
    }
}
