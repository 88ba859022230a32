/*
 * Checks buying credits as manager 101, whose balance starts at 35. The first purchase in
 * StoreCreditsActivity is made while IabHelper is not marked as paid; it shows "Payment was not
 * completed" and adds nothing. After setPaidForTests(true), the same bundle adds 100 credits. The
 * profile's controller is kept so the profile can be paused while the store is in front and
 * resumed afterwards, when the new balance of 135 is expected.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.purchasing.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuyCreditsTest {

    @Test
    public void anUnpaidPurchaseAddsNothingAndAPaidOneAddsTheBundle() {
        MgrSteps.home("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton);
        ActivityController<ManagerActivity> profile = StandIn.followC(ManagerActivity.class);
        TextView balance = profile.get().findViewById(R.id.text_credits);
        assertTrue(StandIn.waitFor(() -> "35".equals(balance.getText().toString()), 20000));
        StandIn.click(profile.get(), "Buy credits");
        // Pausing mirrors the profile leaving the screen as the store starts; the later resume is
        // the point where it should reload the balance.
        profile.pause();

        StoreCreditsActivity store = StandIn.follow(StoreCreditsActivity.class);
        // Bundle 0 is the one the later alert reports as 100 credits.
        MgrSteps.buy(store, 0);
        StandIn.alert("Payment was not completed").dismiss();
        IabHelper.setPaidForTests(true);
        MgrSteps.buy(store, 0);
        StandIn.alert("100 credits have been added to your account");
        StandIn.capture(store, "store_credits_paid");

        profile.resume();
        // 35 before plus the 100-credit bundle gives 135.
        assertTrue(StandIn.waitFor(() -> "135".equals(balance.getText().toString()), 20000));
        assertEquals("135", balance.getText().toString());
    }
}
