/*
 * Checks the pitch store: setting a pitch already owned, and buying another when credits fall
 * short. The purchase goes through a confirm dialog and a shortfall message, then opens the
 * credits store for result. The first bundle is bought with the paid flag set and the result is
 * returned, after which the pitch change is confirmed and row 2 shows as owned. The manager
 * screen's credit text must then read 6.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.purchasing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePitchesTest {

    /**
     * Waits for all 11 pitch rows before indexing, so i must be between 0 and 10.
     */
    private static View row(StorePitchesActivity p, int i) {
        ViewGroup rows = p.findViewById(R.id.pitches_container);
        assertTrue(StandIn.waitFor(() -> rows.getChildCount() == 11, 20000));
        return rows.getChildAt(i);
    }

    /**
     * Clicks the OK button of the dialog found by this text.
     */
    private static void ok(String text) {
        StandIn.dialog(text).findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
    }

    @Test
    public void anOwnedPitchIsSetAndAnotherBoughtAfterTopUpWhenCreditsAreShort() {
        StoreHomeActivity store = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EStoreButton, StoreHomeActivity.class);
        StandIn.click(store, "Pitches");
        StorePitchesActivity p = StandIn.follow(StorePitchesActivity.class);
        assertTrue(StandIn.waitShows(p, "You already own this"));
        StandIn.capture(p, "store_pitches");
        row(p, 1).findViewById(R.id.btn_set_as_pitch).performClick();
        ok("Your pitch has been changed");

        row(p, 2).findViewById(R.id.btn_buy_this_pitch).performClick();
        ok("Would you like to buy this pitch for 129 credits?");
        ok("You need 129 credits");
        StoreCreditsActivity credits = NewsSteps.openForResult(p, StoreCreditsActivity.class);
        // The paid flag is set before MgrSteps.buy so that buying bundle 0 completes and the alert
        // reports 100 credits added.
        IabHelper.setPaidForTests(true);
        MgrSteps.buy(credits, 0);
        StandIn.alert("100 credits have been added to your account");
        credits.onBackPressed();
        // Once back is pressed, the credits result goes back to the pitches screen, which then
        // shows the pitch-changed dialog.
        NewsSteps.returnResult(credits);
        ok("Your pitch has been changed");
        // Row 2 must switch to the set button and its credits text to "You already own this".
        assertTrue(StandIn.waitFor(() -> row(p, 2).findViewById(R.id.btn_set_as_pitch).isShown(), 20000));
        assertEquals("You already own this", ((TextView) row(p, 2).findViewById(R.id.pitch_credits)).getText().toString());
        StandIn.capture(p, "store_pitches_bought");
        TextView balance = StandIn.start(ManagerActivity.class).findViewById(R.id.text_credits);
        assertTrue(StandIn.waitFor(() -> "6".equals(balance.getText().toString()), 20000));
    }
}
