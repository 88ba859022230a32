/*
 * Opens the pitches store screen after the default session is reopened with the value expired. It
 * checks that the loading dialog the screen shows is hidden again within 20000, so a failed
 * request does not leave the dialog up.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.webClient.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PitchesLoadFailTest {

    @Test
    public void aFailedPitchesRequestTakesTheLoaderDown() {
        StandIn.signIn("sam.taylor@example.com", "101");
        // Reopening the session here is what makes the pitches request fail.
        SessionManager.getInstance().openDefaultSession("expired");
        StoreHomeActivity store = Robolectric.buildActivity(StoreHomeActivity.class).setup().get();
        StandIn.click(store, "Pitches");
        StorePitchesActivity p = StandIn.follow(StorePitchesActivity.class);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertTrue(StandIn.waitFor(() -> !loader.isShowing(), 20000));
    }
}
