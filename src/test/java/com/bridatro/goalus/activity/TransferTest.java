/*
 * Runs a full valid transfer: sell player 59, buy player 23, and check that the screen calls it
 * valid with the resulting bank. It then confirms and waits until the team reloaded in
 * FiTGameEngine shows the new player, the bank, one used transfer and no pending transfers.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.gameengine.FiTGameEngine;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferTest {

    @Test
    public void sellAndBuyNowThenConfirmChangesTheSquadOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        ScheduledTransfersActivity transfers = TransferSteps.swap(app, "59", "23");
        assertTrue(StandIn.shows(transfers, "These transfers are valid."));
        // The same bank figure is checked again later on the server's team, where it is the plain
        // string 8.5.
        assertTrue(StandIn.shows(transfers, "£8.5m"));
        StandIn.capture(transfers, "transfers-valid");

        transfers.findViewById(R.id.transfersConfirmBtn).performClick();
        assertEquals(FiTHomeScreen.class.getName(), StandIn.nextScreen(app).getComponent().getClassName());
        FiTGameEngine fge = FiTGameEngine.getInstance(app);
        // The team reloads after the confirm, so the new player's id appearing in the players JSON
        // marks the point where the other fields can be read.
        assertTrue(StandIn.waitFor(() -> fge.currentTeam.optString("players").contains("\"playerid\":\"23\""), 10000));
        JSONObject team = fge.currentTeam;
        assertEquals("8.5", team.getString("bank"));
        assertEquals(1, team.getInt("transfersused"));
        assertEquals(0, fge.pendingTransfers.size());
    }
}
