/*
 * Opens the store from the home screen as a seeded manager and checks the "Sale on: 20% off"
 * banner. It then follows "Buy credits" and checks that the credits screen lists 250 and 100 with
 * the same banner.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreHomeTest {

    @Test
    public void theStoreShowsTheStandInsDiscountAndBundles() {
        StoreHomeActivity store = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EStoreButton, StoreHomeActivity.class);
        assertTrue(StandIn.shows(store, "Sale on: 20% off"));
        StandIn.capture(store, "store_home");
        StandIn.click(store, "Buy credits");

        StoreCreditsActivity credits = StandIn.follow(StoreCreditsActivity.class);
        // waitShows is used for the first amount; once "250" is shown, the other texts are checked
        // directly.
        assertTrue(StandIn.waitShows(credits, "250"));
        assertTrue(StandIn.shows(credits, "100"));
        assertTrue(StandIn.shows(credits, "Sale on: 20% off"));
        StandIn.capture(credits, "store_credits");
    }
}
