/*
 * Signs in, sells player 59 and buys player 83 through the shared transfer steps. It then checks
 * that the transfers screen refuses the swap with the same-club message and keeps the confirm
 * button disabled.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransferClubLimitTest {

    @Test
    public void aFourthPlayerFromOneClubIsRefused() {
        TransferSteps.signIn(RuntimeEnvironment.getApplication(), "sam.taylor@example.com", "101");
        ScheduledTransfersActivity transfers = TransferSteps.swap(RuntimeEnvironment.getApplication(), "59", "83");
        assertTrue(StandIn.shows(transfers, "Too many players from the same club"));
        // A refused swap must not be confirmable.
        assertFalse(transfers.findViewById(R.id.transfersConfirmBtn).isEnabled());
    }
}
