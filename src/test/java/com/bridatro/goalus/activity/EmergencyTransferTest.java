/*
 * Signs a manager in, opens scheduled transfers with an empty intent and presses transfer-now on
 * three rows, which brings up the incomplete-transfer notice. Accepting the dialog buys an extra
 * transfer. The game engine singleton is then polled until transfersbought is 1, and its credits
 * and pending transfers are checked.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.gameengine.FiTGameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTransferTest {

    @Test
    public void buyingAnExtraTransferTakesCreditsAndAddsASlot() {
        Application app = RuntimeEnvironment.getApplication();
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        ScheduledTransfersActivity transfers = Robolectric.buildActivity(ScheduledTransfersActivity.class, new Intent()).setup().get();
        TransferSteps.row(transfers, 0, R.id.transfersNowBtn);
        TransferSteps.row(transfers, 1, R.id.transfersNowBtn);
        TransferSteps.row(transfers, 2, R.id.transfersNowBtn);
        // The notice must be showing after the third row, before the positive button is pressed.
        assertTrue(StandIn.shows(transfers, "You have an incomplete transfer"));
        TransferSteps.click(DialogInterface.BUTTON_POSITIVE);
        FiTGameEngine fge = FiTGameEngine.getInstance(app);
        // Polling waits for the purchase to reach currentTeam, so credits and pendingTransfers are
        // read only after it has been applied.
        assertTrue(StandIn.waitFor(() -> fge.currentTeam.optInt("transfersbought") == 1, 10000));
        // 30 is the credit count expected after the extra transfer has been paid for.
        assertEquals(30, fge.currentTeam.optInt("credits"));
        // All three started transfers are still pending once the extra slot is added.
        assertEquals(3, fge.pendingTransfers.size());
    }
}
