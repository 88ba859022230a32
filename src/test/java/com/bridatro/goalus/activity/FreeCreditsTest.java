/*
 * Opens the store from home and taps Earn free credits. It then checks that exactly one new dialog
 * was shown, that it is a ProgressDialog loader, and that it is no longer showing once the
 * connection attempt has failed.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCreditsTest {

    @Test
    public void theOfferWallIsEnabledByTheStandInAndItsFailedConnectClearsTheLoader() {
        StoreHomeActivity store = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EStoreButton, StoreHomeActivity.class);
        // The shown dialogs are counted first, so the assertion detects exactly one new dialog
        // regardless of any shown on the way to the store.
        int shown = ShadowDialog.getShownDialogs().size();
        StandIn.click(store, "Earn free credits");
        // The condition is never true, so this call only waits out its 500 limit, giving the
        // failed connect time to close the loader.
        StandIn.waitFor(() -> false, 500);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof ProgressDialog);
        assertFalse(loader.isShowing());
    }
}
