/*
 * Checks the home screen's update prompt. Before any newer version is set, no alert appears. After
 * the server reports version 2.1, the alert offers the update, and its positive button opens a
 * view intent for the store page.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void theHomeScreenOffersAnUpdateOnlyWhenTheServerHasANewerVersion() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        // The condition never holds, so this only lets 2000 ms pass, which gives an update check
        // time to answer before the empty alert text is asserted.
        StandIn.waitFor(() -> false, 2000);
        assertEquals("", TeamSteps.alert());

        StandIn.server().latestVersion("2.1");
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        assertTrue(StandIn.waitFor(() -> TeamSteps.alert().equals("Goalus 2.1 is out. Update now?"), 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = StandIn.nextStarted(TeamSteps.app);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.bridatro.goalus", store.getDataString());
    }
}
