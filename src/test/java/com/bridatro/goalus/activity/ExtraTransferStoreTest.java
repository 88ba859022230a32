/*
 * Another manager starts two transfers, sees the incomplete-transfer notice, and then starts a
 * third, which raises an alert. Accepting that alert with too few credits raises a buy-credits
 * question, and accepting the question must open StoreCreditsActivity.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtraTransferStoreTest {

    @Test
    public void aPaidExtraTransferWithTooFewCreditsLeadsToTheStore() {
        Application app = RuntimeEnvironment.getApplication();
        TransferSteps.signIn(app, "kofi.mensah@example.com", "103");
        ScheduledTransfersActivity transfers = Robolectric.buildActivity(ScheduledTransfersActivity.class, new Intent()).setup().get();
        TransferSteps.row(transfers, 0, R.id.transfersNowBtn);
        TransferSteps.row(transfers, 1, R.id.transfersNowBtn);
        // The notice is checked after two rows, before the third row raises the alert.
        assertTrue(StandIn.shows(transfers, "You have an incomplete transfer"));
        TransferSteps.row(transfers, 2, R.id.transfersNowBtn);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null);
        TransferSteps.click(DialogInterface.BUTTON_POSITIVE);
        // The second positive click must wait until the buy-credits message has replaced the first
        // alert, so that message is polled first.
        assertTrue(StandIn.waitFor(() -> shadowMessage().contains("Would you like to buy some"), 10000));
        TransferSteps.click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(StoreCreditsActivity.class.getName(), StandIn.nextScreen(app).getComponent().getClassName());
    }

    /**
     * Reads the latest alert's message through its shadow. String.valueOf turns a null message
     * into the text "null", so contains simply returns false while the test waits.
     */
    private static String shadowMessage() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
