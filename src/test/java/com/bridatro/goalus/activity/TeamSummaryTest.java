/*
 * Drives the team summary screen, opened from the home screen's Team button, under Robolectric
 * with native graphics. One test waits for the manager's name, checks that the team name and a
 * player are shown, and saves a screenshot. The other test first queues a transfer on the server,
 * then opens the screen and confirms a cancel while there is no network. It expects the offline
 * alert and no change to the pending list in the shared FiTGameEngine.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.gameengine.FiTGameEngine;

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
        // The manager's name must appear before the capture and the checks that follow, so those
        // run against a filled screen.
        assertTrue(StandIn.waitFor(() -> StandIn.shows(summary, "Sam Taylor"), 10000));
        StandIn.capture(summary, "team_summary");
        assertTrue(StandIn.shows(summary, "Taylor Made"));
        assertTrue(StandIn.shows(summary, "Lyle"));
    }

    @Test
    public void aTransferCancelledOfflineStaysPending() throws Exception {
        // The transfer is posted before the home screen loads, so the engine's pending list
        // already holds it when the summary opens, as the count of 1 below expects.
        StandIn.post("addTransfers", "sessionid", StandIn.server().session("sam.taylor@example.com"),
                "transfers", "[{\"in\":\"11\",\"out\":\"59\",\"time\":\"2099-01-01 12:00:00\"}]");
        StandIn.click(TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made"), "Team");
        ITeamSummaryPlayersTransfersActivity summary = StandIn.follow(ITeamSummaryPlayersTransfersActivity.class);
        // This is a one-element array because the lambda can only capture effectively final
        // locals, and it has to hand the found button back.
        View[] cancel = new View[1];
        assertTrue(StandIn.waitFor(() -> (cancel[0] = summary.findViewById(R.id.transferCancelBtn)) != null, 10000));
        FiTGameEngine fge = FiTGameEngine.getInstance(TeamSteps.app);
        assertEquals(1, fge.pendingTransfers.size());
        // Clearing the active network makes the app see no connection, so the confirmed cancel has
        // to stop at the offline alert.
        shadowOf((ConnectivityManager) TeamSteps.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cancel[0].performClick();
        TransferSteps.click(DialogInterface.BUTTON_POSITIVE);
        StandIn.alert("You are offline");
        // There is still one pending transfer, because the cancel made offline left the engine's
        // list as it was.
        assertEquals(1, fge.pendingTransfers.size());
    }
}
