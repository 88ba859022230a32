/*
 * Signs in as another seeded manager and tries to sell player 2 and buy player 60. It checks that
 * the transfers screen reports the lack of money with a negative balance and keeps the confirm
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
public class TransferOverBudgetTest {

    @Test
    public void aTransferOverBudgetIsRefusedAndShowsTheShortfall() {
        TransferSteps.signIn(RuntimeEnvironment.getApplication(), "kofi.mensah@example.com", "103");
        ScheduledTransfersActivity transfers = TransferSteps.swap(RuntimeEnvironment.getApplication(), "2", "60");
        assertTrue(StandIn.shows(transfers, "You do not have enough money"));
        // The shortfall is shown as a signed amount in millions.
        assertTrue(StandIn.shows(transfers, "-£3.5m"));
        assertFalse(transfers.findViewById(R.id.transfersConfirmBtn).isEnabled());
    }
}
